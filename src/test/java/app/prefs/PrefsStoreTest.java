/*
 * Round-trips string, int, long and boolean values through PrefsStore on the Robolectric
 * application, then reads unset keys to check the defaults.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdSdk;

/** Values put into PrefsStore are read back, and a missing key gives the default. */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void valuesAreKeptAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // AdSdk.appContext and PrefsStore.init both receive the application before any put or get
        // runs.
        AdSdk.appContext = app;
        PrefsStore.init(app);

        PrefsStore.putString("log_switch_key", "on");
        PrefsStore.putInt("count", 5);
        // 1234567890123 is above the int maximum of 2147483647, so reading it back shows the long
        // is kept whole.
        PrefsStore.putLong("connect_time", 1234567890123L);
        PrefsStore.putBoolean("user_first_login_key", false);

        assertEquals("on", PrefsStore.getString("log_switch_key"));
        assertEquals("on", PrefsStore.getStringOrDefault("log_switch_key", "x"));
        assertEquals(5, PrefsStore.getInt("count", 0));
        assertEquals(1234567890123L, PrefsStore.getLong("connect_time", 0));
        assertFalse(PrefsStore.getBoolean("user_first_login_key", true));

        // With no default given, an unset key reads as an empty string rather than null; when a
        // default is given, that default comes back.
        assertEquals("", PrefsStore.getString("never_set"));
        assertEquals("dflt", PrefsStore.getString("never_set", "dflt"));
        assertTrue(PrefsStore.getBoolean("never_set", true));
    }
}
