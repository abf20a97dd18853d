/* Stand-in for Yandex Mobile Ads' Reward: what a rewarded ad grants (nothing is read from it here). */
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
