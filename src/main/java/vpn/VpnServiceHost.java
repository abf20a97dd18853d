/*
 * Defines the hooks a VPN service provides to ServiceHelper: the shared data, tunnel creation,
 * stop and cleanup.
 */
package vpn;

import tunnel.Tunnel;

public interface VpnServiceHost {

    String getTag();
    ServiceData getData();
    Tunnel createTunnel(String serverId);
    void setTrafficEnabled(boolean enabled);
    void onStartHandled();
    void stopVpn(boolean stopSelf, String reason);
    void onStopping();
    void onCleanup();
    void stopSelfNow();


}
