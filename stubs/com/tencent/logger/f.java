/* Stand-in for the com.tencent.logger library's facade (shrunk name f): the log accounts (b_2), depths (a_2), printers and tagged loggers. */
package com.tencent.logger;

public class f {

    /** Log depths. Each category name the code imports for them is an interface this enum implements. */
    public enum a_2 implements LoggerManager.LogDepth, LogTypes.LogDepth, SignatureVerifier.LogDepth,
            com.tencent.logger.category.LogDepth, com.tencent.logger.log.LogDepth,
            com.tencent.logger.model.LogDepth, com.tencent.logger.type.LogDepth {
        LogDepthOne, LogDepthTwo, LogDepthThree, LogDepthAll
    }

    /** Log accounts (where a line comes from); the tag is the account's name. */
    public enum b_2 implements LoggerManager.LogAccount, LogTypes.LogAccount, SignatureVerifier.LogAccount,
            com.tencent.logger.category.LogAccount, com.tencent.logger.log.LogAccount,
            com.tencent.logger.model.LogAccount, com.tencent.logger.type.LogAccount {
        LogFromOnlyPrintLogcat, LogFromCommon, LogFromActivity, LogFromAccount, LogFromConnect, LogFromPay,
        LogFromSDKAd, LogFromSDKEvent, LogFromSDKFBRC, LogFromSDKNet;

        @Override
        public String getLogTag() {
            return name();
        }
    }

    /** Adds a printer (disk a_2, logcat c_2) that every logger writes to. */
    public static void a(LoggerManager.Printer printer) {
        LoggerManager.addPrinter(printer);
    }

    /** The logger for a tag. */
    public static LoggerManager b(String tag) {
        return LoggerManager.getLogger(tag);
    }
}
