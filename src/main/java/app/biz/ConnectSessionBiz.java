/*
 * A singleton that records when the session was finished and sends that time as an event value.
 * The reported flag is kept in PrefsStore, so it survives restarts, while finishedAt lives only in
 * memory and starts again at 0 in each process.
 */
package app.biz;

import android.content.Context;

import app.prefs.PrefsStore;

/**
 * The connection session the user leaves when switching: finish() closes it; the session is
 * reported once per install (the flag is kept in PrefsStore).
 */
public class ConnectSessionBiz {
    private static final String KEY_REPORTED = "connect_session_reported";
    private static ConnectSessionBiz instance;
    private long finishedAt = 0;

    private ConnectSessionBiz() {
    }

    public static ConnectSessionBiz getInstance() {
        if (instance == null) {
            instance = new ConnectSessionBiz();
        }
        return instance;
    }

    public void finish(Context context) {
        // Milliseconds since the epoch; calling finish a second time overwrites the first time.
        finishedAt = System.currentTimeMillis();
    }

    public boolean isReported(Context context) {
        return PrefsStore.getBoolean(KEY_REPORTED, false);
    }

    public void markReported(Context context) {
        PrefsStore.putBoolean(KEY_REPORTED, true);
    }

    public void report(Context context) {
        // finishedAt is sent as decimal text, so it is "0" if finish has not run in this process;
        // report neither reads nor sets the reported flag.
        app.analytics.EventReporter.getInstance().sendValue("connect_session_finish", String.valueOf(finishedAt));
    }
}
