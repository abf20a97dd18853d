/*
 * Receives the Unity SDK's initialization result for one UnityInitializer and writes it into that
 * initializer's provider. Success only sets initialized. Failure reports an error and a failed
 * load for the initializer's placement and clears videoReady when that placement is Video. It also
 * clears initializing and initialized so initAndLoad can start initialization again.
 */
package ads.unity;

import com.tencent.logger.f;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.util2.AppLogger;

import admodel.AdType;

class UnityInitListener implements IUnityAdsInitializationListener {
  final UnityInitializer initializer;

  UnityInitListener(UnityInitializer i) {
    this.initializer = i;
  }

  @Override
  public void onInitializationComplete() {
    initializer.provider.initialized = true;
    AppLogger.logWarn(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree,
        f.b_2.LogFromSDKAd.getLogTag() + "Unity AD initUnity = onInitializationComplete ");
  }

  @Override
  public void onInitializationFailed(UnityAds.UnityAdsInitializationError error,
      String message) {
    UnityInitializer i = initializer;
    i.provider.onError(i.placement, "unity", error.ordinal());
    i.provider.onLoadResult(i.placement, false);
    if (i.placement == AdType.AdPlacement.Video) i.provider.videoReady = false;
    i.provider.initializing = false;
    i.provider.initialized = false;
  }
}
