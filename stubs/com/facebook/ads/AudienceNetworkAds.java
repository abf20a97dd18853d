/* Stand-in for Meta Audience Network's AudienceNetworkAds: initialisation needs nothing with no network, so it is done at once. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
