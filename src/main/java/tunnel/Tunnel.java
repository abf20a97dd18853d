package tunnel;

/**
 * The tunnel session a VpnServiceHost creates for each start (ServiceData.tunnel).
 */
public interface Tunnel {
}
