/*
 * Listens to one banner AdView created by showBanner and keeps the container, view and request
 * that view was loaded with. A successful load puts the view into the slot's container. A failure
 * posts a BannerReloadTask to the provider's handler while retries remain. The provider's
 * bannerResultReported flag lets only the first outcome of each banner reach the slot callbacks.
 */
package app.admob;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.tencent.logger.SignatureVerifier.LogAccount;
import com.tencent.logger.SignatureVerifier.LogDepth;

import app.config.AdSdk;
import app.util2.AppLogger;

import admodel.AdType.AdPlacement;

class BannerAdListener extends AdListener {
    final FrameLayout layout;
    final AdView view;
    /**
     * Kept so a reload sends the same request again, including any collapsible extras chosen in
     * showBanner.
     */
    final AdRequest request;
    final AdMobProvider adMobProvider;
    BannerAdListener(AdMobProvider adMobProvider, FrameLayout layout, AdView view, AdRequest request) {
        super();
        this.adMobProvider = adMobProvider;
        this.layout = layout;
        this.view = view;
        this.request = request;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " " + "AdMobBanner onAdFailedToLoad " + adError.getMessage());
        adMobProvider.openLoading = false;
        boolean exhausted = adMobProvider.isRetryExhausted(AdPlacement.Banner);
        if (!exhausted) {
            // The retry reuses this same AdView and request after the maximum preload timeout; the
            // handler runs the task through super.dispatchMessage.
            adMobProvider.getHandler().postDelayed(new BannerReloadTask(this), AdSdk.getMaxPreloadTimeoutMs());
        }
        // bannerResultReported is a one-shot flag per banner: whichever of failure or load comes first is
        // reported, and later ones are not.
        if (!adMobProvider.bannerResultReported) {
            adMobProvider.onSlotFailed(AdPlacement.Banner, "" + adError.getCode());
            adMobProvider.bannerResultReported = true;
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    /**
     * Runs on every successful load, reloads included. Each time it reports the load and replaces
     * the container's content with this view, but the slot hears shown only once.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adMobProvider.reportLoaded(AdPlacement.Banner, "admob", adMobProvider.bannerId);
        layout.removeAllViews();
        layout.addView(view);
        layout.setVisibility(View.VISIBLE);
        if (!adMobProvider.bannerResultReported) {
            adMobProvider.onSlotShown(AdPlacement.Banner);
            adMobProvider.bannerResultReported = true;
        }
        AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " " + "AdMobBanner onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // The banner counts as shown for reporting when it is opened.
        adMobProvider.reportShown(AdPlacement.Banner, "admob");

    }
}
