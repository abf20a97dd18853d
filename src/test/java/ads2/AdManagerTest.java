/*
 * Drives the ad manager end to end on Robolectric. setUp stores an ad config and AdMob unit ids in
 * PrefsStore, starts the SDK and waits until a rewarded video is loaded. Each test then asks for a
 * full-screen ad at one position and watches the listener. Every callback appends a label with
 * placement and position to one list, so the tests can check which events arrived and in what
 * order. Time passes only in runUntil, which advances the main looper and sleeps briefly so
 * background work can finish.
 */
package ads2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import admodel.AdType;
import app.config.AdSdk;
import app.prefs.PrefsStore;
import callback2.StatusListener;

/**
 * The ad manager's own rules through the real classes: the AdMob provider loads a rewarded ad on
 * its stand-in, the manager shows it and the reward reaches the listener; a position whose
 * placement has nothing loaded reports so.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    // position 7 plays a rewarded video, position 8 an interstitial; both from admob
    private static final String CONFIG = "{\"status\":1,\"video_init_delay_new\":0,\"full_init_delay_new\":0,"
            + "\"coverParam\":[{\"position\":\"7\",\"type\":\"Video\"},{\"position\":\"8\",\"type\":\"AD\"}],"
            + "\"data\":[{\"type\":\"Video\",\"channels\":[{\"name\":\"admob\",\"weight\":1}]},"
            + "{\"type\":\"AD\",\"channels\":[{\"name\":\"admob\",\"weight\":1}]}]}";

    private Activity activity;
    /**
     * Filled in arrival order by the listener; the first test compares indexOf results, so this
     * order is what it checks.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The labels do not follow the callback names: onConnected records "rewarded" and onTimeout
     * records "shown", and the assertions are written against these labels.
     */
    private final StatusListener listener = new StatusListener() {
        @Override public void onConnecting(int placement, int position) { heard.add("notShown " + placement + "@" + position); }
        @Override public void onConnected(int placement, int position) { heard.add("rewarded " + placement + "@" + position); }
        @Override public void onDisconnected(int placement, int position) { heard.add("noAd " + placement + "@" + position); }
        @Override public void onError(int placement, int position) { heard.add("error " + placement + "@" + position); }
        @Override public void onTimeout(int placement, int position) { heard.add("shown " + placement + "@" + position); }
        @Override public void onProgress(float wait, int placement, int position) { heard.add("wait " + placement + "@" + position); }
        @Override public void onState(int placement, int position) { heard.add("limit " + placement + "@" + position); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.AdSdk.appContext = activity.getApplication();
        ads.AdSdk.timeoutMillis = 24 * 3600 * 1000L; // no server fetch of the ad config in the test
        PrefsStore.init(activity);
        PrefsStore.putString("ad_net_data_key", CONFIG);
        PrefsStore.putString("ad_net_data_iv_key", "iv");
        PrefsStore.putString("admobId", "app-1");
        PrefsStore.putString("admobVideo", "rewarded-unit-1");
        // initSdk runs after the config and unit ids are in PrefsStore. setUp returns only once
        // canShowVideo is true, so both tests start with a rewarded ad already loaded.
        AdSdk.initSdk(activity);
        runUntil(() -> AdManager.getInstance().canShowVideo());
    }

    @Test
    public void rewardedAdIsLoadedShownAndRewarded() {
        AdSdk.showFullScreenAdWithListener(activity, 7, listener);
        // Waits for the reward at placement 2, position 7, then checks that "shown" was recorded
        // earlier in the list.
        runUntil(() -> heard.contains("rewarded 2@7"));
        assertTrue(heard.toString(), heard.contains("shown 2@7"));
        assertTrue(heard.toString(), heard.indexOf("shown 2@7") < heard.indexOf("rewarded 2@7"));
    }

    @Test
    public void placementWithNothingLoadedReportsNoAd() {
        // no interstitial unit is configured, so admob has no interstitial to show
        AdSdk.showFullScreenAdWithListener(activity, 8, listener);
        // Position 8 is the AD type in coverParam, so the no-ad report carries the AD placement
        // value.
        runUntil(() -> heard.contains("noAd " + AdType.AdPlacement.AD.value + "@8"));
        assertTrue(heard.toString(), !heard.contains("rewarded 1@8"));
    }

    /** Runs the main looper (and lets the worker threads finish) until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        // Runs at most 500 rounds. Each round advances the looper clock by 50 ms and sleeps 10 ms
        // of real time, so the wait caps at about 5 s of wall time and 25 s of looper time before
        // the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it, and the loop keeps going.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
