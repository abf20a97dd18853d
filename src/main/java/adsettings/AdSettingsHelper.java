/*
 * Static entry points that pass the context to the Audience Network SDK's initializer and switch
 * its debug-build flag on or off.
 */
package adsettings;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

/**
 * Sets up the Meta Audience Network SDK.
 */
public abstract class AdSettingsHelper {

    public static void init(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    public static void setDebug(boolean debug) {
        AdSettings.setDebugBuild(debug);
    }
}
