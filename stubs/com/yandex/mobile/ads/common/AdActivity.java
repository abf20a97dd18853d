/* Stand-in for Yandex Mobile Ads' AdActivity: the activity a full-screen Yandex ad is shown in. */
package com.yandex.mobile.ads.common;

import android.app.Activity;

public class AdActivity extends Activity {
}
