/*
 * Follows a rewarded-ad grant end to end. The test builds the home screen, starts the ad SDK, and
 * idles the main looper in small steps until a video ad can be shown; a tap on get_vip_layout must
 * then end in UserRecord.recordUsage. The UsageSpy shadow notes each call as text and runs the
 * real method, so the test sees the seconds and type while the app keeps its behaviour. appStep
 * prints what the app throws on the main looper instead of failing, so one failing start step does
 * not stop the test.
 */
package bai.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.speedy.vpn.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import admodel.AdType;
import ads2.AdManager;
import ads3.AdNetwork;
import app.biz.ConfigManager;
import app2.SpeedyApplication;
import bai.biz.UserRecord;

/**
 * Free time from a rewarded ad, as a user earns it on the home screen: with no cached ad config the
 * app reads its offline asset, the AdMob provider loads the rewarded unit the asset names, "Ad get
 * free time" shows it on the stand-in and the reward reaches UserRecord.recordUsage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "bai.biz", shadows = FreeTimeFromAdTest.UsageSpy.class)
public class FreeTimeFromAdTest {

    @Test
    public void adGetFreeTimeShowsRewardedAdAndRecordsTheTime() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // setup runs create, start and resume; a throw from the app is printed, and the activity
        // is still taken from the controller below.
        appStep(controller::setup);
        HomeActivity home = controller.get();
        // This is looper time, which idleFor advances, so the wait below counts idled time rather
        // than wall time.
        long started = SystemClock.uptimeMillis();
        SpeedyApplication.instance.initAdSdk(null); // the ad SDK's start, as the splash does
        // the rewarded ad is loaded, and the home screen takes taps (700 ms after its start)
        runUntil(() -> AdManager.getInstance().canShowVideo() && SystemClock.uptimeMillis() - started >= 1000);

        // The tap comes only once the ad can show and 1000 ms of looper time have passed, which
        // covers the 700 ms the screen waits after its start.
        home.findViewById(R.id.get_vip_layout).performClick();
        // The reward arrives only after the ad's show has run its course, so the looper keeps
        // being idled until the spy holds a call.
        runUntil(() -> !UsageSpy.calls.isEmpty());

        // the home screen's reward: the config's daily free seconds, recorded as type 1 (an ad's reward)
        long daily = ConfigManager.getInstance().getConfigOrLoad(home).getDailyFreeSeconds();
        // The first call must grant exactly the daily free seconds from the config the screen
        // read, with type 1; for example, a daily value of 3600 gives "3600s type 1".
        assertEquals(daily + "s type 1", UsageSpy.calls.get(0));
        // Confirms the grant came through a video shown on the admob network.
        assertTrue(AdManager.getInstance().getShowCount(AdNetwork.admob, AdType.AdPlacement.Video) > 0);
    }

    /** Notes each recordUsage call and runs the real one. */
    @Implements(UserRecord.class)
    public static class UsageSpy {
        /**
         * Static, so every shadow instance and the test share it; it is never cleared here, and
         * get(0) below assumes no earlier call in this class.
         */
        static final List<String> calls = new ArrayList<>();
        @RealObject private UserRecord real;

        @Implementation
        protected void recordUsage(long seconds, int type, Handler handler) {
            calls.add(seconds + "s type " + type);
            // @Direct reaches the original method on the same object, so the spy does not call
            // itself.
            reflector(Real.class, real).recordUsage(seconds, type, handler);
        }

        @ForType(UserRecord.class)
        interface Real {
            @Direct
            void recordUsage(long seconds, int type, Handler handler);
        }
    }

    /** Runs the main looper (and lets the worker threads finish) until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        // At most 500 rounds. Each round advances the looper 50 ms and sleeps 10 ms of real time
        // so worker threads can post their results, about 25 s of looper time in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            appStep(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop goes on and the final assert decides the
                // outcome.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the loop so that a timeout fails with a message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Runs app code on the main looper. What the app throws there is printed and the test goes on, as the
     * start does (the home screen's signature check asks for a digest by a hidden, empty, name).
     */
    private static void appStep(Runnable step) {
        // Only RuntimeException is caught; errors such as AssertionError still fail the test.
        try {
            step.run();
        } catch (RuntimeException e) {
            System.out.println("the app threw: " + e);
        }
    }
}
