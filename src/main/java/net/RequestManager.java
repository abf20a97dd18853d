package net;

import android.content.Context;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiUrls;
import app.res.ByteStringDecoder;
import app.report2.EventReporter;
import callback.LoadListener;
import callback.ResultCallback;
import model.AccountInfo;

/**
 * Posts the account requests through the app's own HTTP code and hands the outcome to the
 * caller's callback.
 */
public class RequestManager {
    private static RequestManager instance;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void post(Context context, String url, JSONObject params, final ResultCallback callback) {
        EventReporter.getInstance().sendPostData(url, params == null ? new JSONObject() : params, false, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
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

    public void requestData(Context context, JSONObject params, LoadListener listener) {
        load(ApiUrls.getInstance().getDataUrl(), params, listener);
    }

    public void requestAccount(Context context, JSONObject params, LoadListener listener) {
        load(ApiUrls.getInstance().getAccountUrl(), params, listener);
    }

    private void load(String url, JSONObject params, final LoadListener listener) {
        EventReporter.getInstance().sendPostData(url, params == null ? new JSONObject() : params, false, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(int code, int attempts, String data) {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onLoaded(code, toAccountInfo(new JSONObject(data)));
                } catch (Exception e) {
                    listener.onError(-3, e.toString());
                }
            }
        });
    }

    private AccountInfo toAccountInfo(JSONObject json) {
        AccountInfo info = new AccountInfo();
        info.setUid(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setToken(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setAccount(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setEmail(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setRegTime(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setRegCountry(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setVip(json.optInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) == 1);
        return info;
    }
}
