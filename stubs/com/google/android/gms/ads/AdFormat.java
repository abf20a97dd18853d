/* Stand-in for Google Mobile Ads' AdFormat: the ad formats a query signal is made for. */
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
