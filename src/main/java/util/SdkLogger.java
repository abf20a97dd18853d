/*
 * Passes the account, depth and text unchanged to AppLogger.logInfo; it adds no formatting or
 * filtering.
 */
package util;

import com.tencent.logger.f;

import app.util2.AppLogger;

/**
 * Log lines of the SDK-side code (domains, network), written through the app's logger.
 */
public abstract class SdkLogger {

    public static void log(f.b_2 logAccount, f.a_2 logDepth, String text) {
        AppLogger.logInfo(logAccount, logDepth, text);
    }
}
