/*
 * A lazy singleton whose only override is getNetwork; every load, readiness and show call falls
 * through to AdProvider's empty or false defaults.
 */
package ads.applovin;

import ads3.AdNetwork;
import ads3.AdProvider;

/**
 * Provider of the applovin network: the app ships no applovin SDK, so it loads nothing and is never ready.
 */
public class ApplovinAdProvider extends AdProvider {
    private static ApplovinAdProvider instance;

    public static ApplovinAdProvider getInstance() {
        if (instance == null) {
            instance = new ApplovinAdProvider();
        }
        return instance;
    }

    @Override
    public AdNetwork getNetwork() {
        return AdNetwork.applovin;
    }
}
