/*
 * Pairs each cached slot with an ad unit id, stored under the same placement_platform key that
 * AdCache uses. The load and init methods make the same call for AD or Video: they start a load
 * only when both a slot and a unit exist and the slot is not ready. A show tries a fixed list of
 * platforms in order and uses the first ready slot.
 */
package ads2;

import android.app.Activity;

import admodel.AdBase;
import admodel.AdType.AdPlacement;

/**
 * Loads and shows the slots that AdCache holds for a network, for the providers that use them.
 */
public class AdDispatcher {
    private static AdDispatcher instance;
    private final java.util.HashMap<String, String> units = new java.util.HashMap<>();

    public static AdDispatcher getInstance() {
        if (instance == null) {
            instance = new AdDispatcher();
        }
        return instance;
    }

    /** The ad unit a network's cached slot loads; set along with the slot. */
    public void setAdUnit(AdPlacement placement, String platform, String adUnitId) {
        units.put(placement + "_" + platform, adUnitId);
    }

    public boolean isAvailable(AdPlacement placement, String platform) {
        AdBase ad = AdCache.getInstance().getAd(placement, platform);
        return ad != null && ad.isReady();
    }

    private void load(AdPlacement placement, String platform) {
        AdBase ad = AdCache.getInstance().getAd(placement, platform);
        String unit = units.get(placement + "_" + platform);
        // A ready slot is left alone, so calling load again does not replace an ad that is waiting
        // to be shown; a missing slot or unit makes the call do nothing.
        if (ad != null && unit != null && !ad.isReady()) {
            ad.setAdUnitId(unit);
        }
    }

    public void loadInterstitial(String platform) {
        load(AdPlacement.AD, platform);
    }

    public void initInterstitial(String platform) {
        load(AdPlacement.AD, platform);
    }

    public void loadRewarded(String platform) {
        load(AdPlacement.Video, platform);
    }

    public void initRewardedVideo(String platform) {
        load(AdPlacement.Video, platform);
    }

    private void show(AdPlacement placement, Activity activity, int position) {
        // Example: if admob is not ready and facebook is, facebook shows with the position as its
        // request id; if neither is ready, nothing shows and no one is told.
        for (String platform : new String[]{"admob", "facebook"}) {
            if (isAvailable(placement, platform)) {
                AdCache.getInstance().getAd(placement, platform).showAd(activity, position);
                return;
            }
        }
    }

    public void showInterstitial(Activity activity, int position) {
        show(AdPlacement.AD, activity, position);
    }

    public void showRewardedVideo(Activity activity, int position) {
        show(AdPlacement.Video, activity, position);
    }
}
