/*
 * Logs a page_view analytics event whose params name the page and the activity class it was shown
 * in.
 */
package bai.manager;

import android.app.Activity;
import android.os.Bundle;

import app.analytics.AnalyticsTracker;

/** Hands analytics the page the user is on, as the screens name it ("sub", "home"). */
public class Tracker {
    private static Tracker instance;

    private Tracker() {
    }

    public static Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public void setCurrentPage(Activity activity, String page) {
        Bundle params = new Bundle();
        params.putString("page", page);
        // The simple class name, for example "FirstActivity", with no package.
        params.putString("screen", activity.getClass().getSimpleName());
        AnalyticsTracker.getInstance().logEvent("page_view", params);
    }
}
