/*
 * Runs a round of reachability checks over the server list each time the service receives a start
 * command, and hands the gathered results to PingReporter. startPing fetches the servers, copies
 * them into pendingServers and submits one PingTask per server to a cached thread pool. Each task
 * runs an external process against the server's host and parses its output line by line. Tasks
 * report through onPingResult on success and on failure, appending to the shared results array
 * under the service's lock. Once the array holds one entry per pending server, the service stops
 * itself and passes the results on.
 */
package bai.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import bai.AppState;
import bai.AppLog;
import bai.manager.ConnectManager;
import bai.manager.NetworkInfo;
import bai.manager.PingReporter;
import bai.manager.VpnController;
import bai.model.ServerInfo;
import bai.ui.home.HomeActivity;

import com.bige0.shadowsocksr.SpddeyVpnApplication;

import app.res.ByteStringDecoder;
import state.ConnectionState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingServiceTest extends Service {
    /**
     * Set by startPing and used only to log the milliseconds elapsed when the last result arrives.
     */
    private long startTime;
    private ArrayList<ServerInfo> servers = null;
    private ArrayList<ServerInfo> pendingServers = null;
    private ExecutorService executor;
    /**
     * Volatile because startPing replaces the array on the service thread while worker threads
     * append to it. The appends themselves are serialized by the synchronized onPingResult.
     */
    private volatile JSONArray results;

    /**
     * Rounds away from zero to three decimals, so 1.2341 gives 1.235 and -1.2341 gives -1.235.
     */
    private double roundUp3(double d) {
        return new BigDecimal(d).setScale(3, RoundingMode.UP).doubleValue();
    }

    /**
     * A count of 0 means the whole list; a count n copies the first n servers in order.
     */
    private void copyServers(int count) {
        if (count == 0) {
            count = servers.size();
        }

        pendingServers = new ArrayList<>();
        for (int i = 0; i < count; i++)
            pendingServers.add(servers.get(i));
    }

    /**
     * Synchronized so that concurrent tasks cannot interleave the append with the completion check
     * that follows it.
     */
    private synchronized void onPingResult(JSONObject res, Context ctx) {
        try {
            AppLog.log(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + res);
            results.put(res);

            // Completion is counted, not tracked per server. With 5 pending servers, the fifth
            // call, whichever task makes it, triggers the stop and the report.
            if (results.length() == pendingServers.size()) {
                AppLog.log(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startTime));

                // Tasks pass the application context; the home activity instance is used only when
                // that is null.
                if (ctx == null) ctx = HomeActivity.instance;

                // stop service.
                stopSelf();
                // stopSelf only requests the stop, so this thread still goes on to hand over the
                // full results array.
                PingReporter.getInstance().report(results, ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * The command field holds the target host chosen by pingServers, not a command line.
     */
    private class PingTask extends Thread {
        ServerInfo node;
        String command;

        public PingTask(ServerInfo node, String command, int index) {
            this.node = node;
            this.command = command;
        }

        /**
         * Builds a minimal result carrying only the node's host. With detailed reporting it adds a
         * decoded value and the fixed number 100 under two more keys.
         */
        private void reportUnreachable() throws Exception {
            JSONObject res = new JSONObject();
            res.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), node.getHost());
            if (AppState.detailedReport) {
                res.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                res.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 100);
            }

            onPingResult(res, SpddeyVpnApplication.appContext);
        }

        @Override
        public void run() {
            super.run();
            // Becomes true only after a result has been handed to onPingResult, so that a later
            // exception does not report the node a second time.
            boolean reported = false;

            try {
                String target = command == null ? "" : command.trim();
                // An empty target, or one starting with "-", is reported unreachable without
                // starting a process. This keeps the target from being passed where it could be
                // read as an option.
                if (target.isEmpty() || target.startsWith("-")) {
                    reportUnreachable();
                    return;
                }
                ArrayList<String> args = new ArrayList<>();
                // The process arguments are the whitespace-separated tokens of a decoded string,
                // followed by the target as the last argument.
                StringTokenizer tokens = new StringTokenizer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                while (tokens.hasMoreTokens()) args.add(tokens.nextToken());
                args.add(target);
                Process process = Runtime.getRuntime().exec(args.toArray(new String[0]));
                BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                JSONObject ip = new JSONObject();

                // Reads output until a line matches the summary marker checked below. End of
                // output without such a line counts as unreachable.
                while (true) {
                    if ((line = buf.readLine()) == null) {
                        reportUnreachable();
                        break;
                    } else {
                        // Lines with this marker carry an address. It is cut from the matching
                        // fragment and stored under two keys.
                        if (line.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            for (String iter : line.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                if (iter.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    String ipv6Addr = iter.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[0].trim();
                                    ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ipv6Addr);
                                    ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ipv6Addr);
                                }
                            }
                        }

                        if (line.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), node.getName());
                            ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), node.getHost());

                            if (AppState.detailedReport) {
                                // Takes the part after the first separator and splits it into at
                                // least four fields. A shorter line throws here, which sends the
                                // node to the unreachable report in the catch block.
                                String pingStat = line.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[1].trim();
                                String[] node2 = pingStat.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

                                String loss = node2[0];
                                String lat1 = node2[1];
                                String lat2 = node2[2];
                                String jitter = node2[3].split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[0].trim();

                                // Both derived values are differences of neighbouring fields. For
                                // example, fields 10.5 and 12.25 give 1.75.
                                String sg1 = "" + roundUp3(Double.parseDouble(lat2) - Double.parseDouble(lat1));
                                String sg2 = "" + roundUp3(Double.parseDouble(lat1) - Double.parseDouble(loss));

                                // When the field carries a decoded suffix, only the text before it
                                // is stored and parsed into the node's latency.
                                if (lat1.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), lat1.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[0]);
                                    node.setLatency(VpnController.getInstance().parseLatency(lat1.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[0]));
                                } else {
                                    ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), lat1);
                                    node.setLatency(VpnController.getInstance().parseLatency(lat1));
                                }
                                ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), node.getId());
                                ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), NetworkInfo.getNetworkType(SpddeyVpnApplication.appContext));
                                ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), loss);
                                ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), lat2);
                                ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), jitter);
                                ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), sg1);
                                ip.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), sg2);
                            }

                            onPingResult(ip, SpddeyVpnApplication.appContext);
                            break;
                        } else {
                            // A short pause between non-matching lines before reading on.
                            Thread.sleep(10);
                            continue;
                        }
                    }
                }
                // This point is also reached after the unreachable report on end of output, so
                // both exits count as reported.
                reported = true;

                buf.close();
                // The score is computed after reporting and stored on the node. A failure here no
                // longer triggers a report.
                int rtt = VpnController.getInstance().computeScore(node);
                node.setScore(rtt);
            } catch (Exception e) {
                e.printStackTrace();
                if (!reported) {
                    try {
                        reportUnreachable();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Submission stops early once a connection attempt is in progress. A shut-down executor makes
     * the loop skip every server.
     */
    private void pingServers() {
        try {
            for (int i = 0; i < pendingServers.size(); i++) {
                if (i >= servers.size() || ConnectionState.isConnecting())
                    break;

                ServerInfo server = pendingServers.get(i);
                String target = server.getHost();
                // The alternate host, when present, is the one probed.
                if (server.hasAlternateHost()) target = server.getAlternateHost();
                if (executor != null && !executor.isShutdown())
                    executor.execute(new PingTask(server, target, i));
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * results must be replaced before any task is submitted, because tasks append to it. The pool
     * is created once and reused across rounds.
     */
    public void startPing() {
        startTime = System.currentTimeMillis();
        results = new JSONArray();
        servers = ConnectManager.getInstance().getServers(this, false);

        copyServers(0);

        if (executor == null) executor = Executors.newCachedThreadPool();

        pingServers();

        AppLog.log("server list: startPing " + servers.size());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops new submissions; tasks already running finish and may still call onPingResult.
        if (executor != null) executor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command begins a fresh round, discarding results gathered so far.
        startPing();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }
}
