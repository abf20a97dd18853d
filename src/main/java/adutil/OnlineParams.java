/*
 * Keeps online parameters in one shared static map and reads them with fallbacks; getInt returns
 * the default whenever the stored text is not a number.
 */
package adutil;

import java.util.HashMap;

/**
 * Online parameters from the ad config ("ad_control", "other_params") as key = value strings.
 */
public abstract class OnlineParams {
    public static final HashMap<String, String> params = new HashMap<>();
    public static int adControlState = -1;
    public static boolean adsDisabled = false;

    public static String getString(String key, String defaultValue) {
        String value = params.get(key);
        return value == null ? defaultValue : value;
    }

    public static int getInt(String key, int defaultValue) {
        try {
            // The default goes in as text, so a missing key parses back to it; trim lets " 42 "
            // give 42, while "4x" throws and yields the default.
            return Integer.parseInt(getString(key, "" + defaultValue).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
