/* Stand-in for Yandex Mobile Ads' NativeAdLoader: no network; a load succeeds on the main thread's next turn. */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

public class NativeAdLoader {
    public NativeAdLoader(Context context) {
    }

    public void loadAd(AdRequest request, final NativeAdLoadListener listener) {
        // Never calls onAdFailedToLoad, unlike the Yandex SDK's network load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(new NativeAd());
            }
        });
    }
}
