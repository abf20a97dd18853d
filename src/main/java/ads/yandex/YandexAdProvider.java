/*
 * Connects the Yandex Mobile Ads SDK to the app's AdProvider contract for four formats:
 * interstitial, rewarded video, native and app-open. For each format an init method creates a
 * loader and a load listener, then requests an ad using a unit ID read from PrefsStore. Load
 * callbacks store the ad and set a readiness flag, and failure callbacks schedule a retry by
 * posting a delayed message to a main-looper Handler. Show methods attach an event listener that
 * reports lifecycle events to the base class; on dismissal the listener drops the ad and posts a
 * message that starts the next load. All state lives in fields of a single instance, and the load
 * methods send no request until the matching init method has created the loader and listener.
 */
package ads.yandex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.logger.f;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdBindingResult;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.YandexAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import app.util2.AppLogger;
import app.util2.AppUtils;

import app.config.AdSdk;

import ads2.AdManager;

import ads3.AdLoadPolicy;
import ads3.AdNetwork;
import ads3.AdProvider;

import admodel.AdType;

import app.prefs.PrefsStore;

import java.util.Date;

/**
 * Yandex Mobile Ads provider.
 */
public class YandexAdProvider extends AdProvider {

    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to reach the shared ad state.
     */
    private static final YandexAdProvider INSTANCE = new YandexAdProvider();

    // ------------------ Rewarded ------------------
    private RewardedAd rewardedAd;
    /**
     * Created in initRewarded. loadRewardedAd sends no request while this or rewardedLoadListener
     * is null.
     */
    private RewardedAdLoader rewardedAdLoader;
    /**
     * Read from PrefsStore on first use and cached. While the stored value is empty, the read is
     * repeated on each load.
     */
    private String rewardedAdId = "";
    private String pendingAdId = "";
    /**
     * Set in onAdLoaded and cleared on load failure and on dismissal. isReady needs it together
     * with a non-null ad and a non-empty unit ID.
     */
    private boolean rewardedReady = false;
    /**
     * Set by onRewarded during playback, then read and reset in onAdDismissed to choose between
     * reporting a reward and reporting a skip.
     */
    private boolean rewardedEarned = false;
    /**
     * Set before YandexAds.initialize is called and never reset, so initMobileAds starts SDK
     * initialisation at most once.
     */
    private boolean sdkInitStarted = false;
    /**
     * Set by the SDK's completion callback. Loads are not held back until this becomes true.
     */
    private boolean sdkInitialized = false;

    // ------------------ Interstitial/Unified ------------------
    private InterstitialAd interstitialAd;
    /**
     * Built once in initInterstitial. Together with interstitialLoadListener it is required by
     * loadInterstitialAd before any request is sent.
     */
    private InterstitialAdLoader interstitialAdLoader = null;
    private InterstitialAdLoadListener interstitialLoadListener;
    private String interstitialAdId = "";
    /**
     * True between a successful load and the next show failure or dismissal. It feeds the AD case
     * of isReady.
     */
    private boolean interstitialReady = false;

    // ------------------ Native ------------------
    private NativeAd nativeAd;
    private NativeAdLoader nativeAdLoader = null;
    private NativeAdLoadListener nativeLoadListener;
    private String nativeAdId = "";
    /**
     * Guards against overlapping native requests. loadNative sets it before requesting, and both
     * load callbacks clear it.
     */
    private boolean nativeLoading = false;
    /**
     * Position from the latest showNative call. Native click reports use this value, because the
     * native event listener is attached without a position of its own.
     */
    private int nativePosition = -1;

    // -----------------Open-------------------
    private String openAdId = "";
    private AppOpenAd openAd = null;
    private AppOpenAdLoader openAdLoader = null;
    private AppOpenAdLoadListener openLoadListener;
    private boolean openLoading = false;
    /**
     * Epoch milliseconds of the last successful open-ad load. Its starting value of 0 fails the
     * freshness window, but openAd is also null at that point.
     */
    private long openLoadedTime = 0;
    /**
     * True from just before openAd.show until the ad is dismissed or fails to show. While true,
     * showOpen rejects new requests.
     */
    private boolean openShowing = false;

    /**
     * Created lazily by getHandler; use getHandler rather than reading this field directly.
     */
    private Handler handler = null;


    private YandexAdProvider() {

    }

    public static YandexAdProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent init calls cannot both pass the sdkInitStarted check. After
     * the first call, every later call returns at that check.
     */
    private synchronized void initMobileAds() {
        if (sdkInitStarted) {
            return;
        }

        if (!sdkInitialized) {
            AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, "UserMessagingPlatform initMobileAd ");
            sdkInitStarted = true;
            AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, "YandexAds.initialize ");

