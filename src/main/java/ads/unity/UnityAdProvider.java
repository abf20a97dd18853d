/*
 * Loads and shows Unity rewarded videos and interstitials for the ad framework, as a lazily
 * created singleton. Each load request goes through initAndLoad, which starts SDK initialization
 * in the background when needed and then has loadAd fetch the placement whose id is read from
 * preferences. Load and show callbacks update per-placement ready flags, some shared with
 * UnityInitializer and UnityInitListener, and report to base-class hooks. On failure or close they
 * post a what=1 message that the main-thread handler turns back into initAndLoad. currentType
 * records which placement a show was for, since one show listener serves both.
 */
package ads.unity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.logger.f;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import app.config.AdSdk;

import ads2.AdManager;
import ads2.BackgroundExecutor;

import ads3.AdNetwork;
import ads3.AdProvider;

import app.util2.AppLogger;

import admodel.AdType;
import admodel.AdType.AdPlacement;

import app.prefs.PrefsStore;

/**
 * AdProvider for Unity ADs.
 */
public class UnityAdProvider extends AdProvider {

  /**
   * Empty until UnityInitializer.onResult assigns it; while it is empty, loadAd returns before
   * requesting any ad.
   */
  String gameId = "";

  /**
   * Set true by UnityInitListener on success and cleared after load failures, show failures and
   * each finished show. Together with initializing, which only an initialization failure clears,
   * it gates initUnity in initAndLoad.
   */
  boolean initialized = false;
  boolean initializing = false;
  /**
   * Blocks a second video load while one is in flight; set in loadAd and cleared only by the video
   * load callbacks.
   */
  private boolean videoLoading = false;
  /**
   * Placement of the show in progress, set before UnityAds.show and read by showListener to route
   * every callback.
   */
  private AdPlacement currentType;
  /**
   * Reread from preferences on every loadAd call, so a changed id applies to the next load.
   */
  private String interstitialId;
  private String videoPlacementId;
  private boolean interstitialReady = false;
  boolean videoReady = false;
  /**
   * Created on first use by getHandler.
   */
  private Handler handler = null;


  private UnityAdProvider() {
  }

  private static UnityAdProvider instance;

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static UnityAdProvider getInstance() {
    if (instance == null) {
      instance = new UnityAdProvider();
    }
    return instance;
  }

  @Override
  public AdNetwork getNetwork() {
    return AdNetwork.unity;
  }

  @Override
  public boolean hasPlacement(AdType.AdPlacement adPlacement) {
    // Only interstitial (AD) and rewarded (Video) placements are served; every other placement
    // reports false.
    switch (adPlacement) {
      case AD:
      case Video:
        return true;
      default:
        return false;
    }
  }

  @Override
  public void loadRewarded() {
    super.loadRewarded();
    initAndLoad(AdPlacement.Video);
  }

  @Override
  public void loadInterstitial() {
    super.loadInterstitial();
    initAndLoad(AdPlacement.AD);
  }

  @Override
  public void showVideo(Activity activity, int position) {
    super.showVideo(activity, position);
    currentType = AdPlacement.Video;
    try {

      // A video that is not loaded is reported as a show failure with code -100 instead of
      // reaching the SDK.
      if (videoReady) {
        UnityAds.show(activity, videoPlacementId, new UnityAdsShowOptions(), showListener);
      } else {
        onShowFailed(currentType, "-100");
      }
    } catch (Exception ex) {
      AppLogger.printException(ex);
    } catch (Error rx) {
    }
  }

  @Override
  public void showInterstitial(Activity activity, int position) {
    super.showInterstitial(activity, position);
    try {
      currentType = AdPlacement.AD;
      // When no interstitial is loaded, nothing is shown and no failure is reported.
      if (interstitialReady) {
        UnityAds.show(activity, interstitialId, new UnityAdsShowOptions(),
            showListener);
      }
    } catch (Exception ex) {
      AppLogger.printException(ex);
    } catch (Error rx) {
    }

  }


  @Override
  public boolean isReady(AdType.AdPlacement type) {
    // Besides answering, calls onInterstitialNotReady or onVideoNotReady whenever the placement is
    // not loaded, so each query can fire those hooks.
    switch (type) {
      case AD:
        if (!interstitialReady) {
          onInterstitialNotReady();
        }
        return interstitialReady;
      case Video:
        if (!videoReady) {
          onVideoNotReady();
        }
        return videoReady;

      default:
        return false;

    }

  }

