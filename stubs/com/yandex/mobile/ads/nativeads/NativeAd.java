/* Stand-in for Yandex Mobile Ads' NativeAd: a loaded native ad; binding needs the binder's NativeAdView and fills in no ad copy. */
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdBindingResult;

public class NativeAd {
    private NativeAdEventListener listener;

    public AdBindingResult bindNativeAd(NativeAdViewBinder binder) {
        if (binder == null || binder.getNativeAdView() == null) {
            return new AdBindingResult.Failure("native_ad_view", new IllegalArgumentException("no NativeAdView to bind"));
        }
        return new AdBindingResult.Success();
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        // Never called here; the Yandex SDK reports impressions and clicks.
        this.listener = listener;
    }
}
