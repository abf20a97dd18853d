/*
 * A lazy singleton that overrides only getNetwork; every load, readiness and show call uses
 * AdProvider's empty or false defaults.
 */
package ads.sprinkle;

import ads3.AdNetwork;
import ads3.AdProvider;

/**
 * Provider of the sprinkle network: the app ships no sprinkle SDK, so it loads nothing and is never ready.
 */
public class SprinkleAdProvider extends AdProvider {
    private static SprinkleAdProvider instance;

    public static SprinkleAdProvider getInstance() {
        if (instance == null) {
            instance = new SprinkleAdProvider();
        }
        return instance;
    }

    @Override
    public AdNetwork getNetwork() {
        return AdNetwork.sprinkle;
    }
}
