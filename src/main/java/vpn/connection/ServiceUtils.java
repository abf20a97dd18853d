/*
 * Only logs the event and the listener through ConnectLogger.logPrintOnly; it changes no state and
 * does not try to reconnect.
 */
package vpn.connection;

import reporting.ConnectLogger;

/**
 * What a client does when the tunnel service's process goes away without a binder death.
 */
public abstract class ServiceUtils {

    public static void onServiceDisconnected(TunVpnConnection.ConnectionListener listener) {
        ConnectLogger.logPrintOnly("TunVpnConnection onServiceDisconnected " + listener);
    }
}
