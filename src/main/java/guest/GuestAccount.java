/*
 * Lazily created singleton that reads the bound guest id from PrefsStore under key
 * guest_account_id; an empty or missing id means unbound.
 */
package guest;

import android.text.TextUtils;

import app.prefs.PrefsStore;

/**
 * The guest account this device is bound to, kept in PrefsStore; unbound while no id is stored.
 */
public class GuestAccount {
    private static final String KEY_ID = "guest_account_id";
    private static GuestAccount instance;

    private GuestAccount() {
    }

    public static GuestAccount getInstance() {
        if (instance == null) {
            instance = new GuestAccount();
        }
        return instance;
    }

    public boolean isBound() {
        // TextUtils.isEmpty treats both null and empty as unbound.
        return !TextUtils.isEmpty(getId());
    }

    public String getId() {
        return PrefsStore.getStringOrDefault(KEY_ID, "");
    }
}
