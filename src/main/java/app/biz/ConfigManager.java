package app.biz;

import android.content.Context;

import app2.DebugLog;
import app2.SpeedyApplication;
import app.callbacks.LoadListener;
import app.config2.RemoteConfig;
import app.prefs.PrefsStore;
import app.report3.ReportSender;
import app.res.ByteStringDecoder;
import app.util.AssetReader;
import app.util.JsonUtils;
import api.ApiCallback;
import api.CallbackUtils;
import appconfig.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {

    private static ConfigManager instance;
    public boolean enabled = true;

    public RemoteConfig config = null;
    private String token = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    private ConfigManager() {

    }


    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void onResult(int data, String url, String relVersion, final ArrayList urls) {
    }

    public void fetchRemoteConfig(Context context, final LoadListener listener) {
        try {
            String url = AppConfig.getInstance().getConfigUrl();
            ReportSender.getInstance().sendToUrl(context, url, new ApiCallback() {

                @Override
                public void onFailure(int code, String msg) {
                    listener.onStart();
                }

                @Override
                public void onResponse(int errorCode, int subCode, String responseText) {
                    try {
                        JSONObject json = new JSONObject(responseText);
                        String result = JsonUtils.getString(json, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
                        listener.onSuccess(result);
                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onError(int errorCode, String msg, int code) {
                    CallbackUtils.handleError(this, errorCode, msg, code);
                }

            });
        } catch (Exception ignored) {

        }
    }

    public void loadConfig(Context context) {
        try {
            String ecl = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            String json = PrefsStore.getStringOrDefault(ecl, "");
            // Fall back to the bundled asset when nothing is cached
            if (json == null || "".equals(json)) {
                json = AssetReader.getInstance().readAsset(context, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            JSONObject jo = new JSONObject(json);

            if (config == null) {
                config = new RemoteConfig();
            }

            JSONObject stub = jo.optJSONObject(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            if (stub == null) {
                config.applyJson(jo);
            } else {
                config.applyJson(stub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void storeValue(Context context, String value) {
        PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public void reportArray(JSONArray jsbks, Context context) {
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            String url = AppConfig.getInstance().getReportUrl();
            ReportSender.getInstance().sendArray(url, context, jsbks);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void reloadConfig(Context context) {
        loadConfig(context);
    }

    public RemoteConfig getConfig() {
        if (config == null) {
            config = new RemoteConfig();
            reloadConfig(SpeedyApplication.instance);
        }
        return config;
    }

    public RemoteConfig getConfigOrLoad(Context context) {
        if (config == null) {
            config = new RemoteConfig();
            reloadConfig(context);
        }
        return config;
    }

    public void setToken(String tk) {
        token = tk;
    }

    public String getToken() {
        return token;
    }

}
