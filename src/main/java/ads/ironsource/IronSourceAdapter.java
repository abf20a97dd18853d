/*
 * Connects the IronSource SDK to the app's AdProvider contract for two placements: interstitial
 * (AD) and rewarded video (Video). initInterstitial and initRewarded check the AdManager channel
 * limit, read the app key from PrefsStore, initialise the SDK for that unit and register a
 * listener. The SDK callbacks then report load, show, click, reward and close events back through
 * the base-class hooks. Failed loads are retried through a main-looper Handler with delayed
 * messages, capped by the failure count held in LoadState. The singleton keeps the app key and the
 * position passed to the last show call; click callbacks report that position and close callbacks
 * reset it to -1.
 */
package ads.ironsource;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.tencent.logger.f;

import ads3.AdLoadPolicy;
import ads3.AdNetwork;
import ads3.AdProvider;
import app.config.AdSdk;
import app.util2.AppLogger;
import ads2.AdManager;
import admodel.AdType;
import admodel.AdType.AdPlacement;
import app.prefs.PrefsStore;

public class IronSourceAdapter extends AdProvider {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static IronSourceAdapter instance = null;
    /**
     * Empty means not configured; while it stays empty, isReady returns false for both placements
     * and the init methods mark the placement unavailable.
     */
    private String appKey = "";
    /**
     * Position passed to the last showVideo call that actually started a video; -1 means no show
     * is in progress and suppresses click reporting.
     */
    private int rewardPosition = -1;
    /**
     * Position passed to the last showInterstitial call that actually showed; -1 suppresses click
     * reporting.
     */
    private int interstitialPosition = -1;
    /**
     * One listener object is reused, and initInterstitial registers it before each load.
     */
    private InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            Log.i("Logger", "ironsource Ad onInterstitialAdReady");
            IronSourceAdapter.this.onAdLoaded(AdPlacement.AD, "ironsource", IronSourceAdapter.this.appKey);
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            Log.i("Logger", "ironsource Ad onInterstitialAdLoadFailed" + error.getErrorMessage());
            IronSourceAdapter.this.onAdLoadFailed(AdType.AdPlacement.AD, "" + error.getErrorMessage());
            LoadState loadState = IronSourceAdapter.this.getLoadState(AdType.AdPlacement.AD);
            // The count is read after onAdLoadFailed records the failure; with failCount 1 a
            // reload (message 1) is queued after the open-ad timeout, with 2 it is queued and
            // AdLoadPolicy is also re-initialised, and from 3 on no further retry is scheduled.
            if (loadState.failCount < 3) {
                IronSourceAdapter.this.getHandler().sendEmptyMessageDelayed(1, AdSdk.getOpenAdTimeoutMs());
            }

