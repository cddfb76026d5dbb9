/*
 * Defines a Binder callback for WebSocket events (an incoming message, connect, disconnect with
 * close code, reason and remote flag, and a timestamp) and the plumbing that carries those calls
 * between processes. A caller wraps an IBinder with Stub.asInterface, which returns the local
 * object when one is attached in this process and a Proxy otherwise. Each Proxy method writes the
 * interface token and its arguments into a Parcel and sends it with a per-method code.
 * Stub.onTransact on the receiving side checks the token, reads the arguments in the same order
 * and calls the matching method. A process-wide default implementation, set once, receives calls
 * that the remote side does not handle.
 */
package com.alratec.communication.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebSocketCallback extends IInterface {
    void onWebSocketReceivedMessage(String message) throws RemoteException;

    void onWebSocketConnect() throws RemoteException;

    void onWebSocketDisconnect(int code, String reason, boolean remote) throws RemoteException;

    void onTimeStamp(long timeStamp) throws RemoteException;



    abstract class Stub extends Binder implements IWebSocketCallback {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * receipt; it is also the key attachInterface and queryLocalInterface use, so both ends
         * must agree on it exactly.
         */
        private static final String DESCRIPTOR = "com.alratec.communication.service.IWebSocketCallback";
        /**
         * The codes transact sends and onTransact matches, one per method.
         */
        static final int TRANSACTION_onTimeStamp = 4;
        static final int TRANSACTION_onWebSocketConnect = 2;
        static final int TRANSACTION_onWebSocketDisconnect = 3;
        static final int TRANSACTION_onWebSocketReceivedMessage = 1;

        /**
         * Client side of the interface: each call becomes a transaction on mRemote with its own
         * code.
         */
        private static class Proxy implements IWebSocketCallback {
            /**
             * Shared by all proxies; it stays null until Stub.setDefaultImpl succeeds, and it is
             * consulted only when a transaction returns false.
             */
            public static IWebSocketCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onWebSocketReceivedMessage(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(message);
                    // Flags 0 make this a two-way call that waits for the reply. If transact
                    // reports the code was not handled and a default implementation exists, the
                    // call goes to that instead; otherwise readException rethrows any exception
                    // the remote side wrote into the reply.
                    if (this.mRemote.transact(TRANSACTION_onWebSocketReceivedMessage, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onWebSocketReceivedMessage(message);
                } finally {
                    // Both parcels come from a pool and go back to it on every path, including a
                    // thrown RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onWebSocketConnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_onWebSocketConnect, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onWebSocketConnect();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onWebSocketDisconnect(int closeCode, String reason, boolean remote) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Write order int, string, int must match the reads in onTransact; the boolean
                    // travels as 1 or 0 through writeInt.
                    _data.writeInt(closeCode);
                    _data.writeString(reason);
                    _data.writeInt(remote ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_onWebSocketDisconnect, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onWebSocketDisconnect(closeCode, reason, remote);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onTimeStamp(long timeStamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(timeStamp);
                    // Same decision as the other methods with the test inverted: fall back to the
                    // default implementation only when transact returns false and one is set, else
                    // read the reply's exception.
                    if (!this.mRemote.transact(TRANSACTION_onTimeStamp, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTimeStamp(timeStamp);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Registers this object under DESCRIPTOR so that asInterface called with it in the same
         * process returns it directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local IWebSocketCallback when queryLocalInterface
         * finds one, and a new Proxy around the binder in every other case.
         */
        public static IWebSocketCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IWebSocketCallback)) {
                return new Proxy(obj);
            }
            return (IWebSocketCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION answers with the descriptor. Each known code enforces the token,
         * unpacks arguments, calls the implementation and writes a success header. Unknown codes
         * go to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_onWebSocketReceivedMessage:
                        data.enforceInterface(DESCRIPTOR);
                        onWebSocketReceivedMessage(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onWebSocketConnect:
                        data.enforceInterface(DESCRIPTOR);
                        onWebSocketConnect();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onWebSocketDisconnect:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the reads run int, string,
                        // int as the Proxy wrote them; any nonzero last int becomes true.
                        onWebSocketDisconnect(data.readInt(), data.readString(), data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onTimeStamp:
                        data.enforceInterface(DESCRIPTOR);
                        onTimeStamp(data.readLong());
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Succeeds only once: returns false and changes nothing if a default is already set or
         * impl is null. The field is static, so the choice applies to every Proxy in the process.
         */
        public static boolean setDefaultImpl(IWebSocketCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IWebSocketCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation whose callbacks do nothing and whose asBinder returns null, for callers that
     * need an IWebSocketCallback that ignores events.
     */
    class Default implements IWebSocketCallback {
        @Override
        public void onWebSocketDisconnect(int code, String reason, boolean remote) throws RemoteException {
        }

        @Override
        public void onWebSocketConnect() throws RemoteException {
        }

        @Override
        public void onWebSocketReceivedMessage(String message) throws RemoteException {
        }

        @Override
        public void onTimeStamp(long timeStamp) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
