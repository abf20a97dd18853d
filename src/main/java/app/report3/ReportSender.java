/*
 * A singleton with two ways to send. post and its wrappers go through app.report2.EventReporter's
 * sendPostData and hand over the callback. sendSilently signs the params with ReportBuilder and
 * calls HttpUtils.postRequest on a new thread.
 */
package app.report3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import app.report2.EventReporter;
import app.report2.HttpUtils;
import app.report2.ReportBuilder;
import app.res.ByteStringDecoder;

/**
 * Posts reports to a given address through the app's own HTTP code.
 */
public class ReportSender {
    private static ReportSender instance;

    private ReportSender() {
    }

    public static ReportSender getInstance() {
        if (instance == null) {
            instance = new ReportSender();
        }
        return instance;
    }

    public void post(String url, JSONObject params, ApiCallback callback) {
        // A null params is replaced with an empty object, so sendToUrl posts {}.
        EventReporter.getInstance().sendPostData(url, params == null ? new JSONObject() : params, false, callback);
    }

    public void sendToUrl(Context context, String url, ApiCallback callback) {
        post(url, null, callback);
    }

    public void sendArray(String url, Context context, JSONArray array) {
        try {
            JSONObject params = new JSONObject();
            // The array goes in as a single field whose key comes from ByteStringDecoder.decode;
            // no callback is passed, so the outcome is not reported back.
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), array);
            post(url, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Posts the signed payload on a thread of its own; the answer is not read.
    public void sendSilently(final String url, JSONObject params) {
        // The body is built on the caller's thread before the new thread starts, so changes made
        // to params after this call do not affect what is sent.
        final String body = ReportBuilder.buildSignedPayload(params);
        new Thread() {
            @Override
            public void run() {
                HttpUtils.postRequest(url, body);
            }
        }.start();
    }
}
