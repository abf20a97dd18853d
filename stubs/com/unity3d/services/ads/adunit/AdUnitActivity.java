/* Stand-in for Unity Ads' AdUnitActivity: the activity a Unity ad is shown in. */
package com.unity3d.services.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
