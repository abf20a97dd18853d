/*
 * Drives a tunnel-mode VPN connection through a bound remote service. init binds TunVpnConnection
 * once. start picks the servers: the UDP-checked list for auto connect, or one filtered entry for
 * manual connect. startTun sends them to the service as a JSON profile and then asks for VPN
 * permission. Service events come back through tunCallback and become ConnectionListener calls
 * such as onConnected, onConnectFailed and disconnect, with the listener from init and the
 * hasConnected, connecting and retry state shared across these paths. init must run before start,
 * and onPrepare unbinds so that init can bind again.
 */
package app.vpn.service;

import static com.tencent.logger.f.a_2.LogDepthAll;
import static com.tencent.logger.f.a_2.LogDepthOne;
import static com.tencent.logger.f.b_2.LogFromConnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import app2.AppConfig;
import app2.DebugLog;
import app2.SpeedyApplication;

import app.analytics.EventReporter;

import app.biz.ConfigManager;
import app.biz.SpeedTestPanel;

import app.config2.ConfigBean;
import app.config2.PingResult;

import app.report.PayOrderCache;

import app.report3.DeviceInfoBuilder;

import app.tunnel.ConnectionListener;

import app.vpn.VpnHostManager;

import net.galtator.PingScanner;

import reporting.ConnectLogger;

import vpn.LogType;
import vpn.ServiceState;

import vpn.connection.RemoteVpnService;
import vpn.connection.ServiceUtils;
import vpn.connection.TunVpnConnection;

