/*
 * Defines the callbacks that clients receive and carries them over Binder. Stub.asInterface
 * returns the local object when both sides share a process, and otherwise a Proxy. The Proxy
 * writes the interface token and then each argument into a Parcel and sends it one-way.
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * matching method. Argument order and transaction codes must stay the same on both sides.
 */
package vpn.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface the tunnel service calls on its clients (one Binder interface; TunVpnConnection
 * implements it through Stub).
 */
public interface ConnectionListener extends IInterface {

    void onLog(int type, String msg) throws RemoteException;

    void onTraffic(long rxBps, long txBps, long rxTotal, long txTotal) throws RemoteException;

    void onNodeInfo(String host, int port, long durationMs, long trafficBytes) throws RemoteException;

    void onStatus(String msg) throws RemoteException;

    void onChannels(String channelsJson) throws RemoteException;

    void onServiceState(int state, String host, int port, int connectionCount, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ConnectionListener {
        private static final String DESCRIPTOR = "vpn.connection.ConnectionListener";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, with onLog at +0 and
         * onServiceState at +5; Stub and Proxy share these constants, so reordering them changes
         * both ends together.
         */
        static final int TRANSACTION_onLog = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTraffic = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onNodeInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onChannels = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onServiceState = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can find it
            // inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ConnectionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this yields the Stub itself, so calls run directly without
            // parceling; across processes it is null, and a Proxy wraps the binder instead.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ConnectionListener) {
                return (ConnectionListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes carry the token, and enforceInterface throws if it differs from
            // DESCRIPTOR; system codes skip the check and fall through to super.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onLog:
                    // Each case reads in exactly the order the Proxy wrote; for onServiceState
                    // that is int, String, int, int, String.
                    onLog(data.readInt(), data.readString());
                    // No reply is written because every call arrives one-way.
                    return true;
                case TRANSACTION_onTraffic:
                    onTraffic(data.readLong(), data.readLong(), data.readLong(), data.readLong());
                    return true;
                case TRANSACTION_onNodeInfo:
                    onNodeInfo(data.readString(), data.readInt(), data.readLong(), data.readLong());
                    return true;
                case TRANSACTION_onStatus:
                    onStatus(data.readString());
                    return true;
                case TRANSACTION_onChannels:
                    onChannels(data.readString());
                    return true;
                case TRANSACTION_onServiceState:
                    onServiceState(data.readInt(), data.readString(), data.readInt(), data.readInt(), data.readString());
                    return true;
                default:
                    // Unknown codes, including system ones, are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** One-way calls to a callback in another process. */
        private static class Proxy implements ConnectionListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    // No reply Parcel is passed because FLAG_ONEWAY does not wait for the callee
                    // to run, so exceptions thrown by the client's handler never come back here.
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The request goes back to the pool even when transact throws, so callers must
                    // not touch data after send.
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // Written first so that the Stub's enforceInterface can check it.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onLog(int type, String msg) throws RemoteException {
                Parcel data = start();
                data.writeInt(type);
                data.writeString(msg);
                send(TRANSACTION_onLog, data);
            }

            @Override
            public void onTraffic(long rxBps, long txBps, long rxTotal, long txTotal) throws RemoteException {
                Parcel data = start();
                // The four longs go in the order rx rate, tx rate, rx total, tx total, matching
                // the four readLong calls in onTransact.
                data.writeLong(rxBps);
                data.writeLong(txBps);
                data.writeLong(rxTotal);
                data.writeLong(txTotal);
                send(TRANSACTION_onTraffic, data);
            }

            @Override
            public void onNodeInfo(String host, int port, long durationMs, long trafficBytes) throws RemoteException {
                Parcel data = start();
                data.writeString(host);
                data.writeInt(port);
                data.writeLong(durationMs);
                data.writeLong(trafficBytes);
                send(TRANSACTION_onNodeInfo, data);
            }

            @Override
            public void onStatus(String msg) throws RemoteException {
                Parcel data = start();
                data.writeString(msg);
                send(TRANSACTION_onStatus, data);
            }

            @Override
            public void onChannels(String channelsJson) throws RemoteException {
                Parcel data = start();
                data.writeString(channelsJson);
                send(TRANSACTION_onChannels, data);
            }

            @Override
            public void onServiceState(int state, String host, int port, int connectionCount, String msg) throws RemoteException {
                Parcel data = start();
                data.writeInt(state);
                data.writeString(host);
                data.writeInt(port);
                data.writeInt(connectionCount);
                data.writeString(msg);
                send(TRANSACTION_onServiceState, data);
            }
        }
    }
}
