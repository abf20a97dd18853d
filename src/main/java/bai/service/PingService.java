/*
 * Measures the latency of each configured server by running one external command per host on a
 * cached thread pool, and stops itself once enough results have come in. onStartCommand calls
 * startPinging, which snapshots the server list from AppManager and hands it to NodeManager.
 * startPingBatch then submits one PingTask per server from firstIndex onward. Each task parses the
 * command's output into a JSONObject and reports through the synchronized onPingFinished, which
 * counts completions in finishedCount. When that count equals the size of servers, AppManager is
 * told pinging is done and the service calls stopSelf.
 */
package bai.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import bai.AppFlags;
import app2.DebugLog;
import bai.manager.AppManager;
import bai.model.ServerConfig;
import bai.model.ServerInfo;
import bai.node.NodeManager;
import bai.ui.home.HomeActivity;

import com.bige0.shadowsocksr.SpddeyVpnApplication;

import app.res.ByteStringDecoder;
import status.StatusHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PingService extends Service {

    /**
     * Pool created in startPinging, then shut down and cleared either by startPingBatch after the
     * last server is submitted or by onDestroy.
     */
    private ExecutorService executor;
    /**
     * Server info map taken from AppManager each time pinging starts.
     */
    private volatile HashMap<String, ServerInfo> statsByName = null;
    /**
     * Private copy of AppManager's server list; its size is the completion target checked in
     * onPingFinished.
     */
    private ArrayList<ServerConfig> servers = null;
    private boolean started = false;
    /**
     * Number of tasks that have reported. It is raised only inside the synchronized
     * onPingFinished, since ++ on a volatile field alone is not atomic across pool threads.
     */
    private volatile int finishedCount = 0;
    /**
     * Index where startPingBatch begins submitting; moved to batchEnd when a batch completes.
     */
    private volatile int firstIndex = 0;
    private volatile int batchEnd = 0;

    /**
     * One ping of a single server, run on the executor; index is the server's position in servers.
     */
    private class PingTask extends Thread {

       ServerConfig server;
       /**
        * Host string appended to the command, either the server's ping host or its plain host.
        */
       String command;
       int index;


        public PingTask(ServerConfig server, String command,int idx){
           this.server = server;
           this.command  = command;
           this.index = idx;
       }

       @Override
       public void run() {
            super.run();
            // Set once the result is reported, so the catch below does not report the same server
            // a second time.
            boolean finished = false;

            try {

                BufferedReader stdInput;
                // Only host-like strings are passed to exec. Anything else gets an empty reader,
                // whose first readLine returns null and sends the task straight to the
                // default-value branch.
                if (isHostName(command)) {
                    Process ping = Runtime.getRuntime().exec(ByteStringDecoder.decode(new byte[]{}, new byte[]{})+command);
                    stdInput = new BufferedReader(new InputStreamReader(ping.getInputStream()));
                } else {
                    stdInput = new BufferedReader(new StringReader(""));
                }

                String s;
                JSONObject jsonObject= new JSONObject();
                while (true)
                {
                    if ((s = stdInput.readLine()) != null)
                    {
                        // For a matching line, the columns are split out, and the leading part of
                        // the column that holds the wanted marker is stored under two keys.
                        if (s.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            String outputColumns[] = s.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                            for (String column : outputColumns) {
                                if (column.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    String transferredColumn = column.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[0].trim();
                                    jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), transferredColumn);
                                    jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), transferredColumn);
                                }
                            }
                        }
                        // Lines without the summary marker are skipped after a 10 ms pause. The
                        // loop ends only at the summary line or at the end of the output.
                        if (!s.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            Thread.sleep(10);
                            continue;
                        }
                        jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), server.getHost());
                        jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 4);

                        // With detailed stats on, the summary is split into at least three fields.
                        // Fewer fields throw an index exception, which the catch below turns into
                        // a report with an empty JSONObject.
                        if (AppFlags.detailedStats) {
                            String sping = s.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[1].trim();
                            String split[] = sping.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                            String max = split[0];
                            String avg = split[1];
                            String third = split[2];
                            // The average is cut at the marker when it contains one; otherwise it
                            // is stored as is.
                            if (avg.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), avg.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[0]);
                                jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), avg.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[0]);
                            } else {
                                jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), avg);
                                jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), avg);
                            }
                            jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), max);
                            jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), third);
                        }
                        started = true;
                        break;
                    } else {
                        // Output ended without a summary line: report default values
                        jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), server.getHost());
                        if (AppFlags.detailedStats) {
                            jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                            jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 100);
                            jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                            jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                            jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                            jsonObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        break;
                    }
                }
                // On the normal path each task reports exactly once, whatever its output held.
                onPingFinished(server.getHost(), jsonObject,  SpddeyVpnApplication.getContext);
                finished = true;
                stdInput.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure before reporting still counts this server as finished, so
                // finishedCount keeps advancing toward the server total.
                if (!finished) {
                    onPingFinished(server.getHost(), new JSONObject(), SpddeyVpnApplication.getContext);
                }
            }
            catch (Error e) {
                // Errors are printed without calling onPingFinished.
                e.printStackTrace();
            }
        }
    }

    private static boolean isHostName(String host) {
        if (host == null || host.isEmpty() || host.charAt(0) == '-') {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != ':' && c != '_' && c != '%') {
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized so that completions from concurrent tasks are counted one at a time. Example:
     * with three servers, the third call makes finishedCount 3, marks pinging done in AppManager
     * and stops the service.
     */
    private synchronized void onPingFinished(String serverNameN, JSONObject jsonObject, Context context){
        try  {
            finishedCount++;
            // When the count reaches the end of the current batch, the next batch starts at that
            // index.
            if(finishedCount == batchEnd){
                firstIndex = batchEnd;
                PingService.this.startPingBatch();
            }
            if(finishedCount == servers.size()){
                if(context==null){
                    context = HomeActivity.instance;
                }
                AppManager.getInstance().setPingDone(true);
                PingService.this.stopSelf();
                DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + finishedCount);
            }
        }catch(Exception e){
            DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) +e);
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a PingTask for each server from firstIndex to the end of servers, using the ping
     * host when the server has one.
     */
    private void startPingBatch(){

        try {

            DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + firstIndex+ StatusHolder.getInstance().getState());
            for(int counter = firstIndex; counter < servers.size();counter++) {

                    if(counter >= servers.size()){
                        break;
                    }

                    ServerConfig server = servers.get(counter);
                    // The gap counter - firstIndex stays below servers.size(). For example, with 5
                    // servers and firstIndex 0 it peaks at 4, so this check leaves the loop
                    // running to the last server.
                    if (counter - firstIndex != 0) {
                        if(counter - firstIndex >= servers.size()){
                            batchEnd = counter;
                            break;
                        }
                    }

                    String serverName = server.getHost();
                    if (server.hasPingHost()) {
                        serverName = server.getPingHost();
                    }

                    if (executor != null && !executor.isShutdown())
                        executor.execute(new PingTask(server, serverName, counter));
                    // After the last server is queued, the pool is shut down, which lets queued
                    // tasks finish but accepts no new ones. The field is then cleared so that
                    // startPinging builds a new pool next time.
                    if (counter == servers.size() - 1) {
                        DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        executor.shutdown();
                        executor = null;
                    }
            }



        } catch (Exception ex) {
            // Failures are only logged; tasks already submitted keep running.
            DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + ex);


        }
    }

    /**
     * Snapshots the servers and their info map from AppManager, shares the list with NodeManager,
     * then starts submitting from firstIndex.
     */
    public void startPinging(){

        statsByName = AppManager.getInstance().getServerInfoMap();

        servers = new ArrayList<>();
        servers.addAll(AppManager.getInstance().getServers(this));

        NodeManager serverNames = NodeManager.getInstance();

        serverNames.setServers(servers);

        // A pool that is still set is reused; the field is null after a previous run finished
        // submitting or after the service was destroyed.
        if(executor==null)
            executor = Executors.newCachedThreadPool();


        startPingBatch();
        DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) +servers.size());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // shutdown does not interrupt running tasks, so their pings continue after the service is
        // gone.
        super.onDestroy();
        if(executor!=null && !executor.isShutdown())
            executor.shutdown();
        executor = null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command runs startPinging again over the current server list.
        startPinging();
        return super.onStartCommand(intent, flags,startId);
    }
}
