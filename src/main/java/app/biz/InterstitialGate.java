package app.biz;

import android.content.Context;

import app.prefs.PrefsStore;
import app.res.ByteStringDecoder;

public class InterstitialGate {

    private static InterstitialGate instance;

    private InterstitialGate() {

    }

    public static InterstitialGate getInstance() {
        if (instance == null) {
            instance = new InterstitialGate();
        }
        return instance;
    }

    public boolean isEnabled(Context context) {
        return PrefsStore.getBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), true) && ConfigManager.getInstance().config.isInterstitialEnabled();
    }

    public void disable() {
        PrefsStore.putBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false);
        AdGate.getInstance().enable();
    }
}
