package ads3;

import android.app.Activity;

import ads.model.AdType.AdPlacement;

/**
 * Provider used for networks without their own adapter. It reports nothing ready and no supported
 * slot, and its show and load calls only run the AdProvider defaults.
 */
public class NullAdManager extends AdProvider {
    private static NullAdManager instance = new NullAdManager();

    public static NullAdManager getInstance() {
        return instance;
    }

    @Override
    public boolean isReady(AdPlacement adPlacement) {
        return false;
    }

    @Override
    public void showInterstitial(Activity activity, int singleAdMode) {
        super.showInterstitial(activity, singleAdMode);
    }

    @Override
    public void showRewardedAd(Activity activity, int singleAdMode) {
        super.showRewardedAd(activity, singleAdMode);
    }

    @Override
    public AdNetwork getNetwork() {
        return AdNetwork.Null;
    }

    @Override
    public boolean supportsSlot(AdPlacement adType) {
        return false;
    }

    @Override
    public void loadRewarded() {
        super.loadRewarded();
    }
}
