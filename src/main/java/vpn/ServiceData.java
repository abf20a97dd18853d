/*
 * Shared, mutable record for one tunnel service. The client's connect parameters, and the handle,
 * wake lock and timers set up for each start, live in public fields. State changes, log lines and
 * channel JSON go to clients through one ServiceBinder created on first use. User info is read
 * from jsonConfig, and release drops the wake lock and stops the rate timer when the service shuts
 * down.
 */
package vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import reporting.TimeUtil;
import reporting.UdpCheckTask;
import server.Channel;
import server.PingTarget;
import tunnel.Tunnel;

/**
 * State of one tunnel service: its connection state, what the client sent through ServiceBinder,
 * the current node, and the Binder that reports all of it to the clients.
 */
public class ServiceData implements UserAccount {
    private final VpnServiceHost host;
    /**
     * Starts as Stopped; change it only through setState so that clients hear about every
     * transition.
     */
    private ServiceState state = ServiceState.Stopped;
    private ServiceBinder binder;
    private PingTarget currentTarget;
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver;

    /**
     * Also reported to callers as the connection count by getConnectionCount.
     */
    public int callbackCount = 0;
    public Timer rateTimer;
    public final RecordTimer connectTimer = new RecordTimer();
    /**
     * Never null, so getUserId and getAccountId can call optString without a check; replacing it
     * also changes what getUserInfo returns.
     */
    public JSONObject jsonConfig = new JSONObject();

    // Set by ServiceBinder.startConnect.
    public String deviceId;
    public boolean autoConnect;
    public String loc;
    public int unLock;
    public String lastId;
    public boolean isFree;
    public int connectId;
    public String isAuto;
    public final List<Channel> channels = new ArrayList<>();

    // Set by ServiceHelper.handleStartCommand.
    public TimeUtil timeUtil;
    public UdpCheckTask udpCheckTask;
    public Channel selectedServer;
    public Tunnel tunnel;
    public PowerManager.WakeLock wakeLock;
    public boolean wakeLockSupported;
    public boolean isFirstConnect;

    public ServiceData(VpnServiceHost host) {
        this.host = host;
    }

    /** Turns the host's traffic timer on and off (RemoteVpnService.setRecordTimer). */
    public class RecordTimer {
        public void setRecording(boolean enable) {
            // Forwards straight to the host and keeps no flag of its own.
            host.setTrafficEnabled(enable);
        }
    }

    public ServiceBinder getBinder() {
        // Created on first use and then reused, so every broadcast from this object goes through
        // the same ServiceBinder.
        if (binder == null) {
            binder = new ServiceBinder(this);
        }
        return binder;
    }

    public ServiceState getState() {
        return state;
    }

    public void setState(ServiceState state, String msg) {
        // The new state is stored before the broadcast, so anyone who reads getState while
        // handling the change already sees it.
        this.state = state;
        getBinder().broadcastStateChanged(state, msg);
    }

    public PingTarget getCurrentTarget() {
        return currentTarget;
    }

    public void setCurrentTarget(PingTarget target) {
        currentTarget = target;
    }

    public int getConnectionCount() {
        return callbackCount;
    }

    public void appendLog(String log) {
        getBinder().broadcastLog(log);
    }

    public void setChannelsJson(String json) {
        getBinder().broadcastChannels(json);
    }

    public void setChannel(Channel channel) {
        selectedServer = channel;
    }

    /** Auto connect: the service moves on to the next server instead of the next port. */
    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isFirstConnect() {
        return isFirstConnect;
    }

    public int getRecType() {
        return connectId;
    }

    /** Seconds of connection between two connect-info reports. */
    public int getReportIntervalSeconds() {
        return 60;
    }

    @Override
    public JSONObject getUserInfo() {
        return jsonConfig;
    }

    public String getUserId() {
        // optString returns an empty string rather than null when uid is absent.
        return jsonConfig.optString("uid");
    }

    public String getAccountId() {
        return jsonConfig.optString("account_id");
    }

    public boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    public void setReceiverRegistered(boolean registered) {
        receiverRegistered = registered;
    }

    /** Stops the service on the app's close broadcast and on shutdown. */
    public BroadcastReceiver getReceiver() {
        if (receiver == null) {
            // Built once and cached, because unregistering a receiver needs the very instance that
            // was registered; receiverRegistered records whether that happened.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    host.onStopping();
                }
            };
        }
        return receiver;
    }

    public void release() {
        // The isHeld check avoids releasing a lock that is not held, which would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (rateTimer != null) {
            rateTimer.cancel();
            // Cleared after cancel because a cancelled Timer cannot schedule again, so a later
            // start must create a new one.
            rateTimer = null;
        }
    }
}
