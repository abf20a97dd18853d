/* Stand-in for the Unity SCAR adapter's rewarded-ad load callback (shrunk name h_2). */
package com.unity3d.scar.adapter.common;

public interface h_2 {
    void onAdFailedToLoad(int code, String message);
}
