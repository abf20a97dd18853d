/*
 * Declares only a callback type that carries success and the measured delay of one reachability
 * check.
 */
package app.netscan;

/**
 * Network reachability checks; HomeActivity's VpnStateListener receives their result.
 */
public class NetworkScanner {

    public interface PingCallback {
        void onPing(boolean success, long delay);
    }
}
