/*
 * Static pass-throughs to PrefsStore with unchanged keys and defaults, so values written here are
 * read back by PrefsStore callers and values written there can be read here.
 */
package reporting;

import app.prefs.PrefsStore;

public abstract class PrefsHelper {

    public static void putString(String key, String value) {
        PrefsStore.putString(key, value);
    }


    public static void putInt(String key, int value) {
        PrefsStore.putInt(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsStore.putBoolean(key, value);
    }

    public static void putLong(String key, long value) {
        PrefsStore.putLong(key, value);
    }

    public static int getInt(String key, int defValue) {
        return PrefsStore.getInt(key, defValue);
    }

    /**
     * Returns a boxed Boolean.
     */
    public static Boolean getBoolean(String key, boolean defValue) {
        return PrefsStore.getBoolean(key, defValue);
    }


    /**
     * Delegates to getStringOrDefault, so defValue is used when the key has no value.
     */
    public static String getString(String key, String defValue) {
        return PrefsStore.getStringOrDefault(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return PrefsStore.getLong(key, defValue);
    }

}
