/* Stand-in for the Unity SCAR adapter's thread helper (shrunk name l_2): a(Runnable) runs the work on the main thread. */
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public class l_2 {
    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
