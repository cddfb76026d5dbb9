/*
 * Binder callback interface that carries an int result and a data string across processes. Stub is
 * the receiving side: it registers itself under the descriptor, and onTransact unpacks transaction
 * 1 into onResponse. asInterface returns the local object when the binder lives in the same
 * process and otherwise wraps the binder in Proxy. Proxy writes the same descriptor, int and
 * string into a parcel and sends them as transaction 1. The read order in onTransact must match
 * the write order in Proxy.
 */
package com.lenovo.plugin.smarthome.aidl.websocketcallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WebSocketCmdCallBack extends IInterface {
  void onResponse(int result, String data) throws RemoteException;

  abstract class Stub extends Binder implements WebSocketCmdCallBack {
    private static final String DESCRIPTOR = "com.lenovo.plugin.smarthome.aidl.websocketcallback.WebSocketCmdCallBack";

    static final int TRANSACTION_onResponse = 1;

    public Stub() {
      // Registering the descriptor is what lets queryLocalInterface in asInterface find this
      // object for callers in the same process.
      attachInterface(this, "com.lenovo.plugin.smarthome.aidl.websocketcallback.WebSocketCmdCallBack");
    }

    public static WebSocketCmdCallBack asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iInterface = binder.queryLocalInterface("com.lenovo.plugin.smarthome.aidl.websocketcallback.WebSocketCmdCallBack");
      if (iInterface != null && iInterface instanceof WebSocketCmdCallBack)
        return (WebSocketCmdCallBack)iInterface;
      return new Proxy(binder);
    }

    public static boolean setDefaultImpl(WebSocketCmdCallBack impl) {
      // A default can be set only once and never to null; later calls return false.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public static WebSocketCmdCallBack getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != TRANSACTION_onResponse) {
        // INTERFACE_TRANSACTION is answered with the descriptor, and other unknown codes go to
        // Binder's default handling.
        if (code != INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags);
        reply.writeString("com.lenovo.plugin.smarthome.aidl.websocketcallback.WebSocketCmdCallBack");
        return true;
      }
      // enforceInterface rejects a parcel whose token does not match the descriptor.
      data.enforceInterface("com.lenovo.plugin.smarthome.aidl.websocketcallback.WebSocketCmdCallBack");
      onResponse(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements WebSocketCmdCallBack {
      public static WebSocketCmdCallBack sDefaultImpl;

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.lenovo.plugin.smarthome.aidl.websocketcallback.WebSocketCmdCallBack";
      }

      public void onResponse(int result, String data) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.lenovo.plugin.smarthome.aidl.websocketcallback.WebSocketCmdCallBack");
          parcel1.writeInt(result);
          parcel1.writeString(data);
          // Flags 0 makes a blocking call. If the remote side does not handle the transaction and
          // a default is set, the default handles the call locally.
          if (!this.mRemote.transact(TRANSACTION_onResponse, parcel1, parcel2, 0) && WebSocketCmdCallBack.Stub.getDefaultImpl() != null) {
            WebSocketCmdCallBack.Stub.getDefaultImpl().onResponse(result, data);
            return;
          }
          // readException rethrows any exception that the remote onResponse reported.
          parcel2.readException();
          return;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        }
      }
    }
  }

  /**
   * No-op implementation with no binder.
   */
  class Default implements WebSocketCmdCallBack {
    public IBinder asBinder() {
      return null;
    }

    public void onResponse(int result, String data) throws RemoteException {}
  }
}
