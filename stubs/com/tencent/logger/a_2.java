/* Stand-in for the com.tencent.logger library's disk printer (shrunk name a_2): it is given no directory, so it keeps no file. */
package com.tencent.logger;

public class a_2 implements LoggerManager.Printer {
    private final k_2 config;

    public a_2(k_2 config) {
        this.config = config;
    }

    @Override
    public void print(int priority, String tag, LoggerManager.LogAccount account, String message) {
    }
}
