/*
 * Binder callback contract for reporting setup events across processes: Wi-Fi connection, soft-AP
 * creation, binding and gadget creation, each with a success and a timeout or error callback. Code
 * holding an IBinder calls Stub.asInterface, which returns either the local object or a Proxy.
 * Each Proxy method writes the interface token and its arguments into a Parcel, sends them under a
 * numbered transaction and reads back the reply header. On the receiving side, Stub.onTransact
 * checks the token, reads the arguments in the same order and calls the matching abstract method.
 * When a transaction goes unhandled, Proxy falls back to one shared default implementation.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method throws RemoteException because a Proxy forwards each call to another process.
 */
public interface AutoFindDeviceListener extends IInterface {
    //Device connect WIFI successfully
    public void onDeviceWifiConnectSuccess() throws RemoteException;

    //Device connect WIFI timeout
    public void onDeviceWifiConnectTimeout() throws RemoteException;

    //softAP generated successfully
    public void onSoftApSuccess() throws RemoteException;

    //softAP generation timeout
    public void onSoftApTimeout() throws RemoteException;

    public void onBindSuccess() throws RemoteException;

    public void onBindError(int errCode) throws RemoteException;

    public void onCreateGadgetSuccess(GadgetInfo gadgetInfo) throws RemoteException;

    public void onCreateGadgetTimeout() throws RemoteException;

    /**
     * Receiving side: a subclass implements the eight callbacks and is handed out as an IBinder,
     * and the Stub turns incoming transactions into calls on those methods.
     */
    abstract class Stub extends Binder implements AutoFindDeviceListener {

