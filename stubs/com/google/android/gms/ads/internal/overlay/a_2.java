/* Stand-in for the Google Mobile Ads internal overlay helper the code names: sets a window's display-cutout mode. */
package com.google.android.gms.ads.internal.overlay;

import android.view.WindowManager;

public final class a_2 {
    public static void a(WindowManager.LayoutParams attrs, int cutoutMode) {
        attrs.layoutInDisplayCutoutMode = cutoutMode;
    }
}
