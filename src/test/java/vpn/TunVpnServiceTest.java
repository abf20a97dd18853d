/*
 * Connects the app's TunVpnConnection to a TunVpnService created by the test, drives one connect
 * and stop, and records every state the connection reports. The Listener stores the
 * RemoteVpnService handed over on connection and appends each ServiceState to a thread-safe list.
 * waitFor sleeps and idles the main looper until a given state appears in that list. The test then
 * checks the final state through the remote, that Connecting came before Connected, and that
 * SocketClient's static socket is cleared after the stop; a second test checks SubnetMaskUtil on a
 * host netmask.
 */
package vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.config2.ConfigBean;
import app.vpn.VpnHostManager;
import belnovia.VpnManager;

import com.bririlin.vpn.tun.channel.service.TunVpnService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import reporting.SocketClient;
import reporting.SubnetMaskUtil;

import vpn.connection.RemoteVpnService;
import vpn.connection.TunVpnConnection;

/**
 * Starts TunVpnService through the app's TunVpnConnection with one server of a config the test
 * gives; the engine stand-in (nativelib.TunVpnServiceLib) answers over the service's local socket.
 */
@RunWith(RobolectricTestRunner.class)
public class TunVpnServiceTest {
    /**
     * Written by the listener's callbacks and read by the test thread; a copy-on-write list lets
     * both proceed without locking.
     */
    private final List<ServiceState> states = new CopyOnWriteArrayList<>();
    /**
     * Set in onConnected once the bind completes; null means the connection never reached the
     * service.
     */
    private RemoteVpnService remote;

    @Test
    public void connectsAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's VPN host code reads the application from this static field.
        VpnHostManager.application = app;

        // Robolectric binds to the service object the test creates.
        Intent bindIntent = new Intent(app, TunVpnService.class).setAction("com.speedy.vpn.SERVICE");
        ServiceController<TunVpnService> controller = Robolectric.buildService(TunVpnService.class, bindIntent).create();
        // onBind is called directly, so the app's bind below is given this same binder.
        IBinder binder = controller.get().onBind(bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bindIntent, new ComponentName(app, TunVpnService.class), binder);

        TunVpnConnection connection = new TunVpnConnection(new Handler(Looper.getMainLooper()), false);
        connection.connect(app, new Listener());
        // The bind's connection callback is posted to the main looper; idling runs it, which fills
        // remote.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(remote);

        // The config: one server with one port, sent as the app sends it (ConfigBean's JSON).
        VpnManager.getInstance().selectVpn(null, false);
        ConfigBean server = new ConfigBean();
        server.setLink("node.test");
        ArrayList<ConfigBean.Option> ports = new ArrayList<>();
        ports.add(new ConfigBean.Option(443, "secret"));
        server.setItems(ports);
        // The config handed to the service is a JSON array holding the single server's toJson.
        remote.startConnect(new JSONArray().put(server.toJson()).toString(), false, "", "", 0, "", "", 1, false);

        // The user has allowed the VPN (VpnService.prepare answers null), as after VpnRequestActivity.
        ShadowVpnService.setPrepareResult(null);
        // What VpnHostManager.startVpnService starts.
        controller.startCommand(0, 1);
        waitFor(ServiceState.Connected);
        // getState returns an int that indexes ServiceState.values(), so this checks that the
        // remote's view agrees with the listener's.
        assertEquals(ServiceState.Connected, ServiceState.values()[remote.getState()]);

        // The app's stop: its close broadcast.
        VpnHostManager.INSTANCE.sendCloseBroadcast();
        waitFor(ServiceState.Stopped);
        assertEquals(ServiceState.Stopped, ServiceState.values()[remote.getState()]);
        // Connecting must have been reported before the first Connected.
        assertTrue(states.indexOf(ServiceState.Connecting) < states.indexOf(ServiceState.Connected));
        // The engine answers its exit and closes the service's socket once the service has taken the answer.
        Field socket = SocketClient.class.getDeclaredField("socket");
        socket.setAccessible(true);
        // Up to 100 checks 50 ms apart, about 5 s; only real time passes here, since the looper is
        // not idled.
        for (int i = 0; i < 100 && socket.get(null) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(socket.get(null));

        // Unbinds from the service at the end of the run.
        connection.disconnect(app);
    }

    /** The engine's netmask for the tun address becomes the builder's prefix length, a host's /32 included. */
    @Test
    public void netmaskBecomesPrefixLength() {
        assertEquals(32, SubnetMaskUtil.netmaskToPrefixLength("255.255.255.255"));
    }

    /**
     * Each round sleeps 50 ms, then runs posted main-looper work, which delivers the state
     * callbacks. There are up to 100 rounds, about 5 s, and a failure message lists every state
     * seen.
     */
    private void waitFor(ServiceState state) throws InterruptedException {
        for (int i = 0; i < 100 && !states.contains(state); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("state " + state + " not reached: " + states, states.contains(state));
    }

    /**
     * Only onConnected and onServiceState keep anything; the other callbacks are ignored.
     */
    private class Listener implements TunVpnConnection.ConnectionListener {
        @Override
        public void onTraffic(long rx, long tx, long rxBps, long txBps) {
        }

        @Override
        public void onNodeInfo(String ip, int port, long delay, long time) {
        }

        @Override
        public void onStatus(String msg) {
        }

        @Override
        public void onChannels(String channelsJson) {
        }

        @Override
        public void onLog(LogType type, String msg) {
        }

        @Override
        public void onConnected(RemoteVpnService service) {
            remote = service;
        }

        @Override
        public void onServiceState(ServiceState state, String tname, int pid, int tid, String msg) {
            states.add(state);
        }

        @Override
        public void onBinderDied() {
        }

        @Override
        public void onServiceDisconnected() {
        }
    }
}
