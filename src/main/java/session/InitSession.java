/*
 * Sends the init request at most once at a time and keeps the user profile it returns. A
 * successful response is parsed into a static UserProfile and stored raw in PrefsStore. Its event,
 * log and self ad sections go to their managers before AdSdk.initListener gets the result, and
 * failures reach the same listener through onInitError. The token and uid getters fall back to the
 * values that setToken and setUid last saved in PrefsStore when no profile is loaded.
 */
package session;

import android.text.TextUtils;

import org.json.JSONObject;

import ads.AdSdk;

import app.account.model.UserProfile;

import app.prefs.PrefsStore;

import eventlog.EventReporter;

import selfad.SelfAdManager;

import api.ApiCallback;

import api.CallbackUtils;

/**
 * 初始化会话 - 管理 INIT 请求结果和用户登录状态
 */
public class InitSession {
    private static InitSession instance;
    /**
     * Static, so every instance shares it; it stays null until the first successful response.
     */
    private static UserProfile userData;
    private boolean initializing = false;

    private InitSession() {
    }

    public static InitSession getInstance() {
        if (instance == null) {
            instance = new InitSession();
        }
        return instance;
    }

    /**
     * 发起 INIT 请求
     */
    public void requestInit() {
        // A second call while a request is pending returns without sending. onFailure and
        // onSuccess clear the flag, but onStatus does not.
        if (initializing) return;
        initializing = true;

        InitManager.getInstance().requestInit(new ApiCallback() {

            @Override
            public void onFailure(int code, String msg) {
                initializing = false;

                if (AdSdk.initListener != null) {
                    AdSdk.initListener.onInitError(code, msg);
                }
            }

            @Override
            public void onSuccess(int code, int type, String data) {
                initializing = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject userObject = jsonObject.optJSONObject("uid_data");
                    // When uid_data is missing, optJSONObject returns null and UserProfile
                    // receives null.
                    userData = new UserProfile(userObject);
                    // The profile and raw response are saved before the optional sections, so an
                    // exception in a later step leaves them replaced while initListener is told of
                    // an error.
                    PrefsStore.putString("app_init_data_key", data);
                    // 保存 event_info
                    JSONObject eventInfo = jsonObject.optJSONObject("event_info");
                    if (eventInfo != null) {
                        EventReporter.getInstance().setEventInfo(eventInfo.toString());
                    }
                    // 保存 log_interface
                    JSONObject logInterface = jsonObject.optJSONObject("log_interface");
                    if (logInterface != null) {
                        EventReporter.getInstance().setSwitchInfo(logInterface.toString());
                    }
                    // 处理 self_ad_new_data：非对象时传空串
                    if (jsonObject.has("self_ad_new_data")) {
                        JSONObject selfAdObj = jsonObject.optJSONObject("self_ad_new_data");
                        if (selfAdObj != null) {
                            SelfAdManager.getInstance().loadAdData(selfAdObj);
                        } else {
                            SelfAdManager.getInstance().setAdDataString("");
                        }
                    }

                    if (AdSdk.initListener != null) {
                        AdSdk.initListener.onUserResult(type, userData, data);
                    }
                    return;
                } catch (Exception e) {
                    // On a parse error the exception is printed and initListener receives the
                    // failure.
                    e.printStackTrace();
                    if (AdSdk.initListener != null) {
                        // The error keeps the response code and uses the exception text as the
                        // message.
                        AdSdk.initListener.onInitError(code, e.toString());
                    }
                }
            }

            @Override
            public void onStatus(int code, String msg, int attempts) {
                CallbackUtils.onStatus(this, code, msg, attempts);
            }
        });
    }

    public String getToken() {
        // The token is held in the profile's region code. When there is no profile or that value
        // is empty, the last saved token is returned, or an empty string if none was saved.
        if (userData == null || TextUtils.isEmpty(userData.getRegionCode())) {
            return PrefsStore.getStringOrDefault("last_login_token_key", "");
        }
        return userData.getRegionCode();
    }

    public String getUid() {
        // Unlike getToken, an empty uid in a loaded profile is returned as is; the saved value is
        // used only when no profile exists.
        if (userData == null) {
            return PrefsStore.getStringOrDefault("last_login_uid_key", "");
        }
        return userData.getUid();
    }

    public boolean isLoggedIn() {
        // Returns false when no profile has been loaded.
        return userData != null ? userData.getSubStatus() : false;
    }

    public void setRegCountry(String countryCode) {
        // Only persisted; nothing in this class reads the stored country or time back.
        PrefsStore.putString("last_login_reg_country_key", countryCode);
    }

    public void setRegTime(String userTime) {
        PrefsStore.putString("last_login_reg_time_key", userTime);
    }

    public void setToken(String token) {
        // Writes the loaded profile, if any, and PrefsStore, which getToken falls back to when no
        // profile is loaded.
        if (userData != null) {
            userData.setRegionCode(token);
        }
        PrefsStore.putString("last_login_token_key", token);
    }

    public void setUid(String uid) {
        // Like setToken, this keeps the saved uid available to getUid when no profile is loaded.
        if (userData != null) {
            userData.setUid(uid);
        }
        PrefsStore.putString("last_login_uid_key", uid);
    }
}
