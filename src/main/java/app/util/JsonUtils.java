/*
 * Reads one value from a JSON object, falling back to the caller's default when the object is null
 * or lacks the key. The has check runs first, so a null object never reaches an opt call.
 */
package app.util;

import org.json.JSONObject;

/**
 * Reads a value of a JSON object, giving the default when the key is missing or the value is of another type.
 */
public abstract class JsonUtils {

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    /**
     * The default is an int widened to long. For example, getNumber(json, "t", 0) on {"t":5} gives
     * 5L, and on {} gives 0L.
     */
    public static long getNumber(JSONObject json, String key, int defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }
}
