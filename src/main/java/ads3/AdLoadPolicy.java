/*
 * A static gate over AdSdk: both checks ignore the placement and return the same SDK-ready flag,
 * and init only forwards to AdSdk.initMobileAds.
 */
package ads3;

import admodel.AdType.AdPlacement;
import app.config.AdSdk;

/**
 * Whether a provider may start a load: only once the ads SDK has finished initializing.
 */
public abstract class AdLoadPolicy {

    public static boolean canLoad(AdPlacement placement) {
        return AdSdk.isMobileAdsReady();
    }

    public static boolean isReady(AdPlacement placement) {
        return canLoad(placement);
    }

    /** Starts the ads SDK initialization again (it returns at once while one is running). */
    public static void init() {
        AdSdk.initMobileAds();
    }
}
