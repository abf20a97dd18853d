/* Stand-in for Yandex Mobile Ads' NativeAdViewBinder: built from a NativeAdView and the views for the ad's assets. */
package com.yandex.mobile.ads.nativeads;

import android.view.View;

public class NativeAdViewBinder {
    private final NativeAdView nativeAdView;

    private NativeAdViewBinder(Builder builder) {
        this.nativeAdView = builder.nativeAdView;
    }

    NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public static class Builder {
        private final NativeAdView nativeAdView;

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        // The asset views are not kept: this stand-in fills in no ad copy.
        public Builder setAgeView(View view) { return this; }

        public Builder setBodyView(View view) { return this; }

        public Builder setCallToActionView(View view) { return this; }

        public Builder setDomainView(View view) { return this; }

        public Builder setFaviconView(View view) { return this; }

        public Builder setFeedbackView(View view) { return this; }

        public Builder setIconView(View view) { return this; }

        public Builder setMediaView(View view) { return this; }

        public Builder setPriceView(View view) { return this; }

        public Builder setRatingView(View view) { return this; }

        public Builder setReviewCountView(View view) { return this; }

        public Builder setSponsoredView(View view) { return this; }

        public Builder setTitleView(View view) { return this; }

        public Builder setWarningView(View view) { return this; }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
