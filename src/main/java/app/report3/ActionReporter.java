/*
 * A singleton that posts a report object to the API host plus a path from
 * ByteStringDecoder.decode, passing the callback on to app.report2.EventReporter's sendPostData.
 */
package app.report3;

import android.content.Context;

import org.json.JSONObject;

import ads.AdSdk;
import api.ApiCallback;
import app.report2.EventReporter;
import app.res.ByteStringDecoder;

/**
 * Reports a user action to the API host through the app's own HTTP code.
 */
public class ActionReporter {
    private static ActionReporter instance;

    private ActionReporter() {
    }

    public static ActionReporter getInstance() {
        if (instance == null) {
            instance = new ActionReporter();
        }
        return instance;
    }

    public void report(Context context, JSONObject report, ApiCallback callback) {
        String url = AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        // The host is read again on every call; the false flag is passed on unchanged.
        EventReporter.getInstance().sendPostData(url, report, false, callback);
    }
}