import belnovia.BaseVpn;
import belnovia.ConnectStatsReporter;
import belnovia.VpnManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TunVpnManager extends BaseVpn {
    private static TunVpnManager instance;
    /**
     * Static, so once it is set every later init returns at once until onPrepare clears it.
     */
    private static boolean initialized = false;
    /**
     * Set only by init; it receives the outcomes of connection attempts, node updates and
     * permission results.
     */
    private ConnectionListener tunListener = null;
    @Override
    protected void init(Activity activity, ConnectionListener listener) {
        if (initialized) return;
        initialized = true;

        DebugLog.logWarn("TUNAPI VpnManager initTun ");
        this.tunService.connect(SpeedyApplication.instance, this.tunCallback);

        this.tunListener = listener;
        connecting = false;
    }






    /**
     * Used to build the connection, to post the one-second startTun retries and to remove the
     * timeout task.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TunVpnConnection tunService = new TunVpnConnection(mainHandler, true);
    /**
     * Receives events from the bound VPN service and turns them into listener calls, node lists
     * and analytics events.
     */
    private final TunVpnConnection.ConnectionListener tunCallback = new TunVpnConnection.ConnectionListener() {


        @Override
        public void onTraffic(long rxBps, long txBps, long rxTotal, long txTotal) { }

        @Override
        public void onNodeInfo(String sHost,int nPort, long durationMs, long trafficBytes) {
            // Each node's connection duration and traffic are reported under the fixed label tun1.
            ConnectStatsReporter.reportConnectStats("tun1", sHost, nPort, durationMs, trafficBytes);
        }

        @Override
        public void onStatus(String errMsg) {
            SpeedTestPanel.getInstance().appendLog(errMsg);
        }

        @Override
        public void onChannels(String nodesJson) {
            // Builds the node list from the service's JSON array. When a locally known entry has
            // the same link, its timeout, mode, checked flag and caption are copied in.
            List<ConfigBean> items = new ArrayList<>();
            try {
                JSONArray data = new JSONArray(nodesJson);

                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    ConfigBean item = new ConfigBean();
                    item.parseSimple(object);

                    try {
                        // A lookup failure only skips the merge; the node is still added with its
                        // parsed values.
                        ConfigBean mItem = ConfigManager.getInstance().findEntry(item.getLink());
                        if(mItem != null){
                            item.setTimeout(mItem.getTimeout());
                            item.setMode(mItem.getMode());
                            item.setChecked(mItem.getChecked());
                            item.setCaption(mItem.getCaption());
                        }
                    }catch (Exception e){

                    }
                    items.add(item);
                }
            }catch (Exception ignored){}
            // Runs even when parsing fails. Invalid JSON publishes an empty list, a failure midway
            // publishes the nodes parsed so far, and the listener is told in both cases.
            VpnManager.getInstance().setNodes(items);
            tunListener.onNodesUpdated();
        }

        @Override
        public void onLog(LogType logType, String logMessage) {
        }

        @Override
        public void onConnected(RemoteVpnService service) {
            ServiceState state;
            try {
                // Maps the service's integer state to the enum by ordinal. An index outside the
                // enum, or any exception from the service, falls into the catch and the state is
                // treated as Idle.
                state = ServiceState.values()[service.getState()];
                ConnectLogger.logRemote(LogFromConnect,LogDepthOne, " TUNVpnApi onServiceConnected state1 "+state+" "+service.getCurrentHost());
                // A service that is already connected when the binding forms is reported with
                // isReConnect set to true.
                if (state == ServiceState.Connected || state == ServiceState.ReConnected) {
                    hasConnected = true;
                    notifyConnected(service.getCurrentHost(),service.getCurrentPort(), true);
                }
            } catch (Exception ignored) {
                state = ServiceState.Idle;
            }
            DebugLog.logWarn("TUNVpnApi onServiceConnected state2 = " + state);
            SpeedTestPanel.getInstance().appendLog("绑定服务时vpn服务状态为 " + state);
        }

        @Override
        public void onServiceState(ServiceState state, String host,int port, int connectionCount, String errMsg) {
            ConnectLogger.logRemote(LogFromConnect,LogDepthOne, " start connect : TUNApi  stateChanged "+state+String.valueOf(tunListener));

            // Each state change first cancels any pending no-response timeout, so the timeout
            // cannot fire after the service has answered.
            mainHandler.removeCallbacks(timeoutTask);

            // A fresh connection also enables the record timer and resends device info through
            // setAutoSwitch. ReConnected only notifies, with isReConnect set to true.
            if (state == ServiceState.Connected) {
                hasConnected = true;
                notifyConnected( host, port, false);
                setAutoSwitch(true);
            }
            if (state == ServiceState.ReConnected) {
                hasConnected = true;
                notifyConnected( host,port, true);
            }

            // Failures are forwarded only once hasConnected is set, which start and the connected
            // states do.
            if (state == ServiceState.Failed && hasConnected) {
                notifyConnectFailed(host,port, errMsg);
            }


            if (state == ServiceState.Stopped) {
                connecting = false;
                tunListener.disconnect();
            }

            // Loss of network only sends an analytics event. v1 is connectMode (2 auto, 1 manual),
            // v2 is 2 when AppConfig.retryCount is 1 and 1 otherwise, v3 is the error text and v4
            // is the host.
            if(state == ServiceState.NoNet){
                HashMap<String,Object> attributes = new HashMap<>();
                attributes.put("v1",connectMode);
                attributes.put("v2",(AppConfig.retryCount ==  1) ? 2 : 1);
                attributes.put("v3",errMsg);
                attributes.put("v4",host);
                EventReporter.getInstance().sendToServer("auto_distconnect", attributes);
            }

        }

        @Override
        public void onBinderDied() {
            // Drops the dead binding and rebinds with the same callback, so later events reach the
            // same handlers.
            tunService.disconnect(SpeedyApplication.instance);
            tunService.connect(SpeedyApplication.instance, tunCallback);
        }

        @Override
        public void onServiceDisconnected() {
            ServiceUtils.onServiceDisconnected(this);
        }
    };


    /**
     * Turns the servers into a JSON array string and adds cached ping statistics to each server
     * whose link is in the carrier cache; count_ping is always written as 4. An empty list, or any
     * exception, returns an empty string, which the caller then sends as the profile.
     */
    private String buildProfileJson(List<ConfigBean> items) {
        ConcurrentHashMap<String, PingResult> carrierPing = ConfigManager.getInstance().getCarrierCache();
        JSONArray result = new JSONArray();
        try {
            if (!items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    ConfigBean item = items.get(i);
                    JSONObject object = item.toJson();
                    if (carrierPing != null && carrierPing.containsKey(item.getLink())) {
                        PingResult pingItem = carrierPing.get(item.getLink());
                        if (pingItem != null) {
                            object.put("count_ping", 4);
                            object.put("packet_loss_ping", pingItem.getPacketLoss());
                            object.put("max_ping", pingItem.getMaxPing());
                            object.put("min_ping", pingItem.getMinPing());
                            object.put("avg_ping", pingItem.getAvgPing());
                        }
                    }
                    result.put(object);

                }
                return result.toString();
            }
            return "";
        } catch (Exception e) {
            DebugLog.logWarn("TUNAPI getProfileStr " + e);
            return "";
        }
    }

    /**
     * Logs the code with its description and passes it to the listener when one is set. It is used
     * for failures found on this side, such as no node, binder timeout, binder death or no
     * response.
     */
    private void reportConnectError(int code) {
        com.belvetec.ang.util.VLogger.INSTANCE.i("VPN_FAIL",
                "[tun] connectError code=" + code
                        + " reason=" + belnovia.ConnectCodes.describeCode(code));
        if (tunListener != null) {
            tunListener.onError(code);
        }
    }

    /**
     * Counts startTun calls for one connect request. connectWithServers resets it, and startTun
     * reads it to limit the wait for the binding.
     */
    private int connectAttempts = 0;
    private void connectWithServers(List<ConfigBean> servers, boolean isAutoConnect, Activity activity) {
        // A null or empty list ends the request with CODE2_NO_NODE. Both start paths report
        // through this when filtering leaves nothing.
        if (servers == null || servers.size() == 0) {
            DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : connect error : no server can connect ");
            reportConnectError(belnovia.ConnectCodes.CODE2_NO_NODE);
            return;
        }

        connectAttempts = 0;
        startTun(servers, isAutoConnect, activity);
    }

    /**
     * Retries every second while the service binding is missing. Calls one to four reschedule
     * themselves, and the fifth, about four seconds after the first, reports CODE2_BINDER_TIMEOUT.
     */
    private void startTun(List<ConfigBean> servers, boolean isAutoConnect, Activity activity) {
        try {
            connectAttempts++;

            DebugLog.logWarnWith(LogFromConnect,LogDepthAll,"BELNOVIA STATUS startTun "+ tunService.getService()+" "+connectAttempts);
            if (tunService.getService() != null) {
                // The channel is version while connected and otherwise the current id from
                // PayOrderCache. "3" is used when that is null or empty.
                String channel = connected ? version : PayOrderCache.getInstance().getCurrentId();
                if (TextUtils.isEmpty(channel)) {
                    channel = "3";
                }
                tunService.getService().startConnect(buildProfileJson(servers), isAutoConnect,"",
                        ConfigManager.getInstance().config.getServerUrl(),VpnManager.getInstance().fallbackCount,channel,
                        ConfigManager.getInstance().config.getChannelId(),
                        ConfigManager.getInstance().getMode(),
                        connectFlag);
                // Device info is pushed after the connect request on each attempt.
                tunService.getService().setJsonConfig(DeviceInfoBuilder.buildInfoJson());

                // The fallback count is read by startConnect before it goes up, so the first auto
                // attempt sends the current value and the next one sends that value plus one.
                if(isAutoConnect) ++VpnManager.getInstance().fallbackCount;
                // Permission is asked for only after the service has taken the request. When
                // consent is already held, the VPN service starts right away.
                requestVpnPermission(activity);
            } else if(connectAttempts > 4){
                DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : connect error : connection disconnect ");
                reportConnectError(belnovia.ConnectCodes.CODE2_BINDER_TIMEOUT);
            } else {
                mainHandler.postDelayed(() -> startTun(servers,isAutoConnect,activity), 1000L);
            }
        } catch (RemoteException e) {
            // A binder that dies during these calls ends the request with CODE2_BINDER_DEAD and is
            // not retried.
            DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : binder died before useStr "+e);
            reportConnectError(belnovia.ConnectCodes.CODE2_BINDER_DEAD);
        }
    }




    /**
     * Maps the native error to a code and a reason tag, and passes the tag to the listener. A
     * string starting with all_fail becomes CODE2_TUN_ALL_FAIL with a reason parsed from it.
     * Exactly no_host becomes CODE2_TUN_NO_HOST. Anything else, null included, becomes
     * CODE2_CORE_FAIL_NO_HOST.
     */
    public void notifyConnectFailed(String sHost,int nPort, String nativeError) {
        connecting = false;
        // Derive the failure code and reason tag from the native error string.
        int errorCode;
        String customReason = null;
        if (nativeError != null && nativeError.startsWith("all_fail")) {
            customReason = belnovia.ConnectCodes.parseAllFail(nativeError);
            errorCode = belnovia.ConnectCodes.CODE2_TUN_ALL_FAIL;
        } else if ("no_host".equals(nativeError)) {
            errorCode = belnovia.ConnectCodes.CODE2_TUN_NO_HOST;
        } else {
            errorCode = belnovia.ConnectCodes.CODE2_CORE_FAIL_NO_HOST;
        }
        // Also covers parseAllFail returning null; the tag is then built from the code, host and
        // port.
        if (customReason == null) {
            customReason = belnovia.ConnectCodes.buildTag(1, errorCode, sHost, nPort);
        }
        com.belvetec.ang.util.VLogger.INSTANCE.i("VPN_FAIL",
                "[tun] connectFail code=" + errorCode
                        + " v6=" + customReason
                        + " reason=" + belnovia.ConnectCodes.describeCode(errorCode)
                        + " native=" + nativeError);
        if (tunListener != null) {
            tunListener.onConnectFailed(sHost,nPort,customReason);
        }
    }

    /**
     * Marks the VPN as running before telling the listener, for both first connects and
     * reconnects.
     */
    public void notifyConnected(String sHost,int nPort, boolean isReConnect) {
        DebugLog.logWarn("connected");
        setRunning(true);
        if (tunListener != null) {
            tunListener.onConnected(sHost,nPort,isReConnect);
        }
    }

    /**
     * VpnService.prepare returns null when the app already holds VPN consent. The result handler
     * is then called directly with request code 2 and RESULT_OK; otherwise the system consent
     * screen is started with that request code.
     */
    public void requestVpnPermission(Activity activity) {
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, 2);
        } else {
            onActivityResult(activity, 2, Activity.RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
       // Any other request code or result counts as a denial. It is stored in permissionDenied,
       // which also stops timeoutTask from reporting an error.
       if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            permissionDenied = false;
            VpnHostManager.INSTANCE.startVpnService();
        } else {
            permissionDenied = true;
            notifyPermissionDenied();
        }
    }

    /**
     * True when the last permission result was not a granted request with code 2; timeoutTask
     * reads it.
     */
    public boolean permissionDenied = false;

    public void notifyPermissionDenied() {
        tunListener.onPermissionDenied();
    }

    public boolean connecting = false;
    private boolean connectFlag = false;
    /**
     * 2 for auto connect and 1 for manual. start sets it, and it is sent as v1 in analytics
     * events.
     */
    private int connectMode = 1;
    /**
     * Set to true at the start of every request, which lets later Failed states reach
     * notifyConnectFailed.
     */
    private boolean hasConnected = false;
    /**
     * Picks servers and hands them to connectWithServers. Auto connect uses the UDP-checked server
     * list; if that is empty, it waits for the next ping pass and connects with the fresh list.
     * Manual connect uses the entry for tag filtered to UDP-capable items. If filtering leaves no
     * items, the unfiltered entry is rescanned and filtered again before connecting.
     */
    @Override
    public void start(String tag, Activity activity,boolean isAutoConnect) {
        DebugLog.logWarn("TUNAPI VpnManager configService ");
        hasConnected = true;
        connectMode = isAutoConnect ? 2 : 1;
        DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect isAutoConnect "+isAutoConnect);

        List<ConfigBean> servers = new ArrayList<>();

        if (isAutoConnect) {
            servers = ConfigManager.getInstance().getUdpServers(activity);
            if(servers == null)
                servers = new ArrayList<>();
            // Fewer than five UDP servers is only reported; the connect goes on with what is
            // there.
            if(servers.size() < 5){
                EventReporter.getInstance().sendIntValuesToServer("ping_udp_less_five");
            }
            if(servers.size() == 0){
                DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : no server can connect . recheck udp");

                // The return below leaves the connect to this callback. connectWithServers ends
                // the request with CODE2_NO_NODE if the list is still empty.
                ConfigManager.getInstance().onPingFinished(SpeedyApplication.instance, () -> {
                    List<ConfigBean> configs = ConfigManager.getInstance().getUdpServers(activity);
                    if(configs == null || configs.size() == 0){
                        HashMap<String,Object> attributes = new HashMap<>();
                        attributes.put("v1",connectMode);
                        attributes.put("v2",(AppConfig.retryCount == 1) ? 2 : 1);
                        EventReporter.getInstance().sendToServer("connect_fail_by_no_udp", attributes);
                    }

                    connectWithServers(configs, true, activity);
                });

                return;
            }

        }else{

            ConfigManager.getInstance().setLevel(1);
            ConfigBean config = ConfigManager.getInstance().findEntryFiltered(tag, true);
            if(config == null){
                DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : connect error : no server can connect ");
                reportConnectError(belnovia.ConnectCodes.CODE2_NO_NODE);
                return;
            }
            // The entry's items are the nodes that passed the UDP filter. When some exist, the
            // entry itself is sent as the single server, not its items.
            ArrayList<ConfigBean> filterConfigs = config.getItems();
            DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : manual connect  "+config.getLink());
            if(filterConfigs.size() == 0){
                DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : manual connect filter by udp is null . recheck udp");
                SpeedTestPanel.getInstance().appendLog("连接前检测到该节点无udp回显，重新检测udp \n");
                // The rescan uses the unfiltered entry. Its callback looks up the filtered entry
                // again; the checkUdp value is only logged.
                PingScanner.getInstance().scanDevice(ConfigManager.getInstance().findEntry(tag), checkUdp -> {
                    DebugLog.logWarn("UdpClient checkUdp " + checkUdp);
                    List<ConfigBean> configBeans = new ArrayList<>();

                    ConfigBean configBean = ConfigManager.getInstance().findEntryFiltered(tag,true);

                    // An entry missing after the rescan goes to connectWithServers with an empty
                    // list, which ends in CODE2_NO_NODE.
                    if (configBean == null) {
                        connectWithServers(configBeans, false, activity);
                        return;
                    }


                    if(configBean.getItems().size() != 0){
                        DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : recheck udp has value");

                        configBeans.add(configBean);
                    }else{
                        // Still no UDP items: an analytics event is sent, and the empty list
                        // passed on below ends the request with CODE2_NO_NODE.
                        HashMap<String,Object> attributes = new HashMap<>();
                        attributes.put("v1",connectMode);
                        attributes.put("v2",(AppConfig.retryCount == 1) ? 2 : 1);

                        attributes.put("v4",configBean.getLink());
                        EventReporter.getInstance().sendToServer("connect_fail_by_no_udp", attributes);
                        SpeedTestPanel.getInstance().appendLog("连接前再次检测到该节点无udp回显，断开连接 \n");
                        DebugLog.logWarnWith(LogFromConnect,LogDepthOne, " start connect : recheck udp no value");
                    }

                    connectWithServers(configBeans, false, activity);
                });
                return;
            }
            servers.add(config);
        }
        connectWithServers(servers, isAutoConnect, activity);
    }





    @Override
    public void stop() {}

    @Override
    public void resume(){
        // resume sets the connection's delay to 500 and pause sets it to 0.
        tunService.setDelay(500);
    }

    @Override
    public void pause(){
        tunService.setDelay(0);
    }

    @Override
    public void setAutoSwitch(boolean enabled){
        // Does nothing until the service is bound; a RemoteException is only printed.
        try {
            if (tunService.getService() != null) {
                tunService.getService().setRecordTimer(enabled);
                tunService.getService().setJsonConfig(DeviceInfoBuilder.buildInfoJson());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepare(Context context) {
        // Unbinds using the application context and clears the static flag so the next init binds
        // again.
        tunService.disconnect(context.getApplicationContext());
        initialized = false;
    }

    /**
     * Removed on each service state change. If it runs while permission was not denied, it reports
     * CODE2_UNREACHABLE and tears the connection down through destroy.
     */
    Runnable timeoutTask = () -> {
        if (!permissionDenied) {
            ConnectLogger.logRemote(LogFromConnect,LogDepthOne, " start connect : no response during 30s . stop vpn");
            reportConnectError(belnovia.ConnectCodes.CODE2_UNREACHABLE);
            destroy();
        }
    };




    // destroy
    @Override
    public void destroy() {
        // Clears connecting, asks the VPN host to close by broadcast and drops the PingScanner
        // stop callback. The service binding stays in place.
        connecting = false;
        VpnHostManager.INSTANCE.sendCloseBroadcast();
        PingScanner.getInstance().setStopCallback(null);
    }


    /**
     * Creates the instance on the first call and returns that same instance afterward.
     */
    public static TunVpnManager getInstance() {
        if (instance == null) {
            instance = new TunVpnManager();
        }
        return instance;
    }


}