            YandexAds.initialize(AdSdk.getContext(), () -> {
                sdkInitialized = true;
            });
            AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, "YandexAds.initialize invoked");
        }
    }

    /**
     * Reached from the REWARD handler message. If AdLoadPolicy is not ready for Video, it
     * reschedules itself after the rewarded timeout instead of loading. Otherwise it loads only
     * when no rewarded ad is held. An exception in the policy check falls back to loading, so the
     * retry cycle keeps going.
     */
    private void checkRewardedAd() {
        try {
            if (!AdLoadPolicy.isReady(AdType.AdPlacement.Video)) {
                getHandler().sendEmptyMessageDelayed(MSG_CHECK_AD_MEDIATION_REWARD,
                        AdSdk.getRewardAdTimeoutMs());
                return;
            }
            if (rewardedAd == null) {
                loadRewardedAd();
            }
        } catch (Exception exception) {
            AppLogger.printException(exception);
            if (rewardedAd == null) {
                loadRewardedAd();
            }
        }
    }

    // region interstitial

    private void checkInterstitialAd() {
        // Works like checkRewardedAd, but for the AD placement. The reschedule delay uses
        // getOpenAdTimeoutMs, not a separate interstitial timeout.
        try {
            if (!AdLoadPolicy.isReady(AdType.AdPlacement.AD)) {
                getHandler().sendEmptyMessageDelayed(MSG_CHECK_AD_MEDIATION_FULLSCREEN,
                        AdSdk.getOpenAdTimeoutMs());
                return;
            }
            if (interstitialAd == null) {
                loadInterstitialAd();
            }
        } catch (Exception exception) {
            AppLogger.printException(exception);
            if (interstitialAd == null) {
                loadInterstitialAd();
            }
        }
    }

    /**
     * With no loaded ad, it reports a show failure with code "-100" and returns. The event
     * listener is attached right before show, so its callbacks capture this call's position for
     * click reports.
     */
    @Override
    public void showInterstitial(Activity activity, int position) {
        super.showInterstitial(activity, position);
        if (interstitialAd == null) {
            AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " yandex 视频还没有加载成功");
            reportShowFailed(AdType.AdPlacement.AD, "-100");
            return;
        }

        interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShown() {
                markShowing(AdType.AdPlacement.AD);
                reportShown(AdType.AdPlacement.AD, "yandex");
            }

            @Override
            public void onAdFailedToShow(AdError adError) {
                AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, getNetwork().GetName() + f.b_2.LogFromSDKAd.getLogTag() + " onAdFailedToShowFullScreenContentThe ad failed to shown."
                        + adError.getDescription());
                // A show failure drops the ad and its ready flag, so isReady reports AD as not
                // ready until a new load succeeds.
                interstitialAd = null;
                interstitialReady = false;
                reportShowFailed(AdType.AdPlacement.AD, adError.getDescription());
            }

            @Override
            public void onAdDismissed() {

                // The listener is detached before the reference is dropped, so callbacks from the
                // finished ad can no longer reach this provider.
                if (interstitialAd != null) {
                    interstitialAd.setAdEventListener(null);
                    interstitialAd = null;
                }
                interstitialReady = false;
                // The FULLSCREEN message reaches checkInterstitialAd after 50 ms; because
                // interstitialAd is now null, that check requests a replacement. Completion is
                // reported before closure.
                getHandler().sendEmptyMessageDelayed(MSG_CHECK_AD_MEDIATION_FULLSCREEN, 50L);
                reportCompleted(AdType.AdPlacement.AD);
                reportClosed(AdType.AdPlacement.AD);
            }

            @Override
            public void onAdClicked() {
                reportClick(AdType.AdPlacement.AD, "yandex", position);
                AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " Yandex 插屏AdManagerInterstitialAd  onAdClicked");
            }

            @Override
            public void onAdImpression(ImpressionData impressionData) {
            }
        });
        interstitialAd.show(activity);
    }

    @Override
    public void showBanner(Activity activity, int positionId) {
        // Only the base behaviour runs; Yandex banners are not loaded or shown here.
        super.showBanner(activity, positionId);
    }

    // endregion

    // region native
    @Override
    public void closeNative(int position) {
        // Runs the base logic first, then clears the Yandex view out of the slot's container.
        super.closeNative(position);
        hideNativeAd(position);
    }


    @Override
    public void showNative(Activity activity, int position) {
        // Slots are looked up in AdManager's banner views under the position converted to a
        // string, for example position 3 uses the key "3". Nothing happens unless the slot belongs
        // to the same Activity instance that was passed in.
        super.showNative(activity, position);
        nativePosition = position;
        AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, "ShowNative position = " + position + " " + AdManager.getInstance().getBannerViews().containsKey(position + "") + " " + nativeAd);
        if (AdManager.getInstance().getBannerViews().containsKey(position + "")) {
            AdManager.AdSlot adSlot = (AdManager.AdSlot) AdManager.getInstance().getBannerViews().get(position + "");
            if (adSlot != null && adSlot.getActivity() != null && activity == adSlot.getActivity()) {
                if (nativeAd != null) {
                    // Only a loaded ad replaces the slot's data. If no ad is loaded, the slot
                    // keeps its earlier data, and renderNativeAd returns early when that data is
                    // null.
                    adSlot.setData(nativeAd);
                }
                // The slot is read from the map again before rendering, so a rendering decision
                // uses the map's current entry.
                adSlot = (AdManager.AdSlot) AdManager.getInstance().getBannerViews().get(position + "");
                if (adSlot != null && adSlot.getView() != null) {
                    renderNativeAd(adSlot);
                }
                AdManager.getInstance().nativeWaiting = false;
                // Clears AdManager's waiting flag and starts the next native load. While a request
                // is in flight, loadNative returns at its nativeLoading guard.
                loadNative();
            }
        }
    }

    /**
     * Empties and hides the slot's container, then detaches the event listener from the ad stored
     * in the slot, so later clicks on that ad are not reported.
     */
    public void hideNativeAd(int position) {
        AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthAll, " ShowNative yandex native hiddenNative " + position);
        if (AdManager.getInstance().getBannerViews().containsKey(position + "")) {
            AdManager.AdSlot adSlot = (AdManager.AdSlot) AdManager.getInstance().getBannerViews().get(position + "");
            if (adSlot != null) {
                NativeAdView nativeAdView = (NativeAdView) adSlot.getExtra();
                FrameLayout frameLayout = (FrameLayout) adSlot.getView();
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                    frameLayout.setVisibility(View.GONE);
                }
                NativeAd nativeAd = (NativeAd) adSlot.getData();
                if (nativeAd != null) {
                    nativeAd.setNativeAdEventListener(null);
                }
            }
        }
    }

    // endregion

    // region open

    @Override
    public void showOpen(Activity activity, int positionId) {
        // A second request during a showing ad is reported as a failure with code 3. When no fresh
        // ad is held, the reward listener gets reason 6 and a false result.
        super.showOpen(activity, positionId);
        if (openShowing) {
            AdSdk.reportShowFail("request_play_ads_failed", AdType.AdPlacement.Open, positionId, 3);
            return;
        }
        if (!isOpenAdAvailable()) {
            if (AdSdk.getRewardListener() != null) {
                AdSdk.getRewardListener().setReason(6);
                AdSdk.getRewardListener().setResult(false);
            }
            return;
        }

        // The reason codes passed to the reward listener are 8 with a false result for a show
        // failure, and 7 with a true result for a normal dismissal.
        openAd.setAdEventListener(new AppOpenAdEventListener() {
            @Override
            public void onAdShown() {
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, f.b_2.LogFromSDKAd.getLogTag() + " yandex Open onAdShowedFullScreenContent");
                markShowing(AdType.AdPlacement.Open);
                if (AdSdk.getRewardListener() != null) {
                    AdSdk.getRewardListener().onShown();
                }
            }

            @Override
            public void onAdFailedToShow(AdError adError) {
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, f.b_2.LogFromSDKAd.getLogTag() + " yandex Open onAdFailedToShowFullScreenContent");
                reportShowFailed(AdType.AdPlacement.Open, adError.getDescription());
                // Any pending delayed OPEN retry is cancelled before one immediate OPEN message is
                // sent, so only a single reload is queued. loadOpenAd is still protected by its
                // openLoading guard.
                getHandler().removeMessages(MSG_CHECK_AD_MEDIATION_OPEN);

                if (openAd != null) {
                    openAd.setAdEventListener(null);
                    openAd = null;
                }

                openShowing = false;
                if (AdSdk.getRewardListener() != null) {
                    AdSdk.getRewardListener().setReason(8);
                    AdSdk.getRewardListener().setResult(false);
                }
                getHandler().sendEmptyMessage(MSG_CHECK_AD_MEDIATION_OPEN);
            }

            @Override
            public void onAdDismissed() {
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, f.b_2.LogFromSDKAd.getLogTag() + " yandex Open onAdDismissedFullScreenContent");
                // The same cancel-then-send order as the failure path. Clearing openAd and
                // openShowing first lets the queued loadOpenAd request a fresh ad and lets
                // showOpen accept the next request.
                getHandler().removeMessages(MSG_CHECK_AD_MEDIATION_OPEN);

                if (openAd != null) {
                    openAd.setAdEventListener(null);
                    openAd = null;
                }
                openShowing = false;
                reportCompleted(AdType.AdPlacement.Open);
                reportClosed(AdType.AdPlacement.Open);

                if (AdSdk.getRewardListener() != null) {
                    AdSdk.getRewardListener().setReason(7);
                    AdSdk.getRewardListener().setResult(true);
                }
                // Load the next Open ad.
                getHandler().sendEmptyMessage(MSG_CHECK_AD_MEDIATION_OPEN);
            }

            @Override
            public void onAdClicked() {
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, f.b_2.LogFromSDKAd.getLogTag() + " yandex Open onAdClicked");
                reportClick(AdType.AdPlacement.Open, "yandex", positionId);
                if (AdSdk.getRewardListener() != null) {
                    AdSdk.getRewardListener().onClick();
                }
            }

            @Override
            public void onAdImpression(ImpressionData impressionData) {
                if (AdSdk.getRewardListener() != null) {
                    AdSdk.getRewardListener().onAdImpression();
                }
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, f.b_2.LogFromSDKAd.getLogTag() + " yandex Open onAdImpression");
            }
        });
        // The flag is set before show, so any showOpen call made while the ad is being presented
        // is rejected at the check at the top.
        openShowing = true;
        openAd.show(activity);
    }

    // endregion

    // region rewarded
    @Override
    public void showVideo(Activity activity, int position) {
        // Runs the base logic, then delegates to showRewardedAd, which reports a "-100" failure if
        // nothing is loaded.
        super.showVideo(activity, position);
        showRewardedAd(activity, position);
    }


    // endregion

    @Override
    public boolean isReady(AdType.AdPlacement type) {
        // AD and Video each need a non-empty unit ID, a held ad and the ready flag. Open needs
        // isOpenAdAvailable, meaning a held ad loaded less than four hours ago. Each not-ready
        // result calls the matching not-ready hook. The Video case breaks out to the final return
        // false.
        switch (type) {
            case AD:
                if ("".equals(interstitialAdId) == false && interstitialAd != null && interstitialReady) {
                    return true;
                }
                onInterstitialNotReady();
                return false;
            case Video:
                if ("".equals(rewardedAdId) == false && rewardedAd != null && rewardedReady) {
                    return true;
                }
                onRewardedNotReady();
                break;
            case Open:
                if (isOpenAdAvailable() == false) {
                    onOpenNotReady();
                }
                return isOpenAdAvailable();
        }

        return false;
    }


    @Override
    public boolean hasPlacement(AdType.AdPlacement type) {
        // Returns true for AD, Video, Banner and Native. Any other placement falls through to
        // false, and that includes Open.
        switch (type) {
            case AD:
            case Video:
            case Banner:
            case Native:
                return true;
        }
        return false;
    }

    @Override
    public AdNetwork getNetwork() {
        return AdNetwork.yandex;
    }


    /**
     * If the channel is over its limit, the placement is marked unavailable and no loader is
     * created, so later loadInterstitialAd calls send nothing. Exceptions are logged; an Error is
     * caught and ignored.
     */
    @Override
    public void initInterstitial() {
        super.initInterstitial();
        try {
            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.yandex, AdType.AdPlacement.AD) == false) {
                setAvailable(AdType.AdPlacement.AD, false);
                return;
            }
            initMobileAds();
            interstitialAdLoader = new InterstitialAdLoader(AdSdk.getContext());
            interstitialLoadListener = new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The parameter shadows the field, so the qualified name is needed to store
                    // the loaded ad.
                    YandexAdProvider.this.interstitialAd = interstitialAd;
                    interstitialReady = true;
                    reportLoaded(AdType.AdPlacement.AD, "yandex", interstitialAdId);
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    // 插屏广告目标加载失败
                    interstitialAd = null;
                    interstitialReady = false;
                    AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " Yandex 插屏 : onAdFailedToLoad : " + adRequestError.getCode() + adRequestError.getDescription());
                    reportLoadFailed(AdType.AdPlacement.AD, "yandex", adRequestError.getCode());
                    // The retry is scheduled only while the base class allows more retries. It
                    // reaches checkInterstitialAd after getOpenAdTimeoutMs, and that method checks
                    // the load policy again before requesting.
                    if (shouldStopRetry(AdType.AdPlacement.AD) == false) {
                        getHandler().sendEmptyMessageDelayed(MSG_CHECK_AD_MEDIATION_FULLSCREEN, AdSdk.getOpenAdTimeoutMs());
                    }
                }
            };

            // Load start is reported once here. Later requests made through loadInterstitialAd do
            // not report it again.
            reportLoadStart(AdType.AdPlacement.AD);

            // This must come after the loader and listener are assigned, because
            // loadInterstitialAd returns without a request if either is null.
            loadInterstitialAd();
        } catch (Exception e) {
            AppLogger.printException(e);
        } catch (Error e) {
        }
    }

    @Override
    public void initBanner() {
        super.initBanner();
    }

    @Override
    public void loadNative() {
        super.loadNative();
        // This limit check also covers loads triggered by the NATIVE handler message, because the
        // handler calls this method without checking the limit itself.
        if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.yandex, AdType.AdPlacement.Native) == false) {
            setAvailable(AdType.AdPlacement.Native, false);
            return;
        }
        if (nativeLoading) {
            return;
        }
        // The flag is set before the request goes out, so a second call made before a callback
        // arrives returns at the guard above.
        nativeLoading = true;
        initMobileAds();
        // 原生广告单元 ID
        if ("".equals(nativeAdId)) {
            nativeAdId = PrefsStore.getString("yandexNativeId", "");
        }

        // Creating an ad loader.
        nativeAdLoader = createNativeLoader();

        // After createNativeLoader both fields are set, since its first call also assigns
        // nativeLoadListener as a side effect.
        if (this.nativeAdLoader != null && this.nativeLoadListener != null) {
            //发送广告请求，参数为广告配置 ID。
            final AdRequest request = new AdRequest.Builder(nativeAdId).build();
            nativeAdLoader.loadAd(request, nativeLoadListener);
        }
    }

