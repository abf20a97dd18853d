/*
 * Sends report payloads to the server and reads the per-event upload switches. getSwitch reads a
 * JSON map of switch ids stored in preferences, and uploadEventStatus uses it to decide whether to
 * post at all. uploadEventStatus posts synchronously on the caller's thread and returns the raw
 * response. sendPostData builds the payload on the caller's thread, then retries and decodes the
 * response on a new thread. Its results reach the ApiCallback from that background thread.
 */
package app.report2;

import android.text.TextUtils;

import ads.AdSdk;
import api.ApiCallback;
import app.util2.DesCipher;
import com.tencent.logger.log.LogAccount;
import com.tencent.logger.log.LogDepth;
import org.json.JSONObject;
import reporting.ConnectLogger;
import reporting.PrefsHelper;

public class EventReporter {
    private static EventReporter mEventReporter;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        if (mEventReporter == null) {
            mEventReporter = new EventReporter();
        }
        return mEventReporter;
    }

    public EventSwitch getSwitch(EventSwitch.EventType eventType) {
        JSONObject switchObject;
        String switchJson = PrefsHelper.getString("event_switch", "");
        ConnectLogger.logPrintOnly("getSwitch " + switchJson);
        if (!TextUtils.isEmpty(switchJson)) {
            try {
                switchObject = new JSONObject(switchJson);
                EventSwitch eventSwitch = eventType.getEventSwitch();
                // The switch object is the single instance held by the enum constant, so this
                // write persists for later callers. An id missing from the stored map reads as 0
                // and disables the event.
                eventSwitch.setEnabled(switchObject.optInt(eventSwitch.getId() + "") == 1);
                return eventSwitch;
            } catch (Exception e) {
                // falls back to the default switch below
            }
        }
        // With no stored map, or one that fails to parse, the enum's switch is returned in
        // whatever state an earlier call left it; it starts enabled.
        return eventType.getEventSwitch();
    }

    public void sendPostData(final String url, JSONObject jsonObject, final boolean remoteLog, final ApiCallback apiCallback) {
        // Building the payload here, before the thread starts, mutates the caller's JSONObject and
        // runs the encryption on the calling thread.
        final String payload = ReportBuilder.buildProtocolPayload(jsonObject);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (remoteLog) {
                        ConnectLogger.logRemote(LogAccount.LogFromSDKNet, LogDepth.LogDepthOne, "sendPostData--> url " + url + " req params ---> " + payload);
                    } else {
                        ConnectLogger.logRemote(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "sendPostData--> url " + url + " req " + payload);
                    }
                    int attempts = 0;
                    String response = "";
                    // up to three attempts, three seconds apart
                    for (int retry = 0; retry < 3; retry++) {
                        attempts++;
                        response = HttpUtils.postRequest(url, payload);
                        if (remoteLog) {
                            ConnectLogger.logRemote(LogAccount.LogFromSDKNet, LogDepth.LogDepthOne, "sendPostData--> url " + url + " response --->  " + response);
                        } else {
                            ConnectLogger.logRemote(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "sendPostData--> url " + url + " response ---> " + response);
                        }
                        if (response != null && !"".equals(response)) {
                            break;
                        }
                        // The sleep also follows the third empty response, so a total failure
                        // waits about nine seconds before reporting.
                        Thread.sleep(3000);
                    }
                    if (TextUtils.isEmpty(response)) {
                        if (apiCallback != null) {
                            // Code -1 means every attempt returned an empty body. The attempt
                            // count, here always 3, goes to onRequestFailed.
                            apiCallback.onFailure(-1, "net not work");
                            apiCallback.onRequestFailed(-1, "net not work", attempts);
                        }
                        if (remoteLog) {
                            ConnectLogger.logRemote(LogAccount.LogFromSDKNet, LogDepth.LogDepthOne, "sendPostData--> url " + url + " response null ");
                            return;
                        }
                        return;
                    }
                    JSONObject responseObject = new JSONObject(response);
                    // A status of 1 means success. The encrypted check_data is then decrypted with
                    // the same key and IV prefix that ReportBuilder uses to encrypt requests.
                    if (responseObject.optInt("status") == 1) {
                        int code = responseObject.optInt("code");
                        String checkData = responseObject.optString("check_data");
                        if (!TextUtils.isEmpty(checkData)) {
                            String decrypted = DesCipher.decryptWithIv(DeviceInfo.getSecretKey(), checkData, DeviceInfo.getAppIdPrefix());
                            if (decrypted != null) {
                                if (apiCallback != null) {
                                    apiCallback.onSuccess(code, attempts, decrypted);
                                    return;
                                }
                                return;
                            }
                            if (apiCallback != null) {
                                // Code -3 reports a check_data string that the cipher could not
                                // turn back into text.
                                apiCallback.onFailure(-3, "Decrypt Error");
                                apiCallback.onRequestFailed(-3, "Decrypt Error", attempts);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // For any status other than 1, the server's own code and msg are passed
                    // through to both callbacks.
                    int errorCode = responseObject.optInt("code");
                    if (apiCallback != null) {
                        apiCallback.onFailure(errorCode, responseObject.optString("msg"));
                        apiCallback.onRequestFailed(errorCode, responseObject.optString("msg"), attempts);
                    }
                } catch (Exception e) {
                    if (apiCallback != null) {
                        // Code -2 covers any exception, including unparseable response JSON. Only
                        // onFailure is called here, not onRequestFailed.
                        apiCallback.onFailure(-2, "UnKnow Error");
                    }
                }
            }
        }.start();
    }

    /**
     * Blocks the calling thread for the whole request. It returns "" when the event is switched
     * off, no log URL is set, or an exception occurs.
     */
    public String uploadEventStatus(JSONObject jsonObject, EventSwitch.EventType eventType) {
        EventSwitch eventSwitch = getSwitch(eventType);
        if (eventSwitch == null || !eventSwitch.isEnabled()) {
            return "";
        }
        String payload = ReportBuilder.buildSignedPayload(jsonObject);
        try {
            String logUrl = AdSdk.getLogUrl();
            if (TextUtils.isEmpty(logUrl)) {
                return "";
            }
            ConnectLogger.logPrintOnly("uploadEventStatus uploadEvent reqData " + logUrl + " " + payload);
            // The switch name is a path appended to the log base URL, such as base +
            // "/Log/Event/connectStatus".
            String response = HttpUtils.postRequest(logUrl + eventSwitch.getName(), payload);
            ConnectLogger.logPrintOnly("uploadEventStatus uploadEvent msg " + response);
            return response;
        } catch (Exception e) {
            ConnectLogger.logPrintOnly("uploadEventStatus Exception " + e);
            e.printStackTrace();
            return "";
        }
    }
}
