package ads3;

import android.app.Activity;

import admodel.AdType.AdPlacement;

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
    public void showVideo(Activity activity, int singleAdMode) {
        super.showVideo(activity, singleAdMode);
    }

    @Override
    public AdNetwork getNetwork() {
        return AdNetwork.Null;
    }

    @Override
    public boolean hasPlacement(AdPlacement adType) {
        return false;
    }

    @Override
    public void loadRewarded() {
        super.loadRewarded();
    }
}
