/*
 * Keeps a list of speed-test sockets and closes all of them on request.
 */
package com.belvetec.ang.handler;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * TCP sockets opened for server speed tests; closed when the v2ray side is let go.
 */
public final class SpeedtestManager {
    public static final SpeedtestManager INSTANCE = new SpeedtestManager();
    private final List<Socket> sockets = new ArrayList<>();

    private SpeedtestManager() {
    }

    /**
     * A close failure is ignored so one bad socket does not stop the rest; the list is cleared
     * afterwards, so a second call does nothing.
     */
    public synchronized void closeAllTcpSockets() {
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        sockets.clear();
    }
}
