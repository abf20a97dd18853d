/* Stand-in for Yandex Mobile Ads' RewardedAdLoader: no network; a load succeeds on the main thread's next turn. */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;

public class RewardedAdLoader {
    public RewardedAdLoader(Context context) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadListener listener) {
        // Never calls onAdFailedToLoad, unlike the Yandex SDK's network load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(new RewardedAd());
            }
        });
    }
}
