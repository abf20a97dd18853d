/*
 * Keeps the server set by configServer, starts the v2ray core with that profile's host and port,
 * and reports each start attempt to the UI as a broadcast through MessageUtil. init must run
 * before MmkvManager opens its store.
 */
package com.belvetec.ang;

import android.content.Context;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.util.MessageUtil;
import com.tencent.mmkv.MMKV;

import libv2ray.V2rayCore;

/**
 * The v2ray side of the app: keeps the server to connect, starts the core with it and tells the
 * app through MessageUtil's broadcasts.
 */
public final class V2rayNG {
    public static final V2rayNG INSTANCE = new V2rayNG();
    private String link = "";
    private ProfileItem profile;

    private V2rayNG() {
    }

    public void init(Context context) {
        MMKV.initialize(context);
    }

    public void configServer(String link, ProfileItem profile) {
        this.link = link;
        this.profile = profile;
    }

    /** Starts the core with the configured server; 31 on start, 32 when there is no server. */
    public void startV2ray(Context context) {
        // Without a profile the core is not started, and key 32 carries an empty host and port 0,
        // so link "abc" gives ":abc:0".
        if (profile == null) {
            MessageUtil.INSTANCE.sendMsg2UI(context, 32, ":" + link + ":0");
            return;
        }
        V2rayCore.start(profile.getHost(), profile.getPort());
        MessageUtil.INSTANCE.sendMsg2UI(context, 31, profile.getHost() + ":" + link + ":" + profile.getPort());
    }
}
