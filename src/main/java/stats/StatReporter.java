/*
 * Lazily created singleton that turns each report into one server event named pay_stat, with the
 * type under "type" and each value under a numbered key in array order.
 */
package stats;

import android.content.Context;

import java.util.HashMap;

import ads.AdSdk;

/**
 * The SDK's purchase statistics: each report (a type, as PurchaseManager sends them: 1 paid,
 * 2 failed, 3 paid outside a purchase flow, and its values) goes to the server as one event.
 */
public class StatReporter {
    private static StatReporter instance;

    private StatReporter() {
    }

    /** Made when the SDK starts. */
    public static void init(Context context) {
        getInstance();
    }

    public static StatReporter getInstance() {
        if (instance == null) {
            instance = new StatReporter();
        }
        return instance;
    }

    public void report(int type, String[] values) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Keys are 1-based: type 2 with values {"a","b"} gives {type=2, value1=a, value2=b}, and
        // an empty array sends only the type.
        for (int i = 0; i < values.length; i++) {
            params.put("value" + (i + 1), values[i]);
        }
        AdSdk.trackServerEvent("pay_stat", params);
    }
}
