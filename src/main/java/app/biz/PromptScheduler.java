/*
 * A singleton that decides when to open the rating screen, using counters, flags and timestamps
 * kept in PrefsStore together with switches in RemoteConfig. showReviewPrompt opens the screen
 * when a stored count is exactly 2. Otherwise it reopens the screen once three days have passed
 * since a stored time. canShowPrompt, isEligible and isDueForPrompt combine config flags with a
 * stored flag, a stored count and the whole days since the last prompt.
 */
package app.biz;

import android.app.Activity;

import app.prefs.PrefsStore;
import app.res.ByteStringDecoder;
import app.util.NavigationHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PromptScheduler {
    private static PromptScheduler instance;

    private PromptScheduler() {
    }

    public static PromptScheduler getInstance() {
        if (instance == null) {
            instance = new PromptScheduler();
        }
        return instance;
    }

    /**
     * The stored value starts at 0, so the first call stores 1.
     */
    public void incrementLaunchCount(Activity activity) {
        int count = PrefsStore.getInt(
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                0);
        PrefsStore.putInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), count + 1);
    }

    public void incrementSessionCount(Activity activity) {
        int count = PrefsStore.getInt(
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                0);
        PrefsStore.putInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), count + 1);
    }

    /**
     * This reads the config field directly, so the config must already be loaded. It also needs
     * the stored flag to be false or absent.
     */
    public boolean canShowPrompt(Activity activity) {
        return ConfigManager.getInstance().config.getLocked() && !PrefsStore.getBoolean(
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                false);
    }

    /**
     * getConfig loads the config if needed. A missing last-prompt time reads as 0, so the day
     * count runs from the epoch and is large.
     */
    public boolean isDueForPrompt() {
        if (!ConfigManager.getInstance().getConfig().getPersisted()) {
            return false;
        }
        long lastPromptTime = PrefsStore.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
        return daysBetween(lastPromptTime, System.currentTimeMillis()) >= ConfigManager.getInstance().getConfig().getMode();
    }

    /**
     * Both times are formatted with a decoded pattern and parsed back, which drops any fields the
     * pattern leaves out. The absolute difference is then truncated to whole days, so the order of
     * the arguments does not matter and 47 hours gives 1. A parse failure gives 0.
     */
    public int daysBetween(long beforeDate, long afterDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                Locale.ENGLISH);
        String before = sdf.format(beforeDate);
        String after = sdf.format(afterDate);

        try {
            Date beforeD = sdf.parse(before);
            Date afterD = sdf.parse(after);
            if (beforeD == null || afterD == null) {
                return 0;
            }
            Calendar beforeCal = Calendar.getInstance();
            beforeCal.setTime(beforeD);
            Calendar afterCal = Calendar.getInstance();
            afterCal.setTime(afterD);
            long diffMs = Math.abs(afterCal.getTimeInMillis() - beforeCal.getTimeInMillis());
            return (int) (diffMs / (1000L * 60 * 60 * 24));
        } catch (Exception e) {
            return 0;
        }
    }

    public void markPrompted(Activity activity) {
        PrefsStore.putBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), true);
        saveLastPromptTime();
    }

    public void saveLastPromptTime() {
        long time = System.currentTimeMillis();
        PrefsStore.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), time);
    }

    public void showReviewIfExpired(Activity activity) {
        String time = PrefsStore.getStringOrDefault(
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                "");
        // An empty value means no time has been stored, and then nothing happens. A non-numeric
        // value makes Long.parseLong throw out of this method.
        if (!"".equals(time)) {
            long oldTime = Long.parseLong(time);
            // 3 days since the last review prompt
            if (System.currentTimeMillis() - oldTime >= 259200000L) {
                // The timestamp is reset before the screen opens, so the next reopen waits another
                // three days.
                PrefsStore.putString(
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        String.valueOf(System.currentTimeMillis()));
                NavigationHelper.openGrade(activity);
            }
        }
    }

    public void showReviewPrompt(Activity activity) {
        boolean isModeEnable = ConfigManager.getInstance().config.getVerbose();
        if (!isModeEnable) {
            return;
        }

        int launchCount = PrefsStore.getInt(
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                0);
        // Only the exact value 2 opens the screen here. Higher counts depend on the three-day
        // check, which does nothing until a time has been stored.
        if (launchCount == 2) {
            PrefsStore.putString(
                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                    String.valueOf(System.currentTimeMillis()));
            NavigationHelper.openGrade(activity);
        } else {
            showReviewIfExpired(activity);
        }
    }

    /**
     * This needs canShowPrompt plus a stored count of at least 2. A missing count reads as 0.
     */
    public boolean isEligible(Activity activity) {
        return canShowPrompt(activity) && PrefsStore.getInt(
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                0) >= 2;
    }
}
