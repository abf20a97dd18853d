/* Stand-in for the native tunnel engine libTunVpnService.so (TunVpnService.NativeStart): opens no tunnel and contacts no server; it answers the service over the code's own local-socket messages (protect, then onConnected with the node it was given; onDisConnected on exit). */
package nativelib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TunVpnServiceLib {
    /** Engines by the name of the local socket they listen on. */
    private static final Map<String, TunVpnServiceLib> ENGINES = new HashMap<>();

    private final String name;
    private OutputStream toClient;
    private String address = "";

    private TunVpnServiceLib(String name) {
        this.name = name;
    }

    /** The two ends a client holds after connecting to an engine. */
    public static final class Connection {
        public final InputStream in;
        public final OutputStream out;

        Connection(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }
    }

    /** NativeStart: the engine listens on the socket SocketClient connects to. */
    public static synchronized void nativeStart(String packageName) {
        String name = "/data/data/" + packageName + "/local_path";
        ENGINES.put(name, new TunVpnServiceLib(name));
    }

    /** A client connecting to the socket name; null when no engine listens there. */
    public static synchronized Connection connect(String name) throws IOException {
        TunVpnServiceLib engine = ENGINES.get(name);
        if (engine == null) {
            return null;
        }
        Pipe down = Pipe.open();
        Pipe up = Pipe.open();
        engine.toClient = Channels.newOutputStream(down.sink());
        final InputStream fromClient = Channels.newInputStream(up.source());
        Thread thread = new Thread(() -> engine.serve(fromClient), "TunVpnServiceLib");
        thread.setDaemon(true);
        thread.start();
        return new Connection(Channels.newInputStream(down.source()), Channels.newOutputStream(up.sink()));
    }

    /** Reads the service's messages (JSON objects written back to back) until exit or close. */
    private void serve(InputStream fromClient) {
        StringBuilder pending = new StringBuilder();
        byte[] buf = new byte[1024];
        try {
            int len;
            while ((len = fromClient.read(buf)) != -1) {
                pending.append(new String(buf, 0, len, StandardCharsets.UTF_8));
                int end;
                while ((end = objectEnd(pending)) > 0) {
                    String msg = pending.substring(0, end);
                    pending.delete(0, end);
                    if (!handle(new JSONObject(msg.trim()))) {
                        close();
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        close();
    }

    /** Index just past the first complete JSON object in text, or -1. */
    private static int objectEnd(CharSequence text) {
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        return -1;
    }

    /** Answers one message; false once the service said exit. */
    private boolean handle(JSONObject msg) throws Exception {
        String tag = msg.optString("msgTag");
        if ("host".equals(tag)) {
            JSONObject host = msg.getJSONObject("data").getJSONArray("hosts").getJSONObject(0);
            address = host.optString("address");
            // The engine has its socket to the node excluded from the tunnel; it has no real socket.
            send(new JSONObject().put("method", "protect").put("fd", -1));
            // The node's answer takes a moment; each message goes in its own read.
            Thread.sleep(200);
            // The tunnel address, netmask, gateway and DNS are fixed here, and only the node
            // address is echoed from the host message, so every connect reports the same 10.0.0.x
            // network; the real engine, which reaches the server, is not bound to these values.
            JSONObject info = new JSONObject()
                    .put("address", address)
                    .put("remoteAddress", "10.0.0.2")
                    .put("remoteNetmask", "255.255.255.0")
                    .put("remoteGateway", "10.0.0.1")
                    .put("dns", new JSONArray().put("10.0.0.1"))
                    .put("error", 0)
                    .put("connectStatus", 1);
            send(new JSONObject().put("method", "onConnected").put("info", info));
        } else if ("exit".equals(tag)) {
            JSONObject info = new JSONObject().put("address", address).put("error", 0).put("connectStatus", 2);
            send(new JSONObject().put("method", "onDisConnected").put("info", info));
            return false;
        }
        return true;
    }

    private void send(JSONObject msg) throws IOException {
        toClient.write((msg.toString() + "\0").getBytes(StandardCharsets.UTF_8));
        toClient.flush();
    }

    private void close() {
        synchronized (TunVpnServiceLib.class) {
            if (ENGINES.get(name) == this) {
                ENGINES.remove(name);
            }
        }
        try {
            toClient.close();
        } catch (IOException ignored) {
        }
    }
}
