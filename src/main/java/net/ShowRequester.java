/*
 * Singleton that posts the caller's params to the show URL from ApiUrls through
 * EventReporter.sendPostData. It reduces the ApiCallback outcome to onSuccess or onError(code) on
 * a ShowCallback.
 */
package net;

import android.content.Context;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiUrls;
import app.report2.EventReporter;
import callback.ShowCallback;

/**
 * Posts a show request through the app's own HTTP code and tells the callback how it went.
 */
public class ShowRequester {
    private static ShowRequester instance;

    private ShowRequester() {
    }

    public static ShowRequester getInstance() {
        if (instance == null) {
            instance = new ShowRequester();
        }
        return instance;
    }

    /**
     * Unlike RequestManager, params are passed through as given, including null. The failure
     * message and the response body are dropped, and a null callback means the result is ignored.
     */
    public void send(Context context, JSONObject params, final ShowCallback callback) {
        EventReporter.getInstance().sendPostData(ApiUrls.getInstance().getShowUrl(), params, false, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onSuccess(int code, int attempts, String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
