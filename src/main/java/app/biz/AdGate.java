/*
 * A lazily created singleton that reads and sets one boolean flag in PrefsStore. isDisabled
 * reports true until enable has stored true under the same decoded key, and the flag is read
 * afresh on every call.
 */
package app.biz;

import android.content.Context;

import app.prefs.PrefsStore;
import app.res.ByteStringDecoder;

public class AdGate {

    private static AdGate instance;

    private AdGate() {

    }

    public static AdGate getInstance() {
        if (instance == null) {
            instance = new AdGate();
        }
        return instance;
    }

    public boolean isDisabled(Context context) {
        return !PrefsStore.getBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public void enable() {
        PrefsStore.putBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

}
