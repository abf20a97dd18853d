/*
 * Lists connection lifecycle states. Only Connecting, Connected and ReConnected report canStop as
 * true.
 */
package vpn;

public enum ServiceState {
    Idle, Connecting(true), Connected(true), ReConnected(true), Stopping, Failed,NoNet(false), Stopped;
    private final boolean canStop;

    ServiceState(boolean canStop) {
        this.canStop = canStop;
    }

    ServiceState() {
        this.canStop = false;
    }

    public final boolean getCanStop() {
        return this.canStop;
    }

}
