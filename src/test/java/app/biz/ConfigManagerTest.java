/*
 * Checks that JSON cached through storeValue comes back as a RemoteConfig after loadConfig, and
 * that RemoteConfig.update merges into the existing values instead of replacing them. The manager
 * is a singleton, so setUp clears its config field; otherwise one test would see a config loaded
 * by another.
 */
package app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.config2.RemoteConfig;
import app.prefs.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config cached by storeValue is what loadConfig reads back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PrefsStore.init(context);
        ConfigManager.getInstance().config = null;
    }

    @Test
    public void storedConfigIsReadBack() {
        ConfigManager manager = ConfigManager.getInstance();
        manager.storeValue(context, "{\"page_style\":3,\"daily_free_seconds\":1800,\"gift_enabled\":1,"
                + "\"offer_product_id\":\"year_plan\",\"refresh_interval\":60000}");

        manager.loadConfig(context);
        // getConfigOrLoad returns the config that loadConfig just built. Keys missing from the
        // JSON, such as the sale flag, come back as their defaults.
        RemoteConfig config = manager.getConfigOrLoad(context);

        assertEquals(3, config.getPageStyle());
        assertEquals(1800, config.getDailyFreeSeconds());
        assertTrue(config.isGiftEnabled());
        assertFalse(config.isSaleEnabled());
        assertEquals("year_plan", config.getOfferProductId());
        assertEquals(60000L, config.getRefreshInterval());
    }

    @Test
    public void updateKeepsWhatTheNewJsonLeavesOut() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        manager.storeValue(context, "{\"page_style\":2,\"close_delay_seconds\":5}");
        manager.loadConfig(context);

        // Only close_delay_seconds is in the new JSON, so page_style keeps 2 and the delay goes
        // from 5 to 9.
        manager.getConfig().update(new org.json.JSONObject("{\"close_delay_seconds\":9}"));

        assertEquals(2, manager.getConfig().getPageStyle());
        assertEquals(9, manager.getConfig().getCloseDelaySeconds());
    }
}
