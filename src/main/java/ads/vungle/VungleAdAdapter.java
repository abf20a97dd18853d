/*
 * Adapts the Vungle ads SDK to the AdProvider contract, serving interstitial (AD) and rewarded
 * (Video) placements from one lazily created singleton. initInterstitial or initRewarded reads the
 * app and placement IDs from PrefsStore once, then either starts SDK initialization (first call
 * only) or posts a load message to a main-looper Handler. That Handler runs every load behind
 * AdManager's per-channel limit check. One shared listener turns SDK callbacks into base-class
 * reports, close notices, reloads and retries. currentAdType, rewardGranted and lastPlacementId
 * are shared between the show methods and those callbacks, so a show call must set currentAdType
 * before the SDK reports start or end.
 */
package ads.vungle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.logger.f;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BaseAdListener;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.SdkNotInitialized;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import app.util2.AppLogger;

import app.config.AdSdk;

import admodel.AdType;

import ads2.AdManager;

import ads3.AdProvider;

import ads3.AdNetwork;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsStore;

public class VungleAdAdapter extends AdProvider {

  /**
   * Created on the first getInstance call; the constructor is private, so every caller shares this
   * object's lists and flags.
   */
  private static VungleAdAdapter instance = null;

  /**
   * Set by both show methods; starts empty, so message 2 does nothing before the first show.
   */
  private static String lastPlacementId = ""; // 展示时上一次请求的reference id

  /**
   * Empty until loadConfig runs; initVungle treats an empty value as an initialization failure.
   */
  private String appId = "";
  /**
   * Interstitial placement IDs. loadConfig always replaces this with a list, possibly empty, so it
   * is null only before that call.
   */
  private List adPlacementIds = null;
  /**
   * Stays null when no rewarded IDs are configured; the failure callbacks check for null before
   * scanning it.
   */
  private String[] videoPlacementIds = null;
  /**
   * Ad objects built by the load methods; the show methods and isReady scan them in order and act
   * on the first playable one.
   */
  private List interstitialAds = new ArrayList();
  private List rewardedAds = new ArrayList();
  /**
   * Written by showInterstitial and showVideo; any value other than Video is treated as AD in
   * onAdStart and onAdEnd.
   */
  private AdType.AdPlacement currentAdType;

  private VungleAdAdapter() {
    super();
  }

  public static VungleAdAdapter getInstance() {
    if (instance == null) {
      instance = new VungleAdAdapter();
    }
    return instance;
  }

  /**
   * Once true, later init calls skip initVungle and post a load message instead, so the SDK init
   * request comes from at most one init method.
   */
  private boolean initRequested = false;
  /**
   * Records which init call started the SDK; onSuccess posts only that type's load message, while
   * the other type relies on its own init call posting a message that retries until the SDK is
   * ready.
   */
  private AdType.AdPlacement initType = null;
  /**
   * Set only in onSuccess; until then both load methods reschedule themselves every 2000 ms.
   */
  private boolean sdkInitialized = false;
  private boolean configLoaded = false;
  /**
   * Prevents a second VungleAds.init while one is pending; both init callbacks clear it.
   */
  private boolean initializing = false;
  /**
   * Set by onAdRewarded and consumed, then reset, in onAdEnd.
   */
  private boolean rewardGranted = false;

  /**
   * An empty appId reports a Video init failure whatever initType is.
   */
  private void initVungle() {
    AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "vungle init start with appId : " + this.appId);
    if ("".equals(this.appId)) {
      AppLogger.logVerbose(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "vungle init: error, 没有配置 Vungle app id");
      onInitResult(AdType.AdPlacement.Video, false);
      return;
    }

    if (initializing) {
      return;
    }

