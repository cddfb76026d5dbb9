package com.lenovo.plugin.smarthome.aidl.httpcallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.plugin.smarthome.aidl.UserInfo;

/**
 * Binder callback through which the bridge hands a UserInfo array (or null) and its status code
 * back to a client in another process. Stub receives the call, Proxy sends it.
 */
public interface UserInfoArrayCallback extends IInterface {
    void onResponse(UserInfo[] result, int statusCode) throws RemoteException;

    abstract class Stub extends Binder implements UserInfoArrayCallback {
        private static final String DESCRIPTOR = "com.lenovo.plugin.smarthome.aidl.httpcallback.UserInfoArrayCallback";

        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives back its own Stub; a remote one is wrapped in a Proxy.
         */
        public static UserInfoArrayCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof UserInfoArrayCallback)
                return (UserInfoArrayCallback) iin;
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
                    this.onResponse(data.createTypedArray(UserInfo.CREATOR), data.readInt());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements UserInfoArrayCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResponse(UserInfo[] result, int statusCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedArray(result, 0);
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
