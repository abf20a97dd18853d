/* Stand-in for Yandex Mobile Ads' AppOpenAd: a loaded app-open ad; show() runs shown, impression, dismissed on the main thread's next turn. */
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.ImpressionData;

public class AppOpenAd {
    private AppOpenAdEventListener listener;

    public void setAdEventListener(AppOpenAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // Never calls onAdFailedToShow, which the Yandex SDK can call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShown();
                if (listener != null) listener.onAdImpression(new ImpressionData());

                if (listener != null) listener.onAdDismissed();
            }
        });
    }
}