        /**
         * Every Proxy call writes this string as its interface token and enforceInterface checks
         * it on arrival, so both processes must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.lenovo.plugin.smarthome.aidl.AutoFindDeviceListener";

        /**
         * Transaction codes 1 to 8, one per callback, shared by Stub and Proxy, so both processes
         * must agree on this numbering; the rest are declared below onTransact, which Java allows
         * for static constants.
         */
        static final int TRANSACTION_onDeviceWifiConnectSuccess = 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface, called in the
            // same process, returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.lenovo.plugin.smarthome.aidl.AutoFindDeviceListener interface,
         * generating a proxy if needed.
         */
        public static AutoFindDeviceListener asInterface(IBinder obj) {
            // A null binder gives a null listener rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            // A local match means the object lives in this process, so calls reach it directly
            // without parcels; otherwise the binder belongs to another process and is wrapped in a
            // Proxy.
            if (((iin != null) && (iin instanceof AutoFindDeviceListener))) {
                return ((AutoFindDeviceListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns this.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers Binder's standard descriptor query with DESCRIPTOR; no token check is
                // made for it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceWifiConnectSuccess: {
                    // Throws SecurityException unless the sender wrote the same interface token
                    // first, which each Proxy method does before any argument.
                    data.enforceInterface(DESCRIPTOR);
                    onDeviceWifiConnectSuccess();
                    // Writes the reply header that the Proxy's readException expects, marking the
                    // call as finished without error.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceWifiConnectTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    onDeviceWifiConnectTimeout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSoftApSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    onSoftApSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSoftApTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    onSoftApTimeout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBindSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    onBindSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBindError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: the token, then the
                    // error code int.
                    int errCode = data.readInt();
                    onBindError(errCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCreateGadgetSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    GadgetInfo gadgetInfo = null;
                    // The leading int is a presence flag from the Proxy: 0 means a null
                    // GadgetInfo, and any other value means the parcelled object follows and is
                    // rebuilt through its CREATOR.
                    if ((0 != data.readInt())) {
                        gadgetInfo = GadgetInfo.CREATOR.createFromParcel(data);
                    }
                    onCreateGadgetSuccess(gadgetInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCreateGadgetTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    onCreateGadgetTimeout();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above go to Binder's own handling, which returns false for codes
            // it does not know.
            return super.onTransact(code, data, reply, flags);

        }
        static final int TRANSACTION_onDeviceWifiConnectTimeout = 2;
        static final int TRANSACTION_onSoftApSuccess = 3;
        static final int TRANSACTION_onSoftApTimeout = 4;

        static final int TRANSACTION_onBindSuccess = 5;

        static final int TRANSACTION_onBindError = 6;

        static final int TRANSACTION_onCreateGadgetSuccess = 7;

        static final int TRANSACTION_onCreateGadgetTimeout = 8;

        /**
         * Caller-side implementation wrapping a binder from another process; each method turns its
         * call into a transaction on mRemote.
         */
        private static class Proxy implements AutoFindDeviceListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 连接WiFi成功的回调方法
             *
             * @throws android.os.RemoteException
             */
            @Override
            public void onDeviceWifiConnectSuccess()
                    throws RemoteException {
                // Both parcels come from Android's pool and go back to it in the finally block,
                // whether the call returns, falls back or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first so the Stub's enforceInterface can check it before
                    // any argument is read.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: it waits until the other side's
                    // onTransact has finished and filled _reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceWifiConnectSuccess, _data, _reply, 0);
                    // A false status means the other side did not handle this code. If a default
                    // implementation is set, the call goes to it and the reply is not read;
                    // otherwise the reply is read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceWifiConnectSuccess();
                        return;
                    }
                    // Reads the header written by writeNoException and rethrows any exception the
                    // other side reported in it.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 连接WiFi超时的回调
             *
             * @throws android.os.RemoteException
             */
            @Override
            public void onDeviceWifiConnectTimeout()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceWifiConnectTimeout, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceWifiConnectTimeout();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 生成softAP成功
             *
             * @throws android.os.RemoteException
             */
            @Override
            public void onSoftApSuccess()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSoftApSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSoftApSuccess();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSoftApTimeout()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSoftApTimeout, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSoftApTimeout();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBindSuccess()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBindSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBindSuccess();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBindError(int errCode)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The error code follows the token, matching the Stub's read order.
                    _data.writeInt(errCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBindError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBindError(errCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCreateGadgetSuccess(GadgetInfo gadgetInfo)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the object's contents, or 0 alone, so the Stub can
                    // rebuild a null argument as null.
                    if ((gadgetInfo != null)) {
                        _data.writeInt(1);
                        gadgetInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCreateGadgetSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // The fallback receives the caller's own object, not one read back from
                        // the parcel.
                        getDefaultImpl().onCreateGadgetSuccess(gadgetInfo);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCreateGadgetTimeout()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCreateGadgetTimeout, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCreateGadgetTimeout();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One fallback shared by every Proxy in the process; since Proxy is private, only
             * setDefaultImpl assigns it.
             */
            public static AutoFindDeviceListener sDefaultImpl;
        }

        /**
         * Installs the fallback at most once: it succeeds only when none is set and impl is
         * non-null; a later call or a null impl returns false and leaves the current value in
         * place.
         */
        public static boolean setDefaultImpl(AutoFindDeviceListener impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has succeeded.
         */
        public static AutoFindDeviceListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: every callback returns without doing anything, so it can serve as a
     * placeholder listener or be passed to setDefaultImpl.
     */
    class Default implements AutoFindDeviceListener {
        /**
         * 连接WiFi成功的回调方法
         *
         * @throws android.os.RemoteException
         */
        @Override
        public void onDeviceWifiConnectSuccess() throws RemoteException {
        }

        /**
         * 连接WiFi超时的回调
         *
         * @throws android.os.RemoteException
         */
        @Override
        public void onDeviceWifiConnectTimeout() throws RemoteException {
        }

        /**
         * 生成softAP成功
         *
         * @throws android.os.RemoteException
         */
        @Override
        public void onSoftApSuccess() throws RemoteException {
        }

        @Override
        public void onSoftApTimeout() throws RemoteException {
        }

        @Override
        public void onBindSuccess() throws RemoteException {
        }

        @Override
        public void onBindError(int errCode) throws RemoteException {
        }

        @Override
        public void onCreateGadgetSuccess(GadgetInfo gadgetInfo) throws RemoteException {
        }

        @Override
        public void onCreateGadgetTimeout() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null because a Default is not a Binder and has nothing to send across
            // processes.
            return null;
        }
    }
}
