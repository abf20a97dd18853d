/* Stand-in for the Unity SCAR adapter's interstitial load callback (shrunk name i_2). */
package com.unity3d.scar.adapter.common;

public interface i_2 {
    void onAdFailedToLoad(int code, String message);
}
