/*
 * Resolves the Unity game id and starts SDK initialization for a provider and the placement that
 * triggered it. onResult marks the provider initializing before choosing the id, so initAndLoad
 * launches no further initializations. It then passes the chosen id to UnityAds.initialize with a
 * UnityInitListener bound to this object.
 */
package ads.unity;

import com.tencent.logger.f;
import com.unity3d.ads.UnityAds;

import app.config.AdSdk;

import callback.InitCallback;

import app.util2.AppLogger;

import admodel.AdType;

import app.prefs.PrefsStore;

class UnityInitializer implements InitCallback {
  final UnityAdProvider provider;
  final AdType.AdPlacement placement;

  UnityInitializer(UnityAdProvider provider, AdType.AdPlacement placement) {
    this.provider = provider;
    this.placement = placement;
  }

  @Override
  public void onResult(String gameId) {
    provider.initializing = true;
    // A null or empty result falls back to the stored unityId. Otherwise gameId takes the
    // result.
    if ("".equals(gameId) || gameId == null) provider.gameId = PrefsStore.getString("unityId", "");
    else provider.gameId = gameId;
    AppLogger.logWarn(f.b_2.LogFromOnlyPrintLogcat, f.a_2.LogDepthThree,
        f.b_2.LogFromSDKAd.getLogTag() + "Unity AD initUnity = gameId " + provider.gameId
    );
    UnityAds.initialize(AdSdk.getContext(), provider.gameId, new UnityInitListener(this));
  }
}
