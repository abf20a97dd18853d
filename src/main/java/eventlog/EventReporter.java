/*
 * Sends named events to a third-party reporter and a server sender, gated by per-event rules from
 * EventConfigCache. init reads a logTypes string from the app's manifest meta-data: digit 1 starts
 * the third-party reporter, 2 the logger, and 4 the server sender, which also needs a non-empty
 * channel config. An empty value becomes "4". sendEvent and sendEventWithInterval look up the
 * event's LogEventInfo and pass it to dispatchEvent. dispatchEvent checks isLogAllowed and then
 * sends to each target that both the SendMode and logTypes allow.
 */
package eventlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

import app2.AppConfig;
import app.util2.AppLogger;
import ob.ThirdPartyReporter;
import pb.ServerEventSender;

public class EventReporter {
    private static EventReporter instance;
    /**
     * This default holds until init replaces it, so events dispatched before init may reach both
     * targets.
     */
    private static String logTypes = "1_2_3_4";
    public enum SendMode {SEND_EVENT_ONLY_SERVER, SEND_EVENT_ONLY_THIRD, SEND_EVENT_SERVER_AND_THIRD};
    private EventReporter() {
    }

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public String readLogTypes(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws and is caught, which returns an empty string. A
            // missing key returns null. init treats both as empty.
            return applicationInfo.metaData.getString("logTypes");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public void init(Context context) {
        logTypes = readLogTypes(context);
        // An empty value falls back to server-only logging.
        if(TextUtils.isEmpty(logTypes)){
            logTypes = "4";
        }
        // Digits are matched as substrings, so "1_4" turns on the third-party reporter and the
        // server sender but not the logger.
        if(logTypes.contains("1")) {
            ThirdPartyReporter.getInstance().init(context);
        }
        if(logTypes.contains("2")){
            AppLogger.initLogger(context);
        }
        // The server sender is started only when a channel config exists, and dispatchEvent checks
        // the same condition before each send.
        if(logTypes.contains("4") && !TextUtils.isEmpty(AppConfig.getInstance().getChannelConfig())) {
            ServerEventSender.getInstance().init(context);
        }
    }

    public void setSwitchInfo(String json) {
        EventConfigCache.getInstance().setSwitchInfo(json);
    }
    public void setEventInfo(String json) {
        EventConfigCache.getInstance().setEventInfo(json);
    }
    /**
     * sendCount is passed to the server sender unchanged; sendEvent takes the same path with a
     * count of 1.
     */
    public void sendEventWithInterval(String eventKey, SendMode sendMode, int sendCount, HashMap extra){
        try {
            // An unknown key gives null, and dispatchEvent then sends nothing.
            LogEventInfo logEventInfo = EventConfigCache.getInstance().getLogInfo(eventKey);
            dispatchEvent(logEventInfo, sendMode, sendCount, extra);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void sendEvent(String eventKey, SendMode sendMode, HashMap extra){
        try {
            LogEventInfo logEventInfo = EventConfigCache.getInstance().getLogInfo(eventKey);
            dispatchEvent(logEventInfo, sendMode, 1,  extra);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void dispatchEvent(LogEventInfo logEventInfo, SendMode sendMode, int sendCount, HashMap extra){
        try {
            if(logEventInfo != null) {
                // isLogAllowed may replace the info's enabled flag with the runtime category map
                // value before this check.
                if (EventConfigCache.getInstance().isLogAllowed(logEventInfo)) {
                    // SEND_EVENT_SERVER_AND_THIRD can reach both targets, but each target still
                    // needs its logTypes digit.
                    if ((sendMode == SendMode.SEND_EVENT_SERVER_AND_THIRD || sendMode == SendMode.SEND_EVENT_ONLY_THIRD)
                            && logTypes.contains("1")) {
                        ThirdPartyReporter.getInstance().sendEvent(logEventInfo.getName(), extra);
                    }
                    if ((sendMode == SendMode.SEND_EVENT_ONLY_SERVER || sendMode == SendMode.SEND_EVENT_SERVER_AND_THIRD)
                            && logTypes.contains("4") && !TextUtils.isEmpty(AppConfig.getInstance().getChannelConfig())) {
                        ServerEventSender.getInstance().send(logEventInfo, extra, sendCount);
                    }

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
