/*
 * Application subclass that caches app directories, runs tasks on a shared thread pool, tracks
 * live activities and reacts to crashes and returns to the foreground. onCreate sets the static
 * instance and starts logging, ad, analytics and tracker setup in the main process only, while VPN
 * host setup runs in every process. The activity callbacks keep a newest-first list of activities
 * and the last started one, and initAdSdk and the foreground handler read both. initAdSdk adds
 * AdLoadCallback listeners to a static list that the ad SDK's init callback notifies, and its
 * user-result callback copies profile and response fields into AppConfig.
 */
package app2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import model.AccountInfo;

import ads.AdConfigHelper;
import ads.AdSdk;

import admodel.AdType;

import analytics.AnalyticsInitializer;
import app.analytics.EventReporter;

import app.biz.ConfigManager;
import bai.biz.UserRecord;
import app.biz.SpeedTestPanel;
import net.galtator.PingScheduler;
import net.galtator.ResultTracker;
import bai.ui.FirstActivity;
import bai.ui.HotLoadUI;
import bai.ui.home.HomeActivity;

import app.callbacks.AdLoadCallback;

import app.res.ByteStringDecoder;

import com.belvetec.ang.V2rayNG;

import crash.CrashGuardApplication;

import ads2.AdManager;

import app.account.model.UserProfile;

import app.report.ReportSender;

import reporting.PrefsHelper;
import reporting.ProcessUtils;

