package account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import ads.AdSdk;
import app.domain.DomainSpeedTester;
import app.prefs.PrefsStore;
import app.report2.DeviceInfo;
import app.res.IdRes;
import app.res.StringIds;
import app.util2.DesCipher;
import app.vpn.VpnHostManager;
import app2.AppConfig;
import bai.ui.home.HomeActivity;
import reporting.DesEncryptor;

/**
 * A login answer, served by a local server to the app's own request code, fills the account screens: the
 * user page's account line, the switch-account list, and the device list, whose removal request names the
 * device. The answer's keys are the app's hidden names, all "" here, so the one key "" carries the list:
 * the account line reads its text, and each entry is both an account and a device.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS serves and reaches the local server
public class AccountScreensTest {
    private static final String ANSWER = "{\"\":[{\"\":\"kim\"},{\"\":\"lee\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpsServer server;
    private SSLSocketFactory platformSockets;
    private Field apiHost;
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdk.appContext = app;
        VpnHostManager.application = app;
        PrefsStore.init(app);

        // The app's API host is https://<host>; a local https server with a key made here stands for it.
        File keys = new File(folder.getRoot(), "local.p12");
        char[] password = "localpass".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "local", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", new String(password)).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, password);
        }
        KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        km.init(store, password);
        TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tm.init(store);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);

        // the login answer in the form the app parses, its data encrypted with the app's own DES helper
        byte[] answer = new JSONObject().put("status", 1).put("code", 1).put("check_data",
                DesEncryptor.encrypt(DeviceInfo.getSecretKey(), ANSWER, DeviceInfo.getAppIdPrefix())).toString()
                .getBytes(StandardCharsets.UTF_8);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // The app picks its API host from a domain list that it decrypts with a key made from a hidden
        // string (empty here), so the host is set as the app's pick would set it.
        apiHost = DomainSpeedTester.class.getDeclaredField("apiHost");
        apiHost.setAccessible(true);
        apiHost.set(null, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() throws Exception {
        apiHost.set(null, "");
        HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
        server.stop(0);
    }

    @Test
    public void loginAnswerFillsAccountScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home screen, from which the account screens open; what its start throws on this host (a digest
        // asked for by a hidden name, the tunnel service's binding) is printed and passed over, as in AppStart.
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class);
        Runnable step = homeScreen::setup;
        for (int i = 0; i < 5 && step != null; i++) {
            try {
                step.run();
                step = null;
            } catch (RuntimeException e) {
                System.out.println("  the app threw: " + e);
                step = shadowOf(Looper.getMainLooper())::idle;
            }
        }
        HomeActivity home = homeScreen.get();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(home, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(IdRes.edit_account)).setText("kim");
        ((EditText) login.findViewById(IdRes.edit_password)).setText("secret");
        login.findViewById(IdRes.login_button_layout).performClick();
        waitFor(login::isFinishing);

        UserActivity user = Robolectric.buildActivity(UserActivity.class, new Intent(home, UserActivity.class)).setup().get();
        // the account name is read under the same key "", so the line shows the list's text
        assertEquals(new JSONObject(ANSWER).optString(""), ((TextView) user.findViewById(IdRes.user_account)).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        user.findViewById(IdRes.switch_account_layout).performClick();
        Activity switcher = open(shadowOf(app).getNextStartedActivity(), SwitchAccountActivity.class);
        assertNotNull(findText(switcher.findViewById(IdRes.account_list), "kim"));
        assertNotNull(findText(switcher.findViewById(IdRes.account_list), "lee"));

        user.findViewById(IdRes.device_layout).performClick();
        Activity devices = open(shadowOf(app).getNextStartedActivity(), DeviceListActivity.class);
        ListView list = devices.findViewById(IdRes.device_list);
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(IdRes.device_switch).performClick(); // remove "lee"
        Activity remove = open(shadowOf(app).getNextStartedActivity(), RemoveDeviceActivity.class);
        bodies.clear();
        View button = findText(remove.getWindow().getDecorView(), remove.getString(StringIds.disconnect_vpn));
        ((View) button.getParent()).performClick();
        waitFor(remove::isFinishing);

        assertEquals(1, AppConfig.adManager.getDevices().size());
        assertEquals("kim", AppConfig.adManager.getDevices().get(0).deviceId); // each device's own id is kept
        boolean named = false;
        for (String body : bodies) {
            if (body.contains("check_data")) {
                JSONObject sent = new JSONObject(DesCipher.decryptWithIv(DeviceInfo.getSecretKey(),
                        new JSONObject(body).getString("check_data"), DeviceInfo.getAppIdPrefix()));
                named |= "lee".equals(sent.optString(""));
            }
        }
        assertTrue(bodies.toString(), named);
    }

    private static Activity open(Intent intent, Class<? extends Activity> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
