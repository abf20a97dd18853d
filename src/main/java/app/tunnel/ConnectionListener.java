/*
 * Callback contract for a tunnel connection, reporting connects, failures, errors, permission
 * denial and node list updates.
 */
package app.tunnel;

public interface ConnectionListener {

    void onConnected(String host, int port, boolean reconnect);

    void onPermissionDenied();

    void onError(int code);

    void disconnect();

    void onNodesUpdated();

    void onConnectFailed(String host, int port, String reason);
}
