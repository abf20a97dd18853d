/*
 * Fetches the ad configuration by sending an event through AdSdk.sendEventWithFlag to the config
 * URL held by AppConfig. No payload is sent, the boolean picks the plain or encrypted variant, and
 * the answer goes straight to the given ApiCallback.
 */
package loader;

import android.content.Context;

import ads.AdSdk;
import app2.AppConfig;
import api.ApiCallback;

/**
 * Requests the ad config from the config server; the answer goes to the callback.
 */
public class AdConfigLoader {
    private final Context context;

    public AdConfigLoader(Context context) {
        this.context = context;
    }

    /** Plain request: the answer comes back unencrypted ("soft" privacy level). */
    public void loadSoft(ApiCallback callback) {
        // The URL is read from AppConfig on every call, so a changed config URL applies to the
        // next load.
        AdSdk.sendEventWithFlag(AppConfig.getInstance().getConfigUrl(), null, false, callback);
    }

    /** Encrypted request: AdManager decrypts the answer. */
    public void loadDefault(ApiCallback callback) {
        AdSdk.sendEventWithFlag(AppConfig.getInstance().getConfigUrl(), null, true, callback);
    }
}
