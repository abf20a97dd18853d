/* Stand-in for Yandex Mobile Ads' ImpressionData: what an impression callback carries (nothing here). */
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
