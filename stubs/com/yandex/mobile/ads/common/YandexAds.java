/* Stand-in for Yandex Mobile Ads' SDK entry point: no network; initialisation completes on the main thread's next turn. */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YandexAds {
    public static void initialize(Context context, final InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitializationCompleted();
            }
        });
    }
}
