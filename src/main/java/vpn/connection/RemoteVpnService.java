/*
 * Defines the calls clients make on the service and marshals them over Binder. Unlike
 * ConnectionListener's calls these are synchronous: the Proxy waits for a reply, reads its
 * exception header and, for the three getters, one result value. Stub.onTransact reads the
 * arguments in Proxy order, dispatches, and then writes a no-exception header. Booleans travel as
 * ints, and listeners travel as strong binders that ConnectionListener.Stub.asInterface turns back
 * into callbacks.
 */
package vpn.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The tunnel service's Binder interface (vpn.ServiceBinder implements it through Stub; clients get it
 * with Stub.asInterface).
 */
public interface RemoteVpnService extends IInterface {

    void registerCallback(ConnectionListener cb) throws RemoteException;

    void unregisterCallback(ConnectionListener cb) throws RemoteException;

    int getState() throws RemoteException;

    String getCurrentHost() throws RemoteException;

    int getCurrentPort() throws RemoteException;

    void setRecordTimer(boolean enable) throws RemoteException;

    void removeSubscriber(ConnectionListener callback) throws RemoteException;

    void setJsonConfig(String config) throws RemoteException;

    void addSubscriber(ConnectionListener callback, long interval) throws RemoteException;

    void startConnect(String serversJson, boolean autoConnect, String deviceId, String loc, int unLock, String lastId,
                      String isAuto, int connectId, boolean isFree) throws RemoteException;

    abstract class Stub extends Binder implements RemoteVpnService {
        private static final String DESCRIPTOR = "vpn.connection.RemoteVpnService";
        /**
         * The codes run from FIRST_CALL_TRANSACTION +0 to +9; Stub and Proxy share these
         * constants, so a change moves both ends together.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 2;
        /**
         * Both onTransact and the Proxy use this code for getCurrentHost and the next one for
         * getCurrentPort, so match them by number when changing either side.
         */
        static final int TRANSACTION_getStateName = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getInterval = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setRecordTimer = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_removeSubscriber = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setJsonConfig = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_addSubscriber = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_startConnect = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Lets asInterface hand back this very object when the client runs in the service's
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteVpnService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteVpnService) {
                return (RemoteVpnService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // enforceInterface throws if the caller's token differs from DESCRIPTOR; only call
                // codes are checked, so system codes reach super.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_registerCallback:
                    // A null listener arrives as a null binder, for which asInterface returns
                    // null, and registerCallback receives that null.
                    registerCallback(ConnectionListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(ConnectionListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getState:
                    int state = getState();
                    // The header must come before the value because the Proxy's call() runs
                    // readException before reading the result.
                    reply.writeNoException();
                    reply.writeInt(state);
                    // Returns here instead of breaking, so the shared writeNoException below is
                    // not written a second time after the value.
                    return true;
                case TRANSACTION_getStateName:
                    String host = getCurrentHost();
                    reply.writeNoException();
                    reply.writeString(host);
                    return true;
                case TRANSACTION_getInterval:
                    int port = getCurrentPort();
                    reply.writeNoException();
                    reply.writeInt(port);
                    return true;
                case TRANSACTION_setRecordTimer:
                    // Any non-zero int counts as true; the Proxy writes 1 or 0.
                    setRecordTimer(data.readInt() != 0);
                    break;
                case TRANSACTION_removeSubscriber:
                    removeSubscriber(ConnectionListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setJsonConfig:
                    setJsonConfig(data.readString());
                    break;
                case TRANSACTION_addSubscriber:
                    // The binder comes first and then the interval, the order addSubscriber's
                    // Proxy writes them.
                    addSubscriber(ConnectionListener.Stub.asInterface(data.readStrongBinder()), data.readLong());
                    break;
                case TRANSACTION_startConnect:
                    // Nine arguments in Proxy order: String, boolean, String, String, int, String,
                    // String, int, boolean; one mismatch would shift every read after it.
                    startConnect(data.readString(), data.readInt() != 0, data.readString(), data.readString(), data.readInt(),
                            data.readString(), data.readString(), data.readInt(), data.readInt() != 0);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Void calls get only the exception header, which the Proxy's call() consumes.
            reply.writeNoException();
            return true;
        }

        /** Calls into a service in another process. */
        private static class Proxy implements RemoteVpnService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and returns the reply with the exception header read. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success the caller owns the returned reply and must recycle it; on failure it
                // is recycled here.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a blocking call that waits until the service's onTransact
                    // has finished.
                    remote.transact(code, data, reply, 0);
                    // Turns an exception header in the reply back into an exception thrown here;
                    // after a no-exception header the result value comes next.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // Recycled only on failure, because on success the caller still has to read
                    // it.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled on every path, whether the call succeeded or
                    // threw.
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ConnectionListener cb) throws RemoteException {
                Parcel data = start();
                // A null listener is sent as a null binder and arrives on the service side as
                // null.
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                // The reply holds nothing after the header, so it is recycled at once.
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(ConnectionListener cb) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                call(TRANSACTION_unregisterCallback, data).recycle();
            }

            @Override
            public int getState() throws RemoteException {
                // start() builds a request holding only the token, and call() has already recycled
                // it by the time this returns.
                Parcel reply = call(TRANSACTION_getState, start());
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public String getCurrentHost() throws RemoteException {
                Parcel reply = call(TRANSACTION_getStateName, start());
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public int getCurrentPort() throws RemoteException {
                Parcel reply = call(TRANSACTION_getInterval, start());
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void setRecordTimer(boolean enable) throws RemoteException {
                Parcel data = start();
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_setRecordTimer, data).recycle();
            }

            @Override
            public void removeSubscriber(ConnectionListener callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_removeSubscriber, data).recycle();
            }

            @Override
            public void setJsonConfig(String config) throws RemoteException {
                Parcel data = start();
                data.writeString(config);
                call(TRANSACTION_setJsonConfig, data).recycle();
            }

            @Override
            public void addSubscriber(ConnectionListener callback, long interval) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                data.writeLong(interval);
                call(TRANSACTION_addSubscriber, data).recycle();
            }

            @Override
            public void startConnect(String serversJson, boolean autoConnect, String deviceId, String loc, int unLock,
                                     String lastId, String isAuto, int connectId, boolean isFree) throws RemoteException {
                Parcel data = start();
                // Written in exactly the order the Stub's TRANSACTION_startConnect case reads
                // them, so a new parameter needs the same position on both sides.
                data.writeString(serversJson);
                data.writeInt(autoConnect ? 1 : 0);
                data.writeString(deviceId);
                data.writeString(loc);
                data.writeInt(unLock);
                data.writeString(lastId);
                data.writeString(isAuto);
                data.writeInt(connectId);
                data.writeInt(isFree ? 1 : 0);
                call(TRANSACTION_startConnect, data).recycle();
            }
        }
    }
}
