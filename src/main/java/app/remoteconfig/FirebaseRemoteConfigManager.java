/*
 * Gives access to a lazily created FirebaseRemoteConfig through a lazily created singleton, with
 * two read paths. getValue starts initialization and a fetchAndActivate on first use but reads at
 * once, so it returns whatever values are active then, possibly empty. fetchValueAsync waits for
 * its own fetchAndActivate and reports through RemoteConfigCallback. Both depend on
 * initRemoteConfig. That method succeeds only with a non-null Activity and a manifest logTypes
 * value containing "1", and it sets the fetch interval and the package-derived keys. Until it
 * succeeds, readValue returns an empty string and no fetch is sent.
 */
package app.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tencent.logger.f;

import app.util2.AppLogger;

import ads.AdSdk;

/**
 * Firebase RemoteConfig 单例管理器
 * <p>
 * getValue：懒加载 + 同步兜底（首次调用时自动初始化，并请求一次 fetchAndActivate），可能返回空字符串
 * <p>
 * fetchValueAsync：主动刷新，通过 RemoteConfigCallback 返回结果
 * <p>
 * initAndFetch：一次性初始化 + fetch
 */
public class FirebaseRemoteConfigManager {
    // ---------- 单例 ----------
    private static FirebaseRemoteConfigManager instance;

    // ---------- 核心字段 ----------
    private static FirebaseRemoteConfig remoteConfig;
    /**
     * readValue returns an empty string while this is false.
     */
    private boolean initialized = false;               // 是否完成最小初始化
    /**
     * Empty until prepareKeys derives it from the package name.
     */
    private String initKey = "";
    private String adKey = "";
    private String domainKey = "";

    // ---------- 配置 ----------
    private static String logTypes = "1_2_3_4";

    /**
     * Written only by the fetchRemoteConfig completion listener: whether the task succeeded and,
     * on success, its Boolean result. fetchValueAsync leaves both unchanged.
     */
    private boolean fetchSuccessful = false; // fetch状态
    private boolean activated = false;

    static void logDebug(String msg) {
        logFlow(msg);
    }

