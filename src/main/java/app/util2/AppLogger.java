/*
 * Sends log messages to f.b(tag) along with the shared debugEnabled flag, and manages a log
 * directory under the app's files directory. initLogger must run once before use: it hands two
 * printer objects to f.a, then starts a background thread that deletes log files older than three
 * days. uploadLogs zips the log directory into files/upload_log on a new thread and passes the zip
 * to UploadManager. With the time check on, it only proceeds when more than a day has passed since
 * send_crash_log_time, and only prepareLogDirectory writes that time. getLogDirectory and
 * getLogKey fill their public static fields the first time they find them empty.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ads.AdSdk;
import app.prefs.PrefsStore;
import app.upload.UploadManager;

import com.tencent.logger.a_2;
import com.tencent.logger.b_2;
import com.tencent.logger.c_2;
import com.tencent.logger.f;
import com.tencent.logger.k_2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class AppLogger {

    /**
     * Cache for getLogKey. An empty value means it has not been loaded yet, so the next call reads
     * preferences and then assets again.
     */
    public static String logKey = "";
    /**
     * An empty value makes getLogDirectory rebuild the default <filesDir>/logger path. Set it
     * before the first call to use another directory.
     */
    public static String logDirectory = "";

    /**
     * Passed to every f.b(tag) call. It also decides whether printLog does anything and whether
     * printException writes to Log.e.
     */
    public static boolean debugEnabled = false;
    /**
     * Set before any setup work so a second initLogger call returns at once. Nothing resets it, so
     * setup runs at most once per process.
     */
    private static boolean initialized = false;


    /**
     * Used only to timestamp the upload zip's name. The fixed English locale keeps the formatted
     * date independent of the device's language settings.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss", Locale.ENGLISH);

    /**
     * The tag comes from the account itself. Use logDebugWithTag to log an account under a
     * different tag.
     */
    public static void logDebug(f.b_2 logAccount, f.a_2 logDepth, String text) {
        logDebugWithTag(logAccount.getLogTag(), logAccount, logDepth, text);
    }

    public static void logDebugWithTag(String logTag, f.b_2 logAccount, f.a_2 logDepth, String text) {
        f.b(logTag).e(debugEnabled, logAccount, logDepth, text);
    }

    /**
     * Recording the current time as the last send means a following uploadLogs(true) returns early
     * for the next 24 hours.
     */
    public static void prepareLogDirectory() {
        AdStateSource.createDirectory(getLogDirectory());
        saveSendCrashLogTime();
    }

    public static void logInfo(f.b_2 logAccount, f.a_2 logDepth, String text) {
        logInfoWithTag(logAccount.getLogTag(), logAccount, logDepth, text);
    }


    public static void logInfoWithTag(String logTag, f.b_2 logAccount, f.a_2 logDepth, String text) {
        f.b(logTag).b(debugEnabled, logAccount, logDepth, text);
    }

    public static void logError(Throwable th, String logTag, f.b_2 logAccount, f.a_2 logDepth, String text) {
        f.b(logTag).d(debugEnabled, logAccount, logDepth, th, text);
    }

    /**
     * Needs AdSdk.appContext to be set. For example, a files directory of <files> gives
     * <files>/logger.
     */
    public static String getLogDirectory() {
        if (TextUtils.isEmpty(logDirectory)) {
            logDirectory = AdSdk.appContext.getFilesDir().getAbsolutePath() + File.separatorChar + "logger";
        }

        return logDirectory;
    }


    /**
     * Runs on its own thread so the caller is not blocked by file I/O. Any exception ends the
     * whole pass silently, and files not yet checked are left for the next initLogger in a later
     * process.
     */
    private static void deleteOldLogs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long currentTime = System.currentTimeMillis();
                    List<File> logFiles = AdStateSource.listFiles(getLogDirectory());
                    // The threshold is 1000*60*60*24*3 = 259,200,000 ms, which fits in an int.
                    // Each file is logged whether or not it was deleted; after a deletion
                    // lastModified reads 0, so the logged difference equals currentTime.
                    for (File logFile : logFiles) {
                        //三天前的日志文件删除掉
                        if (currentTime - logFile.lastModified() > 1000 * 60 * 60 * 24 * 3) {
                            logFile.delete();
                        }

                        logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, "getLocalFile: " + logFile.getName() + " lastModified = " + logFile.lastModified() + " current = " + currentTime + " current-lastModified =  " + (currentTime - logFile.lastModified()));
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Tries the log_switch_key preference first, then the asset file named by
     * ConfigKeys.getLogSwitchConfigKey(). If both are empty the field stays empty, and both
     * sources are read again on every call.
     */
    public static String getLogKey() {
        if (TextUtils.isEmpty(logKey)) {
            logKey = PrefsStore.getStringOrDefault("log_switch_key", "");
        }
        if (TextUtils.isEmpty(logKey)) {
            logKey = AppUtils.getInstance().readAssetText(AdSdk.appContext, ConfigKeys.getLogSwitchConfigKey());
        }

        return logKey;
    }

    public static void logWarn(f.b_2 logAccount, f.a_2 logDepth, String text) {
        logWarnWithTag(logAccount.getLogTag(), logAccount, logDepth, text);
    }

    public static void logWarnWithTag(String logTag, f.b_2 logAccount, f.a_2 logDepth, String text) {
        f.b(logTag).h(debugEnabled, logAccount, logDepth, text);
    }

    /**
     * Order matters: the printers are handed to f.a first, and the old-log cleanup thread starts
     * last.
     */
    public static void initLogger(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
        //创建配置
        k_2 diskConfig = k_2.k()
                .e("Logger")
                .c(2)
                .b(1)
                .d(false).a();

        //添加打印器
        a_2 diskPrinter = new a_2(diskConfig);
        // Handed to f.a before the logcat printer, so both are registered before deleteOldLogs
        // begins logging.
        f.a(diskPrinter);

        //Logcat打印器
        b_2 logcatConfig = b_2
                .c()
                .b("Logger")
                .a();

        c_2 logcatPrinter = new c_2(logcatConfig);
        f.a(logcatPrinter);

        deleteOldLogs();

    }

    /**
     * A missing preference reads as 0, so the first check is always true. After that the gap must
     * exceed 86,400,000 ms.
     */
    private static boolean shouldSendCrashLog() {
        long lastSendTime = PrefsStore.getLong("send_crash_log_time", 0);
        return System.currentTimeMillis() - lastSendTime > 60 * 60 * 24 * 1000; //一天上传一次
    }

    /**
     * Does nothing unless debugEnabled is set, whatever the tag.
     */
    public static void printLog(String tag, String log) {
        if (!debugEnabled) {
            return;
        }

        f.b(tag).c(log);
    }

    /**
     * Returns early for a null exception. In debug mode an exception with a null message is
     * dropped before printStackTrace runs. In all other cases the stack trace is always printed.
     */
    public static void printException(Exception e) {
        if (e == null) {
            return;
        }
        if (e.getStackTrace() == null) {
            return;
        }
        if (debugEnabled) {
            if (e.getMessage() == null) {
                return;
            }
            Log.e("TAG", e.getMessage());
            Log.e("TAG", e.getStackTrace().toString());
        }
        e.printStackTrace();
    }

    /**
     * Package-private wrapper that uploadLogs calls on its worker thread.
     */
    static void uploadPendingLogs() {
        sendLocalLog();
    }

    private static void saveSendCrashLogTime() {
        PrefsStore.putLong("send_crash_log_time", System.currentTimeMillis());
    }

    /**
     * The name has the form <userId>_<androidId>_<time>_<model>.zip inside files/upload_log/, and
     * it is built and logged before the empty check. Nothing is zipped when the log directory has
     * no files. The upload happens only if zipping reported success, and any exception ends the
     * attempt silently.
     */
    private static void sendLocalLog() {
        try {
            String time = dateFormat.format(new Date());
            String directory = AdSdk.appContext.getFilesDir().getAbsolutePath() + "/upload_log/";
            File logDir = new File(directory);
            SignatureVerifier.ensureDirectory(logDir);
            String fileName = directory + AdSdk.getUserId() + "_" + DeviceInfo.getAndroidId() + "_" + time + "_" + DeviceInfo.getModel() + ".zip";
            logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, "sendLocalLog: " + fileName);
            List<File> logFiles = AdStateSource.listFiles(getLogDirectory());
            if (logFiles.size() == 0) {
                return;
            }
            boolean bSuccess = ZipUtil.zipPath(getLogDirectory(), fileName);
            if (bSuccess) {
                UploadManager.getInstance().upload(new File(fileName));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passing false skips the daily limit. This path never updates send_crash_log_time, so
     * repeated calls with true keep passing until prepareLogDirectory runs.
     */
    public static void uploadLogs(boolean mustHaveTimeWait) {
        if (mustHaveTimeWait) {
            if (!shouldSendCrashLog()) {
                return;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPendingLogs();
            }
        }).start();
    }

    /**
     * Like the other level methods, it takes the tag from logAccount.
     */
    public static void logVerbose(f.b_2 logAccount, f.a_2 logDepth, String text) {
        logVerboseWithTag(logAccount.getLogTag(), logAccount, logDepth, text);
    }

    public static void logVerboseWithTag(String logTag, f.b_2 logAccount, f.a_2 logDepth, String text) {
        f.b(logTag).a(debugEnabled, logAccount, logDepth, text);
    }
}
