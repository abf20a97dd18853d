/* Stand-in for Yandex Mobile Ads' NativeAdEventListener: told of a bound native ad's impression and clicks. */
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;

public interface NativeAdEventListener {
    void onImpression(ImpressionData impressionData);

    void onAdClicked();
}
