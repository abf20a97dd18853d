/*
 * Keeps two in-memory domain lists, one read from the "api_domain" key and one from
 * "domain_domain", for a single shared instance. Each list comes from preference strings of the
 * form {"check_data": encrypted JSON}, and falls back to the bundled asset "domain_config" when
 * the stored text is empty or yields no entries. init fills both lists and then starts the normal
 * probe. updatePullDomains and applyRemoteApiDomains replace a list only when the incoming
 * timestamp is newer than the stored one. A successful API replacement starts the dynamic probe.
 */
package app.domain;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.logger.model.LogAccount;
import com.tencent.logger.model.LogDepth;

import app.prefs.PrefsStore;
import ads.AdSdk;
import app.util2.AppUtils;
import app.util2.DesCipher;
import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainManager {

    /**
     * Created lazily by getInstance; every caller shares the lists held below.
     */
    private static DomainManager instance;
    private static String apiBaseUrl = "https://api.service.example";


    /**
     * Holds DomainEntry items; getApiDomains returns this same list object, not a copy.
     */
    private final List apiDomains = new ArrayList<>();

    private final List pullDomains = new ArrayList<>();

    /**
     * Filled on the first non-empty read and reused, so the asset is read at most once once it has
     * content.
     */
    private String assetConfigCache = "";

    public static DomainManager getInstance() {
        if (instance == null) {
            instance = new DomainManager();
        }
        return instance;
    }

    /**
     * One parsed array element. A missing "domain" becomes "" and a missing id or type becomes 0,
     * because of the opt* calls in parseDomainsInto.
     */
    public static class DomainEntry {
        private final String domain;
        private final int id;
        private int type;

        public DomainEntry(String domain, int id, int type) {
            this.domain = domain;
            this.id = id;
            this.type = type;
        }

        public String getDomain() {
            return domain;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

    }



    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    private String loadAssetConfig(Context context) {
        if (TextUtils.isEmpty(assetConfigCache)) {
            assetConfigCache = AppUtils.getInstance().readAssetText(context, "domain_config");
        }
        return assetConfigCache;
    }

    /**
     * Unlike loadAssetConfig, this reads the asset again on every call when the preference is
     * empty.
     */
    private String readApiConfig() {
        String cache = PrefsStore.getStringOrDefault("net_api_domain_data_key", "");
        return TextUtils.isEmpty(cache)
                ? AppUtils.getInstance().readAssetText(AdSdk.appContext, "domain_config")
                : cache;
    }

    private String readPullConfig() {
        String cache = PrefsStore.getStringOrDefault("net_domain_domain_data_key", "");
        return TextUtils.isEmpty(cache)
                ? AppUtils.getInstance().readAssetText(AdSdk.appContext, "domain_config")
                : cache;
    }

    /**
     * Returns 0 when there is no config, nothing decrypts, or anything throws. With nothing
     * stored, any remote timestamp above 0 counts as newer in applyRemoteApiDomains.
     */
    private long readLocalApiTimestamp() {
        String config = readApiConfig();
        if (TextUtils.isEmpty(config)) {
            return 0L;
        }
        try {
            String checkData = new JSONObject(config).optString("check_data");
            String decrypted = DesCipher.decryptWithDefaultIv(DesCipher.getKey(null), checkData);
            if (TextUtils.isEmpty(decrypted)) {
                return 0L;
            }
            return new JSONObject(decrypted).optLong("api_ti");
        } catch (Exception e) {
            DomainFlowLog.logError("DynamicConfig", "读取本地接口域名时间戳失败", e);
            return 0L;
        }
    }

    /**
     * Never throws and may return an empty list. If the given JSON yields no entries for key, the
     * same key is parsed again from the asset config. A null context uses AdSdk.appContext.
     */
    private List loadDomains(String json, Context context, String key) {
        List list = new ArrayList<>();
        try {
            parseDomainsInto(list, json, key);
            if (list.size() == 0) {
                DomainFlowLog.logInfo("DomainSource", "缓存域名为空，回退 assets: key=" + key);
                // parseDomainsInto clears the list first, so this fallback replaces the entries
                // rather than appending to them.
                parseDomainsInto(list, loadAssetConfig(context == null ? AdSdk.appContext : context), key);
            }
        } catch (Exception e) {
            DomainFlowLog.logError("DomainSource", "加载域名失败: key=" + key, e);
        }
        DomainFlowLog.logInfo("DomainSource", "域名加载完成: key=" + key + ", count=" + list.size());
        return list;
    }

    /**
     * Expects the outer object's "check_data" to decrypt to JSON in which key maps to an array of
     * {domain, id, type}. A missing key, an array that is not a list, or text that does not
     * decrypt all leave the list empty.
     */
    private List parseDomainsInto(List list, String json, String key) {
        list.clear();
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            DomainFlowLog.logInfo("DomainSource", "域名数据为空，跳过解析: key=" + key);
            return list;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String enStr = jsonObject.optString("check_data");
            String str = DesCipher.decryptWithDefaultIv(DesCipher.getKey(null), enStr);
            if (str == null || TextUtils.isEmpty(str)) {
                return list;
            }
            JSONObject dataJson = new JSONObject(str);

            if (dataJson.has(key)) {
                JSONArray domainsArray = dataJson.optJSONArray(key);
                if (domainsArray != null) {
                    for (int i = 0; i < domainsArray.length(); i++) {
                        JSONObject domainObj = domainsArray.optJSONObject(i);
                        String domain = domainObj.optString("domain");
                        int id = domainObj.optInt("id");
                        int type = domainObj.optInt("type");
                        list.add(new DomainEntry(domain, id, type));
                    }
                }
            }
        } catch (Exception e) {
            DomainFlowLog.logError("DomainSource", "解析域名数据失败: key=" + key, e);
        }
        return list;
    }

    /**
     * The raw data is written to preferences before parsing, so it is stored even if it yields no
     * entries; the in-memory list is then replaced wholesale.
     */
    private void storePullDomains(String configData) {
        PrefsStore.putString("net_domain_domain_data_key", configData);
        pullDomains.clear();
        pullDomains.addAll(loadDomains(configData, AdSdk.appContext, "domain_domain"));
        DomainFlowLog.logInfo("FirebaseRemoteConfig", "Firebase 请求域名列表加载完成: count=" + pullDomains.size());
    }

    public List getPullDomains() {
        return pullDomains;
    }


    /**
     * Reloads from preferences, falling back to the asset, whenever the list is empty, so callers
     * after a failed load retry the load on each call.
     */
    public List getApiDomains() {
        if (apiDomains.isEmpty()) {
            String apiCache = PrefsStore.getStringOrDefault("net_api_domain_data_key", "");
            apiDomains.addAll(loadDomains(apiCache, AdSdk.appContext, "api_domain"));
            DomainFlowLog.logInfo("DomainSource", "接口域名列表为空，重新加载完成: count=" + apiDomains.size());
        }
        return apiDomains;
    }


    public void init(Context context) {
        String apiCache = PrefsStore.getStringOrDefault("net_api_domain_data_key", "");
        String pullCache = PrefsStore.getStringOrDefault("net_domain_domain_data_key", "");
        AppLogger.logInfo(LogAccount.LogFromSDKNet, LogDepth.LogDepthOne, "本地缓存接口域名: " + apiCache + " 请求域名: " + pullCache);

        DomainFlowLog.logInfo("DomainInit", "开始初始化域名: apiCacheLength=" + apiCache.length()
                + ", pullCacheLength=" + pullCache.length());
        try {
            // Both lists are cleared and refilled here, so calling init again reloads them from
            // the current preferences.
            apiDomains.clear();
            pullDomains.clear();
            apiDomains.addAll(loadDomains(apiCache, context, "api_domain"));
            pullDomains.addAll(loadDomains(pullCache, context, "domain_domain"));
            DomainFlowLog.logInfo("DomainInit", "域名初始化完成: apiCount=" + apiDomains.size()
                    + ", pullCount=" + pullDomains.size());
        } catch (Exception e) {
            DomainFlowLog.logError("DomainInit", "初始化域名失败", e);
        }

        AppLogger.logInfo(LogAccount.LogFromSDKNet, LogDepth.LogDepthOne, "-------------");
        AppLogger.logInfo(LogAccount.LogFromSDKNet, LogDepth.LogDepthOne,
                (AdSdk.isTestEnvironment() ? "测试域名" : "正式域名")
                        + "\n默认使用域名接口域名: " + DomainSpeedTester.getApiUrl()
                        + " 日志域名: " + DomainSpeedTester.getLogUrl() + "\n开始重新测试可使用域名");

        // Runs after both lists are filled, so the probe sees the loaded domains.
        DomainSpeedTester.getInstance().startNormalProbe();
    }

    /**
     * rawConfig is plain JSON carrying "domain_ti", while the stored config is wrapped and
     * encrypted. If the local config and the asset are both empty, the JSONObject constructor
     * throws and nothing is updated.
     */
    public synchronized void updatePullDomains(String rawConfig) {
        String localPullConfig = readPullConfig();
        try {
            JSONObject localPullJson = new JSONObject(localPullConfig);
            JSONObject jsonObj = new JSONObject(rawConfig);
            long remoteTi = jsonObj.optLong("domain_ti");
            String checkData = localPullJson.optString("check_data");
            String str = DesCipher.decryptWithDefaultIv(DesCipher.getKey(null), checkData);
            long localTi = 0;
            if (str != null && !TextUtils.isEmpty(str)) {
                JSONObject localDataObj = new JSONObject(str);
                localTi = localDataObj.optLong("domain_ti");
            }
            // The comparison is strict: remote 5 against local 3 stores the new config, while
            // remote 3 against local 3 keeps the old one.
            if (remoteTi > localTi) {
                // Wraps rawConfig in the same {"check_data": ...} form that parseDomainsInto reads
                // back.
                String data = DesCipher.encrypt(DesCipher.getKey(null), rawConfig);
                JSONObject realObj = new JSONObject();
                realObj.put("check_data", data);
                storePullDomains(realObj.toString());
                DomainFlowLog.logInfo("FirebaseRemoteConfig", "Firebase 请求域名已更新: remoteTi=" + remoteTi + ", localTi=" + localTi);
            } else {
                DomainFlowLog.logInfo("FirebaseRemoteConfig", "Firebase 请求域名无需更新: remoteTi=" + remoteTi + ", localTi=" + localTi);
            }
        } catch (Exception e) {
            DomainFlowLog.logError("FirebaseRemoteConfig", "保存 Firebase 请求域名失败", e);
        }
    }

    /**
     * Unlike updatePullDomains, configData must already be in the stored wrapped form, and its
     * timestamp is passed separately. Returns true only when the list was replaced with at least
     * one entry.
     */
    boolean applyRemoteApiDomains(String configData, long remoteApiTimestamp, String source) {
        try {
            // The timestamp is compared and the config stored under one lock, so two sources with
            // the same timestamp cannot both apply.
            synchronized (this) {
                long localApiTimestamp = readLocalApiTimestamp();
                DomainFlowLog.logInfo("DynamicConfig", "原子比较动态配置时间戳: source=" + source
                        + ", remote=" + remoteApiTimestamp + ", local=" + localApiTimestamp);
                if (remoteApiTimestamp <= localApiTimestamp) {
                    DomainFlowLog.logInfo("DynamicConfig", "动态配置未更新，不切换域名也不启动二次测速: source=" + source);
                    return false;
                }
                PrefsStore.putString("net_api_domain_data_key", configData);
                apiDomains.clear();
                apiDomains.addAll(loadDomains(configData, AdSdk.appContext, "api_domain"));
                DomainFlowLog.logInfo("DynamicProbe", "动态域名版本加载完成: source=" + source
                        + ", count=" + apiDomains.size());
                // At this point the config is already persisted and the list cleared, so a config
                // with no entries still replaces the stored one but skips the probe.
                if (apiDomains.isEmpty()) {
                    return false;
                }
            }
            // Started outside the lock so that probing does not hold the monitor used by
            // updatePullDomains.
            DomainSpeedTester.getInstance().startDynamicProbe();
            return true;
        } catch (Exception e) {
            DomainFlowLog.logError("DynamicConfig", "竞速胜出域名处理失败: source=" + source, e);
            return false;
        }
    }

}
