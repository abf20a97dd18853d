/*
 * Singleton that stores ad data in PrefsStore under self_ad_new_data. loadAdData serialises the
 * JSON object first, so both paths store a string, and each call replaces the earlier value.
 */
package selfad;

import app.prefs.PrefsStore;

import org.json.JSONObject;

/**
 * Keeps the app's own ad data (self_ad_new_data of the INIT answer); "" clears it.
 */
public class SelfAdManager {
    private static SelfAdManager instance;

    private SelfAdManager() {
    }

    public static SelfAdManager getInstance() {
        if (instance == null) {
            instance = new SelfAdManager();
        }
        return instance;
    }

    public void loadAdData(JSONObject data) {
        setAdDataString(data.toString());
    }

    public void setAdDataString(String data) {
        PrefsStore.putString("self_ad_new_data", data);
    }
}
