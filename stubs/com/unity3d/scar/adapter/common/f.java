/* Stand-in for the Unity SCAR adapter's adapter interface (shrunk name f): loads an interstitial (c), a banner (e) or a rewarded ad (f) for a request. */
package com.unity3d.scar.adapter.common;

import android.content.Context;
import android.widget.RelativeLayout;

import ads.scar.common.AdRequestInfo;

public interface f {
    void c(Context context, AdRequestInfo request, i_2 interstitialAdLoadListener);

    void e(Context context, RelativeLayout adSlot, AdRequestInfo request, int width, int height, g_2 bannerAdLoadListener);

    void f(Context context, AdRequestInfo request, h_2 rewardedAdLoadListener);
}
