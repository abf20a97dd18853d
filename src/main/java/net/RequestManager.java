/*
 * Sends JSON POST requests through EventReporter.sendPostData and turns each reply into callback
 * calls. post reports only success or failure. requestData and requestAccount both go through
 * load, which parses the reply body as a JSON object and builds an AccountInfo from it, including
 * nested accounts and a device list. A null params is sent as an empty JSON object. When the
 * caller passes no callback, every outcome is dropped.
 */
package net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import api.ApiCallback;
import api.ApiUrls;
import app.res.ByteStringDecoder;
import app.report2.EventReporter;
import callback.LoadListener;
import callback.ResultCallback;
import model.AccountInfo;
import model.AdListener2;

/**
 * Posts the account requests through the app's own HTTP code and hands the outcome to the
 * caller's callback.
 */
public class RequestManager {
    /**
     * Created by the first getInstance call and then shared by every later caller.
     */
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
        // On success, the reply's code, attempt count and body are discarded, so the caller only
        // learns that the post went through.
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

    /**
     * Serves both requestData and requestAccount, so both replies are read as account data
     * whichever URL they came from.
     */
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
                    // A body that is not a JSON object, or an array entry that is not an object,
                    // throws here and never reaches onLoaded.
                    listener.onLoaded(code, toAccountInfo(new JSONObject(data)));
                } catch (Exception e) {
                    // The catch also wraps onLoaded itself, so a listener that throws inside
                    // onLoaded is then called again with onError(-3, message).
                    listener.onError(-3, e.toString());
                }
            }
        });
    }

    /**
     * Fields are read with opt getters, so a missing key gives an empty string, 0 or a null array
     * instead of an exception. Only getJSONObject on a non-object array entry throws.
     */
    private AccountInfo toAccountInfo(JSONObject json) throws JSONException {
        AccountInfo info = new AccountInfo();
        info.setUid(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setToken(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setAccount(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setEmail(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setRegTime(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setRegCountry(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        // vip is true only when the value reads as the integer 1. A missing key reads as 0 and so
        // gives false.
        info.setVip(json.optInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) == 1);
        info.setAccountName(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setUserName(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setCurrentUserName(json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        // Each entry of this array is parsed by this same method, so nested accounts carry their
        // own accounts and devices to whatever depth the reply has. For example, an array of two
        // objects yields a list of two AccountInfo.
        JSONArray accounts = json.optJSONArray(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        ArrayList<AccountInfo> accountList = new ArrayList<>();
        // When the array is absent, the loop does not run and setAccountList receives an empty
        // list, not null.
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            accountList.add(toAccountInfo(accounts.getJSONObject(i)));
        }
        info.setAccountList(accountList);
        JSONArray devices = json.optJSONArray(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        ArrayList<AdListener2> deviceList = new ArrayList<>();
        // As with accounts, a missing device array leaves an empty list. Each entry must be a JSON
        // object or getJSONObject throws.
        for (int i = 0; devices != null && i < devices.length(); i++) {
            deviceList.add(toDevice(devices.getJSONObject(i)));
        }
        info.setDevices(deviceList);
        return info;
    }

    /**
     * Fills the public fields of an AdListener2 record. Each value is read with optString, so
     * absent keys become empty strings and this method throws nothing itself.
     */
    private AdListener2 toDevice(JSONObject json) {
        AdListener2 device = new AdListener2();
        device.id = json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        device.name = json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        device.account = json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        device.token = json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        device.deviceId = json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        device.deviceName = json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        device.model = json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        device.label = json.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        return device;
    }
}
