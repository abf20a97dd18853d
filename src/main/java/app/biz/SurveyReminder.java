/*
 * Decides when a periodic survey reminder may show, using times kept in PrefsStore, and records
 * when it was shown or dismissed.
 */
package app.biz;

import android.content.Context;

import app2.AppConfig;
import app.prefs.PrefsStore;
import app.res.ByteStringDecoder;

public class SurveyReminder {

    private static SurveyReminder instance;

    private SurveyReminder() {
    }

    public static SurveyReminder getInstance() {
        if (instance == null) {
            instance = new SurveyReminder();
        }
        return instance;
    }

    /**
     * Only in debug mode, compares seconds since the stored last time (default 0) with a stored
     * interval defaulting to 2,592,000 seconds, or 30 days; 1,000 seconds elapsed returns false,
     * and any error returns false.
     */
    public boolean shouldShowReminder(Context context) {

        if (!AppConfig.debugMode) {
            return false;
        }

        try {
            long lastShownTime = PrefsStore.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
            long curTime = System.currentTimeMillis();
            int secondsPassed = (int) ((curTime - lastShownTime) / 1000);
            long reminderIntervalSeconds = PrefsStore.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 30 * 24 * 60 * 60);
            if (secondsPassed >= reminderIntervalSeconds) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both record methods store the current time in milliseconds under decoded keys.
     */
    public void recordReminderShown() {
        PrefsStore.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    public void recordReminderDismissed() {
        PrefsStore.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }
}
