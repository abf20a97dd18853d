/*
 * Loads and shows Google Mobile Ads interstitial, rewarded, banner, native and app-open ads for
 * the shared AdProvider framework, through one lazily created instance. The load entry points
 * check the channel limit and read the app id and unit ids from PrefsStore, then start an SDK
 * load. The SDK callbacks store the loaded ad in a field, report to the base class and, while
 * retries remain, post a delayed message to a main-looper Handler whose message codes route back
 * into the load methods. The show methods use the stored ad and attach a
 * FullScreenContentCallback; on dismissal it clears the ad and queues a reload. When AdCache holds
 * an admob entry, interstitial and rewarded loading and showing move to AdDispatcher instead.
 */
package app.admob;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tencent.logger.SignatureVerifier.LogAccount;
import com.tencent.logger.SignatureVerifier.LogDepth;

import app.config.AdSdk;
import app.util2.AppLogger;
import app.util2.AppUtils;
import app.util2.AssetPaths;

import admodel.AdType.AdPlacement;


import ads2.AdCache;
import ads2.AdDispatcher;
import ads2.AdManager;
import ads2.ScreenInfo;

import ads3.AdLoadPolicy;
import ads3.AdNetwork;
import ads3.AdProvider;

import app.prefs.PrefsStore;

import graphics.DrawableLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AdMobProvider extends AdProvider {
    /**
     * Static, so every reference to the provider sees the same loaded interstitial. The load
     * callback sets it, dismissal or a show failure clears it, and checkInterstitial only requests
     * a new one while it is null.
     */
    private static AdManagerInterstitialAd interstitialAd;
    private static AdMobProvider instance = null;
    /**
     * Set on the UI thread just before an interstitial is shown, and read by that ad's
     * onAdClicked. It is -1 when no show is pending and is reset to -1 on dismissal, so a click
     * with no recorded position is not reported.
     */
    private int pendingPosition = -1;
    /**
     * Set to true by loadInterstitial when AdCache has an admob AD entry; this class never sets it
     * back to false. While true, loading, isReady(AD) and showInterstitial all go through
     * AdDispatcher.
     */
    public boolean externalAd = false;
    public boolean externalVideo = false;
    private List pendingAds = new ArrayList<>();
    private String interstitialId = "";
    /**
     * Non-null means a rewarded ad is loaded and not yet consumed. loadRewardedVideo starts a
     * request only while this is null, which keeps one request at a time.
     */
    private RewardedAd rewardedAd;
    boolean videoLoading;
    private String videoId = "";
    private String appId = "";
    // ready state set by the load callbacks
    private boolean interstitialReady = false;
    /**
     * Must be true together with a non-null rewardedAd for isReady(Video); the load callback sets
     * it and dismissal or a load failure clears it.
     */
    private boolean videoReady = false;
    // 标记是否已获得过一次奖励（仅当确实发送 USER_EARNED_REWARD 时为 true）
    private boolean rewardEarned = false;
    /**
     * Package-private because BannerAdListener reads it when reporting a banner load; loadBanner
     * reloads it from PrefsStore on every call.
     */
    String bannerId = "";
    private boolean bannerReady = false;
    private boolean isShowBanner = true;
    /**
     * Cleared by showBanner for each new banner and set by BannerAdListener, so only the first
     * load-or-fail result of that banner reaches the slot callbacks.
     */
    boolean bannerResultReported = false;
    /**
     * These five views and nativeContainer are created by buildNativeOverlay and then bound to an
     * ad by bindNativeAd; they stay null until an overlay has been built.
     */
    private TextView headlineView = null;
    private TextView bodyView = null;
    private MediaView mediaView = null;
    private Button ctaView = null;
    private ImageView iconView = null;
    private FrameLayout nativeContainer = null;
    /**
     * Most recently loaded native ad. showNative hands it to a slot, and hideNative or
     * onDestroyPosition destroy it and set this field to null.
     */
    private NativeAd nativeAd;
    private String nativeId = "";
    /**
     * Keeps native requests from overlapping: loadNative starts one only while this is false, and
     * both the load and the failure paths set it back to false.
     */
    private boolean nativeLoading = false;

    private AdLoader adLoader = null;
    private String openId = "";
    private AppOpenAd appOpenAd = null;
    boolean openLoading = false;
    /**
     * Epoch milliseconds at which the current app-open ad finished loading; isOpenAdValid measures
     * the ad's age from this.
     */
    private long openLoadTime = 0;
    /**
     * One callback object serves every app-open load, so its results always land in the appOpenAd
     * and openLoading fields.
     */
    private AppOpenAd.AppOpenAdLoadCallback openLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(AppOpenAd ad) {
            AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthThree, getNetwork().GetName() + " Open onAdLoaded : ");
            appOpenAd = ad;
            openLoading = false;
            openLoadTime = (new Date()).getTime();
            reportLoaded(AdPlacement.Open, "admob", openId);
        }

        /**
         * Called when an app open ad has failed to load.
         *
         * @param loadAdError the error.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " Open onAdFailedToLoad : " + loadAdError.getCode() + loadAdError.getMessage());
            openLoading = false;
            reportLoadFailed(AdPlacement.Open, "admob", loadAdError.getCode());
            // A retry is queued only while the base class reports retries left. Message 9 reaches
            // loadOpenAd through the handler, but only while the admob Open channel is under its
            // limit.
            boolean exhausted = isRetryExhausted(AdPlacement.Open);
            // 如果没有处理成功, 就在Handler里延迟启动
            if (!exhausted) {
                getHandler().sendEmptyMessageDelayed(9, AdSdk.getMaxPreloadTimeoutMs());
            }
        }
    };

    /**
     * True from just before an app-open ad is shown until it is dismissed or fails to show. While
     * true, showOpen refuses a second show.
     */
    private boolean openShowing = false;
    private Handler handler = null;

    /**
     * Private, so getInstance is the only way to obtain the provider.
     */
    private AdMobProvider() {
    }

    /**
     * Builds a native AdLoader for the given unit. loadNative calls it on a worker thread, so the
     * success lambda posts its field writes and report to the given handler. Failures and clicks
     * go through NativeAdListener2, which posts to the same handler.
     */
    private AdLoader createNativeLoader(final String unitId, final Handler handler) {
        // Video in native ads starts muted. The request asks for multiple images and puts the
        // AdChoices badge in the top-right corner.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).setRequestMultipleImages(true)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
        return new AdLoader.Builder(AdSdk.getContext(), unitId).forNativeAd(nativeAd -> handler.post(() -> {
            nativeLoading = false;
            AdMobProvider.this.nativeAd = nativeAd;
            AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, "Admob Native : onAdLoaded");
            reportLoaded(AdPlacement.Native, "admob", unitId);
        })).withNativeAdOptions(adOptions)
                .withAdListener(new NativeAdListener2(this, handler)).build();
    }

    /**
     * Plain request with a 5000 ms HTTP timeout, used here for app-open loads.
     */
    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().setHttpTimeoutMillis(5000).build();
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, with the width taken
     * in dp from the full display rather than from the container.
     */
    private AdSize getBannerSize(Activity activity, FrameLayout container) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        container.getWidth();
        // The banner always takes the full screen width.
        int adWidth = (int) (outMetrics.widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    private void resetBanner() {
    }

    /**
     * Reads the app id only while the cached value is empty, so the first non-empty value is kept.
     * It starts Mobile Ads initialization on every call, even when the id is still empty, and the
     * callers check for an empty id afterwards.
     */
    private synchronized void loadAppId() {
        if ("".equals(appId)) {
            appId = PrefsStore.getString("admobId", "");
        }
        AdSdk.initMobileAds();
    }


    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static AdMobProvider getInstance() {
        if (null == instance) {
            instance = new AdMobProvider();
        }
        return instance;
    }

    /**
     * Loads a rewarded ad for the given unit id unless one is already held. On failure it
     * re-queues message 2 after the reward timeout, which leads back here through
     * checkRewardedVideo.
     */
    private void loadRewardedVideo(String id) {
        if (AdSdk.runWhenReady("admob.rewarded.load", () -> loadRewardedVideo(id))) {
            return;
        }
        AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthAll, LogAccount.LogFromSDKAd.getLogTag() + " AdMob 视频开始初始化 :" + id);
        if (null == rewardedAd) {
            // Drops any queued retry for rewarded, so a retry posted earlier does not start a
            // second load on top of this one.
            AdMobProvider.this.getHandler().removeMessages(2);
            markLoading(AdPlacement.Video);
            videoLoading = true;
            AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(5000).build();
            RewardedAd.load(AdSdk.getContext(), id, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    // Both fields are set here, because isReady(Video) requires a non-null ad and
                    // videoReady to be true.
                    rewardedAd = ad;
                    AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " Admob激励视频onAdLoaded");
                    videoReady = true;
                    reportLoaded(AdPlacement.Video, "admob", id);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " Admob激励视频初始化失败" + loadAdError.getMessage());
                    // Clearing the ad lets the next checkRewardedVideo or loadRewardedVideo call
                    // start a fresh request.
                    rewardedAd = null;
                    videoReady = false;
                    reportLoadFailed(AdPlacement.Video, "admob", loadAdError.getCode());
                    boolean exhausted = isRetryExhausted(AdPlacement.Video);
                    // 如果没有处理成功, 就在Handler里延迟启动
                    if (!exhausted) {
                        getHandler().sendEmptyMessageDelayed(2, AdSdk.getRewardAdTimeoutMs());
                    }
                }
            });
        }
    }

    /**
     * Turns an exception thrown while building or starting the AdLoader into an ordinary native
     * failure with code 0. It then goes through the same reporting and retry path as an SDK load
     * failure.
     */
    private void onNativeLoadException(RuntimeException exception) {
        AppLogger.printException(exception);
        onNativeFailedToLoad(0, "AdLoader creation/load failed");
    }

    /**
     * Package-private so NativeAdListener2 can call it. Any queued message 6 is removed before a
     * new one is posted, which leaves at most one native retry waiting. That message calls
     * loadNative, and the handler applies no channel-limit check for it.
     */
    final void onNativeFailedToLoad(int errorCode, String errorMessage) {
        nativeLoading = false;
        AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthThree, "Admob Native onNativeFailedToLoad : " + errorCode + " " + errorMessage);
        reportLoadFailed(AdPlacement.Native, "admob", errorCode);
        boolean exhausted = isRetryExhausted(AdPlacement.Native);
        // 如果没有处理成功, 就在Handler里延迟启动
        if (!exhausted) {
            getHandler().removeMessages(6);
            getHandler().sendEmptyMessageDelayed(6, AdSdk.getFullScreenTimeoutMs());
        }
    }

    /**
     * Binds an ad to the views from buildNativeOverlay. A missing body or call to action is made
     * INVISIBLE, so its space in the layout is kept. When the ad has no icon, the placeholder
     * drawable set by buildNativeOverlay stays in place.
     */
    private void bindNativeAd(final NativeAd unifiedNativeAd, final NativeAdView adView) {
        // Set other ad assets.
        try {
            adView.setMediaView(mediaView);
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setCallToActionView(ctaView);
            adView.setIconView(iconView);

            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

            // These assets aren't guaranteed to be in every ad, so check before trying to display them.
            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }

            if (unifiedNativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setTextColor(Color.WHITE);
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            if (unifiedNativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // Registers the ad with its view only after every asset view has been assigned and
            // filled.
            adView.setNativeAd(unifiedNativeAd);

            // Get the video controller for the ad.
            VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();

            // Pass a VideoLifecycleCallbacks object to the VideoController.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            // The container was created with GONE, so the overlay appears only if binding reaches
            // this point. Any exception above is swallowed and leaves the overlay hidden.
            if (nativeContainer != null) {
                nativeContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore1) {

        }
    }

    /**
     * Binds an ad to a NativeAdView inflated from the "ad_unified" layout, finding each child by
     * its resource name at runtime. Any asset the ad lacks is set to GONE, so the layout closes
     * the gap. Any exception, such as a view missing from the layout, is swallowed and leaves the
     * view partly bound.
     */
    private void bindNativeAdFromLayout(final Activity activity, final NativeAd unifiedNativeAd, final NativeAdView adView) {
        // Set other ad assets.
        try {
            int mediaId = AppUtils.getResourceId(activity, "ad_media", "id");
            MediaView mediaView2 = (MediaView) adView.findViewById(mediaId);
            adView.setMediaView(mediaView2);

            adView.setHeadlineView(adView.findViewById(AppUtils.getResourceId(activity, "ad_headline", "id")));
            adView.setBodyView(adView.findViewById(AppUtils.getResourceId(activity, "ad_body", "id")));
            adView.setCallToActionView(adView.findViewById(AppUtils.getResourceId(activity, "ad_call_to_action", "id")));
            adView.setIconView(adView.findViewById(AppUtils.getResourceId(activity, "ad_app_icon", "id")));
            adView.setStarRatingView(adView.findViewById(AppUtils.getResourceId(activity, "ad_stars", "id")));
            adView.setAdvertiserView(adView.findViewById(AppUtils.getResourceId(activity, "ad_advertiser", "id")));

            if (unifiedNativeAd.getHeadline() == null) {
                adView.getHeadlineView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            }
            // These assets aren't guaranteed to be in every ad, so check before trying to display them.
            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }

            if (unifiedNativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (unifiedNativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (unifiedNativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Whether the media view is shown depends only on the global AdSdk.layoutVisible flag,
            // not on the ad's content.
            if (AdSdk.layoutVisible) {
                mediaView2.setVisibility(View.VISIBLE);
            } else {
                mediaView2.setVisibility(View.GONE);
            }
            adView.setNativeAd(unifiedNativeAd);
        } catch (Exception ignore1) {

        }
    }

    /**
     * When AdLoadPolicy forbids loading, it queues message 1 again after the timeout so the check
     * repeats. Otherwise it requests an interstitial only if none is held. If the policy check
     * throws, it falls back to requesting.
     */
    private void checkInterstitial() {
        try {
            boolean canLoad = AdLoadPolicy.canLoad(AdPlacement.AD);
            if (!canLoad) {
                getHandler().sendEmptyMessageDelayed(1, AdSdk.getOpenAdTimeoutMs());
            } else if (null == interstitialAd) {
                requestInterstitial();
            }
        } catch (Exception exception) {
            AppLogger.printException(exception);
            if (null == interstitialAd) {
                requestInterstitial();
            }
        }
    }

    /**
     * Creates the main-looper handler on first use. Every delayed retry and reload in this package
     * goes through it, so the ad fields these messages touch are changed on the main thread.
     */
    final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(@NonNull Message msg) {
                    // 1 interstitial, 2 rewarded, 3 banner, 6 native, 9 app open
                    switch (msg.what) {
                        case 1:
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdPlacement.AD)) {
                                checkInterstitial();
                            }
                            break;
                        case 2:
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdPlacement.Video)) {
                                checkRewardedVideo();
                            }
                            break;
                        case 3: {
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdPlacement.Banner)) {
                                requestBanner();
                            }
                            break;
                        }
                        // Codes 5 and 8 both call the full loadInterstitial, but only code 5
                        // checks the channel limit first. Code 7 calls loadRewarded, and code 6
                        // calls loadNative with no limit check.
                        case 5: {
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdPlacement.AD)) {
                                loadInterstitial();
                            }
                            break;
                        }
                        case 6: {
                            loadNative();
                            break;
                        } case 7: {
                            loadRewarded();
                            break;
                        } case 8: {
                            loadInterstitial();
                            break;
                        }

                        case 9: {
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdPlacement.Open)) {
                                loadOpenAd();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Calling super lets posted Runnables, such as BannerReloadTask and the native
                    // loader lambdas, run as well. Their messages carry what == 0 and fall to the
                    // default case above.
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Starts one app-open load. The openLoading flag blocks overlapping calls until a callback
     * clears it. Removing message 9 keeps a queued retry from firing while this load is in flight.
     */
    private void loadOpenAd() {
        if (AdSdk.runWhenReady("admob.open.load", () -> loadOpenAd())) {
            return;
        }
        if (openLoading) {
            return;
        }
        openLoading = true;
        AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthAll, LogAccount.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " : admob Open 初始化 " + openId);
        markLoading(AdPlacement.Open);
        getHandler().removeMessages(9);
        AppOpenAd.load(AdSdk.getContext(), openId, buildAdRequest(), openLoadCallback);
    }

    /**
     * Works the same way as checkInterstitial, but for rewarded ads, using message 2 and the
     * rewarded timeout.
     */
    private void checkRewardedVideo() {
        try {
            boolean canLoad = AdLoadPolicy.canLoad(AdPlacement.Video);
            if (!canLoad) {
                getHandler().sendEmptyMessageDelayed(2, AdSdk.getRewardAdTimeoutMs());
            } else if (null == rewardedAd) {
                loadRewardedVideo(videoId);
            }
        } catch (Exception exception) {
            AppLogger.printException(exception);
            if (null == rewardedAd) {
                loadRewardedVideo(videoId);
            }
        }
    }

    /**
     * Delegates unchanged to AdProvider, as do the other one-line overrides in this class.
     */
    @Override
    public void markLoading(AdPlacement placement) {
        super.markLoading(placement);
    }

    @Override
    public void reportReward(AdPlacement placement, String adProvider) {
        super.reportReward(placement, adProvider);
    }

    @Override
    public void onAdClosed(AdPlacement placement) {
        super.onAdClosed(placement);
    }

    /**
     * Calls the base class first, then shows either this class's own interstitial on the UI thread
     * or the one held by AdDispatcher. Exceptions are logged; Errors are swallowed.
     */
    @Override
    public void showInterstitial(final Activity activity, final int position) {
        super.showInterstitial(activity, position);
        if (!externalAd) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 记录当前尝试展示的位置，供 onAdClicked 回调读取
                        AdMobProvider.this.pendingPosition = position;
                        showInterstitial(activity);
                    } catch (Exception exception) {
                        AppLogger.printException(exception);
                    } catch (Error exception) {
                    }
                }
            });
        } else {
            AdDispatcher.getInstance().showInterstitial(activity, position);
        }
    }


    

    /**
     * Does nothing when no interstitial is loaded; no failure is reported from here.
     */
    private void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }

    }

    /**
     * Creates and loads a banner AdView for the slot cached under this position. It acts only when
     * the slot belongs to the same activity and has no extra yet, so repeated calls for a filled
     * slot do nothing. The view is added to the container only later, by
     * BannerAdListener.onAdLoaded.
     */
    @Override
    public void showBanner(Activity activity, int position) {
        super.showBanner(activity, position);
        AdSdk.adPlatformId = position;
        AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "ShowBanner position = " + position + " " + AdManager.getInstance().getPositionCache().containsKey("" + position) + " " + pendingAds.size());
        if (AdManager.getInstance().getPositionCache().containsKey("" + position)) {
            AdManager.AdSlot item = (AdManager.AdSlot) AdManager.getInstance().getPositionCache().get("" + position);
            if (item != null && item.getActivity() != null && activity == item.getActivity()) {
                AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "ShowBanner position = " + position + " " + AdManager.getInstance().getPositionCache().containsKey("" + position) + " " + item.getExtra() + " " + bannerId);
                if (item.getExtra() == null) {
                    bannerResultReported = false;
                    FrameLayout bannerContainer = (FrameLayout) item.getView();
                    // If the SDK is not initialized yet, initialization is started and this
                    // attempt is reported as a load failure with code 0; no banner is created.
                    if (!AdSdk.isMobileAdsReady()) {
                        AdSdk.initMobileAds();
                        reportLoadFailed(AdPlacement.Banner, "admob", 0);
                        return;
                    }
                    final AdView adView = new AdView(activity);
                    adView.setAdUnitId(bannerId);
                    adView.setAdSize(getBannerSize(activity, bannerContainer));
                    Bundle extras = new Bundle();
                    // Only slots whose isLoaded() is true ask for a collapsible banner anchored at
                    // the bottom. Each such request gets a fresh random request id.
                    if (item.isLoaded()) {
                        extras.putString("collapsible", "bottom");
                        extras.putString("collapsible_request_id", UUID.randomUUID().toString());
                    }
                    AdRequest adRequest =
                            new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();

                    adView.loadAd(adRequest);
                    // Storing the AdView as the slot's extra marks the slot as filled, so the
                    // check above skips it on later calls.
                    item.setExtra(adView);
                    item.setChannel(this);
                    adView.setAdListener(new BannerAdListener(this,bannerContainer,adView,adRequest));
                }
            }
        }
    }

 /**
  * Last position passed to showNative. NativeAdListener2 reads it, so native clicks are reported
  * against that position.
  */
 int nativePosition = -1;

 @Override
 public void showNative(Activity activity, int position) {
  super.showNative(activity, position);
     nativePosition=position;
  AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "ShowNative position = " + position + " " + AdManager.getInstance().getBannerViews().containsKey("" + position) + " " + nativeAd);
  if (AdManager.getInstance().getBannerViews().containsKey("" + position)) {
   AdManager.AdSlot item = (AdManager.AdSlot) AdManager.getInstance().getBannerViews().get("" + position);
   if (item != null && item.getActivity() != null && activity == item.getActivity()) {

    // If no ad has loaded yet, the slot keeps whatever data it had, and showNativeFromHolder
    // returns early when that is null.
    if (nativeAd != null) {
     item.setData(nativeAd);
    }
    AdManager.AdSlot item2 = (AdManager.AdSlot) AdManager.getInstance().getBannerViews().get("" + position);
    if (null != item2 && item2.getView() != null) {
     showNativeFromHolder(item2);
    } else {
     if (ads.AdSdk.privacyLevel.equals("game")) {
      buildNativeOverlay(activity, AdSdk.nativeOverlayXPercent, AdSdk.nativeOverlayYPercent, AdSdk.nativeOverlayWidth, AdSdk.nativeOverlayHeight, nativeAd);
     }
    }
    AdManager.getInstance().nativeWaiting = false;
    loadNative();
   }
  }
 }

 @Override
 public void showOpen(Activity activity, int position) {
  super.showOpen(activity, position);
  if (openShowing) {
   AdSdk.reportShowFail("request_play_ads_failed", AdPlacement.Open, position, 3);
   return;
  }
  boolean canShow = isOpenAdReady();
  if (!canShow) {
    if(AdSdk.getRewardListener()!=null) {
        AdSdk.getRewardListener().setReason(6);
        AdSdk.getRewardListener().setResult(false);
    }
   return;
  }
  appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
   @Override
   public void onAdClicked() {
    super.onAdClicked();
    AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthAll,
            LogAccount.LogFromSDKAd.getLogTag() + " Admob " + "Open onAdClicked");
    reportClicked(AdPlacement.Open, "admob", position);
    if (AdSdk.getRewardListener() != null) {
     AdSdk.getRewardListener().onClick();
    }

   }

   @Override
   public void onAdDismissedFullScreenContent() {
    AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthAll,
            LogAccount.LogFromSDKAd.getLogTag() + " Admob " + "Open onAdDismissedFullScreenContent");
    // Any queued reload is removed before message 9 is sent at once, so exactly one reload follows
    // the dismissal. It reaches loadOpenAd only while the Open channel is under its limit.
    getHandler().removeMessages(9);
    appOpenAd = null;
    openShowing = false;
    onSlotClosed(AdPlacement.Open);
    onSlotDismissed(AdPlacement.Open);
    if (AdSdk.getRewardListener() != null) {
     AdSdk.getRewardListener().setReason(7);
     AdSdk.getRewardListener().setResult(true);
    }
    getHandler().sendEmptyMessage(9);
   }

   @Override
   public void onAdFailedToShowFullScreenContent(AdError adError) {
    super.onAdFailedToShowFullScreenContent(adError);
    AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthAll,
            LogAccount.LogFromSDKAd.getLogTag() + " Admob " + "Open onAdFailedToShowFullScreenContent");
    onSlotFailed(AdPlacement.Open, "" + adError.getCode());
    getHandler().removeMessages(9);
    // Clearing the ad and the showing flag lets the next showOpen proceed and the reload sent
    // below start a fresh load.
    appOpenAd = null;
    openShowing = false;
    if(AdSdk.getRewardListener()!=null) {
        AdSdk.getRewardListener().setReason(8);
        AdSdk.getRewardListener().setResult(false);
    }
    getHandler().sendEmptyMessage(9);
   }

   @Override
   public void onAdImpression() {
    super.onAdImpression();
    if (AdSdk.getRewardListener() != null) {
     AdSdk.getRewardListener().onAdImpression();
    }
    AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthAll,
            LogAccount.LogFromSDKAd.getLogTag() + " Admob " + "Open onAdImpression");
   }

   @Override
   public void onAdShowedFullScreenContent() {
    AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthAll,
            LogAccount.LogFromSDKAd.getLogTag() + " Admob " + "Open onAdShowedFullScreenContent");
    onSlotShown(AdPlacement.Open);
    if (AdSdk.getRewardListener() != null) {
     AdSdk.getRewardListener().onShown();
    }

   }
  });
  // The flag is set before show() is called, so a showOpen call made while the ad is being
  // presented is rejected.
  openShowing = true;
  appOpenAd.show(activity);
 }




 /**
  * Puts the slot's own native ad into the slot's container using the inflated "ad_unified" layout.
  * It returns without reporting when the activity is destroyed or finishing or the slot has no ad.
  * Shown is reported before binding, and the container's earlier children are replaced.
  */
 private void showNativeFromHolder(AdManager.AdSlot item) {
  Activity activity = item.getActivity();
  NativeAd nativeAd = (NativeAd) item.getData();
  FrameLayout bannerContainer = (FrameLayout) item.getView();
  if (activity == null || activity.isDestroyed() || activity.isFinishing() || nativeAd == null) {
   return;
  }
  onSlotShown(AdPlacement.Native);
  reportShown(AdPlacement.Native, "admob");
  NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(AppUtils.getResourceId(activity, "ad_unified", "layout"), null);
  bindNativeAdFromLayout(activity,nativeAd, adView);
  bannerContainer.removeAllViews();
  bannerContainer.addView(adView);
  bannerContainer.setVisibility(View.VISIBLE);
  // The NativeAdView is kept as the slot's extra so hideNative can destroy it later.
  item.setExtra(adView);
  item.setChannel(this);
 }

 // Builds a native ad overlay in code; sizes are scaled from a 1280-wide design.
 private void buildNativeOverlay(Activity activity, int xPercent, int yPercent, int width, int height, NativeAd ad) {
  // Example: a 1920x1080 screen with width 640, height 360 and both percents at 50 gives a 960x540
  // ad. Its left margin is (1920-960)*0.5 = 480 and its top margin is (1080-540)*0.5 = 270. Height
  // is scaled by screen width too, which keeps the design's aspect ratio.
  Point screenSize = ScreenInfo.getInstance().getScreenSize();
  int screenWidth = screenSize.x;
  int screenHeight = screenSize.y;
  // Empties the previous overlay and clears its icon before a new container takes its place in the
  // fields.
  if (nativeContainer != null) {
   nativeContainer.removeAllViews();
   iconView.setImageDrawable(null);
  }
  nativeContainer = new FrameLayout(activity);
  // Hidden until bindNativeAd finishes; see the visibility step at its end.
  nativeContainer.setVisibility(View.GONE);
  int adWidth = width * screenWidth / 1280;
  int adHeight = height * screenWidth / 1280;
  FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(adWidth, adHeight);
  containerParams.setMargins((int) ((screenWidth - adWidth) * xPercent / 100.0), (int) ((screenHeight - adHeight) * yPercent / 100.0), 0, 0);
  NativeAdView adView = new NativeAdView(activity);
  adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
  LinearLayout rootLayout = new LinearLayout(activity);
  rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
  rootLayout.setBackgroundColor(Color.GRAY);
  rootLayout.setOrientation(LinearLayout.VERTICAL);
  TextView adLabel = new TextView(activity);
  LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  // With a 960 px ad width, this gives 960*12/1280 = 9 after integer division. The same value is
  // used as padding and as the text size of the label and the body.
  int labelPadding = adWidth * 12 / 1280;
  adLabel.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
  adLabel.setText("AD");
  float textSize = labelPadding;
  adLabel.setTextSize(textSize);
  adLabel.setBackgroundColor(Color.YELLOW);
  adLabel.setLayoutParams(labelParams);
  LinearLayout spacerLayout = new LinearLayout(activity);
  spacerLayout.setGravity(Gravity.CENTER);
  LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  int marginLeft = adWidth * 70 / 1280;
  int marginTop = adWidth * 25 / 1280;
  int marginRight = adWidth * 30 / 1280;
  spacerParams.setMargins(marginLeft, marginTop, marginRight, 0);
  spacerLayout.setOrientation(LinearLayout.VERTICAL);
  spacerLayout.setLayoutParams(spacerParams);
  int iconSize = adWidth * 160 / 1280;
  LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
  iconParams.setMargins(0, adWidth * 10 / 1280, 0, 0);
  iconView = new ImageView(activity);
  // This placeholder icon stays visible when the ad supplies no icon of its own.
  Drawable iconDrawable = DrawableLoader.getInstance(activity).loadScaledDrawable(AssetPaths.getIconNativeImagePath(), 1.0F);
  iconView.setImageDrawable(iconDrawable);
  iconView.setLayoutParams(iconParams);
  iconView.setVisibility(View.VISIBLE);
  LinearLayout headerLayout = new LinearLayout(activity);
  headerLayout.setGravity(Gravity.CENTER);
  headerLayout.setOrientation(LinearLayout.HORIZONTAL);
  LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  int buttonPadding = adWidth * 20 / 1280;
  headerParams.setMargins(buttonPadding, 0, 0, 0);
  headerLayout.setLayoutParams(headerParams);
  LinearLayout textLayout = new LinearLayout(activity);
  textLayout.setOrientation(LinearLayout.VERTICAL);
  LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  textParams.setMargins(marginRight, 0, 0, 0);
  textLayout.setLayoutParams(textParams);
  headlineView = new TextView(activity);
  headlineView.setTextColor(Color.BLUE);
  headlineView.setTextSize(adWidth * 16 / 1280);
  LinearLayout.LayoutParams headlineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  headlineView.setLayoutParams(headlineParams);
  LinearLayout mediaLayout = new LinearLayout(activity);
  LinearLayout.LayoutParams mediaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  mediaLayout.setOrientation(LinearLayout.VERTICAL);
  mediaLayout.setGravity(Gravity.CENTER_HORIZONTAL);
  mediaLayout.setLayoutParams(mediaLayoutParams);
  LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  bodyView = new TextView(activity);
  bodyView.setTextSize(textSize);
  bodyView.setLines(2);
  bodyView.setLayoutParams(bodyParams);
  // The media view gets half of the ad height, for example 270 px for a 540 px ad.
  LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, adHeight / 2);
  mediaParams.gravity = Gravity.CENTER_HORIZONTAL;
  mediaView = new MediaView(activity);
  mediaView.setLayoutParams(mediaParams);
  mediaLayout.addView(mediaView);
  // The call-to-action button sits in the RelativeLayout overlay, aligned to the bottom center,
  // rather than inside the LinearLayout tree.
  RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(adWidth * 300 / 1280, adWidth * 100 / 1280);
  ctaView = new Button(activity);
  ctaView.setTextSize(adWidth * 14 / 1280);
  ctaView.setLayoutParams(buttonParams);
  ctaView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
  Drawable buttonDrawable = DrawableLoader.getInstance(activity).loadDrawable(AssetPaths.getSelfInstallImagePath());
  ctaView.setBackgroundDrawable(buttonDrawable);
  buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
  RelativeLayout overlayLayout = new RelativeLayout(activity);
  overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
  textLayout.addView(headlineView);
  textLayout.addView(bodyView);
  headerLayout.addView(iconView);
  headerLayout.addView(textLayout);
  rootLayout.addView(adLabel);
  rootLayout.addView(headerLayout);
  // spacerLayout has no children; it only adds its margins between the header and the media.
  rootLayout.addView(spacerLayout);
  rootLayout.addView(mediaLayout);
  adView.addView(rootLayout);
  overlayLayout.addView(adView);
  // The button is added after the ad view, so it is drawn on top of the ad's content.
  overlayLayout.addView(ctaView);
  nativeContainer.addView(overlayLayout);
  // Adds the container over the activity's content at the margins computed above; binding follows
  // once it is attached.
  activity.addContentView(nativeContainer, containerParams);
  bindNativeAd(ad, adView);
 }

 /**
  * Tears down the native ad cached for this position: it destroys the slot's NativeAdView and
  * NativeAd and hides the container. The provider's own nativeAd is cleared only if it is that
  * same object, so an ad loaded since then is kept.
  */
 public void hideNative(int position) {
  AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, " ShowNative admob native hiddenNative " + position);
  if (AdManager.getInstance().getBannerViews().containsKey("" + position)) {
   AdManager.AdSlot item = (AdManager.AdSlot) AdManager.getInstance().getBannerViews().get("" + position);
   if (item != null) {
    NativeAdView adView = (NativeAdView) item.getExtra();
    if (null != adView) {
     adView.destroy();
    }
    FrameLayout frameLayout = (FrameLayout) item.getView();
    if (null != frameLayout) {
     frameLayout.removeAllViews();
     frameLayout.setVisibility(View.GONE);
    }
    NativeAd nativeAd = (NativeAd) item.getData();
    if (null != nativeAd) {
     nativeAd.destroy();
     item.setData(null);
     if (this.nativeAd == nativeAd) {
      this.nativeAd = null;
     }
    }
   }
  }
 }

 @Override
 public void showVideo(final Activity activity, final int position) {
  super.showVideo(activity, position);
  if (!externalVideo) {
   activity.runOnUiThread(new Runnable() {
    @Override
    public void run() {
     try {
      showRewardedVideo(activity, position);
     } catch (Exception exception) {
      AppLogger.printException(exception);
     } catch (Error exception) {
     }
    }
   });
  } else {
   AdDispatcher.getInstance().showRewardedVideo(activity, position);
  }
 }

 /**
  * With no loaded ad, it reports a slot failure with code "-100" and returns. Otherwise the reward
  * flag set during playback decides, on dismissal, whether the base class hears a reward or a
  * plain close. Every dismissal queues message 2 after 50 ms, so the next load starts through
  * checkRewardedVideo.
  */
 private void showRewardedVideo(final Activity activity, final int position) {
  if (null == rewardedAd) {
   AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " admob视频还没有加载成功");
   onSlotFailed(AdPlacement.Video, "-100");
   return;
  }
  rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
   @Override
   public void onAdClicked() {
    super.onAdClicked();
    reportClicked(AdPlacement.Video, "admob", position);
   }

   @Override
   public void onAdDismissedFullScreenContent() {
    rewardedAd = null;
    onSlotDismissed(AdPlacement.Video);
    videoReady = false;
    // 当且仅当真的发过奖励回调时，才告知代理“已奖励”逻辑
    if (rewardEarned) {
     onSlotClosed(AdPlacement.Video);
     reportReward(AdPlacement.Video, "admob");
    } else {
     onAdClosed(AdPlacement.Video);
    }
    // 重置标记，防止影响下次播放
    rewardEarned = false;
     getHandler().sendEmptyMessageDelayed(2, 50L);
   }

   @Override
   public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    // Only the ad is dropped here; no reload is queued, and a later isReady(Video) call is what
    // requests a new one.
    rewardedAd = null;
    onSlotFailed(AdPlacement.Video, "" + adError.getCode());
   }

   @Override
   public void onAdShowedFullScreenContent() {
    AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " AdMobVideo onRewardedVideoAdOpened");
    onSlotShown(AdPlacement.Video);
    reportShown(AdPlacement.Video, "admob");
   }
  });
  rewardedAd.show(activity, new OnUserEarnedRewardListener() {
   @Override
   public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
    // The amount and type are read but not used; only the flag matters for the dismissal logic.
    rewardItem.getAmount();
    rewardItem.getType();
    rewardEarned = true;
   }
  });
 }

 /**
  * Example: numHours 4 gives a limit of 14,400,000 ms, so an ad loaded 14,399,999 ms ago counts as
  * valid and one loaded 14,400,000 ms ago does not.
  */
 private boolean isOpenAdValid(long numHours) {
  long dateDifference = (new Date()).getTime() - this.openLoadTime;
  long numMilliSecondsPerHour = 3600000;
  return (dateDifference < (numMilliSecondsPerHour * numHours));
 }

 public boolean isOpenAdReady() {
  // an app open ad counts as ready for 4 hours after loading
  return appOpenAd != null && isOpenAdValid(4);
 }

 /**
  * Reached through message 3. It only marks the Banner placement as loading; the actual banner
  * request is made by showBanner.
  */
 private void requestBanner() {
  if (!isShowBanner) {
   return;
  }
  markLoading(AdPlacement.Banner);
  resetBanner();
 }

 /**
  * Loads an interstitial with an AdManagerAdRequest and attaches the show callbacks to each ad as
  * it arrives. A failure re-queues message 1, which reaches checkInterstitial while the AD channel
  * is under its limit.
  */
 public void requestInterstitial() {
  if (AdSdk.runWhenReady("admob.interstitial.load", this::requestInterstitial)) {
   return;
  }
  AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthAll, LogAccount.LogFromSDKAd.getLogTag() + " AdMob 插屏开始初始化 :" + interstitialId);
   // Drops a queued retry so it does not start a second load on top of this one.
   getHandler().removeMessages(1);
  markLoading(AdPlacement.AD);
  AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
  AdManagerInterstitialAd.load(AdSdk.getContext(), interstitialId, adRequest, new AdManagerInterstitialAdLoadCallback() {
   @Override
   public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
    interstitialAd = ad;
    interstitialReady = true;
    reportLoaded(AdPlacement.AD, "admob", interstitialId);
    AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " AdMob 插屏AdManagerInterstitialAd onAdLoaded");
    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
     @Override
     public void onAdClicked() {
      // Called when a click is recorded for an ad.
      super.onAdClicked();
      // 准确回传广告点击
      if (pendingPosition != -1) {
       reportClicked(AdPlacement.AD, "admob", pendingPosition);
      }
      AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " AdMob 插屏AdManagerInterstitialAd onAdClicked");
     }

     @Override
     public void onAdDismissedFullScreenContent() {
      // Dismissal frees the ad, clears the recorded position and queues message 1 after 50 ms,
      // which leads to a new request through checkInterstitial.
      interstitialAd = null;
      interstitialReady = false;
      pendingPosition = -1;
        getHandler().sendEmptyMessageDelayed(1, 50L);
      onSlotClosed(AdPlacement.AD);
      onSlotDismissed(AdPlacement.AD);
     }

     @Override
     public void onAdFailedToShowFullScreenContent(AdError adError) {
      AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, AdMobProvider.this.getNetwork().GetName() + LogAccount.LogFromSDKAd.getLogTag() + " " + "onAdFailedToShowFullScreenContentThe ad failed to shown." + adError.getMessage());
      // No reload is queued after a show failure; the next isReady(AD) call triggers requestAd.
      interstitialAd = null;
      interstitialReady = false;
      onSlotFailed(AdPlacement.AD, "" + adError.getCode());
     }

     @Override
     public void onAdShowedFullScreenContent() {
      onSlotShown(AdPlacement.AD);
      reportShown(AdPlacement.AD, "admob");
     }
    });
   }

   @Override
   public void onAdFailedToLoad(@NonNull LoadAdError adError) {
    interstitialAd = null;
    interstitialReady = false;
    AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " " + AdMobProvider.this.getNetwork().GetName() + " AdMob 插屏 : onAdFailedToLoad : " + adError.getCode() + adError.getMessage());
    reportLoadFailed(AdPlacement.AD, "admob", adError.getCode());
    boolean exhausted = isRetryExhausted(AdPlacement.AD);
    // 如果没有处理成功, 就在Handler里延迟启动
    if (!exhausted) {
     getHandler().sendEmptyMessageDelayed(1, AdSdk.getOpenAdTimeoutMs());
    }
   }
  });
 }

 @Override
 public void reportShown(AdPlacement placement, String adProvider) {
  super.reportShown(placement, adProvider);
 }

 @Override
 public void reportClicked(AdPlacement placement, String adProvider, int position) {
  super.reportClicked(placement, adProvider, position);
 }

 /**
  * Besides answering, this method starts loads: for AD, Video and Open it requests an ad whenever
  * none is available. Banner reports only the flag set by loadBanner, and Native checks only
  * whether an ad is held.
  */
 @Override
 public boolean isReady(AdPlacement placement) {
  boolean available = false;
  switch (placement) {
   case Banner:
    available = bannerReady;
    break;
   case AD:
    if (!this.externalAd) {
     // The unit id must be non-empty and the ad present and flagged ready; the same interstitialId
     // comes from loadInterstitial.
     available = (!"".equals(this.interstitialId) && interstitialAd != null && interstitialReady);
     if (!available) {
      requestAd();
     }
    } else {
     available = AdDispatcher.getInstance().isAvailable(placement, "admob");
     if (!available) {
      requestAd();
     }
    }
    break;
   case Video:
    if (!this.externalVideo) {
     available = (!"".equals(this.videoId) && rewardedAd != null && videoReady);
     if (!available) {
      requestVideoAd();
     }
    } else {
     available = AdDispatcher.getInstance().isAvailable(placement, "admob");
     if (!available) {
      requestVideoAd();
     }
    }
    break;
   case Native:
    available = nativeAd != null;
    break;
   case Open: {
    // 若当前不可用则触发加载
    if (!isOpenAdReady()) {
     requestOpenAd();
    }
    // Read again after the request, so the answer reflects the current ad rather than the one
    // checked before.
    available = isOpenAdReady();
    break;
   }
  }
  return available;
 }

 @Override
 public AdNetwork getNetwork() {
  return AdNetwork.admob;
 }

 /**
  * Returns true only for AD, Video, Banner and Native; every other placement, Open included, gets
  * false.
  */
 @Override
 public boolean hasPlacement(AdPlacement placement) {
  switch (placement) {
   case AD:
   case Video:
   case Banner:
   case Native:
    return true;
   default:
    return false;
  }
 }

 /**
  * Removes the code-built overlay and destroys the provider's native ad before hideNative cleans
  * up the slot. Because nativeAd is already null by then, hideNative's identity check cannot clear
  * it a second time.
  */
 @Override
 public void onDestroyPosition(int position) {
  super.onDestroyPosition(position);
  if (nativeContainer != null) {
   nativeContainer.removeAllViews();
   nativeContainer.setVisibility(View.GONE);
   nativeContainer = null;
  }
  if (nativeAd != null) {
   nativeAd.destroy();
   nativeAd = null;
  }
  hideNative(position);
 }

 /**
  * Checks run in order: SDK ready, channel limit, app id, AdCache, unit id. Each failure before
  * the request is reported with disposable false. Once AdCache has an admob entry the dispatcher
  * path is used from then on. Exceptions are logged and Errors swallowed.
  */
 @Override
 public void loadInterstitial() {
  if (AdSdk.runWhenReady(AdPlacement.AD, this::loadInterstitial)) {
   return;
  }
  super.loadInterstitial();
  try {
   if (!AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdPlacement.AD)) {
    onLoadFailed(AdPlacement.AD, false);
    return;
   }
   loadAppId();
   if ("".equals(appId)) {
    onLoadFailed(AdPlacement.AD, false);
    return;
   }
   if (AdCache.getInstance().getAd(AdPlacement.AD, "admob") != null) {
    externalAd = true;
   }
   if (!externalAd) {
    if ("".equals(interstitialId)) {
     // The unit id is read only while empty, so the first non-empty value is reused by later
     // loads.
     interstitialId = PrefsStore.getString("admobAd", "");
    }
    if ("".equals(interstitialId)) {
     onLoadFailed(AdPlacement.AD, false);
     return;
    }
    requestInterstitial();
   } else {
    AdDispatcher.getInstance().loadInterstitial("admob");
   }
  } catch (Exception exception) {
   AppLogger.printException(exception);
  } catch (Error exception) {
  }
 }

 /**
  * Makes no SDK request. It only checks the limit and ids, then sets bannerReady and isShowBanner,
  * so isReady(Banner) becomes true and showBanner can create the AdView.
  */
 @Override
 public void loadBanner() {
  if (AdSdk.runWhenReady(AdPlacement.Banner, this::loadBanner)) {
   return;
  }
  super.loadBanner();
  AdPlacement placement = AdPlacement.Banner;
  if (!AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, placement)) {
   onLoadFailed(placement, false);
   return;
  }
  loadAppId();
  if ("".equals(appId)) {
   onLoadFailed(placement, false);
   return;
  }
  this.bannerId = PrefsStore.getString("admobBanner", "");
  if ("".equals(bannerId)) {
   onLoadFailed(placement, false);
   return;
  }
  this.bannerReady = true;
  this.isShowBanner = true;
 }

 /**
  * Re-reads the native unit id on every call. The AdLoader is built on a worker thread and loadAd
  * runs on the handler's thread. An exception at any of those steps goes to onNativeLoadException,
  * which clears nativeLoading and queues a retry.
  */
 @Override
 public void loadNative() {
  if (AdSdk.runWhenReady(AdPlacement.Native, this::loadNative)) {
   return;
  }
  super.loadNative();
  loadAppId();
  if ("".equals(appId)) {
   // An empty app id is reported against the AD placement here, while an empty native id below is
   // reported against Native.
   onLoadFailed(AdPlacement.AD, false);
   return;
  }
  nativeId = PrefsStore.getString("admobNativeId","");
  if ("".equals(nativeId)) {
   onLoadFailed(AdPlacement.Native, false);
   return;
  }
  if (!nativeLoading) {
   markLoading(AdPlacement.Native);
   AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " " + getNetwork().GetName() + " : nativeId " + nativeId);
   nativeLoading = true;
   // Any queued native retry is removed so it cannot start a second load while this one runs.
   getHandler().removeMessages(6);
   final String unitId = nativeId;
   Handler handler = getHandler();
   try {
       // Build the AdLoader on a worker, then load it on the handler's thread
       AdSdk.runOnWorker(() -> {
           try {
               AdLoader newLoader = AdMobProvider.this.createNativeLoader(unitId, handler);
               handler.post(() -> {
                   try {
                       // Assigned on the handler's thread, the same thread that writes the other
                       // native fields.
                       adLoader = newLoader;
                       newLoader.loadAd(new AdRequest.Builder().setHttpTimeoutMillis(5000).build());
                   } catch (RuntimeException e) {
                       onNativeLoadException(e);
                   }
               });
           } catch (RuntimeException e) {
               handler.post(() -> onNativeLoadException(e));
           }
       });
   } catch (RuntimeException e) {
       onNativeLoadException(e);
   }
  }
 }

 /**
  * Re-reads the app-open unit id on every call before loadOpenAd, whose openLoading guard keeps
  * loads from overlapping.
  */
 @Override
 public void loadOpen() {
  if (AdSdk.runWhenReady(AdPlacement.Open, this::loadOpen)) {
   return;
  }
  super.loadOpen();
  loadAppId();
  if ("".equals(appId)) {
   onLoadFailed(AdPlacement.Open, false);
   return;
  }
  openId = PrefsStore.getString("admobOpenId","");
  if ("".equals(openId)) {
   onLoadFailed(AdPlacement.Open, false);
   return;
  }
  loadOpenAd();
 }

 /**
  * Same sequence as loadInterstitial, for rewarded ads: once AdCache has an admob Video entry, the
  * AdDispatcher path is used from then on, and otherwise the unit id comes from PrefsStore.
  */
 @Override
 public void loadRewarded() {
  if (AdSdk.runWhenReady(AdPlacement.Video, this::loadRewarded)) {
   return;
  }
  super.loadRewarded();
  try {
   if (!AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdPlacement.Video)) {
    onLoadFailed(AdPlacement.Video, false);
    return;
   }
   loadAppId();
   if ("".equals(appId)) {
    onLoadFailed(AdPlacement.Video, false);
    return;
   }
   if (AdCache.getInstance().getAd(AdPlacement.Video, "admob") != null) {
    externalVideo = true;
   }
   if (!externalVideo) {
    if ("".equals(videoId)) {
     videoId = PrefsStore.getString("admobVideo", "");
    }
    videoId = PrefsStore.getString("admobVideo", "");
    if ("".equals(videoId)) {
     onLoadFailed(AdPlacement.Video, false);
     return;
    }
    loadRewardedVideo(videoId);
   } else {
    AdDispatcher.getInstance().loadRewarded("admob");
   }
  } catch (Exception exception) {
   AppLogger.printException(exception);
  } catch (Error exception) {
  }
 }

 @Override
 public void onSlotDismissed(AdPlacement placement) {
  super.onSlotDismissed(placement);
 }

 @Override
 public void onSlotClosed(AdPlacement placement) {
  super.onSlotClosed(placement);
 }

 @Override
 public void resetState() {
  super.resetState();
 }

 @Override
 public void onSlotFailed(AdPlacement placement, String errorMessage) {
  super.onSlotFailed(placement, errorMessage);
 }

 @Override
 public void onLoadFailed(AdPlacement placement, boolean disposable) {
  super.onLoadFailed(placement, disposable);
 }

 @Override
 public void reportLoadFailed(AdPlacement placement, String adProvider, int errorCode) {
  super.reportLoadFailed(placement, adProvider, errorCode);
 }

 @Override
 public void reportLoaded(AdPlacement placement, String adProvider, String id) {
  super.reportLoaded(placement, adProvider, id);
 }

 @Override
 public void onSlotShown(AdPlacement placement) {
  super.onSlotShown(placement);
 }
}
