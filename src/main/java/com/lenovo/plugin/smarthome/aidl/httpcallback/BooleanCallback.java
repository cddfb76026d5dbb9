package com.lenovo.plugin.smarthome.aidl.httpcallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the bridge hands a boolean result and its status code back to a
 * client in another process. Stub receives the call, Proxy sends it.
 */
public interface BooleanCallback extends IInterface {
    void onResponse(boolean result, int statusCode) throws RemoteException;

    abstract class Stub extends Binder implements BooleanCallback {
        private static final String DESCRIPTOR = "com.lenovo.plugin.smarthome.aidl.httpcallback.BooleanCallback";

        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives back its own Stub; a remote one is wrapped in a Proxy.
         */
        public static BooleanCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof BooleanCallback)
                return (BooleanCallback) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResponse:
                    // Arguments are read in the order Proxy writes them.
                    data.enforceInterface(DESCRIPTOR);
                    this.onResponse(data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements BooleanCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResponse(boolean result, int statusCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result ? 1 : 0);
                    data.writeInt(statusCode);
                    mRemote.transact(TRANSACTION_onResponse, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
