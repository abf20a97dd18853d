/*
 * Sends analytics events to AdSdk through one lazily created shared instance. Each public method
 * funnels into one of two AdSdk calls. Any exception is printed and dropped, so callers never see
 * a reporting failure. sendIntValues and sendValue first build the parameter map from their
 * arguments. sendToServer, sendIntValuesToServer and sendValue fix the send mode to server-only.
 */
package app.analytics;

import app.res.ByteStringDecoder;
import ads.AdSdk;

import java.util.HashMap;

public class EventReporter {
    private static EventReporter instance;

    private EventReporter() {}

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static EventReporter getInstance() {
        if (instance == null)
            instance = new EventReporter();
        return instance;
    }

    /**
     * Passes the arguments unchanged to AdSdk.trackEventWithType.
     */
    public void sendEvent(String event, eventlog.EventReporter.SendMode sendMode, HashMap<String, Object> params) {
        try {
            AdSdk.trackEventWithType(event, sendMode, params);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * One entry is added per value, so values 7 and 3 give the prefix plus 1 mapped to 7 and the
     * prefix plus 2 mapped to 3. With no values, an empty map is still sent.
     */
    public void sendIntValues(String event, eventlog.EventReporter.SendMode sendMode, int... values) {
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            if (values.length > 0) {
                int count = values.length;
                for (int index = 0; index < count; index++) {
                    Integer integer = values[index];
                    String str = ByteStringDecoder.decode(new byte[]{},
                            new byte[]{});
                    // Keys are the decoded prefix followed by the 1-based position.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(str);
                    stringBuilder.append(index + 1);
                    hashMap.put(stringBuilder.toString(), integer);
                }
            }
            // An exception from building the map stops the send, but sendEvent swallows its own
            // failures itself.
            sendEvent(event, sendMode, hashMap);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    public void sendIntValuesToServer(String event, int... values) {
        sendIntValues(event, eventlog.EventReporter.SendMode.SEND_EVENT_ONLY_SERVER, values);
    }

    public void sendToServer(String event, HashMap<String, Object> params) {
        sendEvent(event, eventlog.EventReporter.SendMode.SEND_EVENT_ONLY_SERVER, params);
    }

    /**
     * Works like sendEvent, but goes through AdSdk.trackEventWithCount and passes count through
     * untouched.
     */
    public void sendTyped(String event, eventlog.EventReporter.SendMode sendMode, int count, HashMap<String, Object> params) {
        try {
            AdSdk.trackEventWithCount(event, sendMode, count, params);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Wraps the single value in a one-entry map under a decoded key and sends it server-only.
     */
    public void sendValue(String event, String value) {
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}), value);
            sendToServer(event, hashMap);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
