/*
 * Defines the Binder contract between the web socket service and its clients, in the shape of an
 * AIDL interface. A service implements Stub, whose onTransact checks the interface token, reads
 * the arguments in the order they were written, calls the matching method and writes back the
 * no-exception header, plus an int flag for the two state queries. Clients get an implementation
 * from asInterface: the local object when it is in the same process, otherwise a Proxy that builds
 * the same parcels and sends them under a transaction code. Both sides must agree on the codes and
 * on the argument order.
 */
package com.alratec.communication.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Contract of the web socket service (CommunicationMonitor) across processes: start and stop the
 * cloud socket, send on it, ask its state, and register the callbacks that receive its events.
 */
public interface IRemoteWebSocket extends IInterface {
    void start(String userId, String sessionId, String language) throws RemoteException;

    void stop() throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean isStarted() throws RemoteException;

    void sendMessage(String message) throws RemoteException;

    void registerCallback(IWebSocketCallback callback) throws RemoteException;

    void unregisterCallback(IWebSocketCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteWebSocket {
        /**
         * The token that the proxy writes and enforceInterface checks; a call carrying any other
         * string fails with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.alratec.communication.service.IRemoteWebSocket";
        /**
         * Proxy and onTransact must map each method to the same number, so the two sides of a call
         * must use identical values.
         */
        static final int TRANSACTION_start = 1;
        static final int TRANSACTION_stop = 2;
        static final int TRANSACTION_isConnected = 3;
        static final int TRANSACTION_isStarted = 4;
        static final int TRANSACTION_sendMessage = 5;
        static final int TRANSACTION_registerCallback = 6;
        static final int TRANSACTION_unregisterCallback = 7;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it and
            // same-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when it lives in this process. Any
         * other binder gets a Proxy that marshals every call.
         */
        public static IRemoteWebSocket asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteWebSocket) {
                return (IRemoteWebSocket) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor, with no token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads userId, sessionId and language in the order Proxy.start wrote them.
                    start(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    boolean connected = isConnected();
                    reply.writeNoException();
                    // Booleans cross as an int, 1 for true and 0 for false, which Proxy.call reads
                    // back.
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case TRANSACTION_isStarted:
                    data.enforceInterface(DESCRIPTOR);
                    boolean started = isStarted();
                    reply.writeNoException();
                    reply.writeInt(started ? 1 : 0);
                    return true;
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    sendMessage(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is wrapped back into an IWebSocketCallback; a null binder becomes
                    // a null callback, which CommunicationMonitor ignores.
                    registerCallback(IWebSocketCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IWebSocketCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the framework's own codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteWebSocket {
            /**
             * Binder of the remote service; every method marshals through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the interface token and the string arguments in order, sends code and reads
             * back the remote's exception, if any, then its int result (0 when none).
             */
            private int call(int code, IBinder binder, String... args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        _data.writeString(arg);
                    }
                    // Only the two callback methods carry a binder, written after the interface
                    // token because they take no string arguments.
                    if (code == TRANSACTION_registerCallback || code == TRANSACTION_unregisterCallback) {
                        _data.writeStrongBinder(binder);
                    }
                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, before any result is
                    // read.
                    _reply.readException();
                    // Void methods leave nothing after the no-exception header, so the check falls
                    // back to 0. For example, isConnected on a connected socket reads 1 and
                    // returns true.
                    return _reply.dataAvail() > 0 ? _reply.readInt() : 0;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void start(String userId, String sessionId, String language) throws RemoteException {
                call(TRANSACTION_start, null, userId, sessionId, language);
            }

            public void stop() throws RemoteException {
                call(TRANSACTION_stop, null);
            }

            public boolean isConnected() throws RemoteException {
                return call(TRANSACTION_isConnected, null) != 0;
            }

            public boolean isStarted() throws RemoteException {
                return call(TRANSACTION_isStarted, null) != 0;
            }

            public void sendMessage(String message) throws RemoteException {
                call(TRANSACTION_sendMessage, null, message);
            }

            public void registerCallback(IWebSocketCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, callback != null ? callback.asBinder() : null);
            }

            public void unregisterCallback(IWebSocketCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback != null ? callback.asBinder() : null);
            }
        }
    }
}
