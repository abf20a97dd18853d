/* Stand-in for Unity Ads' UnityAdsShowOptions: the options of one show (none are set here). */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
