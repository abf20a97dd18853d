/*
 * Writes boolean and string settings into the MMKV store with id "SETTING", which is opened on the
 * first write.
 */
package com.belvetec.ang.handler;

import com.tencent.mmkv.MMKV;

/**
 * The v2ray side's settings, kept in MMKV.
 */
public final class MmkvManager {
    public static final MmkvManager INSTANCE = new MmkvManager();
    private MMKV settings;

    private MmkvManager() {
    }

    private MMKV settings() {
        // Opening is deferred to first use so that V2rayNG.init can initialize MMKV beforehand;
        // later calls reuse the same instance.
        if (settings == null) {
            settings = MMKV.mmkvWithID("SETTING", 2, null);
        }
        return settings;
    }

    public boolean encodeSettings(String key, boolean value) {
        return settings().encode(key, value);
    }

    public boolean encodeSettings(String key, String value) {
        return settings().encode(key, value);
    }
}
