/* Stand-in for Vungle's VungleAds: no network; init succeeds on the main thread's next turn. */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    private static boolean initialized;

    public static void init(Context context, String appId, final InitializationListener listener) {
        // Always succeeds here, unlike the Vungle SDK, which can call onError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
