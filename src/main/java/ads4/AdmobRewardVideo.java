/*
 * Loads, holds and shows one rewarded video ad for the Video placement, and reports each stage of
 * its life to AdMobProvider. setAdUnitId stores the unit and calls loadAd, which waits on
 * AdSdk.runWhenReady and then sends a request. The request's callbacks either keep the ad or
 * schedule a retry. Retries, policy waits and reloads after a dismissal or a failed show all go
 * through message 2 on a main-looper Handler, which calls loadWhenReady only while the channel is
 * under its limit. showAd attaches callbacks and then shows the ad, and rewardEarned carries the
 * reward from the reward listener to the dismissal callback.
 */
package ads4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tencent.logger.f;

import app.util2.AppLogger;

import admodel.AdBase;
import admodel.AdType.AdPlacement;

import app.config.AdSdk;

import ads2.AdManager;

import ads3.AdLoadPolicy;
import ads3.AdNetwork;

import app.admob.AdMobProvider;

public class AdmobRewardVideo extends AdBase {
    /**
     * Set only by onAdLoaded. It is cleared on load failure, dismissal and show failure, and
     * loadWhenReady starts a new request only while it is null.
     */
    private RewardedAd rewardedAd;
    /**
     * Set by the reward listener during a show, then read and reset by the dismissal callback.
     * That callback uses it to choose between the reward reports and a plain close report.
     */
    private boolean rewardEarned = false;
    /**
     * Last unit accepted by setAdUnitId; every reload started through the handler reuses it.
     */
    private String adUnitId = "";
    private Handler handler = null;
    private boolean adLoaded = false;
    /**
     * Created lazily on the main looper, so retry messages and the loads they start run on the
     * main thread whichever thread scheduled them.
     */
    private Handler getHandler(){
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Message 2 is the only reload trigger here. It loads only while AdManager
                    // reports the admob Video channel under its limit; otherwise the trigger is
                    // dropped and nothing is rescheduled.
                    switch (msg.what) {
                        case 2:{
                            if (AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdPlacement.Video)) {
                                loadWhenReady();
                            }
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }
    private void loadWhenReady() {
        try {
            // When the placement's load policy is not ready, this polls again after 10 * 1000 =
            // 10000 ms through message 2, which also rechecks the channel limit.
            if(!AdLoadPolicy.isReady(AdPlacement.Video)){
                getHandler().sendEmptyMessageDelayed(2, 10 * 1000);
                return;
            }
      // An ad already held is not replaced, and setAdUnitId with the stored unit does nothing
      // while a request is in flight.
      if (rewardedAd == null) {
        setAdUnitId(adUnitId);
        }
        } catch (Exception e) {
            AppLogger.printException(e);
            // An exception from the policy check still falls through to a load attempt, so a
            // throwing check does not halt the reload chain.
            if (rewardedAd == null) {
                setAdUnitId(adUnitId);
            }
        }
    }
    private void loadAd(String adUnitId){
          // When the SDK is not ready yet, runWhenReady keeps the same adUnitId and retries
          // later, so nothing below runs now.
          if(!AdSdk.runWhenReady(this, () -> loadAd(adUnitId))) {
              // Marks a request as in flight before it is sent, so setAdUnitId calls are ignored
              // until a callback clears the flag.
              loading = true;
              if (rewardedAd == null) {
                  AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " OnlineAdmobVideo 视频开始初始化 :" + this.adUnitId);
                  // Drops any pending reload trigger so it cannot start a second request alongside
                  // this one.
                  getHandler().removeMessages(2);
                  AdMobProvider.getInstance().markLoading(AdPlacement.Video);
                  // The HTTP part of the request gives up after 5000 ms.
                  AdRequest adRequest = new AdRequest.Builder()
                          .setHttpTimeoutMillis(5000)
                          .build();


          RewardedAd.load(AdSdk.getContext(), adUnitId, adRequest,
                  new RewardedAdLoadCallback() {
                      @Override
                      public void onAdLoaded(final RewardedAd rewardedAd) {
                          // Both callbacks clear loading, which lets setAdUnitId start the next
                          // load.
                          setLoading(false);
                          AdmobRewardVideo.this.rewardedAd = rewardedAd;
                          AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " OnlineAdmobVideo 视频开始初始化 RewardedAd onAdLoaded");
                          // Together with the held ad, this makes isReady true. retryCount
                          // restarts at zero for the next run of failures.
                          adLoaded = true;
                          retryCount = 0;
                          AdMobProvider.getInstance().reportLoaded(AdPlacement.Video, "admob", AdmobRewardVideo.this.adUnitId);
                      }

                      @Override
                      public void onAdFailedToLoad(LoadAdError loadAdError) {
                          setLoading(false);
                          AppLogger.logDebug(f.b_2.LogFromSDKAd, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " OnlineAdmobVideo 视频开始初始化 RewardedAd : onAdFailedToLoad : " + loadAdError.getCode() + loadAdError.getMessage());
                          // Drops any held ad so isReady returns false and a retry can load a new
                          // one.
                          rewardedAd = null;
                          adLoaded = false;
                          AdMobProvider.getInstance().reportLoadFailed(AdPlacement.Video, "admob", loadAdError.getCode());
                          // Retries after the SDK's rewarded timeout until retryCount passes
                          // maxRetries. With maxRetries 3, failures 1 to 3 retry and the 4th
                          // stops. A successful load resets the count.
                          retryCount++;
                          if(retryCount <= maxRetries) {
                            // The retry waits the SDK's configured rewarded timeout and then goes
                            // through the channel-limit and load-policy checks.
                            getHandler().sendEmptyMessageDelayed(2, AdSdk.getRewardAdTimeoutMs());
                          }
                      }
                  });
                    }
        }
    }
    @Override
    public boolean isReady() {
        // Both a held ad and adLoaded are needed. They are set together on load and cleared
        // together on failure, dismissal and show failure.
        if(rewardedAd != null){
            if(adLoaded){
                return true;
            }
        }
        return false;
    }
    @Override
    public void setAdUnitId(String adUnitId) {
        // Calls made while a request is in progress are ignored, and the adUnitId is kept
        // unchanged.
        if(!loading) {
            this.adUnitId = adUnitId;
            try {
                loadAd(adUnitId);
            } catch (Exception e) {
                AppLogger.printException(e);
            } catch (Error e) {

            }
        }
    }
    @Override
    public void showAd(Activity activity, int position) {
        // Without a held ad the call does nothing and nothing is reported.
        if(rewardedAd == null) return;
        // Callbacks are attached before show so the open, click and close events of this display
        // are all caught.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdMobProvider.getInstance().reportClicked(AdPlacement.Video, "admob", position);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " OnlineAdmobVideo" + adUnitId + " onRewardedVideoAdClosed");
                AdMobProvider.getInstance().onSlotDismissed(AdPlacement.Video);
                adLoaded = false;
                // The reward reports go out only when the reward listener fired during this
                // display; otherwise the close is reported as an ordinary ad close.
                if(rewardEarned) {
                    AdMobProvider.getInstance().onSlotClosed(AdPlacement.Video);
                    AdMobProvider.getInstance().reportReward(AdPlacement.Video, "admob");
                } else {
                    AdMobProvider.getInstance().onAdClosed(AdPlacement.Video);
                }
                rewardEarned = false;
                // Queues a reload 50 ms later through message 2, subject to the channel limit.
                getHandler().sendEmptyMessageDelayed(2, 50);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AdMobProvider.getInstance().onSlotFailed(AdPlacement.Video, adError.getMessage());
                // A failed show discards the ad the same way a dismissal does and also queues a
                // reload.
                rewardedAd = null;
                adLoaded = false;
                getHandler().sendEmptyMessageDelayed(2, 50);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AppLogger.logDebug(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree, f.b_2.LogFromSDKAd.getLogTag() + " OnlineAdmobVideo "+adUnitId+" onRewardedVideoAdOpened");
                AdMobProvider.getInstance().onSlotShown(AdPlacement.Video);
                AdMobProvider.getInstance().reportShown(AdPlacement.Video, "admob");
            }
        });
        rewardedAd.show(activity, new OnUserEarnedRewardListener(){
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                 // Handle the reward.
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();
                // Only this flag is kept; the dismissal callback turns it into the reward report.
                rewardEarned = true;
            }
        });
    }

}