import app.vpn.VpnHostManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SpeedyApplication extends CrashGuardApplication implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Assigned in onCreate and null before it runs.
     */
    public static SpeedyApplication instance;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(ByteStringDecoder.decode(new byte[]{},
            new byte[]{}));
    private static File cacheDir;
    private static File filesDir;
    private static File externalFilesDir;
    private static File externalCacheDir;
    /**
     * Created on first use by ensureExecutor; a cached pool adds threads on demand and reuses idle
     * ones.
     */
    private static ExecutorService executor;
    /**
     * Raw static list of AdLoadCallback listeners, filled by initAdSdk and read by initCallback;
     * an entry stays until removeListener is called with it.
     */
    private static List listeners = new ArrayList();
    /**
     * Set by onUncaughtException or setCrashed; while true, onMoveToForeground does nothing past
     * its log line.
     */
    private boolean crashed = false;
    /**
     * Newest-first list of created, not yet destroyed activities: onActivityCreated inserts at
     * index 0 and skips duplicates.
     */
    private List activities = new ArrayList();
    /**
     * The last activity passed to onActivityStarted; nothing in this class clears it when that
     * activity stops or is destroyed.
     */
    private Activity startedActivity;
    /**
     * Set only in showHotLoadPage, to the activity that launched the hot-load screen.
     */
    private Activity visibleActivity;

    /**
     * The Thread is used only as a Runnable: a pool thread calls its run() and the thread object
     * itself is never started; nothing is queued if the pool has been shut down.
     */
    public static void execute(Thread thread) {
        ensureExecutor();
        if (!executor.isShutdown()) {
            executor.execute(thread);
        }
    }

    public static void ensureExecutor() {
        if (null == executor) {
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Writes the full printed stack trace, causes included, into a string; the finally block
     * closes the writer even if printing throws.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * Registered with ProcessLifecycleOwner in onCreate, so it fires when the whole app goes to
     * the background; it does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onMoveToBackground() {
    }

    // True while the configured number of days has not yet passed since the stored timestamp.
    private boolean isDailyCheckDue() {
        int expireDays = ConfigManager.getInstance().getConfig().getExpireDays();
        // A setting of zero turns the check off: the stored timestamp is reset to 0 and the method
        // returns false.
        if (expireDays == 0) {
            PrefsHelper.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            return false;
        } else {
            long j = PrefsHelper.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            boolean z = true;
            // No stored timestamp yet counts as due.
            if (j == 0) {
                return true;
            }
            // Example: expireDays 3 gives a window of 3*24*60*60*1000 = 259200000 ms; once that
            // much time has passed since the stored value, the method returns false.
            if (System.currentTimeMillis() - j >= (long) expireDays * 24 * 60 * 60 * 1000) {
                z = false;
            }
            return z;
        }
    }

    // Stores the current time only if no timestamp is stored yet.
    private void markFirstRun() {
        long j = PrefsHelper.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        if (j == 0) {
            PrefsHelper.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        }
    }

    /**
     * Receives the ad SDK's init results after initAdSdk and passes them on to every registered
     * AdLoadCallback.
     */
    private final AdSdk.InitCallback initCallback = new AdSdk.InitCallback() {
        @Override
        public void onInitError(int code, String message) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + code + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + message);
        }

        @Override
        public void onAdPlacement(AdType.AdPlacement placementId) {
            // A placement event reaches each listener as onFailure with that placement.
            if (listeners != null && listeners.size() > 0) {
                for (AdLoadCallback callback : (List<AdLoadCallback>) listeners) {
                    callback.onFailure(placementId);
                }
            }
        }

        @Override
        public void onUserResult(int code, UserProfile profile, String body) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + body);
            // Creates the shared account holder on the first result and overwrites its fields on
            // each later one; a null profile throws here before any listener is told.
            if (AppConfig.adManager == null) {
                AppConfig.adManager = new AccountInfo();
            }
            AppConfig.adManager.setUid(profile.getUid());
            AppConfig.adManager.setSubStatus(profile.getSubStatus());
            AppConfig.adManager.setRegTime(profile.getRegTime());
            AppConfig.adManager.setRegCountry(profile.getRegCountry());

            AppConfig.adManager.setEndExpireTime(profile.getEndExpireTime());
            AppConfig.adManager.setNewUser(profile.getNewUser());

            // Listeners get onSuccess before the body is parsed, so the VIP flag and the AppConfig
            // values set below are not yet updated when they run.
            if (listeners != null && listeners.size() > 0) {
                for (AdLoadCallback callback : (List<AdLoadCallback>) listeners) {
                    callback.onSuccess();
                }
            }

            // If the body is not valid JSON, the outer catch swallows the error and every step
            // below is skipped.
            try {
                JSONObject json = new JSONObject(body);
                if (json.has(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    try {

                        // optJSONObject gives null when the value is not an object, and the upload
                        // is then skipped.
                        JSONObject data = json.optJSONObject(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (data != null) {
                            ReportSender.getInstance().uploadOnce(data);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (json.has(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    try {

                        JSONObject data = json.optJSONObject(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (data != null) {
                            // VIP only when the integer is exactly 1; a missing key reads as 0.
                            boolean isVip = data.optInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
                            AppConfig.adManager.setVip(isVip);

                            if (data.has(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                // getLong throws if the value can't be read as a number; the inner
                                // catch then keeps the VIP flag already set.
                                long totalTime = data.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                UserRecord.getInstance().saveTotalTime(totalTime);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Missing keys fall back to 0, which leaves debug mode off and the version code at
                // 0.
                AppConfig.debugMode = json.optInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1;
                AppConfig.versionCode = json.optInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                // The default is 30*24*60*60 = 2592000, thirty days counted in seconds, and it is
                // stored as is.
                long fetchInterval = json.optLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 30 * 24 * 60 * 60);
                PrefsHelper.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), fetchInterval);
            } catch (Exception e) {

            }
        }

        @Override
        public void onRemoteConfig(com.google.firebase.remoteconfig.FirebaseRemoteConfig config) {
            // Hands this callback object and the fetched remote config to the helper.
            AdConfigHelper.applyRemoteConfig(this, config);
        }
    };

    @Override
    public void onRestartAfterCrash(final Throwable ex) {
        super.onRestartAfterCrash(ex);
        // Relaunches through the package's launch intent; CLEAR_TOP removes activities above the
        // target in the task, and one string extra is attached.
        Intent restartIntent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        restartIntent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        startActivity(restartIntent);
    }

    @Override
    public void onCrashHandled() {
        super.onCrashHandled();

    }

    @Override
    public void onUncaughtException(Thread thread, Throwable ex, boolean processStarted) {
        super.onUncaughtException(thread, ex, processStarted);
        // Set before logging so that a later foreground event no longer opens the hot-load page.
        this.crashed = true;
        ex.printStackTrace();

        DebugLog.logErrorWith(com.tencent.logger.f.b_2.LogFromCommon, com.tencent.logger.f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + stackTraceToString(ex));
        // Logs are uploaded on each crash inside the window that starts at the first crash stamped
        // by markFirstRun, since that method writes only when nothing is stored.
        if (isDailyCheckDue()) {
            markFirstRun();
            AdSdk.uploadLogs(true);
        }
    }

    private void initDirs(Context context) {
        // Fills the static directory caches up front; the external ones are read only when the
        // storage-state check passes, and otherwise the getters below fill them lazily.
        cacheDir = context.getCacheDir();
        filesDir = context.getFilesDir();
        if (ByteStringDecoder.decode(new byte[]{}, new byte[]{}).equals(Environment.getExternalStorageState())) {
            externalCacheDir = context.getExternalCacheDir();
            externalFilesDir = context.getExternalFilesDir(null);
        }


    }

    @Override
    public File getExternalFilesDir(String type) {
        // The first requested type is cached and the same directory is returned for every later
        // type, null included.
        if (externalFilesDir == null) {
            externalFilesDir = super.getExternalFilesDir(type);
        }
        return externalFilesDir;
    }

    @Override
    public File getExternalCacheDir() {
        if (externalCacheDir == null) {
            externalCacheDir = super.getExternalCacheDir();
        }
        return externalCacheDir;
    }

    @Override
    public File getCacheDir() {
        // Returns what initDirs stored, or the framework directory from the first call here if
        // initDirs has not run yet.
        if (cacheDir == null) {
            cacheDir = super.getCacheDir();
        }
        return cacheDir;
    }

    @Override
    public File getFilesDir() {
        if (filesDir == null) {
            filesDir = super.getFilesDir();
        }
        return filesDir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Start time for the startup duration printed at the end of onCreate.
        long ts = System.currentTimeMillis();

        Log.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        instance = this;
        initDirs(this);
        String currentProcName = ProcessUtils.getProcessName(instance);
        // Main-process test: other processes of the app skip the debug, ad, analytics and tracker
        // setup below.
        if (Objects.equals(currentProcName, instance.getPackageName())) {
            DebugLog.initDebugFlag(this);
            AdSdk.attachContext(instance);
            AnalyticsInitializer.start();
            ResultTracker.getInstance().reset();
            PingScheduler.getInstance().reset();
        }
        // Registered in every process, so activity tracking and foreground callbacks work wherever
        // activities run.
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        VpnHostManager.INSTANCE.init(instance, HomeActivity.class);
        // The same main-process test is repeated, so V2rayNG starts only in the main process.
        if (ProcessUtils.getProcessName(instance).equals(instance.getPackageName())) {
            V2rayNG.INSTANCE.init(this);
        }

        long te = System.currentTimeMillis();
        // Prints the elapsed startup time in milliseconds, for example 45 when onCreate took 45
        // ms.
        System.out.println(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + (te - ts));

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        if (activities != null) {
            if (!activities.contains(activity)) {
                activities.add(0, activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Overwritten on every start and read by onMoveToForeground, showHotLoadPage and
        // initAdSdk.
        this.startedActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + startedActivity + " " + (startedActivity != null ? startedActivity.getPackageName() : null));
        // Skipped when no activity has started, on FirstActivity, after a crash and when
        // sessionCount is 1.
        if (startedActivity != null && !(startedActivity instanceof FirstActivity) && !crashed && AppConfig.sessionCount != 1) {
            // While an ad activity or ad is showing, or the speed test panel is ready, only events
            // are sent and no page opens.
            if (AdSdk.isAdActivity(startedActivity) || AdSdk.isAdShowing() || SpeedTestPanel.getInstance().isReady()) {

                // The last value is 0 for free users and 1 otherwise.
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 2, SpeedTestPanel.getInstance().getSelectedIndex(), AppConfig.freeUser ? 0 : 1);
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 9, 6, 21, 2, 3);
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 9, 1, 2, 2, 3);
            } else {

                // Paid users always qualify; free users qualify only when the config allows a
                // trial.
                if (!AppConfig.freeUser
                        || ConfigManager.getInstance().getConfig().isTrialAllowed()) {
                    // Keeps a second hot-load screen from opening on top of an existing one.
                    if (!(startedActivity instanceof HotLoadUI)) {
                        showHotLoadPage();
                        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 2, SpeedTestPanel.getInstance().getSelectedIndex(), !AppConfig.freeUser ? 1 : 0);
                    }
                }
            }
        }

    }

    private void showHotLoadPage() {

        // Opens the page only when the stored token differs from the compared constant and
        // retryCount is zero.
        if (!ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) && (AppConfig.retryCount == 0)) {
            // Records the caller before HotLoadUI is started from it, for getVisibleActivity.
            visibleActivity = startedActivity;
            Intent intent = new Intent(startedActivity, HotLoadUI.class);
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + AdManager.getInstance().canShowOpen() + " " + app.config.AdSdk.canShowAd(2) + " " + visibleActivity);
            startedActivity.startActivity(intent);

            HashMap<String, Object> map = new HashMap<>();
            // The event gets 1 with a label when either ad kind can show, checking both together
            // first and then each alone; otherwise it gets 2.
            if (AdManager.getInstance().canShowOpen() && app.config.AdSdk.canShowAd(2)) {
                map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (AdManager.getInstance().canShowOpen()) {
                map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

            } else if (app.config.AdSdk.canShowAd(2)) {
                map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));


            } else {
                map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

            }
            EventReporter.getInstance().sendToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), map);

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Keeps the list to live activities, so finishAllActivities and hasActivity skip destroyed
        // ones.
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void finishAllActivities() {
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + activities.size());
        // Calls finish on each one without removing it; entries leave the list only in
        // onActivityDestroyed, after this loop has ended.
        for (int i = 0; i < activities.size(); i++) {
            ((Activity) activities.get(i)).finish();
        }
    }

    public Activity getVisibleActivity() {
        return visibleActivity;
    }

    public void initAdSdk(AdLoadCallback listener) {
        // Recreates the list if it is null; a null listener is not stored but still lets SDK init
        // go ahead.
        if (listeners == null) {
            listeners = new ArrayList();
        }
        if (listener != null) {
            listeners.add(listener);
        }

        // Prefers the last started activity, and otherwise takes the last list element, which is
        // the oldest tracked activity because new ones go in at index 0.
        Activity activity = null;
        if (startedActivity != null) {
            activity = startedActivity;
        } else if (activities != null && activities.size() > 0) {
            activity = (Activity) activities.get(activities.size() - 1);
        }
        // With no activity at all, the listener is stored but init does not start until a later
        // call finds one.
        if (activity != null) {
            AdSdk.initWithListener(activity, AppInfo.getIdPrefix(), false, initCallback);
        }
    }

    public void removeListener(AdLoadCallback callback) {
        // Removal matches by equals, so only a listener registered earlier is dropped.
        if (listeners != null && listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    public boolean hasActivity(Class clazz) {
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = (Activity) activities.get(i);
            // Exact class match only; subclasses of clazz don't count.
            if (activity.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    public void setCrashed(boolean crashed) {
        // Lets callers set or clear the flag that blocks the foreground handler.
        this.crashed = crashed;
    }


}