            if (loadState.failCount == 2) {
                AdLoadPolicy.init();
            }

        }

        @Override
        public void onInterstitialAdOpened() {
            Log.i("Logger", "onInterstitialAdOpened");
            IronSourceAdapter.this.markAdShowing(AdType.AdPlacement.AD);
            IronSourceAdapter.this.onAdShown(AdType.AdPlacement.AD, "ironsource");
        }

        @Override
        public void onInterstitialAdClosed() {
            Log.i("Logger", "onInterstitialAdClosed");
            // Message 1 is sent without delay, so the next interstitial starts loading as soon as
            // this one closes.
            IronSourceAdapter.this.getHandler().sendEmptyMessage(1);
            IronSourceAdapter.this.onAdFinished(AdType.AdPlacement.AD);
            IronSourceAdapter.this.onAdClosed(AdType.AdPlacement.AD);
            // Clearing the position keeps later clicks from being credited to the closed ad.
            IronSourceAdapter.this.interstitialPosition = -1;
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            Log.i("Logger", "onInterstitialAdShowSucceeded");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            Log.i("Logger", "onInterstitialAdShowFailed");
            // A show failure goes through the same failure count and retry schedule as a load
            // failure.
            IronSourceAdapter.this.onAdLoadFailed(AdType.AdPlacement.AD, "" + error);
            LoadState loadState = IronSourceAdapter.this.getLoadState(AdType.AdPlacement.AD);
            if (loadState.failCount < 3) {
                IronSourceAdapter.this.getHandler().sendEmptyMessageDelayed(1, AdSdk.getOpenAdTimeoutMs());
            }

            if (loadState.failCount == 2) {
                AdLoadPolicy.init();
            }

        }

        @Override
        public void onInterstitialAdClicked() {
            Log.i("Logger", "onInterstitialAdClicked");
            // A click is reported only if showInterstitial stored a position for the current show.
            if (IronSourceAdapter.this.interstitialPosition != -1) {
                IronSourceAdapter.this.onAdClicked(AdPlacement.AD, "ironsource", IronSourceAdapter.this.interstitialPosition);
            }

        }
    };
    private Handler handler = null;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private IronSourceAdapter() {
    }

    // Message 1 reloads the interstitial, 2 re-initialises the rewarded video, 3 re-initialises the interstitial.
    private Handler getHandler() {
        // The handler is created on first use and bound to the main looper, so delayed reloads and
        // re-inits run on the UI thread whichever thread queued them.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message message) {
                    switch (message.what) {
                        case 1:
                            // When the ironsource AD channel is over its limit, the message is
                            // dropped and no further retry is queued.
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.ironsource, AdType.AdPlacement.AD)) {
                                IronSourceAdapter.this.reloadAd();
                            }
                            break;
                        case 2:
                            // Rewarded re-init is gated on the facebook channel's Video limit.
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.facebook, AdType.AdPlacement.Video)) {
                                IronSourceAdapter.this.initRewarded();
                            }
                            break;
                        case 3:
                            // No limit check here because initInterstitial does its own at the
                            // start.
                            IronSourceAdapter.this.initInterstitial();
                    }

                    // The base dispatch still runs, so any callback or handleMessage on the
                    // message is processed as usual.
                    super.dispatchMessage(message);
                }
            };
        }

        return this.handler;
    }

    public static IronSourceAdapter getInstance() {
        if (instance == null) {
            instance = new IronSourceAdapter();
        }

        return instance;
    }

    @Override
    public void initInterstitial() {
        // The base init runs first; everything after it is wrapped so Exceptions are logged and
        // Errors are swallowed, and neither reaches the caller.
        super.initInterstitial();

        try {
            // Over the channel limit, AD is marked unavailable and the method returns without
            // loading or scheduling a retry.
            if (!AdManager.getInstance().isChannelUnderLimit(AdNetwork.ironsource, AdType.AdPlacement.AD)) {
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "");
                this.setAdAvailable(AdPlacement.AD, false);
                return;
            }

            // The key is read from prefs only while the cached value is empty, so a key read once
            // is reused by both placements.
            if ("".equals(this.appKey)) {
                this.appKey = PrefsStore.getString("ironsource", "");
            }

            if ("".equals(this.appKey)) {
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "[InitAd]IronSource 插屏没有配置cha.chg");
                this.setAdAvailable(AdPlacement.AD, false);
                return;
            }

            AppLogger.logInfo(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "ironsource initAd ironSourceAppkey = " + this.appKey);
            // With no activity the SDK is not initialised, and control falls through to the same
            // failure count and retry schedule the listener uses.
            if (AdManager.getInstance().getActivity() != null) {
                IronSource.init(AdManager.getInstance().getActivity(), this.appKey, IronSource.AD_UNIT.INTERSTITIAL);
                // The listener is set before loadInterstitial so the ready or failed callback for
                // this load reaches it.
                IronSource.setInterstitialListener(this.interstitialListener);
                IronSource.loadInterstitial();
                return;
            }

            this.onAdLoadFailed(AdPlacement.AD, "");
            LoadState loadState = this.getLoadState(AdType.AdPlacement.AD);
            if (loadState.failCount < 3) {
                this.getHandler().sendEmptyMessageDelayed(1, AdSdk.getOpenAdTimeoutMs());
            }

            if (loadState.failCount == 2) {
                AdLoadPolicy.init();
            }
        } catch (Exception exception) {
            AppLogger.printException(exception);
        } catch (Error error) {
        }

    }

    /**
     * Asks the SDK for another interstitial. When AdLoadPolicy refuses, message 1 is queued again
     * after 10 seconds, so the handler keeps polling until the policy allows a load, checking the
     * channel limit before each attempt.
     */
    private void reloadAd() {
        try {
            if (!AdLoadPolicy.canLoad(AdType.AdPlacement.AD)) {
                this.getHandler().sendEmptyMessageDelayed(1, 10000L);
                return;
            }

            if (this.appKey != null) {
                IronSource.loadInterstitial();
                return;
            }
        } catch (Exception exception) {
            AppLogger.printException(exception);
            // If the first request throws, the exception is logged and the load is tried once
            // more.
            if (this.appKey != null) {
                IronSource.loadInterstitial();
            }
        } catch (Error error) {
        }

    }

    @Override
    public void initRewarded() {
        // The steps follow initInterstitial, but for Video, with the reward timeout used for
        // retries.
        super.initRewarded();

        try {
            if (!AdManager.getInstance().isChannelUnderLimit(AdNetwork.ironsource, AdType.AdPlacement.Video)) {
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "");
                this.setAdAvailable(AdPlacement.Video, false);
                return;
            }

            if ("".equals(this.appKey)) {
                this.appKey = PrefsStore.getString("ironsource", "");
            }

            if ("".equals(this.appKey)) {
                AppLogger.logWarn(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "[InitAd]IronSource 视频没有配置cha.chg");
                this.setAdAvailable(AdPlacement.Video, false);
                return;
            }

            AppLogger.logInfo(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "ironsource initVideo ironSourceAppkey = " + this.appKey);
            IronSource.init(AdManager.getInstance().getActivity(), this.appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            // A new listener object is registered on every call.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
                    Log.i("Logger", "ironsource onRewardedVideoAvailabilityChanged " + isAvailable);
                    // true reports the video as loaded with the app key. false records a failure
                    // and, while fewer than three failures have been counted, queues message 2
                    // after the reward timeout to run initRewarded again; AdLoadPolicy is not
                    // re-initialised on this path.
                    if (isAvailable) {
                        IronSourceAdapter.this.onAdLoaded(AdPlacement.Video, "ironsource", IronSourceAdapter.this.appKey);
                    } else {
                        IronSourceAdapter.this.onAdLoadFailed(AdPlacement.Video, "");
                        LoadState loadState = IronSourceAdapter.this.getLoadState(AdType.AdPlacement.Video);
                        if (loadState.failCount < 3) {
                            IronSourceAdapter.this.getHandler().sendEmptyMessageDelayed(2, AdSdk.getRewardAdTimeoutMs());
                        }
                    }

                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.i("Logger", "onRewardedVideoAdOpened");
                    IronSourceAdapter.this.markAdShowing(AdPlacement.Video);
                    IronSourceAdapter.this.onAdShown(AdPlacement.Video, "ironsource");
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    Log.i("Logger", "onRewardedVideoAdStarted");
                    // Both the opened and started callbacks mark the video as showing and report
                    // it shown.
                    IronSourceAdapter.this.markAdShowing(AdPlacement.Video);
                    IronSourceAdapter.this.onAdShown(AdPlacement.Video, "ironsource");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    Log.i("Logger", "onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Log.i("Logger", "onRewardedVideoAdRewarded");
                    // Finish and reward are reported only here, so a video closed before the
                    // reward reports only the close.
                    IronSourceAdapter.this.onAdFinished(AdPlacement.Video);
                    IronSourceAdapter.this.onRewarded(AdPlacement.Video, "ironsource");
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    Log.i("Logger", "onRewardedVideoAdShowFailed");
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    Log.i("Logger", "onRewardedVideoAdClicked");
                    // A click is reported only if showVideo stored a position for the current
                    // show.
                    if (IronSourceAdapter.this.rewardPosition != -1) {
                        IronSourceAdapter.this.onAdClicked(AdPlacement.Video, "ironsource", IronSourceAdapter.this.rewardPosition);
                    }

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.i("Logger", "onRewardedVideoAdClosed");
                    IronSourceAdapter.this.onAdClosed(AdPlacement.Video);
                    IronSourceAdapter.this.rewardPosition = -1;
                }
            });
        } catch (Exception exception) {
            AppLogger.printException(exception);
        } catch (Error error) {
        }

    }

    @Override
    public boolean isReady(AdType.AdPlacement placement) {
        // A placement is ready only when a key is configured and the SDK reports an ad available;
        // any other placement is never ready.
        switch (placement) {
            case AD:
                return !"".equals(this.appKey) && IronSource.isInterstitialReady();
            case Video:
                return !"".equals(this.appKey) && IronSource.isRewardedVideoAvailable();
            default:
                return false;
        }
    }

    @Override
    public void showInterstitial(Activity activity, int position) {
        super.showInterstitial(activity, position);

        try {
            // The position is stored only when an ad is really shown; if none is ready, nothing
            // happens after the base call, and exceptions are swallowed.
            if (IronSource.isInterstitialReady()) {
                this.interstitialPosition = position;
                IronSource.showInterstitial();
            }
        } catch (Exception exception) {
        } catch (Error error) {
        }

    }

    @Override
    public void showVideo(Activity activity, int position) {
        super.showVideo(activity, position);

        try {
            // As with interstitials, the position is stored only when a video actually starts;
            // otherwise the miss is logged.
            if (IronSource.isRewardedVideoAvailable()) {
                this.rewardPosition = position;
                IronSource.showRewardedVideo();
            } else {
                AppLogger.logInfo(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "ironsource视频还没有加载成功");
            }
        } catch (Exception exception) {
        } catch (Error error) {
        }

    }

    @Override
    public AdNetwork getNetwork() {
        return AdNetwork.ironsource;
    }

    @Override
    public boolean hasPlacement(AdType.AdPlacement adPlacement) {
        // Video falls through to AD, so both placements are supported and every other placement is
        // not.
        switch (adPlacement) {
            case Video:
            case AD:
                return true;
            default:
                return false;
        }
    }
}
