/*
 * Forwards clicks and load failures from the native AdLoader built in createNativeLoader to the
 * provider. Each event is posted to the given handler, so the provider's native state is touched
 * on that handler's thread. Clicks are reported against the position from the most recent
 * showNative.
 */
package app.admob;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.tencent.logger.SignatureVerifier.LogAccount;
import com.tencent.logger.SignatureVerifier.LogDepth;

import app.util2.AppLogger;

import admodel.AdType.AdPlacement;

class NativeAdListener2 extends AdListener {
    final AdMobProvider adMobProvider;
    final Handler handler;
    NativeAdListener2(AdMobProvider adMobProvider, Handler handler) {
        super();
        this.adMobProvider = adMobProvider;
        this.handler = handler;
    }

    @Override
    public void onAdClicked() {
        // 埋点上报：在主线程统一回传
        handler.post(() -> {
            adMobProvider.reportClicked(AdPlacement.Native, "admob", adMobProvider.nativePosition);
            AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, "Admob Native : onAdClicked");
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // 统一在主线程处理
        handler.post(() -> adMobProvider.onNativeFailedToLoad(adError.getCode(), adError.getMessage()));
    }
}
