/*
 * Combines two sources of event rules: JSON configs read once from assets, and runtime switch maps
 * pushed in by setEventInfo and setSwitchInfo and saved to prefs. getLogInfo and
 * getServerEventConfig build entries from the data object of the asset configs. isLogAllowed and
 * isEventAllowed then replace each entry's enabled flag with the runtime map value, looked up by
 * catId or id. If no map is in memory or prefs, the asset status stands and InitSession is asked
 * to start init.
 */
package eventlog;

import android.text.TextUtils;

import com.tencent.logger.f;

import ads.AdSdk;
import session.InitSession;
import app.util2.AppLogger;
import app.util2.AppUtils;
import app.util2.ConfigKeys;
import app.prefs.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class EventConfigCache {
    private static EventConfigCache instance;
    private EventConfigCache(){

    }
    public static EventConfigCache getInstance() {
        if (instance == null) {
            instance = new EventConfigCache();
        }
        return instance;
    }
    /**
     * Parsed asset configs, filled on first use and then reused for the life of the singleton.
     */
    private JSONObject logConfig;
    private JSONObject eventConfig;
    /**
     * Runtime switch maps as raw JSON text. An empty value means nothing has been received yet or
     * restored from prefs.
     */
    private String eventInfoCache = "";
    private String eventSwitchCache = "";

    /**
     * One-shot guards: the first setEventInfo or setSwitchInfo call wins and later ones are
     * ignored.
     */
    private boolean eventInfoLoaded = false;
    private boolean eventSwitchLoaded = false;
    private void loadEventInfo(){
        // Prefs are read only while the in-memory copy is empty, so a value already set by
        // setEventInfo is kept.
        if(TextUtils.isEmpty(eventInfoCache)){
            eventInfoCache = PrefsStore.getString("event_info_key");
        }
    }

    private void loadEventSwitch(){
        if(TextUtils.isEmpty(eventSwitchCache)){
            eventSwitchCache = PrefsStore.getString("event_switch_key");
        }
    }
    public JSONObject getLogConfig() throws JSONException {
        if(logConfig == null){
            // Assigned only after a successful parse, so a read or parse failure throws and the
            // next call tries again.
            String json = readConfig(ConfigKeys.getEventConfig());
            logConfig = new JSONObject(json);
        }
        return logConfig;
    }
    public JSONObject getEventConfig() throws JSONException {
        if(eventConfig == null){
            String json = readConfig(ConfigKeys.getInterfaceSwitchConfig());
            eventConfig = new JSONObject(json);
        }
        return eventConfig;
    }
    public ServerEventConfig getServerEventConfig(String type){
        try {
            // A missing data object or type entry makes optJSONObject return null. The next call
            // then throws, the exception is caught, and the method returns null.
            JSONObject jsonObject = getEventConfig().optJSONObject("data").optJSONObject(type);
            int id = jsonObject.optInt("id");
            int status = jsonObject.optInt("status");
            int sendInterval = jsonObject.optInt("send_interval");
            return new ServerEventConfig(type, id, status, sendInterval);
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.logInfo(f.b_2.LogFromSDKEvent, f.a_2.LogDepthThree, "ServerLog " + e);
        }
        return null;
    }
    public LogEventInfo getLogInfo(String eventKey){
        try {
            JSONObject data = getLogConfig().optJSONObject("data");
            if(data.has(eventKey)) {
                JSONObject logInfo = data.optJSONObject(eventKey);
                int id = logInfo.optInt("id");
                int catId = logInfo.optInt("cat_id");
                int status = logInfo.optInt("status");
                // Status 1 means enabled and any other value means disabled. For example,
                // {"id":5,"cat_id":2,"status":1} gives id 5, catId 2 and enabled.
                return new LogEventInfo(eventKey, id, catId, status==1 ? true : false);
            }
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.logInfo(f.b_2.LogFromSDKEvent, f.a_2.LogDepthThree, "ServerLog " + e);
        }
        return null;
    }
    public boolean isEventAllowed(ServerEventConfig info){
        if(info == null) {
            return false;
        }
        // Load runtime switch info from memory or prefs.
        loadEventSwitch();
        // The runtime map, keyed by the event id as a string, replaces the asset status. optInt
        // gives 0 for a missing key, so with the map {"12":1} id 12 is enabled and every other id
        // is disabled.
        if (!TextUtils.isEmpty(eventSwitchCache)) {
            try {
                // A map that cannot be parsed is ignored and the asset status stands.
                JSONObject jsonObject = new JSONObject(eventSwitchCache);
                info.setEnabled(jsonObject.optInt(info.getId() + "") == 1);
            } catch (Exception e) {

            }
        } else {
            // With no runtime map the asset status stands and InitSession is asked to start init.
            InitSession.getInstance().requestInit();
        }
      AppLogger.logWarn(f.b_2.LogFromOnlyPrintLogcat,
              f.a_2.LogDepthAll,
              "logEvent : isEventCanSend = " + info.getName() + "  " + info.isEnabled());
      return info.isEnabled();
  }
    public boolean isLogAllowed(LogEventInfo info){
        if(info == null) {
            return false;
        }
        loadEventInfo();
        // Same override as isEventAllowed but keyed by category id, so all events sharing a catId
        // are switched on or off together.
        if(!TextUtils.isEmpty(eventInfoCache)) {
            try {
                JSONObject jsonObject = new JSONObject(eventInfoCache);
                info.setEnabled(jsonObject.optInt(info.getCatId() + "") == 1 ? true : false);
            } catch (Exception e){

            }
        } else {
            InitSession.getInstance().requestInit();
        }
        AppLogger.logWarn(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, "logEvent : isLogCanSend = " + info.getName() + "  " + info.isEnabled());
        return info.isEnabled();
    }
    public String readConfig(String jsonPath) {
        try {
            // Returns null when the asset cannot be read.
            return AppUtils.getInstance().readAssetText(AdSdk.appContext, jsonPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void setEventInfo(String json){
        if(eventInfoLoaded) return;
        eventInfoLoaded = true;
        eventInfoCache = json;
        // Saved so loadEventInfo can restore the map later when the in-memory copy is empty.
        PrefsStore.putString("event_info_key", eventInfoCache);
    }
    public void setSwitchInfo(String json){
        if(eventSwitchLoaded) return;
        eventSwitchLoaded = true;
        eventSwitchCache = json;
        PrefsStore.putString("event_switch_key", eventSwitchCache);
    }
}
