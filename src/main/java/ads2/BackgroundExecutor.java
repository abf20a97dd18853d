/*
 * A lazy singleton whose Handler is bound to the main Looper, so it can be built on any thread and
 * still deliver on the main one.
 */
package ads2;

import android.os.Handler;
import android.os.Looper;

import app.config.AdSdk;
import callback.InitCallback;

/**
 * Runs a network's init step off the main thread: the callback gets the network's app id from
 * the ad config's online params ("" when none), back on the main thread.
 */
public class BackgroundExecutor {
    private static BackgroundExecutor instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(final InitCallback callback) {
        AdSdk.runOnWorker(() -> {
            // The id is read when the worker task runs, not when execute is called, so the
            // callback gets the value current at that moment.
            final String id = SignatureVerifier.getInstance().unityId;
            mainHandler.post(() -> callback.onResult(id));
        });
    }
}
