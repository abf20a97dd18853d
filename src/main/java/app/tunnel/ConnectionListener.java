package app.tunnel;

public interface ConnectionListener {

    void onStatus(String host, int port, boolean reconnect);

    void onStart();

    void onError(int code);

    void disconnect();

    void onStop();

    void onConnected(String server, int port, String timeText);
}
