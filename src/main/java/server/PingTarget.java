/*
 * Holds one node's address, port and password, set once by the constructor, plus public fields the
 * engine's report fills in; dns starts as an empty array so readers can loop over it without a
 * null check.
 */
package server;

/**
 * One node the tunnel service may connect to (a channel's host with one of its ports), with what the
 * engine reported about it.
 */
public class PingTarget {
    public String address;
    public int port;
    public String password;
    public int errorCode;
    public int connectStatus;
    public String remoteAddress;
    public String remoteNetmask;
    public String remoteGateway;
    public String[] dns = new String[0];
    public boolean udpChecked;
    public long udpReturnTime;

    public PingTarget(String address, int port, String password) {
        this.address = address;
        this.port = port;
        this.password = password;
    }
}
