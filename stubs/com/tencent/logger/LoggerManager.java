/* Stand-in for the com.tencent.logger library's LoggerManager: tagged loggers writing to the added printers, the logcat one onto android.util.Log. */
package com.tencent.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggerManager {

    /** A log account; f.b_2 is the one implementation, these fields its values. */
    public interface LogAccount {
        f.b_2 LogFromOnlyPrintLogcat = f.b_2.LogFromOnlyPrintLogcat;
        f.b_2 LogFromCommon = f.b_2.LogFromCommon;
        f.b_2 LogFromActivity = f.b_2.LogFromActivity;
        f.b_2 LogFromAccount = f.b_2.LogFromAccount;
        f.b_2 LogFromConnect = f.b_2.LogFromConnect;
        f.b_2 LogFromPay = f.b_2.LogFromPay;
        f.b_2 LogFromSDKAd = f.b_2.LogFromSDKAd;
        f.b_2 LogFromSDKEvent = f.b_2.LogFromSDKEvent;
        f.b_2 LogFromSDKFBRC = f.b_2.LogFromSDKFBRC;
        f.b_2 LogFromSDKNet = f.b_2.LogFromSDKNet;

        String getLogTag();
    }

    /** A log depth; f.a_2 is the one implementation, these fields its values. */
    public interface LogDepth {
        f.a_2 LogDepthOne = f.a_2.LogDepthOne;
        f.a_2 LogDepthTwo = f.a_2.LogDepthTwo;
        f.a_2 LogDepthThree = f.a_2.LogDepthThree;
        f.a_2 LogDepthAll = f.a_2.LogDepthAll;
    }

    /** Where log lines go. */
    public interface Printer {
        void print(int priority, String tag, LogAccount account, String message);
    }

    private static final List<Printer> printers = new CopyOnWriteArrayList<>();

    private final String tag;

    private LoggerManager(String tag) {
        this.tag = tag;
    }

    static void addPrinter(Printer printer) {
        printers.add(printer);
    }

    public static LoggerManager getLogger(String tag) {
        return new LoggerManager(tag);
    }

    private void print(boolean enabled, int priority, LogAccount account, String message) {
        if (!enabled) {
            return;
        }
        for (Printer printer : printers) {
            printer.print(priority, tag, account, message);
        }
    }

    /** Verbose. */
    public void a(boolean enabled, LogAccount account, LogDepth depth, String message) {
        print(enabled, Log.VERBOSE, account, message);
    }

    /** Info. */
    public void b(boolean enabled, LogAccount account, LogDepth depth, String message) {
        print(enabled, Log.INFO, account, message);
    }

    /** A plain line, to logcat only. */
    public void c(String message) {
        print(true, Log.DEBUG, f.b_2.LogFromOnlyPrintLogcat, message);
    }

    /** Error with its throwable. */
    public void d(boolean enabled, LogAccount account, LogDepth depth, Throwable th, String message) {
        print(enabled, Log.ERROR, account, message + '\n' + Log.getStackTraceString(th));
    }

    /** Debug. */
    public void e(boolean enabled, LogAccount account, LogDepth depth, String message) {
        print(enabled, Log.DEBUG, account, message);
    }

    /** Warning. */
    public void h(boolean enabled, LogAccount account, LogDepth depth, String message) {
        print(enabled, Log.WARN, account, message);
    }

    public void logLocal(boolean enabled, LogAccount account, LogDepth depth, String message) {
        print(enabled, Log.INFO, account, message);
    }

    public void logRemote(boolean enabled, LogAccount account, LogDepth depth, String message) {
        print(enabled, Log.INFO, account, message);
    }
}