  /**
   * Marks the placement not ready and reports the load start first, so every call resets readiness
   * even when it returns early. For example, a Video request made while videoLoading is true logs
   * and returns without calling the SDK.
   */
  private void loadAd(AdPlacement type) {
    if (type == AdPlacement.Video) {
      videoReady = false;
      onLoadStart(AdPlacement.Video);
    } else {
      interstitialReady = false;
      onLoadStart(AdPlacement.AD);
    }
    String placementId = "";
    if ("".equals(gameId)) return;
    interstitialId = PrefsStore.getString("unityInterstitial", "");
    videoPlacementId = PrefsStore.getString("unityPlacementId", "");
    if (type == AdPlacement.AD) {
      placementId = interstitialId;
    } else if (type == AdPlacement.Video) {
      if (videoLoading) {
        AppLogger.logVerbose(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree,
            f.b_2.LogFromSDKAd.getLogTag() + "unity video is loading ");
        return;
      } else {
        videoLoading = true;
      }
      placementId = videoPlacementId;
    }
    // Drops any pending retry for this placement because a load starts now; enum constants are
    // singletons, so the object match in removeMessages finds them.
    getHandler().removeMessages(1, type);
    if (TextUtils.isEmpty(placementId)) {
      onLoadResult(type, false);
    }
    AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree,
        f.b_2.LogFromSDKAd.getLogTag()
            + "Unity loadAdAndVideo = "
            + type + "  " + placementId);
    // Copied to a final local so the anonymous listener knows which placement's flags to update.
    final AdPlacement placement = type;
    UnityAds.load(placementId, new IUnityAdsLoadListener() {


      @Override
      public void onUnityAdsAdLoaded(String placementId) {
        //初始化成功，加载成功才算广告可以播放的情况
        if (placement == AdPlacement.Video) {
          videoLoading = false;
          videoReady = true;
          onLoaded(AdPlacement.Video, "unity", videoPlacementId);
        } else if (placement == AdPlacement.AD) {
          interstitialReady = true;
          onLoaded(AdPlacement.AD, "unity", interstitialId);
        }
        AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree,
            f.b_2.LogFromSDKAd.getLogTag()
                + "Unity onUnityAdsAdLoaded = "
                + placement + "  " + placementId
        );
      }

      @Override
      public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree,
            f.b_2.LogFromSDKAd.getLogTag()
                + "Unity AD onUnityAdsFailedToLoad = "
                + placement + "  " + placementId + " " + message
                + " unityAdsLoadError " + error.name()
        );
        if (placement == AdPlacement.Video) {
          videoReady = false;
          videoLoading = false;
        } else if (placement == AdPlacement.AD) {
          interstitialReady = false;
        }
        // Lets a later initAndLoad run initUnity again, but only if initializing is also false.
        initialized = false;
        // The ordinal of the SDK error enum serves as the numeric error code.
        onError(placement, "unity", error.ordinal());

        // Retries through the handler after a per-type delay: a rewarded video waits
        // getRewardAdTimeoutMs, an interstitial waits getOpenAdTimeoutMs.
        if (!isRetryLimitReached(placement)) {
          Message msg = new Message();
          msg.what = 1;
          msg.obj = placement;
          if (placement == AdPlacement.Video) {
            getHandler().sendMessageDelayed(msg, AdSdk.getRewardAdTimeoutMs());
          } else if (placement == AdPlacement.AD) {
            getHandler().sendMessageDelayed(msg, AdSdk.getOpenAdTimeoutMs());
          }
        }
      }
    });

  }

  private Handler getHandler() {
    if (null == handler) {
      // Runs on the main looper. Each what=1 message reloads its placement when AdManager still
      // allows the unity channel, before normal dispatch.
      handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
          if (msg.what == 1) {
            AdType.AdPlacement type = (AdType.AdPlacement) msg.obj;
            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.unity, type)) {
              initAndLoad(type);
            }
          }
          super.dispatchMessage(msg);
        }
      };
    }
    return handler;
  }

  /**
   * Synchronized on the provider so the flag check and initUnity don't interleave between callers.
   * loadAd runs at once without waiting for initialization, so an early call returns while gameId
   * is still empty.
   */
  private synchronized void initAndLoad(AdPlacement type) {
    if (!initialized && !initializing) initUnity(type);
    loadAd(type);
  }

  //初始化unity
  private void initUnity(AdPlacement adPlacement) {
    // The initializer keeps this provider and the placement so its listener can report an
    // initialization failure against that placement.
    BackgroundExecutor.getInstance().execute(new UnityInitializer(this, adPlacement));
  }

  /**
   * One listener for both placements; every callback reads currentType rather than the placement
   * id.
   */
  private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
      AppLogger.logInfo(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree,
          f.b_2.LogFromSDKAd.getLogTag() + "Unity onUnityAdsShowFailure="
              + placementId + "errorCode :" + message);
      onError(currentType, "unity", error.ordinal());
      //失败后加载
      initialized = false;
      if (currentType == AdPlacement.Video) {
        videoReady = false;
      } else {
        interstitialReady = false;
      }
      // The error ordinal is passed as a string code.
      onShowFailed(currentType, error.ordinal() + "");
      if (!isRetryLimitReached(currentType)) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = currentType;
        if (currentType == AdPlacement.Video) {
          getHandler().sendMessageDelayed(msg, AdSdk.getRewardAdTimeoutMs());
        } else if (currentType == AdPlacement.AD) {
          getHandler().sendMessageDelayed(msg, AdSdk.getOpenAdTimeoutMs());
        }
      }
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
      // Start of playback counts as both the show start and the impression.
      onShowStart(currentType);
      onImpression(currentType, "unity");
    }

    @Override
    public void onUnityAdsShowClick(String placementId) {
    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
      // A skipped interstitial is handled like a completed one, while a skipped video only reports
      // onSkipped and keeps videoReady.
      switch (state) {
        case COMPLETED:
          if (currentType == AdPlacement.Video) {
            onCompleted(AdPlacement.Video, "unity");
            onShowFinished(AdPlacement.Video);
            videoReady = false;
          } else {
            onCompleted(AdPlacement.AD, "unity");
            onShowFinished(AdPlacement.AD);
          }
          break;
        case SKIPPED:
          if (currentType == AdPlacement.Video) {
            onSkipped(currentType);
          } else {
            onCompleted(AdPlacement.AD, "unity");
            onShowFinished(AdPlacement.AD);
          }
          break;
      }
      // Every completion state closes the ad and schedules a reload of the same placement 3000 ms
      // later. Unlike failures, this skips the retry-limit check, though the handler still checks
      // the channel limit.
      onClosed(currentType);
      initialized = false;
      Message msg = new Message();
      msg.what = 1;
      msg.obj = currentType;
      getHandler().sendMessageDelayed(msg, 3 * 1000);
    }
  };
}
