/*
 * Runs the Facebook Audience Network side of the app's ad mediation, covering interstitial,
 * rewarded video, native and banner placements behind the shared AdProvider callbacks. Each init
 * method reads a placement id from PrefsStore, or hands the placement to AdDispatcher when AdCache
 * holds a "facebook" entry for it. A load first fetches a bid token, then tries a bid, and falls
 * back to a plain placement load if the bid fails. The three SDK listeners report results and, on
 * errors or closes, post numbered messages to one main-looper Handler that schedules the next
 * load. Show calls are gated by readiness flags and a two-second throttle.
 */
package app.facebook;

import bidmodel.AdFormat2;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import app.util2.AppLogger;
import app.util2.AppUtils;

import app.config.AdSdk;

import admodel.AdType;

import ads2.AdCache;
import ads2.AdDispatcher;
import ads2.AdManager;

import ads3.AdNetwork;
import ads3.AdProvider;

import java.util.ArrayList;
import java.util.List;

import device.PackageChecker;
import app.prefs.PrefsStore;

import bidtoken.BidListener;
import bidtoken.BidRequest;

import bidcallback.BidResultCallback;

import bidmodel.BidResult;

import adsettings.AdSettingsHelper;

/**
 * Singleton adapter; all ad objects, tokens and flags below are per-process state shared between
 * the show methods, the bid callbacks, the SDK listeners and the retry Handler.
 */
public class FacebookAdapter extends AdProvider {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static FacebookAdapter instance;

    /**
     * True when any of the three package names checked in the constructor is installed;
     * hasPlacement offers the AD and Video placements only when this is true.
     */
    public boolean facebookAppInstalled = false;
    /**
     * Set in the constructor; it is true unless AdSdk.bannerType is 1 and the installer check does
     * not match.
     */
    public boolean installedFromPlayStore = false;

    //Banner
    private String bannerPlacementId = "";
    /**
     * Built once by loadBanner and reused until destroyBanner clears it, so the next showBanner
     * builds a fresh view.
     */
    private AdView bannerView;
    /**
     * Root of the inflated native layout from the last showNativeAd; it is replaced on each show.
     */
    private LinearLayout nativeAdContainer;
    // Native
    private NativeAd nativeAd;
    private String nativePlacementId = "";
    /**
     * Checked by isReady for the Native placement, and set true again on each successful native
     * load.
     */
    private boolean nativeReady = true;
    /**
     * Position from the last showNative call; -1 means there is no position to attribute, so
     * onAdClicked skips logClick.
     */
    private int nativeClickPosition = -1;
    /**
     * Token from the last native BidRequest; requestNativeBid does nothing while it is null.
     */
    private String nativeBidToken;
    // Interstitial
    String interstitialPlacementId = "";
    private InterstitialAd interstitialAd;
    /**
     * Set for about two seconds after a showInterstitial call; calls made in that window are
     * ignored.
     */
    private boolean showThrottled = false;
    private String interstitialBidToken;
    // Reward
    private RewardedVideoAd rewardedVideoAd;
    private boolean rewardedShowThrottled = false;
    private boolean bannerPending = false;
    private String rewardedPlacementId = "";
    private String videoBidToken;
    /**
     * Once set by initInterstitial it is never cleared in this class, so all later shows go
     * through AdDispatcher.
     */
    public boolean useMediatorInterstitial = false;
    public boolean useMediatorRewarded = false;
    private String facebookAppId = "";
    /**
     * Load config built together with bannerView; loadBannerAd passes it to each banner load.
     */
    AdView.AdViewLoadConfig bannerLoadConfig;
    /**
     * Set when the rewarded video completes, read and then reset when it closes, so one completion
     * grants at most one reward.
     */
    private boolean rewardGranted = false;
    private int rewardedClickPosition = -1;
    /**
     * False while an interstitial is on screen, between onInterstitialDisplayed and
     * onInterstitialDismissed, so isReady reports AD as unavailable during that time.
     */
    private boolean interstitialReady = true;
    private int interstitialClickPosition = -1;