    initializing = true;
    try {
      VungleAds.init(AdSdk.getContext().getApplicationContext(), appId, new InitializationListener() {
        @Override
        public void onSuccess() {
          initializing = false;
          AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "vungle init onSuccess");
          sdkInitialized = true;
          // Only the type that triggered initialization gets a load here; the success report
          // always uses AD with the app ID.
          if (initType == AdType.AdPlacement.AD) {
            getMainHandler().sendEmptyMessage(3);
          } else {
            getMainHandler().sendEmptyMessage(1);
          }
          reportLoaded(AdType.AdPlacement.AD, "vungle", appId);
        }

        @Override
        public void onError(VungleError error) {
          initializing = false;
          try {
            AppLogger.logInfo(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "vungle init error code:" + error.getCode() + ", msg:" + error.getLocalizedMessage());
            if (initType == AdType.AdPlacement.AD) {
              reportError(AdType.AdPlacement.AD, error.getLocalizedMessage());
              reportLoadFailure(AdType.AdPlacement.AD, "vungle", error.getCode());
            } else {
              reportError(AdType.AdPlacement.Video, error.getLocalizedMessage());
              reportLoadFailure(AdType.AdPlacement.Video, "vungle", error.getCode());
            }
            // initializing was cleared at the top of this callback, so this nested call passes the
            // guard and really calls init again.
            if (error instanceof SdkNotInitialized) { // 重新初始化
              VungleAdAdapter.this.initVungle();
            }
          } catch (Exception e) {
            AppLogger.printException(e);
          }
        }
      });
    } catch (Exception e) {
      AppLogger.printException(e);
    } catch (Error e) {

    }
  }

  /**
   * Reads prefs once, even if parsing fails, because configLoaded is set first. Comma-separated
   * values are split and trimmed: liftoffVideo "v1, v2" gives videoPlacementIds ["v1", "v2"]. A
   * single value without a comma is kept untrimmed. An empty pref leaves videoPlacementIds null
   * but adPlacementIds an empty list.
   */
  private void loadConfig() {
    if (configLoaded) {
      return;
    }

    configLoaded = true;

    List liftoffVideos = new ArrayList<>();
    adPlacementIds = new ArrayList<>();
    appId = PrefsStore.getString("liftoffId", ""); // Vungle APP ID
    String liftoffAd = PrefsStore.getString("liftoffAd", ""); // Vungle interstitialAd Placement ID
    String liftoffVideo = PrefsStore.getString("liftoffVideo", ""); // Vungle rewardedAd Placement ID

    try {
      if (!"".equals(liftoffVideo)) {
        if (liftoffVideo.contains(",")) {
          for (String s : liftoffVideo.split(",")) {
            liftoffVideos.add(s.trim());
          }
        } else {
          liftoffVideos.add(liftoffVideo);
        }
      }
    } catch (Exception e) {
      AppLogger.printException(e);
      AppLogger.logInfo(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "Vungle ReferenceID 配置错误");
    }

    try {
      if (!"".equals(liftoffAd)) {
        if (liftoffAd.contains(",")) {
          for (String s : liftoffAd.split(",")) {
            adPlacementIds.add(s.trim());
          }
        } else {
          adPlacementIds.add(liftoffAd);
        }
      }
    } catch (Exception e) {
      AppLogger.printException(e);
      AppLogger.logInfo(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "Vungle ReferenceID 配置错误");
    }

    if (liftoffVideos.size() > 0) {
      videoPlacementIds = new String[liftoffVideos.size()];
      for (int i = 0; i < liftoffVideos.size(); i++) {
        videoPlacementIds[i] = (String) liftoffVideos.get(i);
      }
    }
  }

  /**
   * One listener serves every interstitial and rewarded object, so callbacks tell placements apart
   * by ID lookup or by currentAdType.
   */
  private BaseAdListener adListener = new RewardedAdListener() {
    @Override
    public void onAdRewarded(BaseAd ad) {
      rewardGranted = true;
    }

    @Override
    public void onAdStart(BaseAd ad) {
      if (currentAdType == AdType.AdPlacement.Video) {
        markShowing(AdType.AdPlacement.Video);
        reportShow(AdType.AdPlacement.Video, "vungle");
      } else {
        markShowing(AdType.AdPlacement.AD);
        reportShow(AdType.AdPlacement.AD, "vungle");
      }
    }

    @Override
    public void onAdImpression(BaseAd ad) {
    }

    @Override
    public void onAdLoaded(BaseAd ad) {
      // The interstitial IDs are checked first, so an ID configured in both prefs is reported as
      // AD.
      String curPlacementId = ad.getPlacementId();
      AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "onAdLoad vungle id = " + curPlacementId);
      for (String adPlacementID : (List<String>) adPlacementIds) {
        if (adPlacementID.equals(curPlacementId)) {
          reportLoaded(AdType.AdPlacement.AD, "vungle", curPlacementId);
          return;
        }
      }
      for (String videoPlacementID : videoPlacementIds) {
        if (videoPlacementID.equals(curPlacementId)) {
          reportLoaded(AdType.AdPlacement.Video, "vungle", curPlacementId);
          return;
        }
      }
    }

    @Override
    public void onAdClicked(BaseAd ad) {
    }

    @Override
    public void onAdEnd(BaseAd ad) {
      // Outcome by case: rewarded Video or AD reports a reward and completion for that type;
      // unrewarded Video is reported as skipped; unrewarded AD still counts as completed.
      if (rewardGranted) {
        // reward user
        if (currentAdType == AdType.AdPlacement.Video) {
          reportReward(AdType.AdPlacement.Video, "vungle");
          notifyCompleted(AdType.AdPlacement.Video);
        } else {
          reportReward(AdType.AdPlacement.AD, "vungle");
          notifyCompleted(AdType.AdPlacement.AD);
        }
      } else {

        if (currentAdType == AdType.AdPlacement.Video) {
          notifySkipped(AdType.AdPlacement.Video);
        } else {
          notifyCompleted(AdType.AdPlacement.AD);
        }
      }
      // Reset here so a reward from one ad never carries into the next.
      rewardGranted = false;
      // 重新缓存广告
      notifyClosed(currentAdType);

      // An interstitial reloads through message 3. Message 2 reloads lastPlacementId, which is
      // searched only among rewardedAds.
      getMainHandler().sendEmptyMessage(currentAdType == AdType.AdPlacement.AD ? 3 : 2);
    }

    // placeType starts null, and the video scan runs after the interstitial scan, so a duplicated
    // ID ends as Video. An unmatched ID stays null when reported.
    @Override
    public void onAdFailedToLoad(BaseAd ad, VungleError vungleError) {
      try {
        String curPlacementId = ad.getPlacementId();
        AppLogger.logInfo(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "vungle onAdFailedToLoad code:" + vungleError.getCode() + " error:" + vungleError.getLocalizedMessage());

        AdType.AdPlacement placeType = null;
        for (String adPlacementID : (List<String>) adPlacementIds) {
          if (adPlacementID.equals(curPlacementId)) {
            placeType = AdType.AdPlacement.AD;
            break;
          }
        }
        if (videoPlacementIds != null) {
          for (String videoPlacementID : videoPlacementIds) {
            if (videoPlacementID.equals(curPlacementId)) {
              placeType = AdType.AdPlacement.Video;
              break;
            }
          }
        }

        reportError(placeType, vungleError.getLocalizedMessage());
        reportLoadFailure(placeType, "vungle", vungleError.getCode());
        if (vungleError instanceof SdkNotInitialized) { // 重新初始化
          VungleAdAdapter.this.initVungle();
        } else {
          // 本地重试
          AdType.AdPlacement retryType = placeType == AdType.AdPlacement.AD ? AdType.AdPlacement.AD : AdType.AdPlacement.Video;
          // A null placeType retries as Video. Retries continue while the fail count is at most 3
          // and each waits AdSdk.getRewardAdTimeoutMs. Message 3 reloads all interstitials;
          // message 5 reloads one rewarded ad by ID.
          if (getLoadStats(retryType).failCount <= 3) {
            // The ID goes in obj for case 5; case 3 ignores it.
            Message msg = new Message();
            msg.what = retryType == AdType.AdPlacement.AD ? 3 : 5;
            msg.obj = curPlacementId;

            VungleAdAdapter.this
               .getMainHandler()
               .sendMessageDelayed(msg, AdSdk.getRewardAdTimeoutMs());
          }
        }
      } catch (Exception e){

      } catch (Error e) {

      }
    }

    // Uses the same placement lookup as onAdFailedToLoad but only reports the error; no reload or
    // retry is scheduled.
    @Override
    public void onAdFailedToPlay(BaseAd ad, VungleError adError) {
      String curPlacementId = ad.getPlacementId();
      AppLogger.logInfo(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "vungle adFailedToPlay error:" + adError.getLocalizedMessage());

      AdType.AdPlacement placeType = null;
      for (String adPlacementID : (List<String>) adPlacementIds) {
        if (adPlacementID.equals(curPlacementId)) {
          placeType = AdType.AdPlacement.AD;
          break;
        }
      }
      if (videoPlacementIds != null) {
        for (String videoPlacementID : videoPlacementIds) {
          if (videoPlacementID.equals(curPlacementId)) {
            placeType = AdType.AdPlacement.Video;
            break;
          }
        }
      }

      reportError(placeType, adError.getLocalizedMessage());
    }

    @Override
    public void onAdLeftApplication(BaseAd ad) {
    }
  };

  /**
   * A full reload drops the previous interstitial objects and builds a new one per configured ID,
   * each starting its own load.
   */
  private void loadInterstitials() {
    try {
      if (sdkInitialized) {
        interstitialAds.clear();
        for (int i = 0; i < adPlacementIds.size(); i++) {
          String curID = (String) adPlacementIds.get(i);
          InterstitialAd ad = new InterstitialAd(AdSdk.getContext().getApplicationContext(), curID, new AdConfig());
          ad.setAdListener(adListener);
          ad.load();
          interstitialAds.add(ad);
        }
      } else { // sdk 初始化成功后会主动调用该方法
        // The delayed message goes back through the Handler's limit check, so polling stops once
        // the channel is over its limit.
        getMainHandler().sendEmptyMessageDelayed(3, 2000);
      }
    } catch (Exception e) {

    } catch (Error e) {

    }
  }

  /**
   * Mirrors loadInterstitials for rewarded IDs, polling with message 1 until the SDK is ready.
   */
  private void loadRewardedAds() {
    try {
      if (sdkInitialized) {
        rewardedAds.clear();
        for (int i = 0; i < videoPlacementIds.length; i++) {
          String videoID = videoPlacementIds[i];
          RewardedAd ad = new RewardedAd(AdSdk.getContext().getApplicationContext(), videoID, new AdConfig());
          ad.setAdListener(adListener);
          ad.load();
          rewardedAds.add(ad);
        }
      } else {
        getMainHandler().sendEmptyMessageDelayed(1, 2000);
      }
    } catch (Exception e) {
    } catch (Error e) {

    }
  }

  /**
   * Reloads an existing RewardedAd whose ID matches; if none matches, nothing happens, and no new
   * ad object is created here.
   */
  private void loadRewarded(String curPlacementId) {
    try {
      if (!"".equals(curPlacementId)) {
        // 仅对单个 reference id 重新请求
        RewardedAd tempRewardedAd = null;
        for (Object obj : rewardedAds) {
          RewardedAd candidate = (RewardedAd) obj;
          if (curPlacementId.equals(candidate.getPlacementId())) {
            tempRewardedAd = candidate;
            break;
          }
        }
        if (tempRewardedAd != null) {
          tempRewardedAd.load();
        }
      }
    } catch (Exception e) {
    } catch (Error e) {

    }
  }

  private Handler mainHandler = null;

  /**
   * Created lazily on the main looper, so every queued load runs on the main thread. Each case
   * checks the channel limit when the message is delivered, not when it was sent, so a delayed
   * retry is dropped if the limit has been reached meanwhile.
   */
  private Handler getMainHandler() {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
          // 1: 加载激励视频, 2: 重新加载上次展示的激励视频, 3: 加载插屏, 5: 按 placement id 重试激励视频
          switch (msg.what) {
            case 3:
              if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.liftoff, AdType.AdPlacement.AD)) {
                loadInterstitials();
              }
              break;
            case 1:
              if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.liftoff, AdType.AdPlacement.Video)) {
                loadRewardedAds();
              }
              break;
            case 2:
              if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.liftoff, AdType.AdPlacement.Video)) {
                loadRewarded(lastPlacementId);
              }
              break;
            case 5:
              if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.liftoff, AdType.AdPlacement.Video)) {
                loadRewarded((String) msg.obj);
              }
              break;
          }

          // Passes on to the normal Handler dispatch after this class's own handling.
          super.dispatchMessage(msg);
        }
      };
    }

    return mainHandler;
  }

  //  插屏
  @Override
  public void showInterstitial(Activity activity, int position) {
    // Plays the first interstitial that can play while the SDK reports initialized. If none is
    // ready, nothing plays and no callback follows. The null check covers a call made before
    // loadConfig ran.
    super.showInterstitial(activity, position);
    currentAdType = AdType.AdPlacement.AD;
    if (adPlacementIds != null && adPlacementIds.size() > 0) {
      for (Object obje : interstitialAds) {
        InterstitialAd ad = (InterstitialAd) obje;
        if (ad != null && ad.canPlayAd()) {
          if (VungleAds.isInitialized()) {
            lastPlacementId = ad.getPlacementId();
            AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "Vungle ShowAd PLACEMENT_ID=" + lastPlacementId);
            ad.play(activity);
            break;
          }
        }
      }
    }
  }

  // 激励视频
  @Override
  public void showVideo(Activity activity, int position) {
    // Same selection as showInterstitial over rewardedAds; currentAdType is set before play
    // because onAdStart and onAdEnd read it.
    super.showVideo(activity, position);
    currentAdType = AdType.AdPlacement.Video;
    try {
      for (Object obje : rewardedAds) {
        RewardedAd ad = (RewardedAd) obje;
        if (ad != null && ad.canPlayAd()) {
          if (VungleAds.isInitialized()) {
            lastPlacementId = ad.getPlacementId();
            AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "Vungle ShowVideo PLACEMENT_ID=" + lastPlacementId);
            ad.play(activity);
            break;
          }
        }
      }
    } catch (Exception e){
      AppLogger.printException(e);
    } catch (Error e) {

    }
  }

  /**
   * Returns true as soon as any ad of the asked type can play and the SDK is initialized; each
   * checked ad is logged, and an exception or any other type gives false.
   */
  @Override
  public boolean isReady(AdType.AdPlacement type) {
    BaseAd interstitialAd = null;
    RewardedAd rewardedAd = null;
    try {
      switch (type) {
        case AD:
          if (interstitialAds != null && interstitialAds.size() > 0) {
            for (Object obje : interstitialAds) {
              interstitialAd = (InterstitialAd) obje;
              boolean canplay = interstitialAd.canPlayAd();
              AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "vungle full PLACEMENT_ID:" + interstitialAd.getPlacementId() + ", canPlay: " + canplay);
              boolean init = VungleAds.isInitialized();
              if (canplay && init) {
                return true;
              }
            }
          }
          break;
        case Video:
          if (rewardedAds != null && rewardedAds.size() > 0) {
            for (Object obje : rewardedAds) {
              rewardedAd = (RewardedAd) obje;
              boolean canplay = rewardedAd.canPlayAd();
              AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "vungle video PLACEMENT_ID:" + rewardedAd.getPlacementId() + ", canPlay: " + canplay);
              boolean init = VungleAds.isInitialized();
              if (canplay && init) {
                return true;
              }
            }
          }
          break;
      }
    } catch (Exception e){

    } catch (Error e) {

    }
    return false;
  }

  @Override
  public AdNetwork getNetwork() {
    // The same channel key is passed to every AdManager limit check in this class.
    return AdNetwork.liftoff;
  }

  /**
   * Only AD and Video placements are supported.
   */
  @Override
  public boolean hasPlacement(AdType.AdPlacement type) {
    switch (type) {
      case AD:
      case Video:
        return true;
      default:
        return false;
    }
  }

  /**
   * An over-limit channel reports an init failure and skips config loading. Otherwise the first
   * init call of either type starts the SDK, and later calls queue message 3.
   */
  @Override
  public void initInterstitial() {
    super.initInterstitial();
    try {
      if (!AdManager.getInstance().isChannelUnderLimit(AdNetwork.liftoff, AdType.AdPlacement.AD)) {
        onInitResult(AdType.AdPlacement.AD, false);
        return;
      }

      loadConfig();
      AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "Vungle-vungleId InitAd : " + appId);

      if (initRequested) {
        // 已请求过 SDK 初始化，直接加载插屏广告
        getMainHandler().sendEmptyMessage(3);
      } else {
        initRequested = true;
        initType = AdType.AdPlacement.AD;
        initVungle();
      }
    } catch (Exception e){
      AppLogger.printException(e);
    } catch (Error e) {

    }
  }

  /**
   * Follows initInterstitial with the Video limit and message 1.
   */
  @Override
  public void initRewarded() {
    super.initRewarded();
    try {
      if (!AdManager.getInstance().isChannelUnderLimit(AdNetwork.liftoff, AdType.AdPlacement.Video)) {
        AppLogger.logVerbose(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, "VungleVideo根据配置，无需初始化");
        onInitResult(AdType.AdPlacement.Video, false);
        return;
      }

      loadConfig();

      if (initRequested) {
        // 已请求过 SDK 初始化，直接加载视频广告
        getMainHandler().sendEmptyMessage(1);
      } else {
        initRequested = true;
        initType = AdType.AdPlacement.Video;
        initVungle();
      }
    } catch (Exception e){
      AppLogger.printException(e);
    } catch (Error e) {

    }
  }
}
