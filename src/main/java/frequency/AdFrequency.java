/*
 * Increments a per-position, per-day counter stored as a string in OnlineParams.params; for
 * position 3 the key is "position_3_" followed by the day in yyyy-MM-dd form.
 */
package frequency;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

import adutil.OnlineParams;

/**
 * Counts the interstitial requests of a position per day, under the key that AdManager reads back
 * ("position_<position>_<date>").
 */
public class AdFrequency {
    private static AdFrequency instance;

    public static AdFrequency getInstance() {
        if (instance == null) {
            instance = new AdFrequency();
        }
        return instance;
    }

    public void recordShow(Activity activity, int position) {
        String key = "position_" + position + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A missing key counts from 0, so the first show of the day stores "1".
        OnlineParams.params.put(key, "" + (OnlineParams.getInt(key, 0) + 1));
    }
}
