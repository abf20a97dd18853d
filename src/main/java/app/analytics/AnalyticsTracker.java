/*
 * A lazily created singleton that turns each analytics event into one info line for AppLogger: the
 * event name, a space, then the Bundle's text.
 */
package app.analytics;

import android.os.Bundle;

import com.tencent.logger.f;

import app.util2.AppLogger;

/**
 * Analytics events of the domain checks; each event is written to the app's log with its parameters.
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    // True once the event has been handed on
    public boolean logEvent(String name, Bundle params) {
        // Concatenation uses the Bundle's toString; a null params prints as "null" instead of
        // throwing.
        AppLogger.logInfo(f.b_2.LogFromSDKEvent, f.a_2.LogDepthOne, name + " " + params);
        return true;
    }
}
