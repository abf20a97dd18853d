/*
 * Performs the lifecycle steps of a VpnServiceHost as static methods, working on the host's shared
 * ServiceData. handleStartCommand acts only from Stopped: it starts timing and UDP checks, builds
 * the tunnel, prepares the wake lock and the broadcast receiver, and moves the state to
 * Connecting. stopService moves the state through Stopping to Stopped and releases resources on
 * the way, and useService either stops the service or requests a VPN stop, depending on the
 * current state. The host must also be an Android Context, and on some paths a TunVpnService.
 */
package vpn;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.bririlin.vpn.tun.channel.service.TunVpnService;

import reporting.ConnectLogger;
import reporting.PrefsHelper;
import reporting.TimeUtil;
import reporting.UdpCheckTask;

public abstract class ServiceHelper {
    /**
     * When Stopped, the service itself is stopped. When the state can stop (Connecting, Connected
     * or ReConnected), stopVpn(true, null) is called. Idle, Stopping, Failed and NoNet are only
     * logged.
     */
    public static void useService(VpnServiceHost host) {
        ServiceData data = host.getData();
        ServiceState state = data.getState();
        if (state == ServiceState.Stopped) {
            host.stopSelfNow();
        } else if (state.getCanStop()) {
            host.stopVpn(true,null);
        } else {
            Log.w(host.getTag(), "Illegal state when invoking use: " + state);
        }
    }

    /**
     * Any state other than Stopped returns START_NOT_STICKY and changes nothing. A successful
     * start returns START_STICKY, so the system may recreate the service after killing it.
     */
    public static int handleStartCommand(VpnServiceHost host,Intent intent, int flags, int startId) {
        ServiceData data = host.getData();
        if (data.getState() == ServiceState.Stopped) {
            Context context = (Context)host;

            if (data.timeUtil == null) {
                data.timeUtil = new TimeUtil();
            }
            // timeUtil and udpCheckTask are each created once and reused, but they are started on
            // every handled start.
            data.timeUtil.start();
            if (data.udpCheckTask == null) {
                data.udpCheckTask = new UdpCheckTask((TunVpnService) host);
            }
            data.udpCheckTask.start();
            // An empty server id is passed when no server is selected.
            data.tunnel = host.createTunnel(data.selectedServer == null ? "" : data.selectedServer.id);
            if (data.wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The lock is created once, and it is acquired only if its level is supported.
                data.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Vpn");
                data.wakeLockSupported = powerManager.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK);
            }
            // Reads the flag with a default of true, then stores false, so only the first start
            // after the flag is cleared sees true.
            data.isFirstConnect = PrefsHelper.getBoolean("is_first_connect", true);
            if (data.isFirstConnect) {
                PrefsHelper.putBoolean("is_first_connect", false);
            }

            ConnectLogger.logPrintOnly("BaseService onServiceStartCommand " + data.isReceiverRegistered());
            if (!data.isReceiverRegistered()) {
                BroadcastReceiver receiver = data.getReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.speedy.vpn.RELOAD");
                filter.addAction("android.intent.action.ACTION_SHUTDOWN");
                filter.addAction("com.speedy.vpn.CLOSE");
                // On API 34 and above, the registration passes RECEIVER_NOT_EXPORTED, so
                // broadcasts from other apps are not received.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }

                // This flag keeps the receiver from being registered twice and tells stopService
                // whether to unregister it.
                data.setReceiverRegistered(true);
            }

            if (data.wakeLock != null && data.wakeLockSupported) {
                // 30 × 60 × 1000 = 1,800,000 ms, so the wake lock is released on its own after 30
                // minutes.
                data.wakeLock.acquire(30 * 60 * 1000L);
            }
            // The state becomes Connecting before onStartHandled runs, so the host sees the new
            // state.
            data.setState(ServiceState.Connecting,"");
            StringBuilder sb = new StringBuilder();
            sb.append("BaseService data.showList ");
            sb.append(data.channels.size());
            sb.append(" ");
            sb.append(data);
            ConnectLogger.logPrintOnly(sb.toString());

            host.onStartHandled();

            return Service.START_STICKY;
        } else {
            return Service.START_NOT_STICKY;
        }
    }

    public static void startServiceCompat(VpnServiceHost host) {
        Context context = (Context) host;
        // On API 26 and above the service is started in the foreground, and it must then call
        // startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, host.getClass()));
        } else {
            context.startService(new Intent(context, host.getClass()));
        }
    }

    public static void stopService(VpnServiceHost host, boolean stopself, String stopReason) {
        ServiceData data = host.getData();
        ConnectLogger.logPrintOnly("BaseService stopSelf " + data.getState());
        // Calls made while already Stopping or Stopped do nothing, so repeated stop requests are
        // harmless.
        if (data.getState() != ServiceState.Stopping && data.getState() != ServiceState.Stopped) {
            data.setState(ServiceState.Stopping,null);
            if (data.isReceiverRegistered()) {
                android.app.Service self = (android.app.Service) host;
                self.unregisterReceiver(data.getReceiver());
                data.setReceiverRegistered(false);
            }
            // Order: unregister the receiver, let the host clean up, release the data, then set
            // Stopped with the reason.
            host.onCleanup();
            data.release();
            data.setState(ServiceState.Stopped,stopReason);
            ConnectLogger.logPrintOnly("BaseService stopSelf " + stopself);
            // true uses the host's stopSelfNow. false resets the TunVpnService state and then
            // calls stopSelf.
            if (stopself) {
                host.stopSelfNow();
            } else {
                TunVpnService self2 = (TunVpnService) host;
                self2.resetState();
                self2.stopSelf();
            }

        }
    }
}
