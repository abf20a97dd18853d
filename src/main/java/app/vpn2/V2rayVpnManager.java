/*
 * Runs V2Ray VPN connections for the app through one shared instance. init registers vpnReceiver
 * and sends code 1 to the service. start collects server entries: every loaded server for
 * auto-connect, or one named entry for manual connect. startConnect and startV2rayWithProfile then
 * build a ProfileItem from an entry's JSON caption, configure V2rayNG and ask for VPN permission;
 * onActivityResult starts the service. Results arrive later as keyed broadcasts that drive
 * listener callbacks, node fallback, traffic counting and two one-second timers. The receiver,
 * both timer threads and the connect path share the connection and heartbeat state, and listener
 * must be set by init before start.
 */
package app.vpn2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import eventlog.EventReporter.SendMode;

import app2.AppConfig;
import app2.DebugLog;
import app2.SpeedyApplication;
import app.biz.ConfigManager;
import app.biz.SpeedTestPanel;
import app.util.JsonUtil;

import com.tencent.logger.SignatureVerifier;
import com.belvetec.ang.V2rayNG;
import com.belvetec.ang.dto.CustomBean;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.fmt.VlessFmt;
import com.belvetec.ang.fmt.VmessFmt;
import com.belvetec.ang.handler.MmkvManager;
import com.belvetec.ang.handler.SpeedtestManager;
import com.belvetec.ang.util.MessageUtil;

import app.config2.ConfigBean;

import app.analytics.EventReporter;

import app.vpn.VpnHostManager;

import network.HttpFetcher;

import reporting.ConsumeTimeTracker;

import app.tunnel.ConnectionListener;

import vpn.ReportData;

