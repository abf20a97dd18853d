/*
 * Singleton that checks servers by sending a one-byte UDP datagram to each configured port and
 * waiting up to three seconds for any reply. startScan walks a copied server list on one
 * background thread and then runs the stop callback. scanDevice and testUdp each check one server,
 * or one host and port, on their own thread and report through the callback on that thread. The
 * started and running flags are volatile so other threads see the changes a scan makes.
 */
package net.galtator;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import app.config2.ConfigBean;

/**
 * UDP echo checks of the servers' ports: a server port that answers a datagram within the timeout
 * is usable for the tunnel.
 */
public class PingScanner {
    private static PingScanner instance;
    private static final int TIMEOUT_MS = 3000;
    /**
     * started is set by startScan and never cleared, while running drops to false when a scan
     * finishes. After the first scan, isStarted stays true even when no scan is running.
     */
    private volatile boolean started = false;
    private volatile boolean running = false;
    private Runnable stopCallback;

    public interface PingCallback {
        void onResult(boolean goodConnection, long bestPing);
    }

    public interface UdpCallback {
        void onChecked(boolean checkUdp);
    }

    public static synchronized PingScanner getInstance() {
        if (instance == null) {
            instance = new PingScanner();
        }
        return instance;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isRunning() {
        return running;
    }

    public void setStopCallback(Runnable callback) {
        stopCallback = callback;
    }

    /** Checks the servers' ports in the background, threads at a time. */
    public void startScan(List<ConfigBean> servers, int threads) {
        started = true;
        running = true;
        // Copying means later changes to the caller's list do not affect a scan already running.
        final List<ConfigBean> list = new ArrayList<>(servers);
        new Thread(() -> {
            for (ConfigBean server : list) {
                checkServer(server);
            }
            running = false;
            // The callback is read once, after the last server, so one set during the scan is the
            // one that runs.
            Runnable callback = stopCallback;
            if (callback != null) {
                callback.run();
            }
        }, "PingScanner").start();
    }

    /** Checks one server's ports and tells whether any answered. */
    public void scanDevice(final ConfigBean server, final UdpCallback callback) {
        // A null server reports false without sending anything.
        new Thread(() -> callback.onChecked(server != null && checkServer(server)), "PingScanner").start();
    }

    public void testUdp(final String host, final int port, final PingCallback callback) {
        new Thread(() -> {
            long rtt = echo(host, port);
            callback.onResult(rtt >= 0, rtt);
        }, "PingScanner").start();
    }

    /**
     * Pings every port even after one has answered, so the time grows with the port count. A
     * server with three ports that all time out takes about nine seconds.
     */
    private boolean checkServer(ConfigBean server) {
        boolean ok = false;
        if (server.getItems() != null) {
            for (Object item : server.getItems()) {
                if (echo(server.getLink(), ((ConfigBean.Option) item).getId()) >= 0) {
                    ok = true;
                }
            }
        }
        return ok;
    }

    /** Round trip of one datagram in ms, or -1 when nothing came back. */
    private long echo(String host, int port) {
        try (DatagramSocket socket = new DatagramSocket()) {
            // The timeout must be set before receive; without it, receive would block until a
            // packet arrives.
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] data = new byte[]{1};
            long start = System.currentTimeMillis();
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            byte[] buf = new byte[64];
            socket.receive(new DatagramPacket(buf, buf.length));
            // start is taken before InetAddress.getByName runs, so the measured time includes the
            // host name lookup. Closing the socket is left to try-with-resources on every path.
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }
}
