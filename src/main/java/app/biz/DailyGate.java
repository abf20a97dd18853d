/*
 * Decides, through one shared instance, whether at least 24 hours have passed since a time stored
 * in PrefsStore. It also offers plain getters and setters for a stored time and a stored string.
 * All state lives in PrefsStore under keys from ByteStringDecoder.decode, so the object holds
 * nothing but the singleton reference.
 */
package app.biz;

import android.app.Activity;

import app.res.ByteStringDecoder;
import app.prefs.PrefsStore;

public class DailyGate {

    private static DailyGate instance;

    private DailyGate() {
        // 私有化构造方法
    }

    public static DailyGate getInstance() {
        if (instance == null) {
            instance = new DailyGate();
        }
        return instance;
    }


    /**
     * Reads the saved time with 0 as the default, so the first call counts as due. When due it
     * saves the current time, which makes the answer false for the next 24 hours. Example: with
     * saved time T, a call at T plus 86,400,000 ms returns true and saves that moment; a call one
     * hour later returns false and saves nothing.
     */
    public boolean shouldShowDaily(Activity activity) {
        long lastTime = PrefsStore.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        if (System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000) {
            PrefsStore.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        }
        // Compares against the local lastTime read before the write, so the save above does not
        // change this result.
        return System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000;
    }

    public long getLastShownTime() {
        return PrefsStore.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }


    public String getStoredValue() {
        return PrefsStore.getStringOrDefault(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    public void setStoredValue(String value) {
        PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public void setLastShownTime(long time) {
        PrefsStore.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), time);
    }

}