import belnovia.BaseVpn;
import belnovia.ConnectTimer;
import belnovia.VpnManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2rayVpnManager extends BaseVpn {

    /**
     * Created lazily by getInstance, which has no locking; the default V2Ray settings are written
     * only when this is first created.
     */
    private static V2rayVpnManager instance = null;

    /**
     * Entries of the current attempt, kept so tryNextNode can start another node from the same
     * list.
     */
    private List serverList;

    private Activity activity;
    /**
     * When true, a failed handshake may move on to another node, and fallbackCount advances after
     * each usable profile.
     */
    private boolean autoConnect;

    /**
     * Static guard so init registers the receiver only once, until onPrepare clears it.
     */
    private static boolean initialized = false;

    private ConnectionListener listener = null;

    /**
     * Set on keys 11 and 31 and cleared on stop, failure and destroy; the heartbeat timer and
     * connected-time counting only act while it is true.
     */
    public boolean connecting = false;

    /**
     * 2 for auto-connect and 1 for manual, set by start.
     */
    private int connectMode = 1;

    /**
     * Gets traffic byte totals from the receiver; started on keys 11 and 31 and stopped on key 41.
     */
    private final ConnectTimer trafficStats = new ConnectTimer("v2ray", 2);

    /**
     * Set by destroy, so the next key 41 passes true to trafficStats.stop; cleared after key 41
     * and on key 31.
     */
    private volatile boolean stopRequested = false;

    private boolean configuring = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton; it runs
     * the delayed prepareVpnService call.
     */
    private final Handler mainHandler = new Handler();

    // Nodes tried in the current connect attempt.
    private int failedAttempts = 0;

    /**
     * Recomputed by startStatusTimer; false only when the token is "100" and AppConfig.retryCount
     * is 1, and it gates reportStatus.
     */
    private boolean statusReportEnabled = true;

    private Timer statusTimer;

    private Timer heartbeatTimer;

    /**
     * Together with connectedSeconds, reset by stopStatusTimer so each status-timer run can record
     * the host once.
     */
    private boolean successHostRecorded = false;
    private long connectedSeconds = 0;
    /**
     * Filled with account fields on each status tick and handed to ConsumeTimeTracker.
     */
    ReportData statusJson = new ReportData(null);

    /**
     * True when no heartbeat request is waiting for an answer; key 61 and startHeartbeatTimer set
     * it, and sendHeartbeatNotice clears it.
     */
    private boolean heartbeatOk = true;

    /**
     * Consecutive bad heartbeat readings, cleared by a good reading or after reaching three.
     */
    private int heartbeatFailures = 0;

    /**
     * True from startHeartbeatTimer until the fifth heartbeat reply arrives.
     */
    public boolean reconnecting = false;

    public int heartbeatCount = 0;
    public long firstHeartbeatTime = 0;
    /**
     * Counts runs of three bad heartbeats inside one 300-second window that starts at
     * firstHeartbeatTime.
     */
    private int heartbeatWindowCount = 0;

    private HashMap pendingMessages = new HashMap();
    // Handles traffic totals and the status codes sent by the V2Ray service.
    private BroadcastReceiver vpnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Traffic broadcasts add the sum of the tx and rx totals on each delivery.
                if ("bai.DataReceiver".equals(intent.getAction())) {
                    if (intent.hasExtra("tx_total") && intent.hasExtra("rx_total")) {
                        trafficStats.addBytes(intent.getLongExtra("tx_total", 0) + intent.getLongExtra("rx_total", 0));
                    }
                } else {
                    // For keys 11, 31 and 32, content is split on ':' and needs exactly 3 parts;
                    // parts[0] is the host and parts[2] the port, so "h:a:443" gives host "h" and
                    // port 443.
                    int key = intent.getIntExtra("key", 0);
                    String value = intent.getStringExtra("content");
                    // Reports the connection with reconnect=true and starts traffic stats, but
                    // starts neither timer.
                    if (key == 11) {
                        connecting = true;
                        String[] parts = value.split(":");
                        if (parts.length == 3) {
                            notifyConnected(parts[0], Integer.parseInt(parts[2]), true);
                            trafficStats.start(parts[0], Integer.parseInt(parts[2]), autoConnect);
                        }
                    } else if (key == 12) {
                        // Key 12 calls destroy, which sends stop code 4 to the service.
                        connecting = false;
                        onVpnStopped();
                    } else if (key == 31) {
                        // Key 31 reports a connection with reconnect=false, restores consumption
                        // time and starts the status timer; the heartbeat timer starts even if
                        // content did not split into 3 parts.
                        connecting = true;
                        String[] parts = value.split(":");
                        if (parts.length == 3) {
                            notifyConnected(parts[0], Integer.parseInt(parts[2]), false);
                            stopRequested = false;
                            trafficStats.start(parts[0], Integer.parseInt(parts[2]), autoConnect);
                            ConsumeTimeTracker.getInstance().restoreConsume();
                            startStatusTimer(parts[0]);
                        }
                        startHeartbeatTimer();
                        if (parts.length != 3) {
                            return;
                        }
                        // testConnectivity blocks on HTTP with sleeps, so it runs on a new thread.
                        // v1=1 is reported only when the returned JSON's "query" equals parts[0];
                        // an empty result, a mismatch or a parse error reports v1=0 and a fail
                        // event.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String connected = getInstance().testConnectivity();
                                DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromOnlyPrintLogcat, SignatureVerifier.LogDepth.LogDepthAll, "testConnect result = " + connected);
                                if (TextUtils.isEmpty(connected)) {
                                    HashMap params = new HashMap();
                                    params.put("v1", 0);
                                    params.put("v4", parts[0] + ":" + parts[2]);
                                    EventReporter.getInstance().sendTyped("connect_result_real", SendMode.SEND_EVENT_ONLY_SERVER, 3, params);
                                    EventReporter.getInstance().sendIntValues("connect_result_real_fail", SendMode.SEND_EVENT_ONLY_THIRD);
                                } else {
                                    try {
                                        JSONObject obj = new JSONObject(connected);
                                        String query = obj.optString("query");
                                        HashMap params = new HashMap();
                                        if (!query.equals(parts[0])) {
                                            params.put("v1", 0);
                                            EventReporter.getInstance().sendIntValues("connect_result_real_fail", SendMode.SEND_EVENT_ONLY_THIRD);
                                        } else {
                                            params.put("v1", 1);
                                            EventReporter.getInstance().sendIntValues("connect_result_real_success", SendMode.SEND_EVENT_ONLY_THIRD);
                                        }
                                        params.put("v4", parts[0] + ":" + parts[2]);
                                        EventReporter.getInstance().sendTyped("connect_result_real", SendMode.SEND_EVENT_ONLY_SERVER, 3, params);
                                    } catch (Exception e) {
                                        HashMap params = new HashMap();
                                        params.put("v1", 0);
                                        params.put("v4", parts[0] + ":" + parts[2]);
                                        EventReporter.getInstance().sendTyped("connect_result_real", SendMode.SEND_EVENT_ONLY_SERVER, 3, params);
                                        EventReporter.getInstance().sendIntValues("connect_result_real_fail", SendMode.SEND_EVENT_ONLY_THIRD);
                                    }
                                }
                            }
                        }).start();
                    } else if (key == 32) {
                        // Key 32 first tries another node; only when tryNextNode declines is the
                        // listener told, with disconnect type "0".
                        connecting = false;
                        if (!tryNextNode()) {
                            String[] parts = value.split(":");
                            if (parts.length == 3) {
                                notifyDisconnect(parts[0], Integer.parseInt(parts[2]), "0");
                            }
                        }
                    } else if (key == 41) {
                        // Key 41 ends the session: stops traffic stats, tells the listener and
                        // cancels both timers.
                        connecting = false;
                        trafficStats.stop(stopRequested);
                        stopRequested = false;
                        disconnectVpn();
                        stopHeartbeatTimer();
                        stopStatusTimer();
                    } else if (key == 61) {
                        // Key 61 answers a heartbeat request, which lets the next one be sent;
                        // content needs 4 parts, and parts[3] is the reading.
                        heartbeatCount = heartbeatCount + 1;
                        heartbeatOk = true;
                        if (heartbeatCount >= 5) {
                            reconnecting = false;
                        }
                        String[] parts = value.split(":");
                        if (parts.length == 4) {
                            int latencyMs = Integer.parseInt(parts[3]);
                            // A reading of -1 or above 6000 counts as bad: 6001 counts, 6000 does
                            // not.
                            if (latencyMs == -1 || latencyMs > 6000) {
                                heartbeatFailures = heartbeatFailures + 1;
                                SpeedTestPanel.getInstance().appendLog("心跳检测网络: " + latencyMs + "\n");
                                // On the third bad reading in a row, the window count goes up. For
                                // example, runs at 0 s, 100 s and 200 s reach 3, which logs and
                                // resets the count. A second run more than 300 s after the first
                                // resets the count to 0 instead.
                                if (heartbeatFailures >= 3) {
                                    if (heartbeatWindowCount == 0) {
                                        firstHeartbeatTime = System.currentTimeMillis() / 1000;
                                    }
                                    heartbeatWindowCount = heartbeatWindowCount + 1;
                                    if (System.currentTimeMillis() / 1000 - firstHeartbeatTime > 300) {
                                        heartbeatWindowCount = 0;
                                    } else if (heartbeatWindowCount >= 3) {
                                        heartbeatWindowCount = 0;
                                        SpeedTestPanel.getInstance().appendLog("五分中内检测到三次连续三次心跳无网络\n");
                                    }
                                    heartbeatFailures = 0;
                                    // Disconnect is reported only while reconnecting is still
                                    // true, that is, before five heartbeats have arrived since
                                    // startHeartbeatTimer.
                                    if (reconnecting) {
                                        notifyDisconnect(parts[0], Integer.parseInt(parts[2]), parts[3]);
                                    }
                                    SpeedTestPanel.getInstance().appendLog("连续三次心跳检测无网络\n");
                                    DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthAll, "three time no net");
                                    return;
                                }
                                return;
                            }
                            // A good reading ends the streak of bad ones.
                            heartbeatFailures = 0;
                        }
                    } else {
                        // Keys not handled above are ignored.
                        return;
                    }
                }
            }
        }
    };

    private long elapsedMillis = 0;
    private long heartbeatIntervalMillis = 3000;

    /**
     * Called every second from the status timer thread. With an ad manager it fills statusJson and
     * calls onTick; without one it only increments the tick. A negative remaining time stops the
     * status timer, which also resets connected-time counting. JSONException is swallowed.
     */
    private void reportStatus() {
        if (statusReportEnabled) {
            try {
                if (AppConfig.adManager != null) {
                    statusJson.getParams().put("uid", AppConfig.adManager.getUid());
                    statusJson.getParams().put("reg_time", AppConfig.adManager.getRegTime());
                    statusJson.getParams().put("reg_country", AppConfig.adManager.getRegCountry());
                    statusJson.getParams().put("is_vip", false);
                    ConsumeTimeTracker.getInstance().onTick(statusJson);
                } else {
                    ConsumeTimeTracker.getInstance().incrementTick();
                }
                if (ConsumeTimeTracker.getInstance().computeRemainingTime() < 0) {
                    stopStatusTimer();
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Settings are written only on first creation, but setIndex(2) runs on every call.
     */
    public static V2rayVpnManager getInstance() {
        if (instance == null) {
            instance = new V2rayVpnManager();
            MmkvManager.INSTANCE.encodeSettings("pref_proxy_sharing_enabled", true);
            MmkvManager.INSTANCE.encodeSettings("pref_speed_enabled", true);
            MmkvManager.INSTANCE.encodeSettings("pref_sniffing_enabled", true);
            MmkvManager.INSTANCE.encodeSettings("pref_routing_domain_strategy", "AsIs");
            MmkvManager.INSTANCE.encodeSettings("pref_use_hev_tunnel", false);
            MmkvManager.INSTANCE.encodeSettings("pref_prefer_ipv6", false);
            MmkvManager.INSTANCE.encodeSettings("pref_local_dns_enabled", true);
            MmkvManager.INSTANCE.encodeSettings("pref_append_http_proxy", false);
            MmkvManager.INSTANCE.encodeSettings("pref_per_app_proxy", false);
            MmkvManager.INSTANCE.encodeSettings("pref_fake_dns_enabled", false);
            MmkvManager.INSTANCE.encodeSettings("pref_outbound_domain_resolve_method", "0");
        }
        instance.setIndex(2);
        return instance;
    }

    /**
     * An empty or null list reports onError(1). Otherwise it resets failedAttempts and keeps the
     * list for fallback before publishing the nodes and starting the first attempt.
     */
    private void startConnect(List profileList, boolean autoConnect, Activity activity) {
        DebugLog.logWarn("BELNOVIA STATUS startConnect");
        if (profileList == null || profileList.isEmpty()) {
            DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthOne, " start connect : connect error : no server can connect , isAutoConnect: " + autoConnect);
            listener.onError(1);
            return;
        }
        failedAttempts = 0;
        this.serverList = profileList;
        this.autoConnect = autoConnect;
        this.activity = activity;
        VpnManager.getInstance().setNodes(profileList);
        listener.onNodesUpdated();
        long connectTime = System.currentTimeMillis();
        DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthOne,  " start connect record Time T2 : " + connectTime);
        startV2rayWithProfile(profileList, autoConnect, activity);
    }

    /**
     * Resets all heartbeat state on every call but creates the daemon timer only when none exists,
     * so repeated key 31 broadcasts do not stack timers. The timer ticks every 1000 ms starting
     * immediately.
     */
    private void startHeartbeatTimer() {
        reconnecting = true;
        heartbeatOk = true;
        heartbeatCount = 0;
        heartbeatWindowCount = 0;
        firstHeartbeatTime = 0;
        pendingMessages.clear();
        SpeedTestPanel.getInstance().appendLog("");
        if (heartbeatTimer == null) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    elapsedMillis = elapsedMillis + 1000;
                    // elapsedMillis grows by 1000 per one-second tick, so it equals 3000 every
                    // third tick and a heartbeat is requested about every 3 s. When not connecting
                    // at that tick, it passes 3000 and resets to 0. The status timer also adds to
                    // this field.
                    if (elapsedMillis == heartbeatIntervalMillis && connecting) {
                        elapsedMillis = 0;
                        sendHeartbeatNotice();
                        return;
                    }
                    if (elapsedMillis > heartbeatIntervalMillis) {
                        elapsedMillis = 0;
                    }
                }
            };
            heartbeatTimer = new Timer(true);
            heartbeatTimer.schedule(task, 0, 1000);
        }

    }

    /**
     * Each call counts as one attempt. The entry is chosen as fallbackCount modulo the list size;
     * for example fallbackCount 5 with 3 entries picks index 2.
     */
    private void startV2rayWithProfile(List profileList, boolean autoConnect, final Activity activity) {
        try {

            failedAttempts = failedAttempts + 1;
            DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthAll, "VPN CONNECT STATUS startV2ray " + profileList.size());
            int index = VpnManager.getInstance().fallbackCount % profileList.size();
            ConfigBean channelTO = (ConfigBean) profileList.get(index);
            ProfileItem config = getInstance().buildProfileItem(channelTO);
            // Fall back to the following entries when the selected one has no usable profile.
            if (config == null) {
                // The search only walks later entries without wrapping, and fallbackCount advances
                // once per entry tried here.
                for (int i = index + 1; i < profileList.size(); i++) {
                    VpnManager.getInstance().fallbackCount = VpnManager.getInstance().fallbackCount + 1;
                    ConfigBean channel = (ConfigBean) profileList.get(i);
                    config = getInstance().buildProfileItem(channel);
                    if (config != null) {
                        channelTO = channel;
                        break;
                    }
                }
            }

            // When no entry in reach yields a profile, the listener gets onError(1).
            if (config == null) {
                DebugLog.logInfo("V2RayApi startV2ray: no valid profile in channelList, size=" + profileList.size());
                listener.onError(1);
                return;
            }
            DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthAll, "VPN CONNECT STATUS startV2ray config " + config.toString());
            // Auto-connect advances fallbackCount past the chosen entry, so the next attempt or
            // the next auto-connect starts one entry later.
            if (autoConnect) {
                VpnManager.getInstance().fallbackCount = VpnManager.getInstance().fallbackCount + 1;
            }
            if (!TextUtils.isEmpty(config.getHost())) {
                DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthAll, "VPN CONNECT STATUS startV2ray getConfig " + config);
                setTag(config.getNetwork());
                V2rayNG.INSTANCE.configServer(channelTO.getLink(), config);
                // The server is configured first, and the VPN permission check is posted 50 ms
                // later on mainHandler.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareVpnService(activity);
                    }
                }, 50);
            } else {
                // A profile without a host fails the attempt with onError(1).
                listener.onError(1);
            }
        } catch (Exception e) {
            // Exceptions are only printed; the listener is not told.
            e.printStackTrace();
        }
    }

    /**
     * Also resets success-host tracking, so a later startStatusTimer starts counting connected
     * seconds from zero.
     */
    private void stopStatusTimer() {
        successHostRecorded = false;
        connectedSeconds = 0;
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
    }

    private void stopHeartbeatTimer() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private void onVpnStopped() {
        destroy();
    }

    /**
     * Retries only for auto-connect, while attempts stay below both 3 and the list size. With 5
     * servers, attempts 1 and 2 retry and the third stops; with 2 servers it stops after 2.
     * Returns true when a retry was started.
     */
    private boolean tryNextNode() {
        if (autoConnect && serverList != null && !serverList.isEmpty() && failedAttempts < 3 && failedAttempts < serverList.size()) {
            DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthOne, " start connect : v2ray handshake fail, try next node, tried=" + failedAttempts);
            startV2rayWithProfile(serverList, autoConnect, activity);
            return true;
        }
        return false;
    }

    public void notifyDisconnect(String host, int port, String disconnectType) {
        connecting = false;
        if (listener != null) {
            // Disconnects go through onConnectFailed with a type string: "0" after a failed handshake,
            // the heartbeat reading after bad heartbeats.
            listener.onConnectFailed(host, port, disconnectType);
        }
    }

    public void notifyConnected(String host, int port, boolean reconnect) {
        DebugLog.logWarn("connected");
        setRunning(true);
        if (listener != null) {
            listener.onConnected(host, port, reconnect);
        }
    }

    /**
     * The caption is a JSON array of protocol variants. The first variant whose "network" equals
     * the preferred subtype is chosen, else index 0; for example networks ["ws","tcp"] with
     * preference "tcp" picks index 1. Protocol "vmess" uses the VMess parser and any other value
     * the VLESS parser. An empty array or any parse error returns null.
     */
    public ProfileItem buildProfileItem(ConfigBean channel) {
        try {
            String captionText = channel.getCaption();
            DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthAll, "BELNOVIA STATUS startV2ray protocol_params " + captionText);
            String netType = VpnManager.getInstance().getPreferSubType();
            JSONArray arr = new JSONArray(captionText);
            if (arr.length() > 0) {
                int index = 0;
                for (int i = 0; i < arr.length(); i++) {
                    String subType = arr.optJSONObject(i).getString("network");
                    if (netType.equals(subType)) {
                        index = i;
                        break;
                    }
                }
                CustomBean customBean = (CustomBean) JsonUtil.fromJson(arr.optJSONObject(index).toString(), CustomBean.class);
                if (customBean.getProtocol().equals("vmess")) {
                    return VmessFmt.INSTANCE.parseCustom(customBean);
                } else {
                    return VlessFmt.INSTANCE.parseCustom(customBean);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void sendHeartbeatNotice() {
        // Only one request is outstanding: if no key 61 reply comes, later ticks send nothing
        // until a reply or startHeartbeatTimer sets heartbeatOk again.
        if (!heartbeatOk) {
            return;
        }
        MessageUtil.INSTANCE.sendMsg2Service(SpeedyApplication.instance, 6, "");
        heartbeatOk = false;
    }

    public void disconnectVpn() {
        connecting = false;
        if (listener != null) {
            DebugLog.logWarn("setVpnRunningStatus vpnDisconnect ");
            listener.disconnect();
        }
    }

    /**
     * Recomputes statusReportEnabled on every call, but creates the daemon timer only when none
     * exists.
     */
    public void startStatusTimer(final String host) {
        statusReportEnabled = !ConfigManager.getInstance().getToken().equals("100") || AppConfig.retryCount != 1;

        if (statusTimer == null) {
            statusTimer = new Timer(true);
            // Runs every second while connected.
            statusTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // successHostRecorded limits this to once per status-timer start. The host is recorded
                    // as successful once connectedSeconds, counted by this timer only, is above
                    // 1800.
                    if (connecting && !successHostRecorded) {
                        connectedSeconds += 1;
                        if (connectedSeconds > 1800) {
                            VpnHostManager.INSTANCE.addSuccessHost(host);
                            successHostRecorded = true;
                        }
                    }
                    reportStatus();
                }
            }, 0, 1000);
        }
    }

    /**
     * VpnService.prepare returns an Intent when user consent is still needed; its result comes
     * back through the activity with request code 2. A null result means consent is already given,
     * so onActivityResult is called directly with RESULT_OK.
     */
    public void prepareVpnService(Activity activity) {
        Intent intent = android.net.VpnService.prepare(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, 2);

        } else {
            onActivityResult(activity, 2, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void start(String name, Activity activity, boolean autoConnect) {
        DebugLog.logWarn("V2RayApi VpnManager configService ");
        configuring = true;
        connectMode = autoConnect ? 2 : 1;
        List channelList = new ArrayList();
        long connectTime = System.currentTimeMillis();
        DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthOne, " start connect record Time T1 : " + connectTime);
        VpnHostManager.INSTANCE.recordStartConnectTime();
        if (autoConnect) {

            channelList = ConfigManager.getInstance().loadServers(activity);

        } else {

            ConfigBean channelTO = ConfigManager.getInstance().findEntryFiltered(name, true);
            DebugLog.logWarnWith(SignatureVerifier.LogAccount.LogFromConnect, SignatureVerifier.LogDepth.LogDepthOne, " start connect : manual connect  " + channelTO.getLink());
            channelList.add(channelTO);
        }
        startConnect(channelList, autoConnect, activity);
    }

    @Override
    public void init(Activity activity, ConnectionListener listener) {
        if (initialized) {
            return;
        }
        initialized = true;
        VpnManager.getInstance().fallbackCount = 0;
        DebugLog.logWarn("V2RayApi VpnManager initV2ray ");
        this.listener = listener;
        connecting = false;
        IntentFilter filter = new IntentFilter("com.belvetec.ang.action.activity");
        filter.addAction("bai.DataReceiver");
        // API 34 and above use the platform overload with the export flag; older versions go
        // through ContextCompat.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.getApplication().registerReceiver(vpnReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            androidx.core.content.ContextCompat.registerReceiver(activity.getApplication(), vpnReceiver, filter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        MessageUtil.INSTANCE.sendMsg2Service(activity.getApplication(), 1, "");
    }

    @Override
    public void setAutoSwitch(boolean enabled) {
    }

    /**
     * Makes up to three fetches and sleeps 1 s after an empty result; a thrown exception moves
     * straight to the next try. Returns the last result, which is empty if every try failed. It
     * blocks, so call it off the main thread.
     */
    public String testConnectivity() {
        String result = "";
        for (int i = 0; i < 3; i++) {
            try {
                result = HttpFetcher.fetchUrl("http://ip-api.com/json/");
                if (!"".equals(result)) {
                    break;
                } else {
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	@Override
    public void stop() {


    }
	
	@Override
    public void resume() {


    }
	
    @Override
    public void pause() {


    }	
	
    @Override
    public void destroy() {
        connecting = false;
        stopRequested = true;
        MessageUtil.INSTANCE.sendMsg2Service(SpeedyApplication.instance, 4, "");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            SpeedTestPanel.getInstance().clearPendingFlag();
            V2rayNG.INSTANCE.startV2ray(activity.getApplication());
        } else {
            notifyVpnFailed();
        }
    }

    public void notifyVpnFailed() {
        listener.onPermissionDenied();
    }

    @Override
    public void onPrepare(Context context) {
        initialized = false;
        try {
            context.unregisterReceiver(vpnReceiver);
            SpeedtestManager.INSTANCE.closeAllTcpSockets();
        } catch (Exception e) {
        }
    }
}
