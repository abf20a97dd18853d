/*
 * Passes the application context held in AdSdk.appContext to the init of the EventReporter
 * singleton.
 */
package analytics;

import ads.AdSdk;
import eventlog.EventReporter;

/**
 * Starts the event log as the application process comes up (after AdSdk.attachContext has set the
 * application context).
 */
public class AnalyticsInitializer {
    public static void start() {
        EventReporter.getInstance().init(AdSdk.appContext);
    }
}
