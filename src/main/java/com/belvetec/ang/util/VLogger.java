/*
 * Forwards info and error log lines directly to android.util.Log under the caller's tag.
 */
package com.belvetec.ang.util;

import android.util.Log;

/**
 * Log lines of the proxy core's side, onto android.util.Log.
 */
public final class VLogger {
    public static final VLogger INSTANCE = new VLogger();

    private VLogger() {
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