    /**
     * Initializes the SDK and its debug settings only when a context exists, then works out the
     * two install flags.
     */
    private FacebookAdapter() {
        if (AdSdk.getContext() != null) {
            AudienceNetworkAds.initialize((Application) AdSdk.getContext());
            AdSettingsHelper.init(AdSdk.getContext());
            // Marks the SDK and the settings helper as a debug build on every construction.
            AdSettings.setDebugBuild(true);
            AdSettingsHelper.setDebug(true);

        }
        // Any one of the three packages is enough to set the flag.
        if (PackageChecker.isInstalled(AdSdk.getContext(), "com.facebook.katana") || PackageChecker.isInstalled(AdSdk.getContext(), "com.instagram.android") ||
                PackageChecker.isInstalled(AdSdk.getContext(), "com.facebook.orca")) {
            facebookAppInstalled = true;
        }
        // The installer check runs only for banner type 1; every other type treats the app as
        // store-installed.
        if (AdSdk.bannerType == 1) {
            try {
                String installerPackageName = AdSdk.getContext().getPackageManager().getInstallerPackageName(AdSdk.getContext().getPackageName());
                if (installerPackageName != null && installerPackageName.equals("com.android.vending")) {
                    installedFromPlayStore = true;
                } else {
                    installedFromPlayStore = false;
                }
            } catch (Exception e) {
                // If the lookup throws, installedFromPlayStore keeps its default of false.
                e.printStackTrace();
            }
        } else {
            installedFromPlayStore = true;
        }
        // With debug logging on, the flag is forced true whatever the checks above found.
        if (AppLogger.debugEnabled)
            installedFromPlayStore = true;
    }


    public static FacebookAdapter getInstance() {
        if (instance == null) {
            instance = new FacebookAdapter();
        }
        return instance;
    }

    /**
     * Binds the loaded native ad into a fresh NativeAdLayout inside the holder and reports it as
     * shown; it does nothing if the holder is null or no ad is loaded.
     */
    private void showNativeAd(Activity context, FrameLayout nativeAdViewHolder) {
        if (nativeAdViewHolder == null) return;
        if (nativeAd != null) {
            // Detaches the ad from any views registered on an earlier show before it is bound to
            // the new layout.
            nativeAd.unregisterView();
            NativeAdLayout adView = new NativeAdLayout(context);
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // Views are looked up by resource name through AppUtils.getResourceId, so the layout
            // must hold every id below; the setters that follow use the found views without null
            // checks.
            nativeAdContainer = (LinearLayout) LayoutInflater.from(context).inflate(AppUtils.getResourceId(context,
                    "native_ad_layout", "layout"), adView, false);
            adView.addView(nativeAdContainer);
            // Add the AdChoices icon
            LinearLayout adChoicesContainer = nativeAdContainer.findViewById(AppUtils.getResourceId(context,
                    "ad_choices_container", "id"));
            // The options view is put at index 0 of a container that has just been emptied, so
            // repeated shows do not stack icons.
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            MediaView nativeAdIcon = nativeAdContainer.findViewById(AppUtils.getResourceId(context,
                    "native_ad_icon", "id"));
            TextView nativeAdTitle = nativeAdContainer.findViewById(AppUtils.getResourceId(context,
                    "native_ad_title", "id"));
            MediaView nativeAdMedia = nativeAdContainer.findViewById(AppUtils.getResourceId(context,
                    "native_ad_media", "id"));
            TextView nativeAdSocialContext = nativeAdContainer.findViewById(AppUtils.getResourceId(context,
                    "native_ad_social_context", "id"));
            TextView nativeAdBody = nativeAdContainer.findViewById(AppUtils.getResourceId(context,
                    "native_ad_body", "id"));
            TextView sponsoredLabel = nativeAdContainer.findViewById(AppUtils.getResourceId(context,
                    "native_ad_sponsored_label", "id"));
            Button nativeAdCallToAction = nativeAdContainer.findViewById(AppUtils.getResourceId(context,
                    "native_ad_call_to_action", "id"));
            // The title shows the advertiser name. The call-to-action button stays in the layout
            // as INVISIBLE rather than GONE when the ad has none.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            // Only the title and the call-to-action button are registered as clickable; the media
            // view and icon are passed separately below.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // AdSdk.layoutVisible decides whether the media view takes space at all: GONE removes
            // it from the layout.
            if (AdSdk.layoutVisible) {
                nativeAdMedia.setVisibility(View.VISIBLE);
            } else {
                nativeAdMedia.setVisibility(View.GONE);
            }
            // The layout is added to the holder before registerViewForInteraction, so the
            // registered views are already attached when the SDK binds them.
            nativeAdViewHolder.addView(adView);
            nativeAd.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
            nativeAdViewHolder.setVisibility(View.VISIBLE);
            onAdShown(AdType.AdPlacement.Native);
            logImpression(AdType.AdPlacement.Native, "facebook");
        }
    }

