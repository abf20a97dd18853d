/*
 * A lazy singleton map of AdBase slots, keyed by the placement name, an underscore and the
 * platform: AD with "admob" gives "AD_admob". put replaces any slot already under that key.
 */
package ads2;

import java.util.HashMap;

import admodel.AdBase;
import admodel.AdType.AdPlacement;

/**
 * Ad slots held apart from the providers, by placement and network name.
 */
public class AdCache {
    private static AdCache instance;
    private final HashMap<String, AdBase> ads = new HashMap<>();

    public static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    public void put(AdPlacement placement, String platform, AdBase ad) {
        ads.put(placement + "_" + platform, ad);
    }

    public AdBase getAd(AdPlacement placement, String platform) {
        return ads.get(placement + "_" + platform);
    }

    /**
     * Does the same lookup as getAd; both return null when nothing was put for that pair.
     */
    public AdBase find(AdPlacement placement, String platform) {
        return getAd(placement, platform);
    }

    public void clear() {
        ads.clear();
    }
}
