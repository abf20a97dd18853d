/* Stand-in for the com.tencent.logger library's logcat printer (shrunk name c_2): each line onto android.util.Log, under the logger's tag (the settings' tag when that is empty). */
package com.tencent.logger;

import android.text.TextUtils;
import android.util.Log;

public class c_2 implements LoggerManager.Printer {
    private final b_2 config;

    public c_2(b_2 config) {
        this.config = config;
    }

    @Override
    public void print(int priority, String tag, LoggerManager.LogAccount account, String message) {
        Log.println(priority, TextUtils.isEmpty(tag) ? config.tag : tag, String.valueOf(message));
    }
}
