/*
 * Drives HomeActivity's connect button against a TunVpnService that the test builds, with binding
 * redirected so the app's start and stop reach that same object. setUp pauses frames, registers
 * the connectivity service under serve's name, seeds ConfigManager with one node and builds the
 * screen. Each test then taps and moves the main looper with idle and waitFor, reading state from
 * the service and from the connect_state text. The first test runs connect, disconnect and a
 * second connect; the second test checks that a connect with no ping result starts a ping round
 * and ends without starting the service.
 */
package vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import app.biz.ConfigManager;
import app.config2.ConfigBean;
import app.config2.PingResult;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import bai.ui.home.HomeActivity;
import com.bririlin.vpn.tun.channel.service.TunVpnService;
import com.speedy.vpn.R;
import net.galtator.PingScheduler;
import reporting.SocketClient;

/**
 * The home screen's connect button through the app's VpnManager/TunVpnManager to TunVpnService, wired
 * as in TunVpnServiceTest: the engine stand-in (nativelib.TunVpnServiceLib) answers over its local socket.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeConnectTest {
    private Application app;
    private ServiceController<TunVpnService> service;
    private ActivityController<HomeActivity> home;
    /**
     * The one server placed in the loaded list; its link is the key under which ping results are
     * kept in the carrier cache.
     */
    private ConfigBean node;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Frames come with the clock only: the connect button's endless spin would otherwise never let
        // the main looper idle.
        ShadowChoreographer.setPaused(true);
        // The network check asks for the connectivity service by a hidden name: the host answers that
        // name (whatever it is) as a device does.
        serve(app.getSystemService(ConnectivityManager.class));
        // Any bind with this action is answered with the binder of the service built here, so
        // every bind the app makes reaches this one instance.
        Intent bind = new Intent(app, TunVpnService.class).setAction("com.speedy.vpn.SERVICE");
        service = Robolectric.buildService(TunVpnService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TunVpnService.class), service.get().onBind(bind));
        ShadowVpnService.setPrepareResult(null); // the user has allowed the VPN

        // One node of the loaded node list. With the hidden keys undecoded, the node's JSON handed to the
        // service keeps only its last field (the ports), and the tunnel reports that text as the node's
        // address: the node has it as its address.
        ConfigManager.getInstance().clearInstance();
        // The config is cleared and loaded again so each test starts fresh; the node is then added
        // to the server list of that loaded config.
        ConfigManager.getInstance().getConfig();
        node = new ConfigBean();
        node.setLink("[{\"\":\"secret\"}]");
        ArrayList<ConfigBean.Option> ports = new ArrayList<>();
        ports.add(new ConfigBean.Option(443, "secret"));
        node.setItems(ports);
        ConfigManager.getInstance().getServerList().add(node);

        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class));
        // setup may throw partway through; the catch accepts only a failure caused by
        // NoSuchAlgorithmException, so any other start failure fails the test.
        try {
            home.setup();
            idle(1000);
        } catch (RuntimeException e) {
            // The screen's last start step digests the signature by a hidden algorithm name and throws;
            // its views and buttons are bound by then.
            assertTrue(e.getCause() instanceof NoSuchAlgorithmException);
        }
        // Idled again outside the try, so posted start work also runs when setup threw before its
        // own idle.
        idle(1000);
        shadowOf(app).clearStartedServices(); // the host lists the screen's bind among them
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy(); // unbinds, so the next screen binds its own service
    }

    @Test
    public void connectShowsConnectedAndDisconnectEndsTheTunnel() throws Exception {
        // An earlier ping round in which the node answered.
        PingResult ping = new PingResult();
        ping.setAvg("20");
        // Keyed by the node's link; a stored average marks the node as having answered, so this
        // connect can go ahead without a new ping round.
        ConfigManager.getInstance().getCarrierCache().put(node.getLink(), ping);

        tap();
        // Three seconds of looper time let the connect run its checks and request the service
        // start.
        idle(3000);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the app did not start the service", started);
        // Robolectric only records startService, so the test delivers the recorded intent itself,
        // with start id 1 here and 2 for the second connect.
        service.withIntent(started).startCommand(0, 1);
        waitFor(() -> service.get().getData().getState() == ServiceState.Connected);
        // The service state is reached first; the screen's text follows later on the main looper.
        waitFor(() -> stateText().equals(app.getString(R.string.connected)));

        // A tap while connected asks for confirmation in a dialog rather than disconnecting at
        // once.
        tap();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(dialog, app.getString(R.string.disconnect_label)).performClick();
        waitFor(() -> service.get().getData().getState() == ServiceState.Stopped);
        // The service ends itself through stopSelf, and the app requests no restart.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull("the service was started again", shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.tap_to_connect), stateText());
        // The engine got its exit: it answered and closed the service's socket.
        Field socket = SocketClient.class.getDeclaredField("socket");
        socket.setAccessible(true);
        waitFor(() -> get(socket) == null);

        // A second connect starts the engine again and reaches Connected.
        tap();
        idle(3000);
        started = shadowOf(app).getNextStartedService();
        assertNotNull("the app did not start the service again", started);
        service.withIntent(started).startCommand(0, 2);
        waitFor(() -> service.get().getData().getState() == ServiceState.Connected);
    }

    @Test
    public void smartConnectWithoutPingRoundStartsOne() throws Exception {
        // No ping round has run before this test, so the connect must begin one.
        assertFalse(PingScheduler.getInstance().isStarted());
        tap();
        // Past the network check, the next lookup by a hidden name is the failure dialog's window service.
        serve(app.getSystemService(WindowManager.class));
        assertEquals(app.getString(R.string.start_connecting), stateText());

        // The round pings the node; the ping command's name is hidden, so no ping answers here and the
        // connect ends with no node.
        waitFor(() -> PingScheduler.getInstance().isStarted());
        waitFor(() -> stateText().equals(app.getString(R.string.tap_to_connect)));
        // The round stored a result under the node's link even though the node gave no answer.
        assertTrue(ConfigManager.getInstance().getCarrierCache().containsKey(node.getLink()));
        assertNull("a node that did not answer was connected", shadowOf(app).getNextStartedService());
    }

    /**
     * Registers the object under the name ByteStringDecoder returns for these inputs, so the app's
     * lookup by that name finds the host's object.
     */
    private void serve(Object systemService) {
        shadowOf(app).setSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), systemService);
    }

    private void tap() throws InterruptedException {
        Thread.sleep(1100); // the button takes one tap a second
        home.get().findViewById(IdRes.open_click).performClick();
    }

    private String stateText() {
        return ((TextView) home.get().findViewById(IdRes.connect_state)).getText().toString();
    }

    /**
     * Reads a static field; an access failure becomes an AssertionError, so waitFor's lambda needs
     * no checked exception.
     */
    private static Object get(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Advances the paused main looper's clock by ms and runs whatever falls due, with no real
     * waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Up to 100 rounds, each of 50 ms real sleep and 50 ms looper time, about 5 s in all, so
     * background threads and posted work both progress; fails if the condition still does not
     * hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue("not reached", condition.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; returns null when none
     * does, and the caller's click then throws.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
