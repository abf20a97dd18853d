/*
 * Writes domain-flow messages under a fixed tag with a "[DomainFlow][tag]" prefix, and drops every
 * message unless one of the two static flags is set.
 */
package app.domain;

import app.util2.AppLogger;
import com.tencent.logger.f.a_2;
import com.tencent.logger.f.b_2;

public abstract class DomainFlowLog {
    /**
     * Read by other threads without locking, so volatile makes changes visible at once.
     */
    private static volatile boolean enabled;
    private static volatile boolean debugEnabled;

    static void logError(String tag, String message, Throwable throwable) {
        if (!isEnabled() && !debugEnabled) {
            return;
        }
        AppLogger.logError(throwable, "fireBase", b_2.LogFromOnlyPrintLogcat, a_2.LogDepthAll,
                "[DomainFlow][" + tag + "] " + message);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logInfo(String tag, String message) {
        if (!isEnabled() && !debugEnabled) {
            return;
        }
        AppLogger.logInfoWithTag("fireBase", b_2.LogFromOnlyPrintLogcat, a_2.LogDepthAll,
                "[DomainFlow][" + tag + "] " + message);
    }
}
