/* Stand-in for the Unity SCAR adapter's banner load callback (shrunk name g_2). */
package com.unity3d.scar.adapter.common;

public interface g_2 {
    void onAdFailedToLoad(int code, String message);
}
