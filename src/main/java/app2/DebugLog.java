/*
 * Sends log messages to the logger f together with the static enabled flag. That flag is set from
 * a stored preference, or else by matching the device's secure settings id against a fixed list.
 * initDebugFlag needs to run before the flag reflects either source. saveDebugPreference persists
 * a new choice and updates AnalyticsToggle but leaves enabled unchanged until initDebugFlag runs
 * again.
 */
package app2;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.tencent.logger.f;

import app.res.ByteStringDecoder;

import app.config2.AnalyticsToggle;

public abstract class DebugLog {

    /**
     * Passed with every message to the logger and gates the Log.e call in logException.
     */
    public static boolean enabled = false;

    /**
     * Each With method gets its logger from f.b using the account's log tag and passes enabled
     * along; the three differ only in which method they call on that logger.
     */
    public static void logErrorWith(f.b_2 account, f.a_2 depth, String message) {
        f.b(account.getLogTag())
            .e(enabled, account, depth, message);
    }

    /**
     * Short form that fixes the account and depth arguments; logInfo and logWarn follow the same
     * pattern.
     */
    public static void logError(String message) {
        logErrorWith(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, message);
    }

    public static void logInfoWith(f.b_2 account, f.a_2 depth, String message) {
        f.b(account.getLogTag())
            .b(enabled, account, depth, message);
    }

    public static void logInfo(String message) {
        logInfoWith(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, message);
    }

    public static void logWarnWith(f.b_2 account, f.a_2 depth, String message) {
        f.b(account.getLogTag())
            .h(enabled, account, depth, message);
    }

    public static void logWarn(String message) {
        logWarnWith(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, message);
    }

    /**
     * A true preference turns on both AnalyticsToggle and enabled and skips the id check.
     * Otherwise the secure id is compared with fourteen decoded values, and a match sets enabled
     * alone while AnalyticsToggle stays off.
     */
    public static void initDebugFlag(Context context) {
        boolean debug = readDebugPreference();
        AnalyticsToggle.setEnabled(debug);
        enabled = debug;
        if (!debug) {
            try {
                String secureId = Settings.Secure.getString(context.getContentResolver(), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                // Listed device ids always get debug logging
                if (secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        || secureId.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    enabled = true;
                    return;
                }
            } catch (Exception e) {
                // A failed lookup, or a null id making equals throw, leaves logging disabled.
                enabled = false;
            }
        }
    }

    /**
     * Returns false when the key has never been stored; needs SpeedyApplication.instance to be
     * set.
     */
    public static boolean readDebugPreference() {
        Context ctx = SpeedyApplication.instance;
        SharedPreferences prefs = ctx.getSharedPreferences(
            ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        return prefs.getBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * Null input is ignored. When enabled is on and the message is null it returns before printing
     * the stack trace; in every other case the trace is printed whatever enabled is.
     */
    public static void logException(Exception e) {
        if (e != null) {
            if (enabled) {
                if (e.getMessage() == null) return;
                Log.e(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), e.getMessage());
            }
            e.printStackTrace();
        }
    }

    public static void saveDebugPreference(boolean value) {
        Context ctx = SpeedyApplication.instance;
        SharedPreferences prefs = ctx.getSharedPreferences(
            ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        // apply() writes in the background, so the stored value may land after this method
        // returns.
        prefs.edit().putBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), value).apply();
        AnalyticsToggle.setEnabled(value);
    }
}
