/*
 * Sends log lines to a LoggerManager logger chosen by the account's tag, and always passes the
 * shared logEnabled flag so that the logger can decide what to emit. checkDebugDevice turns the
 * flag on for devices whose Android ID is in a fixed list. printException also uses the flag to
 * decide whether to write the exception to Logcat as well.
 */
package reporting;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.tencent.logger.LoggerManager;

public abstract class ConnectLogger {

    /**
     * Public and static, so every caller shares it; once it is true, this class never sets it
     * back.
     */
    public static boolean logEnabled = false;

    public static void logLocal(LoggerManager.LogAccount logAccount, LoggerManager.LogDepth logDepth, String message) {
        LoggerManager.getLogger(logAccount.getLogTag()).logLocal(logEnabled, logAccount, logDepth, message);
    }

    public static void logRemote(LoggerManager.LogAccount logAccount, LoggerManager.LogDepth logDepth, String message) {
        LoggerManager.getLogger(logAccount.getLogTag()).logRemote(logEnabled, logAccount, logDepth, message);
    }

    public static void logPrintOnly(String message) {
        // Goes through logRemote with the print-only account at full depth.
        logRemote(LoggerManager.LogAccount.LogFromOnlyPrintLogcat, LoggerManager.LogDepth.LogDepthAll, message);
    }

    /**
     * 当设备的 Android ID 在固定列表中时，将 logEnabled 标志设为 true
     *
     * @param context 应用程序上下文，用于获取 Android ID
     */
    public static void checkDebugDevice(Context context) {
        // Skips the lookup entirely once the flag is already on.
        if (!ConnectLogger.logEnabled) {
            try {
                // 获取 Android ID
                String deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                // Exact, case-sensitive comparison; an ID that is not on the list leaves the flag
                // unchanged.
                if (deviceId.equals("18dda858c275d88e") ||
                        deviceId.equals("5e3dcd4e72025a30") ||
                        deviceId.equals("43e5f26e76b049c4") || deviceId.equals("7e1ad11aa5ef8ebe") ||
                        deviceId.equals("425f1dc882979952") || deviceId.equals("5f2cfe14c7161889") ||
                        deviceId.equals("3b8a3a43a5ab87d1") || deviceId.equals("2614ac5715f3f467") ||
                        deviceId.equals("94157286ffbf89fe") ||
                        deviceId.equals("5dca3a56b664724a") || deviceId.equals("ab223789caf73758") ||
                        deviceId.equals("e7bc64bb44d6e716")
                ) {
                    ConnectLogger.logEnabled = true;
                    return;
                }
            } catch (Exception e) {
                // A null Android ID makes equals throw and ends up here, leaving the flag false.
                ConnectLogger.logEnabled = false;
            }
        }
    }

    public static void printException(Exception e) {
        if (e == null || e.getStackTrace() == null) {
            return;
        }
        if (logEnabled) {
            // With the flag on and a null message, the method returns before printStackTrace, so
            // that exception produces no output at all; with the flag off, only printStackTrace
            // runs.
            if (e.getMessage() == null) {
                return;
            }
            Log.e("LoggerConnect", e.getMessage());
            Log.e("LoggerConnect", Log.getStackTraceString(e));
        }
        e.printStackTrace();
    }

}
