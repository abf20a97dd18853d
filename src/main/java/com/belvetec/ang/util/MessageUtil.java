/*
 * Maps each request code to a query or action on the v2ray core and sends the answer back through
 * sendMsg2UI, which V2rayNG also uses for its start reports.
 */
package com.belvetec.ang.util;

import android.content.Context;
import android.content.Intent;

import libv2ray.V2rayCore;

/**
 * Messages between the app and the v2ray service side. The app asks (1 state, 4 stop, 6 delay
 * test); the answers come back as broadcasts "com.belvetec.ang.action.activity" with "key" and
 * "content" (11 running, 12 not running, 41 stopped, 61 delay "host:link:port:ms").
 */
public final class MessageUtil {
    public static final MessageUtil INSTANCE = new MessageUtil();

    private MessageUtil() {
    }

    public void sendMsg2Service(Context context, int what, String content) {
        String server = V2rayCore.getHost() + "::" + V2rayCore.getPort();
        if (what == 1) {
            sendMsg2UI(context, V2rayCore.isRunning() ? 11 : 12, server);
        } else if (what == 4) {
            // Stopping before replying means key 41 is sent after the stop call has returned;
            // codes other than 1, 4 and 6 send nothing.
            V2rayCore.stop();
            sendMsg2UI(context, 41, server);
        } else if (what == 6) {
            sendMsg2UI(context, 61, server + ":" + V2rayCore.measureDelay());
        }
    }

    public void sendMsg2UI(Context context, int key, String content) {
        Intent intent = new Intent("com.belvetec.ang.action.activity");
        // Setting the package keeps the broadcast within this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("key", key);
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }
}
