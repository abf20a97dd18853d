/* Stand-in for Google Mobile Ads' AdMobAdapter: only the key that network extras are filed under. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