// ------------------ Native Loading ------------------

    private NativeAdLoader createNativeLoader() {
        // A loader that already exists is returned as it is, so the loader and its listener are
        // created once and reused by every native load.
        if (nativeAdLoader != null) {
            return nativeAdLoader;
        }
        final NativeAdLoader loader = new NativeAdLoader(AdSdk.getContext());
        // listen for ad loading events
        nativeLoadListener = new NativeAdLoadListener() {

            @Override
            public void onAdLoaded(final NativeAd nativeAd) {
                // The flag is cleared so the next loadNative call can request again. The ad is
                // only stored here; it is attached to a slot on the next showNative call.
                nativeLoading = false;
                YandexAdProvider.this.nativeAd = nativeAd;
                AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " Native : onAdLoaded");
                reportLoaded(AdType.AdPlacement.Native, "yandex", nativeAdId);
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                // Handle the ad loading error.
                nativeLoading = false;
                AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " Native onNativeFailedToLoad : " + error.getCode() + " " + error.getDescription());
                reportLoadFailed(AdType.AdPlacement.Native, "yandex", error.getCode());
                // The retry posts a NATIVE message after getFullScreenTimeoutMs, and the handler
                // calls loadNative directly for it.
                if (shouldStopRetry(AdType.AdPlacement.Native) == false) {
                    getHandler().sendEmptyMessageDelayed(MSG_CHECK_AD_MEDIATION_NATIVE, AdSdk.getFullScreenTimeoutMs());
                }
            }
        };
        return loader;
    }

    private void renderNativeAd(AdManager.AdSlot adSlot) {
        // The slot supplies the Activity, the ad and the container. A destroyed or finishing
        // Activity, or a missing ad, ends the call before anything is reported.
        final Activity activity = adSlot.getActivity();
        final NativeAd nativeAd = (NativeAd) adSlot.getData();
        final FrameLayout frameLayout = (FrameLayout) adSlot.getView();
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || nativeAd == null) {
            return;
        }
        // Shown is reported before binding, so it is recorded even when binding later fails and
        // the container is left unchanged.
        markShowing(AdType.AdPlacement.Native);
        reportShown(AdType.AdPlacement.Native, "yandex");
        // The layout and each asset view are looked up by resource name at runtime through
        // AppUtils.getResourceId, so the names here must match those in the app's resources.
        NativeAdView nativeAdView = (NativeAdView)
                activity.getLayoutInflater().inflate(
                        AppUtils.getResourceId(activity, "yandex_native_ad_layout", "layout"), null);
        final NativeAdViewBinder binder = new NativeAdViewBinder.Builder(nativeAdView)
                .setAgeView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "age", "id")))
                .setBodyView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "body", "id")))
                .setCallToActionView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "call_to_action", "id")))
                .setDomainView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "domain", "id")))
                .setFaviconView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "favicon", "id")))
                .setFeedbackView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "feedback", "id")))
                .setIconView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "icon", "id")))
                .setMediaView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "media", "id")))
                .setPriceView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "price", "id")))
                .setRatingView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "rating", "id")))
                .setReviewCountView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "review_count", "id")))
                .setSponsoredView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "sponsored", "id")))
                .setTitleView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "title", "id")))
                .setWarningView(nativeAdView.findViewById(AppUtils.getResourceId(activity, "warning", "id")))
                .build();

        // The container is swapped and made visible only after a successful bind. The inflated
        // view is stored as the slot's extra, and this provider is set as the slot's channel.
        if (bindNativeAdView(nativeAd, binder)) {
            frameLayout.removeAllViews();
            frameLayout.addView(nativeAdView);
            frameLayout.setVisibility(View.VISIBLE);
            adSlot.setExtra(nativeAdView);
            adSlot.setChannel(this);
        }
    }

    /**
     * Returns false for a null ad, or when the SDK reports an AdBindingResult.Failure, in which
     * case the missing asset name and the exception message are logged. On success it attaches the
     * click listener and returns true.
     */
    private boolean bindNativeAdView(NativeAd nativeAd, NativeAdViewBinder binder) {
        if (nativeAd == null) {
            AppLogger.logDebug(
                    f.b_2.LogFromSDKAd,
                    f.a_2.LogDepthThree,
                    f.b_2.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " Native bind failed: ad is null"
            );
            return false;
        }

        final AdBindingResult bindingResult = nativeAd.bindNativeAd(binder);
        if (bindingResult instanceof AdBindingResult.Failure) {
            final AdBindingResult.Failure failure = (AdBindingResult.Failure) bindingResult;
            AppLogger.logDebug(
                    f.b_2.LogFromSDKAd,
                    f.a_2.LogDepthThree,
                    f.b_2.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " Native bind failed, missing asset: "
                            + failure.getMissingAssetName() + ", error: " + failure.getException().getMessage()
            );
            return false;
        }

        nativeAd.setNativeAdEventListener(new NativeAdEventListener() {
            @Override
            public void onImpression(ImpressionData impressionData) {
            }

            @Override
            public void onAdClicked() {
                // Uses nativePosition, the position from the most recent showNative call, and not
                // the slot the clicked ad was bound to.
                reportClick(AdType.AdPlacement.Native, "yandex", nativePosition);
                AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " Native : onAdClicked");
            }
        });
        return true;
    }

    // ------------------ Rewarded Loading ------------------
    private void loadRewardedAd() {
        // The rewarded unit ID is read from the "yandexVideo" preference the first time and then
        // cached.
        if ("".equals(rewardedAdId)) {
            rewardedAdId = PrefsStore.getString("yandexVideo", "");
        }
        AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, f.b_2.LogFromSDKAd.getLogTag() + " Yandex 视频开始初始化 :" + rewardedAdId);
        // A request goes out only when no rewarded ad is held. Pending REWARD retries are
        // cancelled first, so a retry message cannot start a second request. Load start is
        // reported even when the loader is still missing.
        if (rewardedAd == null) {
            getHandler().removeMessages(MSG_CHECK_AD_MEDIATION_REWARD);
            reportLoadStart(AdType.AdPlacement.Video);
            if (this.rewardedAdLoader != null && this.rewardedLoadListener != null) {
                //发送广告请求，参数为广告配置 ID。
                final AdRequest request = new AdRequest.Builder(rewardedAdId).build();
                rewardedAdLoader.loadAd(request, rewardedLoadListener);
            }
        }
    }

    private void showRewardedAd(Activity activity, int position) {
        // With no loaded ad, it reports a "-100" show failure and returns without touching
        // rewardedEarned.
        if (rewardedAd == null) {
            AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " Yandex 视频还没有加载成功");
            reportShowFailed(AdType.AdPlacement.Video, "-100");
            return;
        }
        rewardedAd.setAdEventListener(new RewardedAdEventListener() {
            @Override
            public void onAdImpression(ImpressionData impressionData) {
            }

            @Override
            public void onAdClicked() {
                reportClick(AdType.AdPlacement.Video, "yandex", position);
            }

            @Override
            public void onRewarded(final Reward reward) {
                // Only the flag is set here; the reward is reported when the ad is dismissed.
                rewardedEarned = true;
            }

            @Override
            public void onAdShown() {
                AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " Yandex Video onRewardedVideoAdShown");
                markShowing(AdType.AdPlacement.Video);
                reportShown(AdType.AdPlacement.Video, "yandex");
            }

            @Override
            public void onAdFailedToShow(final AdError adError) {
                // Only the ad reference is cleared on a show failure, and no reload message is
                // posted from this path.
                rewardedAd = null;
                reportShowFailed(AdType.AdPlacement.Video, adError.getDescription());
            }

            @Override
            public void onAdDismissed() {

                if (rewardedAd != null) {
                    rewardedAd.setAdEventListener(null);
                    rewardedAd = null;
                }
                // Closed is reported first. Then, if onRewarded fired during playback, completed
                // and rewarded are reported; otherwise the reward is reported as skipped.
                reportClosed(AdType.AdPlacement.Video);
                rewardedReady = false;
                if (rewardedEarned) {
                    reportCompleted(AdType.AdPlacement.Video);
                    reportRewarded(AdType.AdPlacement.Video, "yandex");
                } else {
                    reportRewardSkipped(AdType.AdPlacement.Video);
                }
                // The flag is reset so the next rewarded ad starts unearned. The REWARD message
                // then leads, after 50 ms, through checkRewardedAd to a new load.
                rewardedEarned = false;
                getHandler().sendEmptyMessageDelayed(MSG_CHECK_AD_MEDIATION_REWARD, 50L);
            }
        });
        rewardedAd.show(activity);
    }

    // ------------------ Listeners ------------------

    private RewardedAdLoadListener rewardedLoadListener;

    @Override
    public void initOpen() {
        super.initOpen();
        // If the channel is over its limit, Open is marked unavailable and no loader is created,
        // so the OPEN handler message and loadOpenAd both do nothing.
        if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.yandex, AdType.AdPlacement.Open) == false) {
            setAvailable(AdType.AdPlacement.Open, false);
            return;
        }

        initMobileAds();

        openAdLoader = new AppOpenAdLoader(AdSdk.getContext());

        openLoadListener = new AppOpenAdLoadListener() {

            @Override
            public void onAdLoaded(final AppOpenAd appOpenAd) {
                AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, getNetwork().GetName() + " Yandex Open onAdLoaded : ");

                openAd = appOpenAd;
                openLoading = false;
                // The load time is stored for isOpenAdFresh, which allows the ad to be used for
                // four hours from this moment.
                openLoadedTime = new Date().getTime();
                reportLoaded(AdType.AdPlacement.Open, "yandex", openAdId);
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError adRequestError) {
                AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " Open onAdFailedToLoad : " + adRequestError.getCode() + " " + adRequestError.getDescription());
                openLoading = false;
                reportLoadFailed(AdType.AdPlacement.Open, "yandex", adRequestError.getCode());
                // The retry delay is getMaxPreloadTimeoutMs, and the retry is scheduled only while
                // the base class allows more retries.
                if (shouldStopRetry(AdType.AdPlacement.Open) == false) {
                    getHandler().sendEmptyMessageDelayed(MSG_CHECK_AD_MEDIATION_OPEN, AdSdk.getMaxPreloadTimeoutMs());
                }
            }
        };
        loadOpenAd();
    }

    /**
     * Returns early while a request is in flight or before initOpen has created the loader and
     * listener. Unlike the other formats, the unit ID is read from PrefsStore on every call. An
     * empty ID marks Open unavailable.
     */
    private void loadOpenAd() {
        if (openLoading) {
            return;
        }
        if (openAdLoader == null || openLoadListener == null) {
            return;
        }
        openAdId = PrefsStore.getString("yandexOpenId", "");
        if ("".equals(openAdId)) {
            setAvailable(AdType.AdPlacement.Open, false);
            return;
        }
        // Set before the request goes out; both load callbacks clear it. Pending OPEN retries are
        // cancelled so that they do not start a second request.
        openLoading = true;
        AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, f.b_2.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " : yandex Open 初始化 " + openAdId);
        reportLoadStart(AdType.AdPlacement.Open);
        getHandler().removeMessages(MSG_CHECK_AD_MEDIATION_OPEN);
        final AdRequest request = new AdRequest.Builder(openAdId).build();
        openAdLoader.loadAd(request, openLoadListener);
    }

    /**
     * Freshness is measured from openLoadedTime, which is set only in onAdLoaded. For example,
     * maxAgeHours 4 gives 3,600,000 × 4 = 14,400,000 ms, so an open ad loaded 4 h 1 min ago is
     * treated as stale even if the reference is still held.
     */
    private boolean isOpenAdFresh(long maxAgeHours) {
        final long oneHourMilliseconds = 3600000L;
        final Date now = new Date();
        final long dateDifference = now.getTime() - openLoadedTime;
        if ((dateDifference < (oneHourMilliseconds * maxAgeHours))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used by showOpen and by isReady. An ad that is still held is treated as unavailable once it
     * is four or more hours old.
     */
    public boolean isOpenAdAvailable() {
        return openAd != null && isOpenAdFresh(4);
    }

    /**
     * Public entry point that does not check whether an ad is already held; checkInterstitialAd
     * makes that check. Pending FULLSCREEN retries are cancelled before the loader check, so a
     * call made before initInterstitial cancels retries and sends no request.
     */
    public void loadInterstitialAd() {
        if ("".equals(interstitialAdId)) {
            interstitialAdId = PrefsStore.getString("yandexAd", "");
        }
        AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthAll, f.b_2.LogFromSDKAd.getLogTag() + " yandex Ad 插屏开始初始化 :" + interstitialAdId);
        getHandler().removeMessages(MSG_CHECK_AD_MEDIATION_FULLSCREEN);
        if (this.interstitialAdLoader == null || this.interstitialLoadListener == null) {
            return;
        }
        //发送广告请求，参数为广告配置 ID。
        final AdRequest request = new AdRequest.Builder(interstitialAdId).build();
        interstitialAdLoader.loadAd(request, interstitialLoadListener);
    }

    /**
     * The handler is bound to the main looper, so every retry and reload posted through it runs on
     * the main thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // The AD, Open and Video messages re-check the channel limit before acting.
                    // The NATIVE message relies on the check inside loadNative. After the switch,
                    // super.dispatchMessage still runs the normal Handler dispatch.
                    switch (msg.what) {
                        case MSG_CHECK_AD_MEDIATION_FULLSCREEN:
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.yandex, AdType.AdPlacement.AD)) {
                                checkInterstitialAd();
                            }
                            break;
                        case MSG_CHECK_AD_MEDIATION_OPEN:
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.yandex, AdType.AdPlacement.Open)) {
                                loadOpenAd();
                            }
                            break;
                        case MSG_CHECK_AD_MEDIATION_REWARD:
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.yandex, AdType.AdPlacement.Video)) {
                                checkRewardedAd();
                            }
                            break;
                        case MSG_CHECK_AD_MEDIATION_NATIVE:
                            loadNative();
                            break;
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    @Override
    public void initRewarded() {
        super.initRewarded();
        try {
            // If the channel is over its limit, the placement is marked unavailable and no loader
            // is created, so loadRewardedAd reports load start but sends no request.
            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.yandex, AdType.AdPlacement.Video) == false) {
                setAvailable(AdType.AdPlacement.Video, false);
                return;
            }
            initMobileAds();
            rewardedAdLoader = new RewardedAdLoader(AdSdk.getContext());
            rewardedLoadListener = new RewardedAdLoadListener() {
                @Override
                public void onAdLoaded(final RewardedAd rewardedAd) {
                    // The parameter shadows the field, so the qualified name is needed to keep the
                    // loaded ad.
                    YandexAdProvider.this.rewardedAd = rewardedAd;
                    AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " Yandex 激励视频onAdLoaded");
                    rewardedReady = true;
                    reportLoaded(AdType.AdPlacement.Video, "yandex", rewardedAdId);
                }

                @Override
                public void onAdFailedToLoad(final AdRequestError adError) {
                    AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " Yandex 激励视频初始化失败" + adError.getDescription());
                    rewardedAd = null;
                    rewardedReady = false;
                    reportLoadFailed(AdType.AdPlacement.Video, "yandex", adError.getCode());
                    if (shouldStopRetry(AdType.AdPlacement.Video) == false) {
                        // The retry reaches checkRewardedAd after getRewardAdTimeoutMs, and that
                        // method checks AdLoadPolicy again before loading.
                        getHandler().sendEmptyMessageDelayed(MSG_CHECK_AD_MEDIATION_REWARD, AdSdk.getRewardAdTimeoutMs());
                    }
                }
            };
            // This must come after the loader and listener are assigned, or loadRewardedAd sends
            // nothing.
            loadRewardedAd();
        } catch (Exception e) {
            AppLogger.printException(e);
        } catch (Error e) {
        }
    }

    @Override
    public void release() {
        // Only the base release runs; no loader, ad or pending handler message is cleared here.
        super.release();
    }

    /**
     * Message codes identify the handler's work. removeMessages cancels by these codes, so each
     * value must stay distinct from the others.
     */
    private static final int MSG_CHECK_AD_MEDIATION_FULLSCREEN = 1;
    private static final int MSG_CHECK_AD_MEDIATION_REWARD = 2;
    private static final int MSG_CHECK_AD_MEDIATION_NATIVE = 6;
    private static final int MSG_CHECK_AD_MEDIATION_OPEN = 9;
}
