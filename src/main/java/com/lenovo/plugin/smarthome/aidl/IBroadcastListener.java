/*
 * Defines a Binder callback interface with four events: incoming data, network changes, a found
 * hub and gadget attribute updates. Stub is the receiving side: it unmarshals each call in
 * onTransact and dispatches it to the abstract methods a listener implements. Proxy is the sending
 * side: asInterface wraps a remote IBinder in it, and each method writes the interface token and
 * arguments into a Parcel and transacts with a numbered code. Both sides must agree on the
 * descriptor, the four codes and the argument order, and Default offers empty handlers.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBroadcastListener extends IInterface
{

    abstract class Stub extends Binder implements IBroadcastListener
    {
        /**
         * The interface token written by Proxy and checked by enforceInterface; changing it on one
         * side makes every call fail that check.
         */
        private static final String DESCRIPTOR = "com.lenovo.plugin.smarthome.aidl.IBroadcastListener";

        /**
         * Transaction codes 1 to 4 identify the methods on the wire; Proxy and onTransact must use
         * the same number for the same method.
         */
        static final int TRANSACTION_onDataComing = 1;

        static final int TRANSACTION_onNetworkChanged = 2;

        static final int TRANSACTION_onHubFound = 3;

        static final int TRANSACTION_onGadgetAttributeUpdate = 4;

        /**
         * attachInterface registers this object under DESCRIPTOR so that queryLocalInterface in
         * asInterface can find it within the same process.
         */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBroadcastListener interface, generating a proxy if needed.
         */
        public static IBroadcastListener asInterface(android.os.IBinder obj)
        {
            // A null binder yields null. A binder owned by this process returns the local object,
            // so calls skip marshalling, and any other binder is wrapped in a new Proxy.
            if (obj == null)
                return null;
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IBroadcastListener)
                return (IBroadcastListener) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Each case checks the token, reads the arguments in the exact order the matching
            // Proxy method wrote them, calls the handler and writes an empty success reply.
            switch (code)
            {
                // INTERFACE_TRANSACTION lets a caller ask which interface this binder implements.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDataComing:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    this.onDataComing(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNetworkChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onNetworkChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHubFound:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onHubFound(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGadgetAttributeUpdate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    GadgetAttribute[] _arg1;
                    // A null array sent by the Proxy arrives as length -1 and is read back as
                    // null, so handlers must accept a null attributes argument.
                    _arg1 = data.createTypedArray(GadgetAttribute.CREATOR);
                    this.onGadgetAttributeUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling, which makes transact return false on the
            // calling side.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBroadcastListener
        {
            /**
             * Shared by all Proxy instances and set through setDefaultImpl; it handles calls the
             * remote binder does not recognize.
             */
            public static IBroadcastListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onDataComing(int messageType, int messageId, String jsonMessage, String extra) throws RemoteException
            {
                // Parcels come from a pool, so both are recycled in finally whether the call
                // succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(messageType);
                    _data.writeInt(messageId);
                    _data.writeString(jsonMessage);
                    _data.writeString(extra);
                    // Flag 0 makes the call two-way, so the caller waits for the reply. A false
                    // status means the remote did not handle this code; the default
                    // implementation, if set, then runs locally instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDataComing, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onDataComing(messageType, messageId, jsonMessage, extra);
                        return;
                    }
                    // Rethrows an exception the remote handler reported through the reply; a
                    // normal reply carries none.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNetworkChanged(int eventId, int state) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventId);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNetworkChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onNetworkChanged(eventId, state);
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onHubFound(String macAddr, int isNewHub) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(macAddr);
                    _data.writeInt(isNewHub);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onHubFound, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onHubFound(macAddr, isNewHub);
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGadgetAttributeUpdate(String gadgetId, GadgetAttribute[] attributes) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gadgetId);
                    // Each GadgetAttribute is written by its own writeToParcel under flag 0, and
                    // the receiver rebuilds them through GadgetAttribute.CREATOR.
                    _data.writeTypedArray(attributes, 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGadgetAttributeUpdate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onGadgetAttributeUpdate(gadgetId, attributes);
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Returns false and keeps the current value when impl is null; true means impl now handles
         * calls the remote rejects.
         */
        public static boolean setDefaultImpl(IBroadcastListener impl)
        {
            // The default implementation can only be set once.
            if (Proxy.sDefaultImpl != null || impl == null)
                return false;
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IBroadcastListener getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

    }


    /**
     * Called on the receiving side from onTransact with the two ints and two strings from the
     * parcel; jsonMessage and extra arrive as null when the sender passed null.
     */
    void onDataComing(int messageType, int messageId, String jsonMessage, String extra) throws RemoteException;

    void onNetworkChanged(int eventId, int state) throws RemoteException;

    void onHubFound(String macAddr, int isNewHub) throws RemoteException;

    void onGadgetAttributeUpdate(String gadgetId, GadgetAttribute[] attributes) throws RemoteException;

    /**
     * Empty handlers for listeners that want only some events; asBinder returns null because no
     * binder stands behind it.
     */
    class Default implements IBroadcastListener
    {
        @Override
        public void onDataComing(int messageType, int messageId, String jsonMessage, String extra) throws RemoteException
        {
        }

        @Override
        public void onNetworkChanged(int eventId, int state) throws RemoteException
        {
        }

        @Override
        public void onHubFound(String macAddr, int isNewHub) throws RemoteException
        {
        }

        @Override
        public void onGadgetAttributeUpdate(String gadgetId, GadgetAttribute[] attributes) throws RemoteException
        {
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return null;
        }
    }
}
