/* Stand-in for Google Mobile Ads' AdActivity: the activity full-screen ads are shown in; the code only tests for it. */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
