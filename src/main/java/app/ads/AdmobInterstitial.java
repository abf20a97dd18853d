/*
 * Loads and shows one AdMob interstitial at a time, and reloads it after it is dismissed or fails
 * to load. loadAd starts a request and marks loading. On success the load callback stores the ad,
 * resets retryCount and attaches full-screen callbacks that report clicks, shows and closes to
 * AdMobProvider. Reloads go through a main-looper Handler whose message 1 is gated by AdManager's
 * channel limit and then by AdLoadPolicy in checkAndLoad. showAd runs on the UI thread and either
 * shows the held ad or starts a load.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tencent.logger.LogTypes;

import app.util2.AppLogger;

import app.admob.AdMobProvider;

import app.config.AdSdk;

import ads2.AdManager;

import ads3.AdLoadPolicy;
import ads3.AdNetwork;

import admodel.AdBase;
import admodel.AdType;

public class AdmobInterstitial extends AdBase {
    /**
     * Set true only by a successful load, and cleared on dismissal or a failed load; isReady also
     * needs interstitialAd to be non-null.
     */
    private boolean adReady = false;
    private String adUnitId = "";
    private Handler handler = null;
    private InterstitialAd interstitialAd = null;
    /**
     * Request id of the most recent show; it stays -1 until showAd shows an ad, and clicks are
     * reported only once it is set.
     */
    private int showRequestId = -1;

    /**
     * Created lazily on the main looper, so every delayed reload runs on the UI thread whichever
     * thread first calls this.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override // android.os.Handler
                public void dispatchMessage(Message message) {
                    // Message 1 requests a reload attempt.
                    if (message.what == 1 && AdManager.getInstance().isChannelUnderLimit(AdNetwork.admob, AdType.AdPlacement.AD)) {
                        checkAndLoad();
                    }
                    super.dispatchMessage(message);
                }
            };
        }
        return this.handler;
    }

    /**
     * If the policy check throws, the exception is logged and a load is still attempted, so a
     * failing policy does not block loading.
     */
    private void checkAndLoad() {
        try {
            if (AdLoadPolicy.canLoad(AdType.AdPlacement.AD)) {
                loadIfNeeded();
            } else {
                // Retries the same gate in 10 seconds, looping until canLoad returns true or
                // loadAd removes the pending message.
                getHandler().sendEmptyMessageDelayed(1, 10000L);
            }
        } catch (Exception e) {
            AppLogger.printException(e);
            loadIfNeeded();
        }
    }

    private void loadIfNeeded() {
        // Never starts a second load while an ad object is held or a load is running.
        if (this.interstitialAd == null && !this.loading) {
            loadAd();
        }
    }

    @Override // admodel.AdBase
    public boolean isReady() {
        // After a failed show interstitialAd is null while adReady may still be true, so both must
        // be checked.
        return this.interstitialAd != null && this.adReady;
    }

    @Override // admodel.AdBase
    public void setAdUnitId(String adUnitId) {
        // A unit id change during a running request is dropped, not queued; otherwise the new id
        // is stored and loaded at once, even if an ad is already held.
        if (this.loading) {
            return;
        }
        this.adUnitId = adUnitId;
        loadAd();
    }

    @Override // admodel.AdBase
    public void showAd(final Activity activity, final int requestId) {
        activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    if (AdmobInterstitial.this.interstitialAd != null) {
                        AdmobInterstitial.this.showRequestId = requestId;
                        AdmobInterstitial.this.interstitialAd.show(activity);
                        return;
                    }
                    // Without a held ad nothing is shown and a load starts instead; this request
                    // is not shown later.
                    AdmobInterstitial.this.loadIfNeeded();
                } catch (Exception e) {
                    AppLogger.printException(e);
                } catch (Error ignored) {
                }
            }
        });
    }

    public void loadAd() {
        // Returns early when AdSdk.runWhenReady returns true, having handed it this::loadAd.
        if (AdSdk.runWhenReady(this, this::loadAd)) {
            return;
        }
        this.loading = true;
        com.tencent.logger.f.b_2 logAccount = LogTypes.LogAccount.LogFromSDKAd;
        AppLogger.logDebug(logAccount, LogTypes.LogDepth.LogDepthThree, logAccount.getLogTag() + " AdMob rank插屏开始初始化 :" + this.adUnitId);
        // Drops any pending reload message so a queued retry cannot start a second request while
        // this one runs.
        getHandler().removeMessages(1);
        AdMobProvider.getInstance().markLoading(AdType.AdPlacement.AD);
        AdRequest request = new AdRequest.Builder().setHttpTimeoutMillis(5000).build();
        InterstitialAd.load(AdSdk.getContext(), this.adUnitId, request, new InterstitialAdLoadCallback() {
            @Override // com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
            public void onAdLoaded(InterstitialAd ad) {
                AdmobInterstitial.this.onLoadFinished(true);
                AdmobInterstitial.this.interstitialAd = ad;
                AppLogger.logDebug(LogTypes.LogAccount.LogFromOnlyPrintLogcat, LogTypes.LogDepth.LogDepthThree, LogTypes.LogAccount.LogFromSDKAd.getLogTag() + " OnlineAdmobAd : onAdLoaded" + AdmobInterstitial.this.adUnitId);
                AdmobInterstitial admobInterstitial = AdmobInterstitial.this;
                // A success resets the failure count, so later failures get the full retry budget
                // again.
                admobInterstitial.retryCount = 0;
                admobInterstitial.adReady = true;
                AdMobProvider.getInstance().reportLoaded(AdType.AdPlacement.AD, "admob", AdmobInterstitial.this.adUnitId);
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override // com.google.android.gms.ads.FullScreenContentCallback
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (AdmobInterstitial.this.showRequestId != -1) {
                            AdMobProvider.getInstance().reportClicked(AdType.AdPlacement.AD, "admob", AdmobInterstitial.this.showRequestId);
                        }
                    }

                    @Override // com.google.android.gms.ads.FullScreenContentCallback
                    public void onAdDismissedFullScreenContent() {
                        AdmobInterstitial.this.interstitialAd = null;
                        AdmobInterstitial.this.adReady = false;
                        AppLogger.logDebug(LogTypes.LogAccount.LogFromOnlyPrintLogcat, LogTypes.LogDepth.LogDepthThree, LogTypes.LogAccount.LogFromSDKAd.getLogTag() + " " + AdmobInterstitial.this.adUnitId + "OnlineAdmobAd : onAdClosed");
                        AdMobProvider.getInstance().onSlotClosed(AdType.AdPlacement.AD);
                        AdMobProvider.getInstance().onSlotDismissed(AdType.AdPlacement.AD);
                        // Queues a reload 50 ms after the close; it still passes the channel-limit
                        // and load-policy gates in the handler.
                        AdmobInterstitial.this.getHandler().sendEmptyMessageDelayed(1, 50L);
                    }

                    @Override // com.google.android.gms.ads.FullScreenContentCallback
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Only the ad is cleared and no reload is queued; the next showAd finds no
                        // ad and starts a load through loadIfNeeded.
                        AdmobInterstitial.this.interstitialAd = null;
                        AdMobProvider.getInstance().onSlotFailed(AdType.AdPlacement.AD, adError.getMessage());
                    }

                    @Override // com.google.android.gms.ads.FullScreenContentCallback
                    public void onAdShowedFullScreenContent() {
                        AdMobProvider.getInstance().onSlotShown(AdType.AdPlacement.AD);
                        AdMobProvider.getInstance().reportShown(AdType.AdPlacement.AD, "admob");
                    }
                });
            }

            @Override // com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdmobInterstitial.this.onLoadFinished(false);
                AdmobInterstitial.this.interstitialAd = null;
                com.tencent.logger.f.b_2 failAccount = LogTypes.LogAccount.LogFromSDKAd;
                AppLogger.logDebug(failAccount, LogTypes.LogDepth.LogDepthThree, failAccount.getLogTag() + " " + AdmobInterstitial.this.adUnitId + "OnlineAdmobAd : onAdFailedToLoad -->" + loadAdError.getCode());
                AdmobInterstitial.this.adReady = false;
                AdMobProvider.getInstance().reportLoadFailed(AdType.AdPlacement.AD, "admob", loadAdError.getCode());
                AdmobInterstitial admobInterstitial = AdmobInterstitial.this;
                // Each failure raises retryCount; with maxRetries of 3, failures one to three
                // schedule a reload after AdSdk.getOpenAdTimeoutMs() and the fourth schedules none
                // until a success resets the count.
                int retries = admobInterstitial.retryCount + 1;
                admobInterstitial.retryCount = retries;
                if (retries <= admobInterstitial.maxRetries) {
                    AdmobInterstitial.this.getHandler().sendEmptyMessageDelayed(1, AdSdk.getOpenAdTimeoutMs());
                }
            }
        });
    }
}
