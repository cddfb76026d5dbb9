/*
 * Defines a one-method Binder callback, onScanFinish, that carries a list of OctopusWifiScanResult
 * from one process to another. A sender gets the callback from Stub.asInterface, which returns a
 * Proxy when the binder is remote. The Proxy writes the interface token and the typed list, then
 * transacts code 1. The receiving Stub's onTransact checks the token, rebuilds the list with the
 * CREATOR and calls the receiver's own onScanFinish. The call is two-way, so the sender blocks
 * until the reply comes back, and reply.readException rethrows any exception the far side
 * reported.
 */
package com.lenovo.plugin.smarthome.aidl.httpcallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.plugin.smarthome.aidl.OctopusWifiScanResult;

import java.util.List;

/**
 * Binder callback through which the bridge hands a finished Wi-Fi scan back to a client in another
 * process. Stub receives the call, Proxy sends it.
 */
public interface WifiScanListCallback extends IInterface {
    void onScanFinish(List<OctopusWifiScanResult> scanResultList) throws RemoteException;

    abstract class Stub extends Binder implements WifiScanListCallback {
        /**
         * The same string must be used on both sides: Proxy writes it as the interface token,
         * enforceInterface checks it, and queryLocalInterface looks it up.
         */
        private static final String DESCRIPTOR = "com.lenovo.plugin.smarthome.aidl.httpcallback.WifiScanListCallback";

        /**
         * Proxy.transact and the switch in onTransact must use the same code; 1 is the first code
         * open to user transactions.
         */
        static final int TRANSACTION_onScanFinish = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives back its own Stub; a remote one is wrapped in a Proxy.
         */
        public static WifiScanListCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof WifiScanListCallback)
                return (WifiScanListCallback) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework sends INTERFACE_TRANSACTION to ask for the interface name, and
                // answering with DESCRIPTOR lets a remote binder be identified.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onScanFinish:
                    // Arguments are read in the order Proxy writes them.
                    data.enforceInterface(DESCRIPTOR);
                    this.onScanFinish(data.createTypedArrayList(OctopusWifiScanResult.CREATOR));
                    reply.writeNoException();
                    return true;
            }
            // Any other code goes to Binder, which handles its own system transactions and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements WifiScanListCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder that this Proxy wraps, so passing it on again still
                // reaches the same Stub.
                return mRemote;
            }

            @Override
            public void onScanFinish(List<OctopusWifiScanResult> scanResultList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null list is written as a count of -1, which createTypedArrayList on the
                    // Stub side reads back as null.
                    data.writeTypedList(scanResultList);
                    // Flags 0 make the call two-way, so this thread waits until the receiver's
                    // onScanFinish has returned.
                    mRemote.transact(TRANSACTION_onScanFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not transact threw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
