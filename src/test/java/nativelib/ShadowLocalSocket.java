/*
 * Routes LocalSocket through TunVpnServiceLib. connect looks up a Connection by the address name,
 * and the streams, shutdowns and close all act on that Connection's in and out. A socket holds at
 * most one Connection, and every method checks it for null, so use before connect or after close
 * either throws or does nothing.
 */
package nativelib;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no local sockets: a LocalSocket connects here to the engine stand-in listening on
 * that name (TunVpnServiceLib), the way SocketClient reaches the native engine on a device.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /**
     * Set by connect and cleared by close; null means not connected, which isConnected and the
     * stream getters read.
     */
    private TunVpnServiceLib.Connection connection;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        connection = TunVpnServiceLib.connect(endpoint.getName());
        // A null Connection means nothing is listening under that name, which is reported as a
        // refused connection, the way a real local socket fails.
        if (connection == null) {
            throw new IOException("Connection refused: " + endpoint.getName());
        }
    }

    @Implementation
    protected boolean isConnected() {
        return connection != null;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (connection == null) {
            throw new IOException("not connected");
        }
        return connection.in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (connection == null) {
            throw new IOException("not connected");
        }
        return connection.out;
    }

    /**
     * The shutdown methods close only their own side's stream and keep the Connection, so
     * isConnected stays true.
     */
    @Implementation
    protected void shutdownInput() throws IOException {
        if (connection != null) {
            connection.in.close();
        }
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        if (connection != null) {
            connection.out.close();
        }
    }

    @Implementation
    protected void close() throws IOException {
        // Closes both streams and drops the Connection; a second close is a no-op, and the stream
        // getters throw afterwards.
        if (connection != null) {
            connection.in.close();
            connection.out.close();
            connection = null;
        }
    }
}
