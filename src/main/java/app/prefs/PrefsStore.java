/*
 * Static key-value preferences backed by one MMKV store with id GP_COMMON_MMKV in multi-process
 * mode, using the app signature MD5 from DeviceInfo as its crypt key. init supplies the context
 * that MMKV.initialize needs, while the accessors open the store lazily through getMmkv. Missing
 * strings read as the empty string from getString(name), or as the given default from the other
 * overloads.
 */
package app.prefs;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import app.util2.DeviceInfo;

public abstract class PrefsStore {
    private static boolean initialized = false;
    private static MMKV store;

    public static Boolean getBoolean(String name, boolean def) {
        return getMmkv().decodeBool(name, def);
    }

    public static int getInt(String name, int def) {
        return getMmkv().decodeInt(name, def);
    }

    private static MMKV getMmkv() {
        // This lazy open skips MMKV.initialize, so an accessor called before init depends on MMKV
        // having been initialized elsewhere.
        if (store == null) {
            // MMKV.MULTI_PROCESS_MODE = 2
            store = MMKV.mmkvWithID("GP_COMMON_MMKV", 2, DeviceInfo.getSignatureMd5());
        }
        return store;
    }

    public static long getLong(String name, long def) {
        return getMmkv().decodeLong(name, def);
    }

    public static String getString(String name) {
        return getMmkv().decodeString(name, "");
    }

    public static String getStringOrDefault(String name, String def) {
        return getMmkv().decodeString(name, def);
    }

    public static String getString(String name, String def) {
        return getStringOrDefault(name, def);
    }

    public static void init(Context context) {
        // Later calls return at once; the first call initializes MMKV and reopens the store, even
        // if getMmkv already opened one.
        if (initialized) {
            return;
        }
        MMKV.initialize(context);
        store = MMKV.mmkvWithID("GP_COMMON_MMKV", 2, DeviceInfo.getSignatureMd5());
        initialized = true;
    }

    public static void putBoolean(String name, boolean value) {
        getMmkv().encode(name, value);
    }

    public static void putInt(String name, int value) {
        getMmkv().encode(name, value);
    }

    public static void putLong(String name, long value) {
        getMmkv().encode(name, value);
    }

    public static void putString(String name, String value) {
        getMmkv().encode(name, value);
    }
}
