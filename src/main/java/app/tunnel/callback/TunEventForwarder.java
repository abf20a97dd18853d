/*
 * Forwards ad lifecycle callbacks from ConnectTestCallback to the AdManager singleton, passing the
 * network, placement and type through unchanged.
 */
package app.tunnel.callback;

import static com.tencent.logger.f.a_2.LogDepthOne;
import static com.tencent.logger.f.b_2.LogFromSDKAd;

import app.util2.AppLogger;

import admodel.AdType;

import ads2.AdManager;

import ads3.AdNetwork;

import callback2.ConnectTestCallback;

public class TunEventForwarder implements ConnectTestCallback {

    /**
     * Clicks are ignored: nothing is counted or forwarded.
     */
    @Override
    public void onAdClicked(AdNetwork network, AdType.AdPlacement placement) {
    }

    @Override
    public void onAdRewarded(AdNetwork network, AdType.AdPlacement placement, int type) {
        // Records the show before granting the reward for the same placement and type.
        AdManager.getInstance().countShow(network, placement, type);
        AdManager.getInstance().onRewardEarned(placement, type);
    }

    @Override
    public void onAdClosed(AdNetwork network, AdType.AdPlacement placement, int type) {
        // A close is counted as a show too, so an ad that is both rewarded and closed reaches
        // countShow from both callbacks.
        AdManager.getInstance().countShow(network, placement, type);
    }

    @Override
    public void onAdShown(AdNetwork network, AdType.AdPlacement placement, int type) {
        AdManager.getInstance().onAdShown(network, placement, type);
    }

    @Override
    public void onAdShowFailed(AdNetwork network, AdType.AdPlacement placement, String reason, int type) {
        // The network and reason are logged before AdManager is told, and the reason is passed on
        // as well.
        AppLogger.logDebug(LogFromSDKAd, LogDepthOne, network +" , "+reason);
        AdManager.getInstance().onShowFailed(network, placement, type, reason);
    }
}
