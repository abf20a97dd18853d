/*
 * Keeps the service it was built for, and start only records that the check has begun. Nothing
 * here resets the flag.
 */
package reporting;

import com.bririlin.vpn.tun.channel.service.TunVpnService;

/**
 * Per-start UDP check of the tunnel service; restarted with every start.
 */
public class UdpCheckTask {
    private final TunVpnService service;
    private boolean started;

    public UdpCheckTask(TunVpnService service) {
        this.service = service;
    }

    public void start() {
        started = true;
    }
}
