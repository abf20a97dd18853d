/*
 * Drives FeedbackActivity through two sends and checks what reached HttpUtils.postRequest. A
 * Robolectric shadow records each URL and body in a shared queue, then runs the real method
 * through a reflector, so the app's own sending still happens. The test drains the queue and
 * decrypts each body's check_data field with DeviceInfo's key and app id prefix. It keys the
 * decoded JSON by its content text, which tolerates repeated requests and any order between the
 * two sends.
 */
package bai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import ads.AdSdk;
import app.prefs.PrefsStore;
import app.report2.DeviceInfo;
import app.report2.HttpUtils;
import app.res.IdRes;
import app.util2.DesCipher;
import app.vpn.VpnHostManager;

/** The feedback screen's send, as a user does it: what was picked and typed leaves through the app's HTTP code. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.report2", shadows = FeedbackSendTest.ShadowHttpUtils.class)
public class FeedbackSendTest {

    /** Notes each request at the app's HTTP layer, then lets the app's own code send it. */
    @Implements(HttpUtils.class)
    public static class ShadowHttpUtils {
        /**
         * Shared by the shadow, which fills it from whatever thread posts, and the test, which
         * polls it. A blocking queue lets the test wait for requests that arrive later; setUp
         * clears it.
         */
        static final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();

        @Implementation
        protected static String postRequest(String url, String body) {
            requests.add(new String[]{url, body});
            // Calls the original static method and bypasses this shadow; without @Direct the call
            // would land back here and recurse.
            return reflector(HttpUtilsReflector.class).postRequest(url, body);
        }
    }

    @ForType(HttpUtils.class)
    interface HttpUtilsReflector {
        @Static
        @Direct
        String postRequest(String url, String body);
    }

    @Before
    public void setUp() {
        // The static application references and the preferences the app code reads are set before
        // any screen is built.
        Application app = RuntimeEnvironment.getApplication();
        AdSdk.appContext = app;
        VpnHostManager.application = app;
        PrefsStore.init(app);
        // The queue is static and outlives a test, so requests left from an earlier one are
        // dropped.
        ShadowHttpUtils.requests.clear();
    }

    /**
     * Builds a fresh FeedbackActivity for each send, picks the category by clicking the view with
     * the given id, fills both fields and presses send. Nothing is awaited here; the test collects
     * the requests from the queue afterwards.
     */
    private void send(int category, String text, String email) {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup().get();
        activity.findViewById(category).performClick();
        ((EditText) activity.findViewById(IdRes.edit_content)).setText(text);
        ((EditText) activity.findViewById(IdRes.edit_email)).setText(email);
        activity.findViewById(IdRes.start_send).performClick();
    }

    @Test
    public void eachSendPostsTheTypeEmailAndTextTyped() throws Exception {
        send(IdRes.answer_3_layout, "It drops every hour", "first@example.com");
        send(IdRes.answer_5_layout, "Too many ads", "second@example.com");

        // The feedback address is hidden (empty) here, so each send fails and is tried again: keep the first of each.
        Map<String, JSONObject> sent = new HashMap<>();
        // Runs until two distinct contents have been seen; repeated copies of one send land on the
        // same map key and do not count twice.
        while (sent.size() < 2) {
            // Waits up to 10 s for each request; null means none came, and the assert then fails
            // the test instead of looping forever.
            String[] request = ShadowHttpUtils.requests.poll(10, TimeUnit.SECONDS);
            assertNotNull("a feedback request was posted", request);
            assertEquals("", request[0]);
            // The body is JSON whose check_data field holds the encrypted payload, which decrypts
            // to JSON carrying type, email and content.
            JSONObject data = new JSONObject(DesCipher.decryptWithIv(DeviceInfo.getSecretKey(),
                    new JSONObject(request[1]).getString("check_data"), DeviceInfo.getAppIdPrefix()));
            sent.put(data.getString("content"), data);
        }
        // Clicking answer_3_layout sent type 3 and answer_5_layout sent type 5, each with the
        // email typed in the same send.
        assertEquals(3, sent.get("It drops every hour").getInt("type"));
        assertEquals("first@example.com", sent.get("It drops every hour").getString("email"));
        assertEquals(5, sent.get("Too many ads").getInt("type"));
        assertEquals("second@example.com", sent.get("Too many ads").getString("email"));
    }
}
