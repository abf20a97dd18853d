/*
 * Keeps the VpnService it was made for; Tunnel declares no methods, so this reference is all it
 * adds.
 */
package session;

import android.net.VpnService;

import tunnel.Tunnel;

/**
 * The tunnel session of a VpnService.
 */
public class TunnelHandle implements Tunnel {
    private final VpnService service;

    public TunnelHandle(VpnService service) {
        this.service = service;
    }
}
