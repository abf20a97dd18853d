/*
 * Singleton that keeps one JSON string in PrefsStore, reads one integer field out of it, asks
 * ConfigManager's loaded config whether the gift feature is enabled, and opens GiftUI with a count
 * and an expiry passed as two int extras.
 */
package app.biz;

import android.app.Activity;
import android.content.Intent;

import app.prefs.PrefsStore;
import app.res.ByteStringDecoder;

import bai.ui.GiftUI;

import org.json.JSONObject;

public class GiftManager {
    private static GiftManager instance;

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    /**
     * Parses the stored text and reads one integer field. Any failure falls back to 0: empty
     * stored text, malformed JSON, or a missing or non-integer key.
     */
    public int getStoredCount(Activity activity) {
        String text = getStoredJson(activity);
        try {
            JSONObject json = new JSONObject(text);
            return json.getInt(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * When nothing was saved this returns the empty string, which makes getStoredCount return 0.
     */
    public String getStoredJson(Activity activity) {
        return PrefsStore.getStringOrDefault(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}), "");
    }

    /**
     * Writes under the same key that getStoredJson reads; the activity argument is not used.
     */
    public void saveJson(Activity activity, String json) {
        PrefsStore.putString(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}), json);
    }

    public boolean isGiftAvailable(Activity activity) {
        return ConfigManager.getInstance().getConfigOrLoad(activity).isGiftEnabled();
    }

    public void openGiftUi(Activity activity, int count, int expiresAt) {
        activity.startActivity(new Intent(activity, GiftUI.class).putExtra(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}), count).putExtra(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}), expiresAt));
    }
}
