/*
 * Drives the splash screen. init schedules start on the main looper; start sets up the ad SDK, an
 * optional consent form, billing and a 500 ms Timer. Each tick advances elapsedMs, animates the
 * loading text through a main-looper Handler, reports open and ad timings, and decides when
 * goToNextScreen may leave. The tick reads readiness flags that other callbacks set: the ad init
 * callback, the consent listener, stateListener and the account load. onResume restarts a stalled
 * timer, and release tears the controller down one second later.
 */
package app.biz;

import bai.biz.UserRecord;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import app2.AppConfig;
import app2.DebugLog;
import app2.SpeedyApplication;

import app.analytics.EventReporter;
import app.callbacks.AdLoadCallback;
import ads.AdSdk;
import app.report.ReportSender;
import app.res.ByteStringDecoder;
import app.res.StringIds;

import net.galtator.PingScanner;
import net.galtator.PingScheduler;
import bai.ui.PushOfferActivityNew;
import bai.ui.home.HomeActivity;

import billing.PaymentManager;

import callback.LoadListener;


import model.AccountInfo;

import admodel.AdType;

import ads.AdCallbacks;
import ads2.AdManager;


import java.util.Timer;
import java.util.TimerTask;

public class SplashController {
    private static SplashController instance;
    private Activity activity;
    private TextView loadingText;
    /**
     * Set by the consent listener in start; the tick only takes the consent branch once this is
     * true.
     */
    private boolean consentInfoUpdated = false;
    /**
     * True once the consent form has either loaded or failed to load. After the timeout, polling
     * stops only when this is set.
     */
    private boolean consentFormLoadDone = false;
    /**
     * A form that loaded but is not yet dismissed holds navigation both before and after the
     * timeout.
     */
    private boolean consentFormLoaded = false;
    /**
     * True when the form was dismissed with result 0; onDismissed then navigates itself instead of
     * calling goToNextScreen.
     */
    private boolean consentDismissedWithoutError = false;
    private boolean consentFormDismissed = false;
    /**
     * Set by the ad SDK init callback. Both early exits before the timeout require it, and with a
     * ready ad cache it also lets the controller leave during the 3 s grace period.
     */
    private boolean readyToNavigate = false;
    /**
     * Static, so the timer outlives a recreated activity; startPolling does nothing while this is
     * non-null.
     */
    private static Timer pollTimer;
    private static TimerTask pollTask;
    /**
     * True when init received a saved bundle; the next release then skips teardown once and clears
     * the flag.
     */
    private static boolean restoredFromState = false;

    /**
     * Passed to initAdSdk in start. A failure for the Open placement marks the open step done and
     * runs onOpenReady; a failure for AD only marks adShown for the timing report. On success, a
     * cached premium account sets both counters to 1, stores a token and hides VIP views on a live
     * HomeActivity, then account info is fetched again.
     */
    private final AdLoadCallback stateListener = new AdLoadCallback() {
        @Override
        public void onFailure(AdType.AdPlacement adType) {
            if (adType == AdType.AdPlacement.Open) {
                appOpened = true;
                onOpenReady();
            }
            if (adType == AdType.AdPlacement.AD) {
                adShown = true;
            }
        }

        @Override
        public void onSuccess() {
            if (AppConfig.adManager != null && AppConfig.adManager.isPremium()) {
                AppConfig.sessionCount = 1;
                AppConfig.retryCount = 1;
                ConfigManager.getInstance().setToken(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
                HomeActivity ui = HomeActivity.instance;
                if (ui != null) {
                    ui.hideVipViewsIfPremium();
                }
            }
            loadConfig();
        }
    };

    /**
     * Guards onOpenReady so it runs at most once. The non-consent early exit in the tick also
     * requires it.
     */
    private boolean openReported = false;
    /**
     * Grows by 500 on the Timer thread at every tick and is never reset. The Handler reads it for
     * the text animation.
     */
    int elapsedMs = 0;
    /**
     * Set by the first tick at or past timeoutMs. A consent dismissal after this point navigates
     * directly, because the tick no longer waits for it.
     */
    private boolean timedOut = false;
    private boolean appOpened = false;
    private boolean adShown = false;
    private boolean openLogSent = false;
    private boolean adLogSent = false;
    /**
     * Wall-clock time of the last tick; onResume compares it with the current time to detect a
     * stalled timer.
     */
    private long lastTickTime = 0;
    private boolean navigated = false;

    /**
     * Only setResult and onAdClosed act. When the reward ad shown by goToNextScreen reports, the
     * reward flag goes to AdCallbacks and AppConfig.testMode, this listener is unregistered, and
     * HomeActivity replaces the splash.
     */
    app.config.AdSdk.AdListener2 adListener = new app.config.AdSdk.AdListener2() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void setReason(int reason) {
        }

        @Override
        public void onShown() {
        }

        @Override
        public void onClick() {
        }

        public void onAdClosed() {
            if (activity != null) {
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.finish();
            }
        }

        @Override
        public void setResult(boolean reward) {
            AdCallbacks.notifyChanged(this, reward);
            AppConfig.testMode = reward;
            AdManager.getInstance().removeListener(adListener);
            onAdClosed();
        }

        @Override
        public void onAdImpression() {

        }
    };

