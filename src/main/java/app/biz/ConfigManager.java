/*
 * A singleton that holds the app's RemoteConfig and a server list of ConfigBean nodes. The config
 * is built from a JSON string cached in PrefsStore, or from a bundled asset when that is empty,
 * and getConfig and getConfigOrLoad load it lazily on first access. requestNodeList parses the
 * server list from the "node_list" preference, and ping results kept in carrierCache, keyed by
 * node link, filter it in getUdpServers and findEntryFiltered. Callbacks given to onPingFinished
 * wait until setPingFinished(true) posts them to the main thread. Feedback, remote-config and
 * report calls go through ReportSender to AppConfig URLs.
 */
package app.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app2.DebugLog;
import app2.SpeedyApplication;
import app.callbacks.LoadListener;
import app.config2.AnalyticsToggle;
import app.config2.ConfigBean;
import app.config2.PingResult;
import app.config2.ProxyStat;
import app.config2.RemoteConfig;
import app.prefs.PrefsStore;
import app.report3.ReportSender;
import app.res.ByteStringDecoder;
import app.util.AssetReader;
import app.util.JsonUtils;
import api.ApiCallback;
import api.CallbackUtils;
import app2.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.galtator.PingScheduler;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * This stays null until the first getInstance call, and clearInstance sets it back to null, so
     * the next call builds a fresh manager with empty lists, caches and flags.
     */
    private static ConfigManager instance;
    public boolean enabled = true;

    /**
     * This is null until loadConfig, getConfig or getConfigOrLoad creates it. InterstitialGate and
     * PromptScheduler read this field directly, so those reads need the config to have been
     * created first.
     */
    public RemoteConfig config = null;
    /**
     * This starts as a decoded default and changes only through setToken.
     */
    private String token = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    private ConfigManager() {

    }


    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Builds a JSON object of type, email and content and posts it with the app key and a null
     * callback. Any exception from building or posting is logged and swallowed, so the caller gets
     * no failure signal.
     */
    public void sendFeedback(int type, String email, String content, final ArrayList images) {
        // FeedbackActivity's send, posted as FeedBackUI posts
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("email", email);
            json.put("content", content);
            ReportSender.getInstance().post(AppConfig.getInstance().getAppKey(), json, null);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * On a response, the text is parsed as JSON and one decoded field, defaulting to "", is handed
     * to listener.onSuccess. A transport failure calls listener.onStart instead. A parse error is
     * dropped, so in that case the listener hears nothing.
     */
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
                    // Errors are passed on to CallbackUtils.handleError with this callback.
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

            // The existing instance is reused, so a reload applies onto the same object that other
            // callers already hold.
            if (config == null) {
                config = new RemoteConfig();
            }

            // If the JSON nests an object under a decoded key, only that object is applied.
            // Otherwise the whole top-level object is applied.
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

    public void persistState(String state) {
        PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), state);
    }

    /**
     * Logs a decoded warning, then sends the array to the report URL. Exceptions are logged and
     * not rethrown.
     */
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

    /**
     * Config is set to an empty RemoteConfig before the reload, so loadConfig applies onto that
     * object. The result is non-null even when loading fails. The application instance serves as
     * the context.
     */
    public RemoteConfig getConfig() {
        if (config == null) {
            config = new RemoteConfig();
            reloadConfig(SpeedyApplication.instance);
        }
        return config;
    }

    /**
     * Works like getConfig, but uses the caller's context for the asset fallback.
     */
    public RemoteConfig getConfigOrLoad(Context context) {
        if (config == null) {
            config = new RemoteConfig();
            reloadConfig(context);
        }
        return config;
    }

    // ---- the server list: nodes of the cached node list, with their ping results ----

    private final ArrayList<ConfigBean> servers = new ArrayList<>();
    private final ArrayList<String> priorityNodes = new ArrayList<>();
    private final ArrayList learnedList = new ArrayList();
    /**
     * These map node links to PingResult and ProxyStat values. Callers fill them through the
     * getters, and the two UDP filters read carrierCache.
     */
    private final ConcurrentHashMap<String, PingResult> carrierCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ProxyStat> regionCache = new ConcurrentHashMap<>();
    /**
     * These runnables wait for the current ping round to finish. setPingFinished(true) drains
     * them.
     */
    private final ArrayList<Runnable> pingCallbacks = new ArrayList<>();
    private AnalyticsToggle trace = null;
    private boolean pingFinished = false;
    /**
     * requestNodeList sets this to true on any parse error and to false after a full successful
     * parse.
     */
    private boolean failed = false;
    private int mode = 0;
    private int mode2 = 0;
    private int level = 0;
    private int updateDialogType = 0;

    public void clearInstance() {
        instance = null;
    }

    /**
     * Runs the config load and the node-list parse one after the other. Both read local storage on
     * the calling thread.
     */
    public void startLoading(Context context, boolean force) {
        requestConfig(context);
        requestNodeList();
    }

    public void requestConfig(Context context) {
        loadConfig(context);
    }

    // Reads the node list kept in the store into the server list
    public void requestNodeList() {
        try {
            // When nothing is stored, the default "" makes JSONArray throw. The list is then left
            // as it was and failed becomes true.
            String text = PrefsStore.getStringOrDefault("node_list", "");
            JSONArray nodes = new JSONArray(text);
            // The list is cleared only after the text has parsed as an array. If a later element
            // fails, servers keeps the beans parsed before it and failed is still true.
            servers.clear();
            for (int i = 0; i < nodes.length(); i++) {
                ConfigBean bean = new ConfigBean();
                bean.parse(nodes.getJSONObject(i), SpeedyApplication.instance, true);
                servers.add(bean);
            }
            failed = false;
        } catch (Exception e) {
            failed = true;
        }
    }

    public void tryStart(Context context) {
        // Parsing runs again only when the list is empty, so an earlier failed or empty load is
        // retried here.
        if (servers.isEmpty()) {
            requestNodeList();
        }
    }

    public boolean isFailed() {
        return failed;
    }

    public void showUpdateDialogWhenReady(int type) {
        updateDialogType = type;
    }

    public boolean isValidNode(ConfigBean bean) {
        return bean != null && bean.getLink() != null && !"".equals(bean.getLink());
    }

    /**
     * With validOnly false, every server is returned. The result is always a new list, but it
     * holds the same bean objects.
     */
    public ArrayList<ConfigBean> queryItems(Context context, boolean validOnly, int limit) {
        ArrayList<ConfigBean> items = new ArrayList<>();
        for (ConfigBean bean : servers) {
            if (!validOnly || isValidNode(bean)) {
                items.add(bean);
            }
        }
        return items;
    }

    /**
     * This returns the live list, so a change made by the caller changes the manager's list.
     * loadServers returns a copy instead.
     */
    public ArrayList<ConfigBean> getServerList() {
        return servers;
    }

    public ArrayList<ConfigBean> loadServers(Context context) {
        return new ArrayList<>(servers);
    }

    // Nodes whose UDP ping has answered
    public List<ConfigBean> getUdpServers(Context context) {
        ArrayList<ConfigBean> items = new ArrayList<>();
        for (ConfigBean bean : servers) {
            PingResult result = bean.getLink() == null ? null : carrierCache.get(bean.getLink());
            // An entry whose average ping is null or empty counts as unanswered.
            if (result != null && !TextUtils.isEmpty(result.getAvgPing())) {
                items.add(bean);
            }
        }
        return items;
    }

    public ConfigBean findEntry(String link) {
        for (ConfigBean bean : servers) {
            if (link != null && link.equals(bean.getLink())) {
                return bean;
            }
        }
        return null;
    }

    // As findEntry; with udpOnly, only a node whose UDP ping has answered
    public ConfigBean findEntryFiltered(String link, boolean udpOnly) {
        ConfigBean bean = findEntry(link);
        // This check needs only a cache entry for the link. Unlike getUdpServers, it does not look
        // at the average ping.
        if (bean != null && udpOnly && !carrierCache.containsKey(bean.getLink())) {
            return null;
        }
        return bean;
    }

    public ConfigBean findByHost(String host) {
        for (ConfigBean bean : servers) {
            if (host != null && host.equals(bean.getLink())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * A null bean counts as matching every type.
     */
    public boolean matchesMode(ConfigBean bean, int type) {
        return bean == null || bean.getMode() == type;
    }

    public ConcurrentHashMap<String, PingResult> getCarrierCache() {
        return carrierCache;
    }

    public ConcurrentHashMap<String, ProxyStat> getRegionCache() {
        return regionCache;
    }

    public ArrayList<String> getNodes2() {
        return priorityNodes;
    }

    public List getLearnedList() {
        return learnedList;
    }

    public AnalyticsToggle getTrace() {
        return trace;
    }

    public int getMode() {
        return mode;
    }

    public int getMode2() {
        return mode2;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // Called with true once every node of the round has reported its ping
    public void setPingFinished(boolean finished) {
        pingFinished = finished;
        if (finished) {
            // The list is copied and cleared before posting, so each waiting callback is posted
            // exactly once even if this is called with true again. Setting false makes later
            // onPingFinished calls queue again.
            ArrayList<Runnable> callbacks = new ArrayList<>(pingCallbacks);
            pingCallbacks.clear();
            for (Runnable callback : callbacks) {
                new Handler(Looper.getMainLooper()).post(callback);
            }
        }
    }

    /**
     * If pinging has finished, the callback runs at once on the caller's thread. Otherwise it is
     * queued, later runs on the main thread, and PingScheduler is started if it is not already
     * running.
     */
    public void onPingFinished(Context context, Runnable callback) {
        if (pingFinished) {
            callback.run();
        } else {
            pingCallbacks.add(callback);
            if (!PingScheduler.getInstance().isStarted()) {
                PingScheduler.getInstance().initialize(context);
            }
        }
    }

    public void setToken(String tk) {
        token = tk;
    }

    public String getToken() {
        return token;
    }

}
