/*
 * Posts an event through EventReporter to a local HttpServer and checks both directions. The
 * server records the request path and body, then answers with JSON whose check_data is encrypted
 * with the same DeviceInfo key and prefix the app uses. The test decrypts the check_data it sent
 * and compares the callback's result string, so both the outgoing payload format and the
 * decryption of the answer are covered.
 */
package app.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdSdk;
import api.ApiCallback;
import app.prefs.PrefsStore;
import app.util2.DesCipher;
import app.vpn.VpnHostManager;
import reporting.DesEncryptor;

/** An event posted through the app's own HTTP code reaches a local server with the payload the code builds. */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {
    private HttpServer server;
    private final AtomicReference<String> receivedBody = new AtomicReference<>();
    private final AtomicReference<String> receivedPath = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdk.appContext = app;
        VpnHostManager.application = app;
        PrefsStore.init(app);

        // Port 0 lets the OS pick a free port; the test reads it back through getAddress when it
        // builds the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            receivedPath.set(exchange.getRequestURI().getPath());
            receivedBody.set(buf.toString("UTF-8"));
            String answer;
            try {
                // The answer's check_data is sealed with DesEncryptor using the key and prefix the
                // client decrypts with. If sealing throws, the body is empty and the expected
                // result string cannot arrive.
                String data = DesEncryptor.encrypt(DeviceInfo.getSecretKey(), "{\"surplus\":42}", DeviceInfo.getAppIdPrefix());
                answer = new JSONObject().put("status", 1).put("code", 7).put("check_data", data).toString();
            } catch (Exception e) {
                answer = "";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length before the body is written and
            // closed.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace delay, freeing the port for the next test.
        server.stop(0);
    }

    @Test
    public void eventIsPostedAndAnswerDecrypted() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/event";
        JSONObject event = new JSONObject().put("event_name", "connect_result").put("count", 3);
        // The callback comes back on another thread, so a latch and an AtomicReference carry the
        // result to the test thread, which waits up to 20 s.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> result = new AtomicReference<>();

        EventReporter.getInstance().sendPostData(url, event, false, new ApiCallback() {
            @Override
            public void onSuccess(int code, int attempts, String data) {
                result.set(code + "/" + attempts + "/" + data);
                done.countDown();
            }

            @Override
            public void onFailure(int code, String msg) {
                result.set("failure " + code + " " + msg);
                done.countDown();
            }
        });

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("/event", receivedPath.get());
        JSONObject body = new JSONObject(receivedBody.get());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), body.getString("package_name"));
        // The request's check_data is decrypted with the secret key, using the app id prefix as
        // the IV. It yields the event's fields plus protocol_type "3", which the reporter added.
        JSONObject sent = new JSONObject(DesCipher.decryptWithIv(DeviceInfo.getSecretKey(),
                body.getString("check_data"), DeviceInfo.getAppIdPrefix()));
        assertEquals("connect_result", sent.getString("event_name"));
        assertEquals(3, sent.getInt("count"));
        assertEquals("3", sent.getString("protocol_type"));
        // The expected result is code 7 from the server's answer, 1 attempt, and the decrypted
        // answer data.
        assertEquals("7/1/{\"surplus\":42}", result.get());
    }
}
