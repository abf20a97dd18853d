/*
 * Talks to a local process through one shared instance, over a filesystem-namespace LocalSocket
 * under the app's data directory. init must come first: it stores the listener, creates a
 * three-thread executor, connects and starts a receive loop on that executor. The loop turns each
 * read into a string and hands it to the listener, and send queues writes on the same executor.
 * End of stream or any receive error runs closeSocket, which clears connected, closes and forgets
 * the socket and shuts down the executor; after that, send drops messages until init runs again.
 */
package reporting;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.tencent.logger.LoggerManager.LogAccount;
import com.tencent.logger.LoggerManager.LogDepth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.tunnel.StatusListener;
import app.vpn.VpnHostManager;

public class SocketClient {

    /**
     * Each constant holds, in value, the text for that message kind.
     */
    public enum MessageTag {

        MSG_TAG_HOSTS("host"),
        MSG_TAG_PROTECT("protect"),
        MSG_TAG_FD("fd"),
        MSG_TAG_CONNECT("onConnected"),
        MSG_TAG_DISCONNECT("onDisConnected"),
        MSG_TAG_HEARTBEAT("1"),
        MSG_TAG_FIRST_GET_UDP_DURING("udpSuccess"),
        MSG_TAG_NoUdp("noUdp"),
        MSG_TAG_NoUdpContinuous("noUdpContinuous"),
        MSG_TAG_OnException("onException"),
        MSG_TAG_Exit("exit");

        public String value;

        MessageTag(String value) {
            this.value = value;
        }
    }

    private static SocketClient instance = null;
    /**
     * A static field; null means no connection, and createSocket connects only while it is null.
     */
    private static LocalSocket socket = null;
    private StatusListener listener;
    private ScheduledExecutorService executor;
    /**
     * Keeps the receive loop running; it is set from isConnected after connecting and cleared by
     * closeSocket.
     */
    boolean connected = false;
    private long lastActiveTime = 0L;

    private SocketClient() {

    }

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }

        return instance;
    }

    private LocalSocket getSocket() {
        return socket;
    }

    /**
     * Setting socket to null lets a later createSocket connect again. shutdown lets already queued
     * sends run, though they then find no socket, and makes send ignore new messages. When
     * closeSocket is called from the receive task, shutdown does not interrupt that task; its loop
     * ends because connected is now false.
     */
    private void closeSocket() {
        try {
            connected = false;
            if (socket != null) {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
                socket = null;
            }
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
                executor = null;
            }
        } catch (Exception e) {
            ConnectLogger.logPrintOnly("SocketClient closeSocketIO " + e);
        }
    }

    /**
     * Writes with the platform default charset; with no socket the message is dropped, and an
     * IOException is logged and not rethrown.
     */
    private void sendMessage(String msg) {

        try {
            if (getSocket() == null) {
                return;
            }
            OutputStream outputStream = getSocket().getOutputStream();
            outputStream.write(msg.getBytes());
            outputStream.flush();
        } catch (IOException e) {
            ConnectLogger.logLocal(LogAccount.LogFromConnect, LogDepth.LogDepthOne, "SocketClient sendMsg IOException "
                    + VpnHostManager.stackTraceToString(e));
            e.printStackTrace();
        }
    }

    /**
     * Keeps the bytes up to the first NUL, capped at size and at bs.length, and decodes them as
     * GBK; for the bytes "ok\0xy" with size 5 the result is "ok". Returns null only when GBK is
     * unsupported.
     */
    public String readString(byte[] bs, int size) {
        int n;
        for (n = 0; n < bs.length; n++) {
            if (n >= size) {
                break;
            }
            if (bs[n] == '\0') {
                break;
            }
        }
        byte[] newBs = new byte[n];
        System.arraycopy(bs, 0, newBs, 0, n);
        try {
            return new String(newBs, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void createSocket() {
        try {
            if (socket == null) {
                socket = new LocalSocket();
                String name = "/data/data/" + VpnHostManager.application.getPackageName() + "/" + "local_path";
                LocalSocketAddress address = new LocalSocketAddress(name, LocalSocketAddress.Namespace.FILESYSTEM);
                socket.connect(address);
                connected = socket.isConnected();
                ConnectLogger.logRemote(LogAccount.LogFromConnect, LogDepth.LogDepthOne, "SocketClient createSocket " + connected);
            }

        } catch (Exception e) {
            // On any failure the socket is closed and reset to null, so the next createSocket call
            // tries again.
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            socket = null;
            ConnectLogger.logPrintOnly("SocketClient " + e);
        }

    }

    /**
     * Order matters: startReceiving and send both need the executor, and startReceiving returns at
     * once when createSocket left no socket, so a failed connect starts no loop.
     */
    public void init(StatusListener statusListener) {
        this.listener = statusListener;
        executor = new ScheduledThreadPoolExecutor(3);
        createSocket();
        startReceiving();


    }

    public void startReceiving() {
        if (getSocket() == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (connected) {
                    try {
                        // Each read blocks until data arrives, and whatever bytes one read returns
                        // are treated as one message.
                        InputStream inputStream = getSocket().getInputStream();
                        ConnectLogger.logPrintOnly("SocketClient receive " + connected);
                        // At most 1024 bytes per read, so a longer message reaches the listener in
                        // several pieces.
                        byte[] data = new byte[1024];
                        int len;
                        if ((len = inputStream.read(data)) != -1) {
                            String msg = readString(data, len);
                            ConnectLogger.logRemote(LogAccount.LogFromConnect, LogDepth.LogDepthOne,
                                    "SocketClient receive onMessage " + msg + " " + listener);
                            if (listener != null)
                                listener.onMessage(msg);
                        } else {
                            // A return of -1 means the other side closed; closeSocket clears
                            // connected, which ends the loop.
                            closeSocket();
                            ConnectLogger.logLocal(LogAccount.LogFromConnect, LogDepth.LogDepthOne,
                                    "SocketClient receive close ");
                        }
                    } catch (Exception e) {
                        ConnectLogger.logLocal(LogAccount.LogFromConnect, LogDepth.LogDepthOne,
                                "SocketClient receive onMessage Exception " + VpnHostManager.stackTraceToString(e));
                        e.printStackTrace();
                        // After a receive error the socket is closed and the loop exits at once.
                        closeSocket();
                        break;
                    }

                }
            }
        });

    }

    public void send(final String message) {
        // Reads the field once into a local, so that a concurrent closeSocket setting it to null
        // between the check and execute cannot make it null here.
        ScheduledExecutorService currentExecutor = executor;
        if (currentExecutor == null || currentExecutor.isShutdown()) {
            return;
        }
        currentExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendMessage(message);
            }
        });
    }


}