    private void fetchRemoteConfig(Activity activity) {
        // The listener is registered against the Activity, so the Tasks API removes it when that
        // Activity stops. A result arriving after that reaches neither these fields nor
        // initListener.
        getRemoteConfig().fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        logDebug("[DomainFlow][FirebaseRemoteConfig] fetchAndActivate callback received");
                        fetchSuccessful = task.isSuccessful();

                        if (fetchSuccessful) {
                            // 从task取activate结果
                            activated = task.getResult();
                            logInfo("Firebase Remote Config fetchAndActivate succeeded: updated=" + activated);
                        } else {
                            logException("Firebase Remote Config fetchAndActivate failed", task.getException());
                        }

                        // The listener receives the config after both success and failure, so the
                        // values it reads may be older ones or defaults.
                        AdSdk.InitCallback listener = AdSdk.initListener;
                        if (listener != null) {
                            listener.onRemoteConfig(getRemoteConfig());
                        }
                    }
                });
    }

    /**
     * Created on the first call and then reused by every later caller.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            logInfo("Firebase Remote Config instance created");
        }

        return remoteConfig;
    }

    public static FirebaseRemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfigManager();
        }

        return instance;
    }

    private String readValue(String key) {
        String value = "";
        // Before initialization no read happens and the empty string is returned. getString also
        // yields an empty string for a key with no value.
        if (initialized) {
            value = getRemoteConfig().getString(key);
            logInfo("Firebase Remote Config value read: key=" + key
                    + ", empty=" + TextUtils.isEmpty(value)
                    + ", valueLength=" + value.length());
        }
        // Logged on every call, including the uninitialized case where the value is empty.
        AppLogger.logWarn(f.b_2.LogFromSDKFBRC,f.a_2.LogDepthOne,"RemoteConfigMsg : key = " + key + " value = " + value);
        return value;
    }

    private void prepareKeys() {
        // Dots become underscores, so a package a.b.c yields a_b_c_init, a_b_c_ad_1000_2000 and
        // a_b_c_active_domain. The package name comes from app.config.AdSdk's context, not from
        // the Activity passed to init.
        String prefix = app.config.AdSdk.getContext().getPackageName().replace(".", "_");
        initKey = prefix + "_init";
        adKey = prefix + "_ad_1000_2000";
        domainKey = prefix + "_active_domain";
        logInfo("Firebase Remote Config keys prepared: initKey=" + initKey
                + ", adKey=" + adKey
                + ", domainKey=" + domainKey);
    }

    // ====================== 日志封装 ======================
    private static void logFlow(String msg) {
        // All four log helpers use tag fireBase and the same source and depth constants. They
        // differ only in which AppLogger method they call.
        AppLogger.logDebugWithTag("fireBase",f.b_2.LogFromSDKFBRC,f.a_2.LogDepthOne, msg);
    }

    private static void logException(String msg, Throwable throwable) {
        AppLogger.logError(throwable,"fireBase",f.b_2.LogFromSDKFBRC,f.a_2.LogDepthOne, msg);
    }

    private static void logInfo(String msg) {
        AppLogger.logWarnWithTag("fireBase",f.b_2.LogFromSDKFBRC,f.a_2.LogDepthOne, msg);
    }

    private static void logWarning(String msg) {
        AppLogger.logVerboseWithTag("fireBase",f.b_2.LogFromSDKFBRC,f.a_2.LogDepthOne, msg);
    }

    // ====================== 初始化 ======================
    private synchronized boolean initRemoteConfig(Activity activity) {
        logFlow("[DomainFlow][FirebaseRemoteConfig] initRemoteConfig called: initialized=" + initialized);
        // Because the method is synchronized, concurrent first calls run the checks and setup
        // once; later calls return true at once.
        if (initialized) return true;

        if (activity == null) {
            logWarning("Firebase Remote Config init skipped: activity is null");
            return false;
        }

        // Overwrites the static logTypes. loadLogTypes returns null when the metadata key is
        // absent and an empty string on exception, and either value stops init here.
        logTypes = loadLogTypes(activity);
        if (logTypes == null || !logTypes.contains("1")) {
            logWarning("Firebase Remote Config init skipped: logTypes=" + logTypes);
            return false;
        }

        logInfo("Firebase Remote Config init started");

        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10L)
                .build();

        getRemoteConfig().setConfigSettingsAsync(settings);
        logInfo("Firebase Remote Config settings applied: minimumFetchIntervalSeconds=10");

        prepareKeys();
        // Set only after settings and keys are in place, so any early return leaves it false and a
        // later call retries the whole setup.
        initialized = true;
        return true;
    }

    // ====================== 业务 API ======================
    /**
     * 异步主动 fetch 并返回结果
     */
    public void fetchValueAsync(Activity activity, String key, RemoteConfigCallback callback) {
        // Without a callback there is nothing to report to, so neither init nor fetch is
        // attempted.
        if (callback == null) return;

        if (!initRemoteConfig(activity)) {
            callback.onFailure(key, "Firebase Remote Config 初始化失败");
            return;
        }

        logFlow("[DomainFlow][FirebaseRemoteConfig] async fetch started: key=" + key);
        // Each call starts its own fetchAndActivate, and the value is read from the active config
        // only after the task completes.
        getRemoteConfig().fetchAndActivate().addOnCompleteListener(task -> {
            String value = readValue(key);
            boolean hasValue = !TextUtils.isEmpty(value);
            logFlow("[DomainFlow][FirebaseRemoteConfig] async fetch completed: key=" + key
                    + ", taskSuccess=" + task.isSuccessful()
                    + ", hasValue=" + hasValue);

            // A non-empty value counts as success even when the task failed, because previously
            // active values stay readable. For example, a failed fetch with active value "x" still
            // calls onSuccess(key, "x").
            if (hasValue) {
                callback.onSuccess(key, value);
            } else {
                String error = task.isSuccessful() ? "Firebase Remote Config 返回空值" : "Firebase Remote Config 刷新失败";
                // When the task carries an exception, its message is appended after ": " to the
                // chosen error text.
                callback.onFailure(key, task.getException() != null ? error + ": " + task.getException().getMessage() : error);
            }
        });
    }

    public String loadLogTypes(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The resulting
            // NullPointerException is caught below and yields an empty string.
            String logTypes = appInfo.metaData.getString("logTypes");
            logInfo("Firebase logTypes loaded: " + logTypes);
            return logTypes;
        } catch (Exception e) {
            logException("Firebase logTypes load failed", e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 懒加载 + 同步兜底获取值（可能为旧值或空）
     */
    public String getValue(Activity activity, String key) {
        logFlow("[DomainFlow][FirebaseRemoteConfig] value requested: key=" + key + ", initialized=" + initialized);
        if (!initialized) {
            logInfo("Firebase Remote Config lazy init triggered: key=" + key);
            // The fetch started here is asynchronous, so the read below still sees previously
            // active values, or an empty string on a first launch.
            initAndFetch(activity);
        }

        String value = readValue(key);
        logFlow("[DomainFlow][FirebaseRemoteConfig] value request completed: key=" + key
                + ", empty=" + TextUtils.isEmpty(value));
        return value;
    }

    /**
     * 主动初始化并立即 fetch（可选使用）
     */
    public void initAndFetch(Activity activity) {
        // A failed init skips the fetch without telling the caller.
        if (!initRemoteConfig(activity)) return;
        fetchRemoteConfig(activity);
    }

}
