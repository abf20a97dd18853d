/*
 * Static entry point that connects an app's activity and settings to the ad, event, consent,
 * remote-config and session subsystems, mostly by passing calls straight on. initWithListener
 * stores the key, ads flag and callback in public static fields, then runs a one-time setup of
 * preferences, logging, event reporting, environment, ad layer, stats and session init, in that
 * order. Consent calls hand appContext to ConsentManager, so they see whatever init or
 * attachContext last stored. Event, ad and user-id methods keep no state of their own; the only
 * pool is a lazily built cached executor.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdActivity;
import com.unity3d.services.ads.adunit.AdUnitActivity;

import app.account.model.UserProfile;
import app.domain.DomainSpeedTester;
import app.prefs.PrefsStore;
import app.remoteconfig.FirebaseRemoteConfigManager;
import app.remoteconfig.RemoteConfigCallback;
import app.util2.AppLogger;
import app.util2.DeviceInfo;

import ads.consent.ConsentManager;

import callback2.StatusListener;

import eventlog.EventReporter;

import admodel.AdType;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.google.android.ump.FormError;

import session.InitSession;

import network.Environment2;
import app.upload.UploadManager;

import api.ApiCallback;

import stats.StatReporter;

public abstract class AdSdk {

    /**
     * Outcome of the consent flow: error and dismissal codes come from FormError, and 0 is used
     * whenever no error object is given.
     */
    public interface ConsentFormListener {

        void onInfoUpdated();

        void onLoadFailed(int errorCode);

        void onDismissed(int status);

        void onLoaded();
    }

    public interface InitCallback {

        void onInitError(int code, String message);

        void onAdPlacement(AdType.AdPlacement placement);

        void onUserResult(int status, UserProfile userProfile, String message);

        void onRemoteConfig(com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig);
    }

    /**
     * Taken from the activity's Application on first init only when still null; attachContext
     * replaces it outright.
     */
    public static Context appContext;
    /**
     * Re-entry guard for requestConsentForm: set when a flow starts and cleared only in
     * onConsentError.
     */
    private static boolean consentFormShowing = false;
    /**
     * Set once by initInternal and never cleared in this class.
     */
    private static boolean initialized;
    /**
     * Created lazily by getExecutor on first use.
     */
    private static ExecutorService executor;
    public static String appKey = "";
    public static int lastError = -1;
    public static InitCallback initListener;
    /**
     * True when the preference key is missing or true; initInternal then writes false and records
     * firstLoginTime in milliseconds, while attachContext only reads it.
     */
    public static boolean firstLogin;
    public static long firstLoginTime;
    public static long timeoutMillis = 5000L;
    public static boolean adsEnabled = true;
    public static String privacyLevel = "soft";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message message) {
            super.dispatchMessage(message);
        }
    };

    private static void initInternal(Activity activity) {
        if (initialized) return;
        if (appContext == null) {
            appContext = activity.getApplication();
        }
        // Marked before the steps run, so a later call returns at once, even if a step below
        // threw.
        initialized = true;
        try {
            PrefsStore.init(appContext);
            AppLogger.initLogger(appContext);
            // A missing key defaults to true, so a fresh install counts as a first login; the
            // stored value is flipped at once so the next launch reads false.
            firstLogin = PrefsStore.getBoolean("user_first_login_key", true);
            if (firstLogin) {
                PrefsStore.putBoolean("user_first_login_key", false);
                firstLoginTime = System.currentTimeMillis();
            }
            EventReporter.getInstance().init(appContext);
            Environment2.init(appContext);
            app.config.AdSdk.initSdk(activity);
            StatReporter.init(activity);
            // The session init request goes out last, after every subsystem above has been set up.
            InitSession.getInstance().requestInit();
        } catch (Exception exception) {
            AppLogger.printException(exception);
        }
    }

    /**
     * The fields are stored before initInternal, so a repeat call still replaces the key, flag and
     * listener even though setup itself is skipped.
     */
    private static void init(Activity activity, String key, boolean enabled, InitCallback callback) {
        appKey = key;
        adsEnabled = enabled;
        initListener = callback;
        initInternal(activity);
    }

    public static void initWithListener(Activity activity, String key, boolean enabled, InitCallback callback) {
        init(activity, key, enabled, callback);
    }

    public static void sendEventWithCallback(JSONObject params, String eventName, int eventType, ApiCallback callback) {
        UploadManager.getInstance().sendWithCount(eventName, params, eventType, callback);
    }

    /**
     * Unlike initInternal, this reads the first-login flag without clearing it or setting
     * firstLoginTime, and it may overwrite appContext at any time.
     */
    public static void attachContext(Context context) {
        appContext = context;
        PrefsStore.init(context);
        firstLogin = PrefsStore.getBoolean("user_first_login_key", true);
        Environment2.prepare();
    }

    public static void startDomainProbe() {
        DomainSpeedTester.getInstance().startNormalProbe();
    }

    public static void enableDebug() {
        app.config.AdSdk.reInit(true);
    }

    /**
     * Uploads the logs at once, through uploadLogs(false).
     */
    public static void uploadLogsNow() {
        uploadLogs(false);
    }

    public static void uploadLogs(boolean mustHaveTimeWait) {
        AppLogger.uploadLogs(mustHaveTimeWait);
    }

    public static void sendEventAsync(String eventName, JSONObject params, ApiCallback callback) {
        UploadManager.getInstance().send(eventName, params, callback);
    }

    public static void sendEventWithFlag(String eventName, JSONObject params, boolean flag, ApiCallback callback) {
        UploadManager.getInstance().sendWithFlag(eventName, params, flag, callback);
    }

    public static void onActivityResumed(Activity activity) {
        app.config.AdSdk.bindActivity(activity);
    }

    public static void setTestEnvironment(boolean test) {
        Environment2.setTestEnvironment(test);
    }

    /**
     * Writes the session token; getUserId reads the uid set by setUid instead.
     */
    public static void setUserId(String userId) {
        InitSession.getInstance().setToken(userId);
    }

    public static void setUid(String userId) {
        InitSession.getInstance().setUid(userId);
    }

    public static void showAdOfType(Activity activity, int adType) {
        app.config.AdSdk.showFullScreenAd(activity, adType);
    }

    public static void loadAdOfType(Activity activity, int adType, StatusListener listener) {
        app.config.AdSdk.showFullScreenAdWithListener(activity, adType, listener);
    }

    /**
     * Any exception from the ad layer is printed and swallowed; the last argument passed on is
     * always true here.
     */
    public static void showBannerAd(Activity activity, String adUnitId, FrameLayout container) {
        try {
            app.config.AdSdk.showBannerAd(activity, adUnitId, container, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same as sendEventWithCallback with the event type fixed at 1.
     */
    public static void sendEvent(JSONObject params, String eventName, ApiCallback callback) {
        sendEventWithCallback(params, eventName, 1, callback);
    }

    /**
     * Forwards to the ad layer's showRewardAd with the given placement and listener.
     */
    public static void loadAdWithListener(Activity activity, String placementId, app.config.AdSdk.AdListener2 listener) {
        app.config.AdSdk.showRewardAd(activity, placementId, listener);
    }

    /**
     * The consent listener is registered on the shared ConsentManager first, and only then does
     * the flow start.
     */
    public static void requestConsentForm(Activity activity, ConsentFormListener listener) {
        // Returns with no listener call while an earlier flow has not reported an error.
        if (consentFormShowing) {
            return;
        }
        consentFormShowing = true;
        ConsentManager.getInstance(appContext).setListener(new ConsentManager.ConsentListener() {
            @Override
            public void onConsentError(FormError formError) {
                // Clearing the guard here is what lets another request start after a failure.
                consentFormShowing = false;
                if (listener != null) {
                    // A null error still counts as a load failure and is reported with code 0.
                    if (formError == null) {
                        AppLogger.logWarn(com.tencent.logger.f.b_2.LogFromOnlyPrintLogcat, com.tencent.logger.f.a_2.LogDepthAll, "UserMessagingPlatform onConsentFormLoadFailed null ");
                        listener.onLoadFailed(0);
                    } else {
                        AppLogger.logWarn(com.tencent.logger.f.b_2.LogFromOnlyPrintLogcat, com.tencent.logger.f.a_2.LogDepthAll, "UserMessagingPlatform onConsentFormLoadFailed " + formError.getMessage());
                        listener.onLoadFailed(formError.getErrorCode());
                    }
                }
            }

            @Override
            public void onConsentFormLoaded() {
                if (listener != null) {
                    listener.onLoaded();
                }
                AppLogger.logWarn(com.tencent.logger.f.b_2.LogFromOnlyPrintLogcat, com.tencent.logger.f.a_2.LogDepthAll, "UserMessagingPlatform onConsentFormLoaded");
                // The form is shown as soon as it loads; on dismissal a null error maps to status
                // 0, otherwise to the FormError code.
                ConsentManager.getInstance(AdSdk.appContext).showConsentForm(activity, formError -> {
                    if (listener != null) {
                        if (formError == null) {
                            listener.onDismissed(0);
                        } else {
                            listener.onDismissed(formError.getErrorCode());
                        }
                    }
                });
            }

            @Override
            public void onConsentInfoUpdateSuccess() {
                AppLogger.logWarn(com.tencent.logger.f.b_2.LogFromOnlyPrintLogcat, com.tencent.logger.f.a_2.LogDepthAll, "UserMessagingPlatform onConsentInfoUpdateSuccess ");
                if (listener != null) {
                    listener.onInfoUpdated();
                }
            }
        });
        ConsentManager.getInstance(appContext).startConsentFlow(activity);
    }

    public static boolean isConsentAvailable() {
        return ConsentManager.getInstance(appContext).canRequestAds();
    }

    /**
     * True for the full-screen activity classes of the three ad SDKs imported above; any other
     * activity gives false.
     */
    public static boolean isAdActivity(Activity activity) {
        return activity instanceof AdActivity || activity instanceof AdUnitActivity || activity instanceof com.yandex.mobile.ads.common.AdActivity;
    }

    /**
     * Checks the open, rewarded and banner ads in that order and stops at the first one showing.
     */
    public static boolean isAdShowing() {
        return app.config.AdSdk.isOpenAdShowing() || app.config.AdSdk.isRewardShowing() || app.config.AdSdk.isBannerShowing();
    }

    public static boolean isRewardAvailable() {
        return app.config.AdSdk.isCacheReady();
    }

    public static boolean isRewardedReady() {
        return app.config.AdSdk.isVideoReady();
    }

    public static void trackServerEvent(String eventName, HashMap params) {
        // Server-only mode with a count of 1, through trackEventWithType.
        trackEventWithType(eventName, EventReporter.SendMode.SEND_EVENT_ONLY_SERVER, params);
    }

    public static void trackEventWithCount(String eventName, EventReporter.SendMode mode, int count, HashMap params) {
        EventReporter.getInstance().sendEventWithInterval(eventName, mode, count, params);
    }

    public static void trackEventWithType(String eventName, EventReporter.SendMode mode, HashMap params) {
        trackEventWithCount(eventName, mode, 1, params);
    }

    /**
     * Clears uid and token, marks a new user and sets the stored first-login flag back to true;
     * the firstLogin field keeps its value until the preference is read again.
     */
    public static void onUserLogin(String androidId) {
        setUid("");
        setUserId("");
        DeviceInfo.setNewUser(true);
        DeviceInfo.setAndroidId(androidId);
        PrefsStore.putBoolean("user_first_login_key", true);
    }

    /**
     * Does the same clearing as onUserLogin, but marks the user as not new, blanks the Android id
     * and leaves the first-login preference alone.
     */
    public static void onUserLogout() {
        setUid("");
        setUserId("");
        DeviceInfo.setNewUser(false);
        DeviceInfo.setAndroidId("");
    }

    /**
     * Builds the pool if needed, then submits the thread as a Runnable, so its run method executes
     * on a pool thread and its own start is never called here; after shutdown the task is dropped
     * silently.
     */
    public static void execute(Thread thread) {
        getExecutor();
        if (!executor.isShutdown()) {
            executor.execute(thread);
        }

    }

    public static void fetchRemoteConfigValue(Activity activity, String key, RemoteConfigCallback callback) {
        FirebaseRemoteConfigManager.getInstance().fetchValueAsync(activity, key, callback);
    }

    /**
     * Returns the ad layer's request count.
     */
    public static int getAdStatus() {
        return app.config.AdSdk.getRequestCount();
    }

    /**
     * A cached pool reuses idle threads and creates new ones on demand, with no fixed upper bound.
     */
    protected static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        return executor;
    }

    public static String getRemoteConfigValue(Activity activity, String key) {
        return FirebaseRemoteConfigManager.getInstance().getValue(activity, key);
    }

    public static boolean isTestEnvironment() {
        return Environment2.isTestEnvironment();
    }

    public static String getUserId() {
        return InitSession.getInstance().getUid();
    }

    public static String getApiUrl() {
        return DomainSpeedTester.getApiUrl();
    }

    public static String getLogUrl() {
        return DomainSpeedTester.getLogUrl();
    }
}
