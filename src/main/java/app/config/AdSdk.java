/*
 * Static facade that starts the ad stack and passes show, readiness and reporting calls on to the
 * ad managers. initSdk binds the activity, registers one event forwarder on each ad network once,
 * and triggers initMobileAds. initMobileAds claims a generation from callbackQueue on the main
 * thread and runs the mobile ads initialization on a one-thread worker. Work submitted through
 * runWhenReady waits in that queue until the completion callback drains it, then runs on the main
 * thread after the optional init callback. A failed start discards the queued work and lets a
 * later call start again. The report methods build numbered-key maps for server events and add
 * third-party event names for full-screen and open placements.
 */
package app.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.tencent.logger.f;
import com.vungle.ads.VunglePrivacySettings;

import app.tunnel.callback.TunEventForwarder;

import admodel.AdType;

import ads2.AdManager;

import ads3.AdNetwork;

import callback2.StatusListener;

import app.util2.AppLogger;

import eventlog.EventReporter;

import app.analytics.ThrottledEventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AdSdk {

    public static Application application;



    private static long lastLoadTime = 0;
    private static AdListener2 rewardListener;
    private static int retryCount = 2;
    private static boolean interstitialLoaded = false;

    public static ArrayList pendingList = null;

    private static boolean rewardShowing = false;
    private static long requestInterval = 2;

    private static boolean openAdShowing = false;

    private static int requestCount = 0;

    public static String adTag;

    public interface AdListener2 {

        void setReason(int errorCode);

        void onAdLoaded();

        void onAdImpression();

        void onShown();

        void onClick();

        void setResult(boolean success);

    }

    public static int adPlatformId = -1;

    public static StatusListener defaultListener;

    private static boolean initialized = false;

    public static boolean testMode = false;
    /**
     * Volatile so a callback set from any thread is seen by runInitCallback on the main thread.
     */
    private static volatile Runnable initCallback;
    private static boolean bannerShowing = false;
    private static boolean videoMuted = false;

    public static boolean debugEnabled = false;
    public static boolean loading = false;


    public static String defaultAdSlot = "1000";

    /**
     * Held in seconds; getOpenAdTimeoutMs multiplies by 1000, so the default 30 becomes 30000.
     */
    private static int openAdTimeout = 30;
    private static boolean consentGranted = false;
    private static boolean autoReload = true;

    public static boolean trackingEnabled = true;
    public static boolean layoutVisible = true;


    /**
     * Seconds, converted by getFullScreenTimeoutMs in the same way as the other timeouts.
     */
    private static int fullScreenTimeout = 30;

    public static int nativeOverlayWidth = 0;
    public static int lastAdType = -1;
    public static int nativeOverlayHeight = 0;

    public static int lastAdStatus = -1;
    public static int nativeOverlayXPercent = 0;
    public static long lastInitTime = 0;
    public static int nativeOverlayYPercent = 0;
    public static long firstLaunchTime = 0;
    public static int firstStartTime = 0;
    public static long sessionStart = 0;


    private static int maxRetryCount = 2;

    public static long retryIntervalSec = 2;

    public static long reloadIntervalSec = 2;

    public static long bannerIntervalSec = 2;

    public static long openIntervalSec = 2;
    public static long maxCacheSize = 100;

    public static long impressionTime = 0;
    public static long clickTime = 0;

    public static int bannerType = 1;

    public static int interstitialType = 1;
    public static int rewardType = 1;
    public static int loadFailCount = 0;
    public static long showStartTime = 0;
    public static long showEndTime = 0;
    public static long requestStartTime = 0;
    public static long requestEndTime = 0;
    public static long lastShowTime = 0;
    public static long lastClickTime = 0;
    public static int totalShowCount = 0;



    private static int rewardAdTimeout = 30;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by initMobileAds, runWhenReady and the completion handlers; all of them go through
     * its synchronized methods.
     */
    private static final AdCallbackQueue callbackQueue = new AdCallbackQueue();
    /**
     * Single worker that runs the blocking mobile ads initialization off the main thread.
     */
    private static final ThreadPoolExecutor workerExecutor = AdThreads.createWorkerExecutor();

    public static void removeBanner(int position) {
        AdManager.getInstance().removeBanner(position);
    }

    /**
     * The activity is rebound on every call, but listener setup, state reset and ad loading happen
     * only on the first call in the process.
     */
    public static void initSdk(final Activity activity) {
        application = activity.getApplication();
        AdSdk.bindActivity(activity);

        try {
            if (!initialized) {

                // The flag is set right after listener setup, so an exception later in this block
                // still leaves initialization marked done.
                AdSdk.pendingList = null;
                // This sets adTag, which every ThrottledEventReporter call uses as its tag.
                AdSdk.setupListeners(activity, "AdVideoCallBack");

                initialized = true;

                requestCount = 0;
                bannerShowing = false;
                rewardShowing = false;
                openAdShowing = false;

                try {
                    AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthOne, "initAdSdk");

                    AdSdk.initMobileAds();

                    TunEventForwarder tunAdListener = new TunEventForwarder();

                    // The same forwarder instance receives events from every network except the
                    // Null placeholder.
                    for (final AdNetwork platform : AdNetwork.values()) {
                        if (platform != AdNetwork.Null) {
                            ads3.AdManager.getManager(platform).setListener(tunAdListener);
                        }
                    }

                    // Local ad data is loaded only when the manager reports no data for the Null
                    // placement, and stale banner views are cleared first.
                    if(!AdManager.getInstance().hasData(AdType.AdPlacement.Null)){
                        AdManager.getInstance().getBannerViews().clear();
                        AdManager.getInstance().loadLocalAdData(getContext());
                    }

                } catch (Exception e) {
                    AppLogger.printException(e);
                }

            }
        } catch (Exception ex) {
            AppLogger.printException(ex);
        }
    }

    /**
     * Safe to call repeatedly from any thread; only the first call for a generation does work.
     */
    public static void initMobileAds() {
        // Off the main thread, the call re-posts itself and returns, so the generation claim and
        // the following steps always run on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(AdSdk::initMobileAds);
            return;
        }
        // -1 means this generation already started or finished, so the call is a no-op until a
        // failure cancels the generation.
        final long generation = callbackQueue.start();
        if (generation == -1L) {
            return;
        }
        AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll,
                "Admob MobileAds.initialize background start");
        try {
            VunglePrivacySettings.setGDPRStatus(true, "1.0.0");
            VunglePrivacySettings.setCCPAStatus(true);
            // The completion listener captures this generation; if the queue was cancelled or
            // reset before it fires, drainCallbacks returns null and the completion is ignored.
            runOnWorker(() -> {
                try {
                    MobileAds.initialize(
                            getContext(),
                            ignored -> mainHandler.post(() -> onInitComplete(generation)));
                } catch (RuntimeException error) {
                    // A failure thrown synchronously by initialize is reported back on the main
                    // thread like a normal completion would be.
                    mainHandler.post(() -> onInitFailed(generation, error));
                }
            });
        } catch (RuntimeException error) {
            // Covers the privacy setters and a rejected worker submission; the executor's abort
            // policy throws once its eight-slot queue is full.
            onInitFailed(generation, error);
        }
    }

    public static boolean isConsentGranted() {
        return consentGranted;
    }

    public static boolean isBannerShowing() {
        return bannerShowing;
    }


    public static boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }


    public static boolean isRewardShowing() {
        return rewardShowing;
    }

    public static boolean isOpenAdShowing() {
        return openAdShowing;
    }

    private static int maxPreloadCount = 10;

    /**
     * True once a completion has drained the queue; it stays false after a failed start.
     */
    public static boolean isMobileAdsReady() {
        return callbackQueue.isFlushed();
    }

    public static boolean isAutoReload() {
        return autoReload;
    }

    public static int getRequestCount() {
        return requestCount;
    }

    public static boolean isVideoMuted() {
        return videoMuted;
    }

    /**
     * Exceptions from the init callback are logged so they cannot stop the queued callbacks that
     * onInitComplete posts afterward.
     */
    private static void runInitCallback() {
        final Runnable callback = initCallback;
        if (callback == null) {
            return;
        }
        try {
            callback.run();
        } catch (RuntimeException error) {
            AppLogger.printException(error);
        }
    }


    /**
     * The flag only controls the log line; the network managers are reinitialized either way.
     */
    public static void reInit(boolean isNeedReUmeng) {

        if (isNeedReUmeng) {
            AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, "reInit ad ");
        }
        ads3.AdManager.init();
    }


    /**
     * Entry 2 sends "2_" plus the type, and any other entry sends "0_"; for example, entry 1 with
     * type 3 yields "0_3".
     */
    public static void reportResult(int entry, int adType) {
        if (entry == 2) {
            ThrottledEventReporter.logThrottled(AdSdk.adTag, "handleResult", "2_"+adType);
        } else {
            ThrottledEventReporter.logThrottled(AdSdk.adTag, "handleResult", "0_"+adType);
        }

    }

    /**
     * The v4 value 3 marks a load failure, next to 2 for show failures and 1 for request successes
     * below. Any exception, such as a null channel, is swallowed and nothing is sent.
     */
    public static void reportLoadFail(AdNetwork channel, AdType.AdPlacement adType, int errorCode, String errorMessage) {
        try {
            HashMap dataMap = new HashMap();
            String adChannelType = channel.getChannel_Type() + "";
            if (!TextUtils.isEmpty(adChannelType)) {
                dataMap.put("v1", channel.getChannel_Type());
            }
            String v2 = adType + "";
            if (!TextUtils.isEmpty(v2)) {
                dataMap.put("v2", adType.value);
            }

            String v3 = errorCode + "";
            if (!TextUtils.isEmpty(v3)) {
                dataMap.put("v3", errorCode);
            }

            dataMap.put("v4", 3);
            dataMap.put("v5", errorMessage);

            ads.AdSdk.trackServerEvent("ads", dataMap);

            if (adType == AdType.AdPlacement.AD) {
                // Only AD and Open placements get a third-party event; for example, Open with code
                // 2 becomes "show_open_ads_fail_2".
                ads.AdSdk.trackEventWithType("show_full_ads_fail_" + errorCode, EventReporter.SendMode.SEND_EVENT_ONLY_THIRD, null);
            }
            if (adType == AdType.AdPlacement.Open) {
                ads.AdSdk.trackEventWithType("show_open_ads_fail_" + errorCode, EventReporter.SendMode.SEND_EVENT_ONLY_THIRD, null);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * The slot argument is not used; the error code doubles as the position for the daily count.
     */
    public static void reportShowFail(String slot, AdType.AdPlacement adType, int errorCode, int reason) {

        try {
            HashMap dataMap = new HashMap();
            dataMap.put("v1", 9);
            String v2 = adType + "";
            if (!TextUtils.isEmpty(v2)) {
                dataMap.put("v2", adType.value);
            }

            String v3 = errorCode + "";
            if (!TextUtils.isEmpty(v3)) {
                dataMap.put("v3", errorCode);
            }

            dataMap.put("v4", 2);
            dataMap.put("v5", reason);

            // Reason 4 also records the position's daily count under v6.
            if (reason == 4) {
                dataMap.put("v6", AdManager.getInstance().getPositionDailyCount(errorCode));
            }

            ads.AdSdk.trackServerEvent("ads", dataMap);
            if (adType == AdType.AdPlacement.AD) {
                ads.AdSdk.trackEventWithType("request_show_full_ads_fail_" + errorCode, EventReporter.SendMode.SEND_EVENT_ONLY_THIRD, null);
            }
            if (adType == AdType.AdPlacement.Open) {
                ads.AdSdk.trackEventWithType("request_show_open_ads_fail_" + errorCode, EventReporter.SendMode.SEND_EVENT_ONLY_THIRD, null);
            }


        } catch (Exception ignored) {
        }


    }

    /**
     * Other placements send nothing; the event name ends with the passed code.
     */
    public static void reportRequestShow(String slot, AdType.AdPlacement adType, int errorCode) {

        if (adType == AdType.AdPlacement.AD) {
            ads.AdSdk.trackEventWithType("request_show_full_ads_" + errorCode, EventReporter.SendMode.SEND_EVENT_ONLY_THIRD, null);
        }
        if (adType == AdType.AdPlacement.Open) {
            ads.AdSdk.trackEventWithType("request_show_open_ads_" + errorCode, EventReporter.SendMode.SEND_EVENT_ONLY_THIRD, null);
        }

    }

    /**
     * The slot argument is not used; the server map carries v4 = 1 to mark a successful request.
     */
    public static void reportRequestSuccess(String slot, AdNetwork channel, AdType.AdPlacement adType, int errorCode) {

        try {

            HashMap dataMap = new HashMap();


            String v1 = channel.getChannel_Type() + "";
            if (!TextUtils.isEmpty(v1)) {
                dataMap.put("v1", channel.getChannel_Type());
            }
            String v2 = adType + "";
            if (!TextUtils.isEmpty(v2)) {
                dataMap.put("v2", adType.value);
            }

            String v3 = errorCode + "";
            if (!TextUtils.isEmpty(v3)) {
                dataMap.put("v3", errorCode);
            }

            dataMap.put("v4", 1);

            ads.AdSdk.trackServerEvent("ads", dataMap);

            AppLogger.logWarn(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, "test ad burying : sendReqAdSucLog " + errorCode);

        } catch (Exception ignored) {
        }
    }


    public static void bindActivity(Activity activity) {
        AdManager.getInstance().setActivity(activity);
    }

    /**
     * One core thread and one maximum thread, so worker jobs run one at a time in submission
     * order. At most eight jobs wait in the queue, and further submissions throw.
     */
    private static abstract class AdThreads {
        private static ThreadPoolExecutor createWorkerExecutor() {
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(
                            1,
                            1,
                            30,
                            TimeUnit.SECONDS,
                            new ArrayBlockingQueue<>(8),
                            runnable -> new Thread(runnable, "GpMobileAds"),
                            new ThreadPoolExecutor.AbortPolicy());
            // Lets the single thread exit after 30 idle seconds; the next submission creates a new
            // one.
            executor.allowCoreThreadTimeOut(true);
            return executor;
        }
    }

    public static void setConsentGranted(boolean gdprConsent) {
         consentGranted = gdprConsent;
    }

    public static void setRetryCount(int count) {
         retryCount = count;
    }

    public static void setOpenAdTimeout(int seconds) {
         openAdTimeout = seconds;
    }

    public static void setLastLoadTime(long loadTime) {
         lastLoadTime = loadTime;
    }

    /**
     * The default listener is created only once and ignores every event, so shows routed through
     * it get no status handling here.
     */
    public static void setupListeners(Activity activity, String tag) {
         adTag = tag;

        if (defaultListener == null) {
             defaultListener = new StatusListener() {

                @Override
                public void onConnecting(int i, int i1) {

                }

                @Override
                public void onConnected(int i, int i1) {

                }

                @Override
                public void onDisconnected(int i, int i1) {

                }

                @Override
                public void onError(int i, int i1) {

                }

                @Override
                public void onProgress(float v, int i, int i1) {

                }

                @Override
                public void onState(int i, int i1) {

                }

                @Override
                public void onTimeout(int i, int i1) {

                }
            };
        }


    }


    public static void setInitCallback(Runnable initCallback) {
        AdSdk.initCallback = initCallback;
    }

    public static void setBannerShowing(boolean bannerShowing) {
        AdSdk.bannerShowing = bannerShowing;
    }

    public static void setRewardShowing(boolean rewardShowing) {
        AdSdk.rewardShowing = rewardShowing;
    }


    public static void setOpenAdShowing(boolean openAdShowing) {
        AdSdk.openAdShowing = openAdShowing;
    }

    public static void setFullScreenTimeout(int seconds) {
        AdSdk.fullScreenTimeout = seconds;
    }


    public static void setMaxPreloadCount(int count) {
        AdSdk.maxPreloadCount = count;
    }

    public static void setVideoMuted(boolean mute) {
        AdSdk.videoMuted = mute;
    }

    public static void setMaxRetryCount(int count) {
        AdSdk.maxRetryCount = count;
    }

    public static void setRewardAdTimeout(int seconds) {
        AdSdk.rewardAdTimeout = seconds;
    }


    /**
     * Falls back to the other SDK's stored context until initSdk has captured the application.
     */
    public static Context getContext() {
        return application != null ? application : ads.AdSdk.appContext;
    }

    public static void addRequestCount(int i) {
         requestCount += i;
    }

    public static void setRequestInterval(long interval) {
        AdSdk.requestInterval = interval;
    }

    public static boolean isAdReady() {
        return AdManager.getInstance().canShowAd();
    }

    public static void showFullScreenAd(Activity activity, int coverTag) {
        AdManager.getInstance().showAd(activity, coverTag, AdSdk.defaultListener);
    }

    /**
     * A positive tag with no cover parameters is refused outright; for example, tag 5 with none
     * gives false, while tag 0 falls through to the general check.
     */
    public static boolean canShowAd(int coverTag) {
        boolean flag;
        if(AdManager.getInstance().getCoverParam(coverTag) == null && coverTag > 0){
            flag = false;
        }else {
            flag = AdManager.getInstance().canShowAd();
        }
        return flag;
    }

    public static void showFullScreenAdWithListener(Activity activity, int coverTag, StatusListener listener) {
        AdManager.getInstance().showAd(activity, coverTag, listener);
    }

    public static boolean isCacheReady() {
        return AdManager.getInstance().canShowOpen();
    }

    /**
     * The slot must be numeric: parseInt runs after the banner view is added, and a failure there
     * is caught and printed, so no show call follows.
     */
    public static void showBannerAd(Activity activity, String adSlot, FrameLayout container, boolean useCovert) {
       try {
           layoutVisible = useCovert;
           container.removeAllViews();
           AdManager.getInstance().addBannerView(adSlot, container, activity);
           int position = Integer.parseInt(adSlot);
           AdManager.getInstance().showAd(activity, position, AdSdk.defaultListener);
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    public static boolean isVideoReady() {
       return AdManager.getInstance().canShowVideo();
    }

    /**
     * The listener is only stored for getRewardListener; the show itself reports to the default
     * listener, and any exception, including a non-numeric slot, is dropped silently.
     */
    public static void showRewardAd(Activity activity, String adSlot, AdListener2 listener) {
       try {
           AdSdk.rewardListener = listener;
           int position = Integer.parseInt(adSlot);
           AdManager.getInstance().showAd(activity, position, AdSdk.defaultListener);
       }catch (Exception e){

       }
        
    }

    /**
     * Returns false only on the main thread once the queue has flushed, telling the caller to run
     * the job itself. From another thread, it re-posts to the main thread and runs the job there
     * directly if the queue has already flushed. On a successful enqueue, initMobileAds is called,
     * which is a no-op if a start is already under way.
     */
    public static boolean runWhenReady(Object key, Runnable job) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(
                    () -> {
                        if (!runWhenReady(key, job)) {
                            job.run();
                        }
                    });
            return true;
        }
        if (!callbackQueue.enqueue(key, job)) {
            return false;
        }
        initMobileAds();
        return true;
    }

    public static void runOnWorker(Runnable job) {
        workerExecutor.execute(job);
    }

    /**
     * Cancelling clears the started flag and the pending jobs, so the next runWhenReady or
     * initMobileAds call starts a fresh generation.
     */
    private static void onInitFailed(long generation, RuntimeException error) {
         callbackQueue.cancelGeneration(generation);
        AppLogger.logWarn(
                f.b_2.LogFromSDKAd,
                f.a_2.LogDepthAll,
                "Admob MobileAds.initialize failed; pending requests discarded");
        AppLogger.printException(error);
    }

    /**
     * Null means a stale generation or an earlier drain, so only one completion per generation
     * does work. The init callback runs before any queued job.
     */
    private static void onInitComplete(long generation) {
         final List<Runnable> callbacks = callbackQueue.drainCallbacks(generation);
        if (callbacks == null) {
            return;
        }
        AppLogger.logWarn(
                f.b_2.LogFromSDKAd,
                f.a_2.LogDepthAll,
                "Admob MobileAds.initialize complete, pending=" + callbacks.size());
        runInitCallback();
        for (final Runnable callback : callbacks) {
             // Each job is posted separately and checks the generation when it runs, so a reset
             // between posting and running skips the remaining jobs.
             mainHandler.post(
                    () -> {
                        if (callbackQueue.isCurrentGeneration(generation)) {
                            try {
                                callback.run();
                            } catch (RuntimeException error) {
                                AppLogger.printException(error);
                            }
                        }
                    });
        }
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static int getOpenAdTimeoutMs() {
        return openAdTimeout * 1000;
    }

    public static long getLastLoadTime() {
        return lastLoadTime;
    }

    public static int getFullScreenTimeoutMs() {
        return fullScreenTimeout * 1000;
    }

    public static AdListener2 getRewardListener() {
        return rewardListener;
    }


    /**
     * Scales maxPreloadCount by 1000, so the default 10 gives 10000.
     */
    public static int getMaxPreloadTimeoutMs() {
        return maxPreloadCount * 1000;
    }

    public static int getMaxRetryCount() {
        return maxRetryCount;
    }

    /**
     * Default 30 seconds gives 30000.
     */
    public static int getRewardAdTimeoutMs() {
        return rewardAdTimeout * 1000;
    }

    public static long getRequestInterval() {
        return AdSdk.requestInterval;
        
    }
}