    /**
     * Starts a fresh interstitial load: it drops the old ad, reports the load start, and asks for
     * a bid token whose callback continues in requestInterstitialBid.
     */
    private void requestInterstitial() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        onLoadStarted(AdType.AdPlacement.AD);
        // Cancels any queued message 1, so a retry that is already scheduled cannot start a second
        // load alongside this one.
        getHandler().removeMessages(1);
        new BidRequest(AdSdk.getContext(), new BidListener() {
            @Override
            public void onTokenReady(String providerName, String bidToken) {
                interstitialBidToken = bidToken;
                requestInterstitialBid();
            }
        }, false, true);
    }

    /**
     * Native counterpart of requestInterstitial; it cancels queued message 3 and continues in
     * requestNativeBid once the token arrives.
     */
    private void requestNative() {
        nativeAd = null;
        getHandler().removeMessages(3);
        onLoadStarted(AdType.AdPlacement.Native);
        new BidRequest(AdSdk.getContext(), new BidListener() {
            @Override
            public void onTokenReady(String providerName, String bidToken) {
                nativeBidToken = bidToken;
                requestNativeBid();
            }
        }, false, true);
    }

    /**
     * Rewarded counterpart of requestInterstitial; it cancels queued message 6 and continues in
     * requestRewardedBid.
     */
    private void loadRewardedVideo() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd = null;
        }
        getHandler().removeMessages(6);
        onLoadStarted(AdType.AdPlacement.Video);
        new BidRequest(AdSdk.getContext(), new BidListener() {
            @Override
            public void onTokenReady(String providerName, String bidToken) {
                videoBidToken = bidToken;
                requestRewardedBid();
            }
        }, false, true);
    }

    /**
     * Builds the banner view and its listener config only when no view exists yet; the load itself
     * happens later in loadBannerAd through message 2.
     */
    private void loadBanner(final Activity context) {
        try {
            // A repeated showBanner keeps the existing view and config, and only re-queues a load.
            if (bannerView == null) {
                bannerView = new AdView(AdSdk.getContext(), bannerPlacementId,
                        AdSize.BANNER_HEIGHT_50);
                bannerLoadConfig = bannerView.buildLoadAdConfig()
                        .withAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                try {
                                    onLoadFailed(AdType.AdPlacement.Banner, "facebook", adError.getErrorCode());
                                    // When a banner fails while AdSdk.loading is set, a
                                    // full-screen ad for the stored AdSdk.adPlatformId is shown
                                    // instead, and the flag is cleared so this happens once per
                                    // loading cycle.
                                    if (AdSdk.loading) {
                                        AdSdk.showFullScreenAd(context, AdSdk.adPlatformId);
                                        AdSdk.loading = false;
                                    }
                                } catch (Exception e) {
                                    AppLogger.printException(e);
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // A successful banner load is reported as loaded, as an impression
                                // and as a success, all at once.
                                onLoadSucceeded(AdType.AdPlacement.Banner, "facebook", bannerPlacementId);
                                logImpression(AdType.AdPlacement.Banner, "facebook");
                                onAdSucceeded(AdType.AdPlacement.Banner);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            AppLogger.printException(e);
        } catch (Error err) {
        }
    }

    /**
     * Runs on message 1: it starts a new interstitial load if AdLoadPolicy allows one, otherwise
     * it tries again in 10 seconds.
     */
    private void retryLoadInterstitial() {
        try {
            if (ads3.AdLoadPolicy.canLoad(AdType.AdPlacement.AD)) {
                requestInterstitial();
            } else {
                getHandler().sendEmptyMessageDelayed(1, 10000L);
            }
        } catch (Exception e) {
            AppLogger.printException(e);
            // On an exception the existing ad object, if any, is reloaded directly, with no new
            // bid.
            if (interstitialAd != null)
                interstitialAd.loadAd();
        } catch (Error err) {
        }
    }

    /**
     * Runs on message 2. If loadBanner did not create a view, bannerView is null here and the
     * resulting exception is caught and logged.
     */
    private void loadBannerAd() {
        try {
            bannerView.loadAd(bannerLoadConfig);
        } catch (Exception e) {
            AppLogger.printException(e);
        } catch (Error err) {
        }
    }

    private void retryLoadNative() {
        try {
            requestNative();
        } catch (Exception e) {
            AppLogger.printException(e);
        } catch (Error err) {
        }
    }

    /**
     * With false (message 6) it starts a new token-and-bid load when AdLoadPolicy allows, or
     * retries after the reward timeout. With true (message 4) it only calls loadAd again on the
     * existing rewarded object.
     */
    private void reloadRewardedVideo(boolean showOnFailure) {
        try {
            if (!showOnFailure) {
                if (ads3.AdLoadPolicy.canLoad(AdType.AdPlacement.Video)) {
                    loadRewardedVideo();
                } else {
                    getHandler().sendEmptyMessageDelayed(6, AdSdk.getRewardAdTimeoutMs());
                }
            } else if (rewardedVideoAd != null) {
                // This path reuses the previous RewardedVideoAd and its load config instead of
                // fetching a new bid token.
                rewardedVideoAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // As in retryLoadInterstitial, a thrown exception falls back to reloading the existing
            // object.
            if (rewardedVideoAd != null)
                rewardedVideoAd.loadAd();
        } catch (Error err) {
        }
    }

    /**
     * Creates the Handler lazily on the main looper, so the retries posted from SDK and bid
     * callbacks run on the main thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            // Message codes: 1 interstitial reload, 2 banner load, 3 native reload, 4 rewarded
            // reload of the existing object, 6 rewarded token-and-bid reload, 7 rewarded init, 8
            // interstitial init. Codes 1 to 4 and 6 only run while AdManager reports this
            // network's channel under its limit.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.facebook, AdType.AdPlacement.AD)) {
                                retryLoadInterstitial();
                            }
                            break;
                        }
                        case 2: {
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.facebook, AdType.AdPlacement.Banner)) {
                                loadBannerAd();
                            }
                            break;
                        }
                        case 6: {
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.facebook, AdType.AdPlacement.Video)) {
                                reloadRewardedVideo(false);
                            }
                            break;
                        }
                        case 3: {
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.facebook, AdType.AdPlacement.Native)) {
                                retryLoadNative();
                            }
                            break;
                        }
                        // Codes 8 and 7 rerun the init methods and skip the channel-limit check
                        // that the load codes use.
                        case 8: {
                            initInterstitial();
                            break;
                        }
                        case 7: {
                            initRewarded();
                            break;
                        }
                        case 4: {
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.facebook, AdType.AdPlacement.Video)) {
                                reloadRewardedVideo(true);
                            }
                            break;
                        }
                    }
                    // After the switch, the base dispatch still runs, so a message that carries a
                    // callback or is handled in handleMessage is processed as usual.
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    @Override
    public AdNetwork getNetwork() {
        return AdNetwork.facebook;
    }


    /**
     * Delegates straight to AdProvider, as do the other single-line overrides in this class.
     */
    @Override
    public void onLoadStarted(AdType.AdPlacement adPlacement) {
        super.onLoadStarted(adPlacement);
    }

    @Override
    public void onRewarded(AdType.AdPlacement adPlacement, String platform) {
        super.onRewarded(adPlacement, platform);
    }

    @Override
    public void onRewardSkipped(AdType.AdPlacement adPlacement) {
        super.onRewardSkipped(adPlacement);
    }


    /**
     * Asks for an interstitial bid with the app id, placement id, format and stored token. A
     * received bid loads that bid's placement with its payload. A failed bid falls back to a plain
     * load of the configured placement. Both paths use interstitialListener.
     */
    public void requestInterstitialBid() {
        // Without a token there is no request at all, and nothing reschedules a load from here.
        if (interstitialBidToken == null) return;
        com.facebook.biddingkit.facebook.bidder.c_2.b_2 adRequestor = new com.facebook.biddingkit.facebook.bidder.c_2.b_2(facebookAppId,
                interstitialPlacementId, AdFormat2.INTERSTITIAL, interstitialBidToken);
        adRequestor.b().a(new BidResultCallback() {
            @Override
            public void onBidReceived(BidResult bidResult) {
                // A null result produces no load and no callback to interstitialListener, so no
                // retry follows from this path.
                if (bidResult != null) {
                    bidResult.markUsed();
                    interstitialAd = new InterstitialAd(AdSdk.getContext(), bidResult.getPlacementId());
                    interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                            .withBid(bidResult.getPayload())
                            .withAdListener(interstitialListener)
                            .build());

                }
            }

            @Override
            public void onBidFailed(String error) {
                // The fallback loads the configured interstitialPlacementId without a bid payload.
                interstitialAd = new InterstitialAd(AdSdk.getContext(), interstitialPlacementId);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialListener)
                        .build());
            }
        });
    }

    /**
     * Same flow as requestInterstitialBid for the native placement, using nativeListener.
     */
    public void requestNativeBid() {
        if (nativeBidToken == null) return;
        com.facebook.biddingkit.facebook.bidder.c_2.b_2 adRequestor = new com.facebook.biddingkit.facebook.bidder.c_2.b_2(facebookAppId,
                nativePlacementId, AdFormat2.NATIVE, nativeBidToken);
        adRequestor.b().a(new BidResultCallback() {
            @Override
            public void onBidReceived(BidResult bidResult) {
                if (bidResult != null) {
                    bidResult.markUsed();
                    nativeAd = new NativeAd(AdSdk.getContext(), bidResult.getPlacementId());
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                            .withBid(bidResult.getPayload()).withAdListener(nativeListener)
                            .build());

                }
            }

            @Override
            public void onBidFailed(String error) {
                nativeAd = new NativeAd(AdSdk.getContext(), nativePlacementId);
                nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeListener)
                        .build());
            }
        });
    }

    /**
     * Same flow as requestInterstitialBid for the rewarded placement, using rewardedListener.
     */
    public void requestRewardedBid() {
        if (videoBidToken == null) return;
        com.facebook.biddingkit.facebook.bidder.c_2.b_2 adRequestor = new com.facebook.biddingkit.facebook.bidder.c_2.b_2(facebookAppId,
                rewardedPlacementId, AdFormat2.REWARDED_VIDEO, videoBidToken);
        adRequestor.b().a(new BidResultCallback() {
            @Override
            public void onBidReceived(BidResult bidResult) {
                if (bidResult != null) {
                    bidResult.markUsed();
                    rewardedVideoAd = new RewardedVideoAd(AdSdk.getContext(), bidResult.getPlacementId());
                    rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                            .withBid(bidResult.getPayload()).withAdListener(rewardedListener)
                            .build());

                }
            }

            @Override
            public void onBidFailed(String error) {
                rewardedVideoAd = new RewardedVideoAd(AdSdk.getContext(), rewardedPlacementId);
                rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedListener)
                        .build());
            }
        });
    }

    /**
     * Shows the interstitial at most once per two-second window, either through AdDispatcher or
     * directly when a loaded ad exists and interstitialReady is set.
     */
    @Override
    public void showInterstitial(final Activity activity, int clickPosition) {
        super.showInterstitial(activity, clickPosition);
        if (!showThrottled) {
            showThrottled = true;
            // A background thread clears the throttle after 2000 ms; calls arriving before then do
            // nothing past the super call.
            new Thread() {
                public void run() {
                    try {
                        sleep(2000);
                        showThrottled = false;
                    } catch (Exception e) {
                        AppLogger.printException(e);
                    }
                }
            }.start();
            if (useMediatorInterstitial) {
                AdDispatcher.getInstance().showInterstitial(activity, clickPosition);
            } else {
                try {
                    // The click position is stored only when a show really happens, so onAdClicked
                    // can attribute the click.
                    if (interstitialReady && interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialClickPosition = clickPosition;
                        interstitialAd.show();
                    }
                } catch (Exception e) {
                    AppLogger.printException(e);
                }
            }
        }
    }

    /**
     * Stores the position as AdSdk.adPlatformId, which the banner error path reads later, then
     * makes sure the view exists and queues the load 10 ms later through message 2.
     */
    @Override
    public void showBanner(Activity context, int position) {
        super.showBanner(context, position);
        AdSdk.adPlatformId = position;
        loadBanner(context);
        getHandler().sendEmptyMessageDelayed(2, 10);
    }

    /**
     * Shows the loaded native ad in the holder AdManager keeps for this position, then queues the
     * next native load through message 3.
     */
    @Override
    public void showNative(Activity context, int clickPosition) {
        super.showNative(context, clickPosition);
        // AdManager keys its holders by the position as a string, for example position 2 looks up
        // "2".
        FrameLayout nativeAdLayout = (FrameLayout) AdManager.getInstance().getBannerView(clickPosition + "");
        showNativeAd(context, nativeAdLayout);
        // Cleared even when no ad was loaded and showNativeAd returned without adding anything.
        AdManager.getInstance().nativeWaiting = false;
        getHandler().sendEmptyMessageDelayed(3, 10);
        // Set after the show call, so only clicks handled after this line are attributed to this
        // position.
        nativeClickPosition = clickPosition;
    }

    /**
     * Rewarded counterpart of showInterstitial with its own two-second throttle; the direct path
     * needs only a loaded ad, without a ready flag.
     */
    @Override
    public void showVideo(final Activity activity, int clickPosition) {
        super.showVideo(activity, clickPosition);
        if (!rewardedShowThrottled) {
            rewardedShowThrottled = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2000);
                        rewardedShowThrottled = false;
                    } catch (Exception e) {
                        AppLogger.printException(e);
                    }
                }
            }.start();
            if (useMediatorRewarded) {
                AdDispatcher.getInstance().showRewardedVideo(activity, clickPosition);
            } else {
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    try {
                        rewardedClickPosition = clickPosition;
                        rewardedVideoAd.show();
                    } catch (Exception e) {
                        AppLogger.printException(e);
                    }
                }
            }
        }
    }

    @Override
    public void logImpression(AdType.AdPlacement adPlacement, String platform) {
        super.logImpression(adPlacement, platform);
    }

    @Override
    public void logClick(AdType.AdPlacement adPlacement, String platform, int position) {
        super.logClick(adPlacement, platform, position);
    }

    /**
     * Reports whether a placement can show now. For AD and Video a false result also triggers the
     * matching unavailable callback; Native and Banner have no such callback.
     */
    @Override
    public boolean isReady(AdType.AdPlacement adPlacement) {
        boolean isReady = false;
        switch (adPlacement) {
            case AD: {
                // An empty id means init found no configured placement. The AD id is read only on
                // the non-mediator path of initInterstitial.
                if (!interstitialReady || "".equals(interstitialPlacementId) || isLoadBlocked(adPlacement)) {
                    isReady = false;
                } else {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        isReady = !interstitialAd.isAdInvalidated();
                        // A loaded but invalidated interstitial counts as not ready and posts
                        // message 1 at once, so a reload starts without delay.
                        if (interstitialAd.isAdInvalidated()) {
                            getHandler().sendEmptyMessage(1);
                        }
                    }
                }
                if (!isReady) {
                    onInterstitialUnavailable();
                }
                break;
            }
            case Video: {
                if ("".equals(rewardedPlacementId) || isLoadBlocked(adPlacement)) {
                    isReady = false;
                } else {
                    // Rewarded readiness checks only that an ad is loaded, with no invalidation
                    // test.
                    isReady = rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();

                }
                if (!isReady) {
                    onVideoUnavailable();
                }
                break;
            }
            case Native: {
                // A native ad that is loaded but invalidated also counts as not ready, but unlike
                // AD no reload is posted here.
                if (!nativeReady || "".equals(nativePlacementId) || isLoadBlocked(adPlacement)) {
                    isReady = false;
                } else {
                    isReady = nativeAd != null && nativeAd.isAdLoaded();
                    if (isReady)
                        isReady = !nativeAd.isAdInvalidated();
                }
                break;
            }
            case Banner: {
                // Banner readiness depends only on a configured id, not on whether anything has
                // loaded.
                isReady = !"".equals(bannerPlacementId);
                break;
            }
        }
        return isReady;

    }

    /**
     * AD and Video need facebookAppInstalled. Banner is always offered. Native and any other
     * placement fall through to false.
     */
    @Override
    public boolean hasPlacement(AdType.AdPlacement adPlacement) {
        boolean visible = false;
        switch (adPlacement) {
            case Video:
            case AD: {
                if (!facebookAppInstalled) {
                    visible = false;
                } else {
                    visible = true;
                }
                break;
            }
            case Banner: {
                visible = true;
                break;
            }
        }
        return visible;
    }

    /**
     * Releases the native ad after the base cleanup; the next show needs a new load, which the
     * message 3 queued by showNative provides.
     */
    @Override
    public void destroyNative(int clickPosition) {
        super.destroyNative(clickPosition);
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Picks the interstitial path: if AdCache has a "facebook" AD entry, init is delegated to
     * AdDispatcher. Otherwise the app id and placement id are read from PrefsStore and a load
     * starts, or the placement is marked unconfigured when the id is empty.
     */
    @Override
    public void initInterstitial() {
        super.initInterstitial();
        try {
            if (AdCache.getInstance().find(AdType.AdPlacement.AD, "facebook") != null) {
                useMediatorInterstitial = true;
            }

            // Also true when set by an earlier call, so once the mediator path is chosen every
            // later init delegates.
            if (useMediatorInterstitial) {
                AdDispatcher.getInstance().initInterstitial("facebook");
                return;
            }
            facebookAppId = PrefsStore.getString("FacebookAppId", "");
            interstitialPlacementId = PrefsStore.getString("fbPlacementId", "");
            if ("".equals(interstitialPlacementId)) {
                setConfigured(AdType.AdPlacement.AD, false);
            } else {
                requestInterstitial();
            }
        } catch (Exception e) {
            AppLogger.printException(e);

        } catch (Error err) {
        }
    }

    /**
     * Reads the banner id from PrefsStore only while none is set, so the first non-empty id is
     * kept on repeat calls.
     */
    @Override
    public void initBanner() {
        super.initBanner();
        if ("".equals(bannerPlacementId)) {
            bannerPlacementId = PrefsStore.getString("facebookBanner", "");
            if ("".equals(bannerPlacementId)) {
                setConfigured(AdType.AdPlacement.Banner, false);
            }
        }
    }

    /**
     * Loads the native id and starts the first load only while no id is set; repeat calls return
     * at once, and later loads come from message 3.
     */
    @Override
    public void initNative() {
        super.initNative();
        if (!"".equals(nativePlacementId)) {
            return;
        }
        nativePlacementId = PrefsStore.getString("fbNativeId", "");
        if ("".equals(nativePlacementId)) {
            setConfigured(AdType.AdPlacement.Native, false);
        } else {
            requestNative();
        }
    }

    /**
     * The whole rewarded init runs only while rewardedPlacementId is empty. A mediator path leaves
     * it empty, so init runs again on each call.
     */
    @Override
    public void initRewarded() {
        super.initRewarded();
        try {
            if ("".equals(rewardedPlacementId)) {
                if (AdCache.getInstance().find(AdType.AdPlacement.Video, "facebook") != null) {
                    useMediatorRewarded = true;
                }
                if (useMediatorRewarded) {
                    AdDispatcher.getInstance().initRewardedVideo("facebook");
                    return;
                }
                facebookAppId = PrefsStore.getString("FacebookAppId", "");
                rewardedPlacementId = PrefsStore.getString("fbVideoId", "");
                if ("".equals(rewardedPlacementId)) {
                    setConfigured(AdType.AdPlacement.Video, false);
                } else {
                    loadRewardedVideo();
                }
            }
        } catch (Exception e) {
            AppLogger.printException(e);

        } catch (Error err) {
        }
    }

    @Override
    public void onAdClosed(AdType.AdPlacement adPlacement) {
        super.onAdClosed(adPlacement);
    }

    @Override
    public void onAdSucceeded(AdType.AdPlacement adPlacement) {
        super.onAdSucceeded(adPlacement);
    }

    /**
     * Destroys and clears the banner view, so the next loadBanner builds a new view and config.
     */
    @Override
    public void destroyBanner() {
        super.destroyBanner();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void logEvent(AdType.AdPlacement adPlacement, String platform) {
        super.logEvent(adPlacement, platform);
    }

    @Override
    public void setConfigured(AdType.AdPlacement adPlacement, boolean configured) {
        super.setConfigured(adPlacement, configured);
    }

    @Override
    public void onLoadFailed(AdType.AdPlacement adPlacement, String platform, int errorCode) {
        super.onLoadFailed(adPlacement, platform, errorCode);
    }

    @Override
    public void onLoadSucceeded(AdType.AdPlacement adPlacement, String platform, String bannerIdInUse) {
        super.onLoadSucceeded(adPlacement, platform, bannerIdInUse);
    }

    @Override
    public void onAdShown(AdType.AdPlacement adPlacement) {
        super.onAdShown(adPlacement);
    }


    /**
     * Handles rewarded events: it schedules retries on errors, counts impressions, and on close
     * grants or skips the reward, then queues a reload.
     */
    RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            try {
                onLoadFailed(AdType.AdPlacement.Video, "facebook", error.getErrorCode());
                rewardedClickPosition = -1;
                // Retries through message 6 after the reward timeout unless loading is blocked for
                // Video.
                if (!isLoadBlocked(AdType.AdPlacement.Video)) {
                    getHandler().sendEmptyMessageDelayed(6, AdSdk.getRewardAdTimeoutMs());
                }
            } catch (Exception e) {
                AppLogger.printException(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            onLoadSucceeded(AdType.AdPlacement.Video, "facebook", rewardedPlacementId);
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (rewardedClickPosition != -1)
                logClick(AdType.AdPlacement.Video, "facebook", rewardedClickPosition);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            onAdShown(AdType.AdPlacement.Video);
            logImpression(AdType.AdPlacement.Video, "facebook");
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Only records completion; the reward is issued when the video closes.
            rewardGranted = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            onAdClosed(AdType.AdPlacement.Video);
            // Example: a user who closes before completion gets onRewardSkipped; after completion
            // the close gives onRewarded and then onAdSucceeded.
            if (rewardGranted) {
                onRewarded(AdType.AdPlacement.Video, "facebook");
                onAdSucceeded(AdType.AdPlacement.Video);
            } else {
                onRewardSkipped(AdType.AdPlacement.Video);
            }
            rewardedClickPosition = -1;
            rewardGranted = false;
            // Message 4 after 3 s reloads the same RewardedVideoAd object through
            // reloadRewardedVideo(true), not a new bid.
            getHandler().sendEmptyMessageDelayed(4, 3000);
        }
    };


    /**
     * Handles interstitial events: it retries on errors, marks the ad busy while displayed, and
     * reloads three seconds after dismissal.
     */
    InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                onLoadFailed(AdType.AdPlacement.AD, "facebook", adError.getErrorCode());
                interstitialClickPosition = -1;
                // Retries through message 1 after the open-ad timeout unless loading is blocked
                // for AD.
                if (!isLoadBlocked(AdType.AdPlacement.AD)) {
                    getHandler().sendEmptyMessageDelayed(1, AdSdk.getOpenAdTimeoutMs());
                }
            } catch (Exception e) {
                AppLogger.printException(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            onLoadSucceeded(AdType.AdPlacement.AD, "facebook", interstitialPlacementId);
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (interstitialClickPosition != -1)
                logClick(AdType.AdPlacement.AD, "facebook", interstitialClickPosition);
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // The impression is counted when the interstitial is displayed, not in
            // onLoggingImpression.
            interstitialReady = false;
            onAdShown(AdType.AdPlacement.AD);
            logImpression(AdType.AdPlacement.AD, "facebook");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            interstitialClickPosition = -1;
            // The flag is restored before the success and close callbacks so isReady can report
            // true again once a new ad loads.
            interstitialReady = true;
            onAdSucceeded(AdType.AdPlacement.AD);
            onAdClosed(AdType.AdPlacement.AD);
            // Message 1 after 3 s runs retryLoadInterstitial, which requests a new token and bid.
            getHandler().sendEmptyMessageDelayed(1, 3000);
        }
    };

    /**
     * Handles native events: it retries on errors and attributes clicks to the last shown
     * position; impressions are counted in showNativeAd.
     */
    NativeAdListener nativeListener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                nativeClickPosition = -1;
                onLoadFailed(AdType.AdPlacement.Native, "facebook", adError.getErrorCode());
                if (!isLoadBlocked(AdType.AdPlacement.Native)) {
                    // Native retries use AdSdk's full-screen timeout as their delay, unless
                    // loading is blocked for Native.
                    getHandler().sendEmptyMessageDelayed(3, AdSdk.getFullScreenTimeoutMs());
                }
            } catch (Exception e) {
                AppLogger.printException(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Marks the native placement usable again for isReady.
            nativeReady = true;
            onLoadSucceeded(AdType.AdPlacement.Native, "facebook", nativePlacementId);
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (nativeClickPosition != -1)
                logClick(AdType.AdPlacement.Native, "facebook", nativeClickPosition);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }
    };

    /**
     * Starts as null and is created on first use by getHandler; every scheduling path goes through
     * that method.
     */
    private Handler handler = null;
}