    /**
     * Created lazily by getUiHandler and bound to the main looper, so the messages it handles run
     * on the UI thread.
     */
    private Handler uiHandler = null;

    private SplashController(Activity ui) {
        activity = ui;
    }

    /**
     * Fetches account info and records the outcome in AppConfig. On success, premium accounts get
     * the same counters, token and VIP hiding as stateListener. Trial accounts get sessionCount 1,
     * which makes the next tick call onOpenReady.
     */
    private void loadConfig() {
        ReportSender.getInstance().reportUserInfo(SpeedyApplication.instance, new LoadListener() {
            @Override
            public void onError(int code, String message) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + code + ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + message);
                // Error codes 10001 and 1017 set accountFetchFailed, and 1018 and 1013 set
                // accountInvalid. Any other code is only logged. For example, code 1013 passes the
                // first test, fails the second, and sets accountInvalid.
                if (code != 10001 && code != 1017) {
                    if (code != 1018 && code != 1013) {
                        return;
                    }
                    AppConfig.accountInvalid = true;
                    return;
                }
                AppConfig.accountFetchFailed = true;
            }

            @Override
            public void onLoaded(int code, AccountInfo info) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + info.isPremium());
                AppConfig.accountFetchFailed = false;
                // The first account becomes the cached object. Later results are copied into it,
                // so existing holders of that reference see the new values.
                if (AppConfig.adManager == null) {
                    AppConfig.adManager = info;
                } else {
                    // Refresh the cached account in place
                    AppConfig.adManager.setUserId(info.getUserId());
                    AppConfig.adManager.setAccount(info.getAccount());
                    AppConfig.adManager.setExpireTime(info.getExpireTime());
                    AppConfig.adManager.setPremium(info.isPremium());
                    AppConfig.adManager.setLevel(info.getLevel());
                    AppConfig.adManager.setStatus(info.getStatus());
                    AppConfig.adManager.setTrial(info.isTrial());
                }
                if (info.isPremium()) {
                    AppConfig.sessionCount = 1;
                    AppConfig.retryCount = 1;
                    ConfigManager.getInstance().setToken(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    HomeActivity ui = HomeActivity.instance;
                    if (ui != null) {
                        ui.hideVipViewsIfPremium();
                    }
                }
                if (info.isTrial()) {
                    AppConfig.sessionCount = 1;
                }
            }
        });
    }

    /**
     * Creates the singleton on first use and always rebinds it to the given activity. A recreated
     * splash activity therefore replaces the reference while flags and counters carry over.
     */
    public static SplashController getInstance(Activity ui) {
        if (instance == null) {
            instance = new SplashController(ui);
        }
        instance.activity = ui;
        return instance;
    }

    /**
     * Picks the exit. If AdGate reports disabled, it marks the guide shown and opens
     * PushOfferActivityNew. Otherwise, if the interstitial gate is off, it shows a reward ad and
     * adListener opens HomeActivity afterwards. In every other case it opens HomeActivity
     * directly. Any exception falls back to HomeActivity.
     */
    private void goToNextScreen() {
        try {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}) + navigated);
            if (navigated) {
                return;
            }
            // Set before any navigation, so a later tick or consent callback cannot switch screens
            // a second time; restart clears it.
            navigated = true;
            if (AdGate.getInstance().isDisabled(activity)) {
                SpeedTestPanel.getInstance().setGuideShown(true);
                if (activity != null) {
                    activity.startActivity(new Intent(activity, PushOfferActivityNew.class));
                    activity.finish();
                    return;
                }
            } else if (!InterstitialGate.getInstance().isEnabled(activity)) {
                app.config.AdSdk.showRewardAd(activity, "20", adListener);
                return;
            } else if (activity != null) {
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.finish();
                return;
            }
        } catch (Exception e) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.finish();
            }
        }
    }

    private void startPolling() {
        if (pollTimer != null) {
            return;
        }
        pollTimer = new Timer();
        // The timeout is at least 8 s. For example, 5 s gives 8000 ms, reached on the 16th tick,
        // and 12 s gives 12000 ms. The raw seconds value is what gets reported.
        final int timeoutMs = (int) Math.max(ConfigManager.getInstance().getConfig().getTimeoutSeconds() * 1000L, 8000);
        final int timeoutSec = ConfigManager.getInstance().getConfig().getTimeoutSeconds();
        // The first tick fires 500 ms after scheduling, and ticks repeat every 500 ms.
        int periodMs = 500;

        // Every tick: animate the loading text, report timings and leave the splash once ready or timed out
        pollTask = new TimerTask() {
            public void run() {
                elapsedMs += periodMs;
                if (activity != null) {
                    // The tick runs on the Timer thread, so the text update is sent to the
                    // main-looper Handler.
                    getUiHandler(activity).sendEmptyMessage(10007);
                }
                lastTickTime = System.currentTimeMillis();
                if (elapsedMs < timeoutMs) {
                    // sessionCount 1, set for premium or trial accounts, triggers onOpenReady
                    // without waiting for the 6 s fallback message.
                    if (AppConfig.sessionCount == 1) {
                        onOpenReady();
                    }
                    // Reports once how long the open step took, in whole seconds: elapsedMs 3500
                    // is sent as 3.
                    if (appOpened && !AdSdk.firstLogin && !openLogSent) {
                        openLogSent = true;
                        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}), elapsedMs / 1000, timeoutSec);
                    }
                    if (adShown && !AdSdk.firstLogin && !adLogSent) {
                        adLogSent = true;
                        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}), elapsedMs / 1000, timeoutSec);
                    }
                    // Consent branch: the feature is on, consent is not already available, consent
                    // info is updated and the SDK is ready. Within this branch nothing except the
                    // exit below navigates before the timeout.
                    if (ConfigManager.getInstance().getConfig().isFeatureEnabled() && !AdSdk.isConsentAvailable() && consentInfoUpdated && readyToNavigate) {
                        if (consentFormLoaded && !consentFormDismissed) {
                            return;
                        }
                        // Leaves only when both ping components have started and either the open
                        // step is done or the token matches and retryCount is 1.
                        if (PingScheduler.getInstance().isStarted() && PingScanner.getInstance().isStarted() && (appOpened || (ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{},
                                new byte[]{})) && AppConfig.retryCount == 1))) {
                            goToNextScreen();
                            return;
                        }
                        return;
                    }
                    // Non-consent early exit. It needs onOpenReady done, no first login, SDK
                    // ready, both ping components started, ConfigManager reporting failure, and
                    // either the open step done or sessionCount 1. Otherwise the tick waits.
                    if (openReported && !AdSdk.firstLogin && readyToNavigate && PingScheduler.getInstance().isStarted() && PingScanner.getInstance().isStarted() && ConfigManager.getInstance().isFailed() && (appOpened || AppConfig.sessionCount == 1)) {
                        goToNextScreen();
                        return;
                    }
                    return;
                }
                timedOut = true;
                // Both timeoutMs and elapsedMs are multiples of 500, so exactly one tick matches.
                // That tick reports -1 for an open or ad event that never arrived.
                if (elapsedMs == timeoutMs) {
                    if (!appOpened && !AdSdk.firstLogin) {
                        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}), -1, timeoutSec);
                    }
                    if (!adShown && !AdSdk.firstLogin) {
                        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}), -1, timeoutSec);
                    }
                }
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + elapsedMs / 1000 + ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + consentInfoUpdated + ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + AdSdk.isConsentAvailable() + ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + consentFormLoaded + ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + consentFormDismissed);
                boolean cacheReady = app.config.AdSdk.isCacheReady();
                // Leaves after a 3 s grace period (11000 ms for an 8000 ms timeout), or earlier
                // once the SDK is ready and the ad cache is ready.
                if (elapsedMs >= timeoutMs + 3000 || (readyToNavigate && cacheReady)) {
                    // When the consent form plays no part, polling stops and the controller
                    // navigates at once.
                    if (!ConfigManager.getInstance().getConfig().isFeatureEnabled() || AdSdk.isConsentAvailable() || !consentInfoUpdated) {
                        stopPolling();
                        goToNextScreen();
                        return;
                    }
                    // Once the form's load has finished, polling stops. A form still on screen is
                    // left to onDismissed, which navigates because timedOut is set. While the form
                    // is still loading, ticks continue.
                    if (consentFormLoadDone) {
                        stopPolling();
                        if (!consentFormLoaded || consentFormDismissed) {
                            goToNextScreen();
                            return;
                        }
                        return;
                    }
                    return;
                }
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        };
        pollTimer.schedule(pollTask, periodMs, periodMs);
    }

    /**
     * Cancels the timer and the task and nulls both, so startPolling can create a fresh timer.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * The messages are handled in dispatchMessage before super. 10001 is the 6 s fallback for
     * onOpenReady, 10005 requests config and the node list, 10006 runs start, and 10007 animates
     * the text.
     */
    private Handler getUiHandler(final Activity activity) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10001:
                            onOpenReady();
                            break;
                        case 10005:
                            ConfigManager.getInstance().requestConfig(SpeedyApplication.instance);
                            ConfigManager.getInstance().requestNodeList();
                            break;
                        case 10006:
                            start();
                            break;
                        case 10007:
                            if (loadingText != null) {
                                // elapsedMs moves in 500 ms steps, so the remainder cycles 2, 1,
                                // 0: 500 gives 2, 1000 gives 1, 1500 gives 0. Each suffix is shown
                                // in turn.
                                if (elapsedMs % 3 == 0) {
                                    loadingText.setText(activity.getString(StringIds.loading) + ByteStringDecoder.decode(new byte[]{},
                                            new byte[]{}));
                                } else if (elapsedMs % 3 == 1) {
                                    loadingText.setText(activity.getString(StringIds.loading) + ByteStringDecoder.decode(new byte[]{},
                                            new byte[]{}));
                                } else if (elapsedMs % 3 == 2) {
                                    loadingText.setText(activity.getString(StringIds.loading) + ByteStringDecoder.decode(new byte[]{},
                                            new byte[]{}));
                                }
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return uiHandler;
    }

    /**
     * On first login this sets AppConfig.premium, which makes onOpenReady skip startLoading.
     */
    public void reportPending() {
        if (AdSdk.firstLogin) {
            AppConfig.premium = true;
            EventReporter.getInstance().sendIntValues(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}), eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD);
        }
    }

    /**
     * Records whether the activity was restored and schedules start 300 ms later on the main
     * looper.
     */
    public void init(TextView loadingText, Bundle bundle) {
        this.loadingText = loadingText;
        restoredFromState = bundle != null;
        getUiHandler(activity).sendEmptyMessageDelayed(10006, 300L);
    }

    public void start() {
        SpeedTestPanel.getInstance().resetStatus();
        // The SDK init callback is the only place readyToNavigate becomes true; release clears the
        // callback.
        app.config.AdSdk.setInitCallback(() -> {
            readyToNavigate = true;
        });
        SpeedyApplication.instance.initAdSdk(stateListener);
        // On first login with no remaining time left, the user's time is synced.
        if (AdSdk.firstLogin && UserRecord.getInstance().getRemainingTime() <= 0) {
            UserRecord.getInstance().syncTime(activity);
        }
        // When the feature is off, the consent flags stay false and the tick uses only the
        // non-consent exits.
        if (ConfigManager.getInstance().getConfig().isFeatureEnabled()) {
            AdSdk.requestConsentForm(activity, new AdSdk.ConsentFormListener() {
                @Override
                public void onInfoUpdated() {
                    consentInfoUpdated = true;
                }

                @Override
                public void onLoadFailed(int error) {
                    consentFormLoadDone = true;
                }

                @Override
                public void onDismissed(int result) {
                    consentFormDismissed = true;
                    consentDismissedWithoutError = result == 0;
                    // Before the timeout, the tick picks up consentFormDismissed. After it, result
                    // 0 marks navigated and opens PushOfferActivityNew or HomeActivity directly,
                    // skipping the reward-ad branch; any other result goes through goToNextScreen.
                    if (timedOut) {
                        if (consentDismissedWithoutError) {
                            navigated = true;
                            if (AdGate.getInstance().isDisabled(activity)) {
                                SpeedTestPanel.getInstance().setGuideShown(true);
                                if (activity != null) {
                                    activity.startActivity(new Intent(activity, PushOfferActivityNew.class));
                                    activity.finish();
                                    return;
                                }
                            } else if (activity != null) {
                                activity.startActivity(new Intent(activity, HomeActivity.class));
                                activity.finish();
                                return;
                            }
                            return;
                        }
                        goToNextScreen();
                    }
                }

                @Override
                public void onLoaded() {
                    consentFormLoaded = true;
                    consentFormLoadDone = true;
                }
            });
        }
        // Clears navigated and starts the timer; this does nothing if a timer is already running.
        restart();
        SpeedTestPanel.getInstance().loadReadyFlag();
        PaymentManager.getInstance().initBilling();
        getUiHandler(activity).sendEmptyMessageDelayed(10001, 6000L);
    }

    /**
     * Can be reached from the tick thread, the Handler or stateListener; openReported keeps its
     * effects to one run.
     */
    public void onOpenReady() {
        try {
            if (openReported) {
                return;
            }
            reportPending();
            DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromCommon, com.tencent.logger.f.a_2.LogDepthOne,
                    ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}) + AdSdk.firstLogin);
            openReported = true;
            // Config and node-list requests go through the main-looper Handler 10 ms later.
            getUiHandler(activity).sendEmptyMessageDelayed(10005, 10);
            EventReporter.getInstance().sendIntValues(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}), eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD);
            EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}), 1, 0, !AppConfig.trialExpired ? 1 : 0);
            PaymentManager.getInstance().initPayment();
            // Premium sessions, including first logins marked by reportPending, stop before
            // startLoading.
            if (AppConfig.premium) {
                return;
            }
            ConfigManager.getInstance().startLoading(SpeedyApplication.instance, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects uiHandler to exist, which init guarantees. The init callback is cleared at once, and
     * the rest of teardown runs one second later on the main looper.
     */
    public void release() {
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        app.config.AdSdk.setInitCallback(null);
        uiHandler.postDelayed(() -> {
                    // A restored activity skips teardown once. Otherwise polling stops, the
                    // activity and the singleton are dropped, and both listeners are unregistered.
                    if (!restoredFromState) {
                        stopPolling();
                        if (activity != null) {
                            activity = null;
                        }
                        if (instance != null) {
                            instance = null;
                        }
                        SpeedyApplication.instance.removeListener(stateListener);
                        AdManager.getInstance().removeListener(adListener);
                    }
                    restoredFromState = false;
                }
                , 1000);
    }

    /**
     * When more than 5 s passed since the last tick, the timer is recreated. For example,
     * lastTickTime 100000 and a current time of 107000 give a difference of 7. elapsedMs keeps
     * counting from where it stopped.
     */
    public void onResume() {
        long now = System.currentTimeMillis();
        long diff = (now - lastTickTime) / 1000;
        if (lastTickTime != 0 && Math.abs(diff) > 5L) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}) + diff + " " + lastTickTime);
            stopPolling();
            startPolling();
            return;
        }
        if (pollTimer == null) {
            startPolling();
        }
    }

    /**
     * Lets a later exit happen again, because goToNextScreen returns early while navigated is
     * true.
     */
    public void restart() {
        navigated = false;
        startPolling();
    }
}
