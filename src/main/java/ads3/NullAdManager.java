/*
 * Provider used when no real network applies. It reports nothing ready, no placements and the Null
 * network, and its show and load methods defer to AdProvider.
 */
package ads3;

import android.app.Activity;

import admodel.AdType.AdPlacement;

public class NullAdManager extends AdProvider {
    /**
     * Created eagerly when the class is first used, so getInstance never returns null.
     */
    private static NullAdManager instance = new NullAdManager();

    public static NullAdManager getInstance() {
        return instance;
    }

    @Override
    public boolean isReady(AdPlacement adPlacement) {
        return false;
    }

    @Override
    public void showInterstitial(Activity activity, int position) {
        super.showInterstitial(activity, position);
    }

    @Override
    public void showVideo(Activity activity, int position) {
        super.showVideo(activity, position);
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
