/*
 * Binder interface between plugin apps and the SDK, with Stub for the receiving side and Proxy for
 * the sending side. A Proxy call writes the interface token and its arguments into a Parcel in
 * parameter order, transacts with one of fifty fixed codes, and reads back an int, a data value or
 * nothing after the exception marker. Stub.onTransact checks the token, reads the same arguments
 * in the same order, calls the implementation and writes the result. Callbacks and listeners
 * travel as binders, Parcelable arguments as a presence flag plus fields, and booleans as ints.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lenovo.plugin.smarthome.aidl.httpcallback.BooleanCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.ClockInfoArrayCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.ClockInfoCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.GadgetInfoArrayCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.GadgetStatusArrayCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.HistoryMessageSummaryArrayCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.HubFindResultCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.HubInfoCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.IntegerCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.RoomInfoArrayCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.RoomInfoCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.StringCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.UserInfoArrayCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.WifiScanListCallback;

/**
 * The communication SDK's commands and cached data, offered to plugin apps in other processes
 * through Binder. Stub receives the calls (CommanderBridge implements it) and Proxy sends them.
 * Results of server requests come back later through the callback binders passed in.
 */
public interface ICommander extends IInterface {

    /**
     * Takes one gadget id and any number of user ids; a null userId array reaches the remote as
     * null, not as an empty array.
     */
    int shareDeleteUser(String gadgetId, String[] userId,
            IntegerCallback callback) throws RemoteException;

    /**
     * The reverse layout of shareDeleteUser: several gadget ids with a single owner id, and the
     * same IntegerCallback type.
     */
    int shareRemoveUsers(String[] gadgetId, String ownerId,
            IntegerCallback callback) throws RemoteException;

    /**
     * Only gadget ids and a callback travel; unlike the two calls above, the callback is a
     * StringCallback.
     */
    int shareQuit(String[] gadgetId, StringCallback callback) throws RemoteException;

    /**
     * Sends one gadget id; the int return is read from the reply as soon as the remote method
     * returns, apart from whatever reaches the callback.
     */
    int shareGetUserList(String gadgetId, UserInfoArrayCallback callback) throws RemoteException;

    /**
     * Synchronous key lookup: the string is written straight into the reply and may be null.
     */
    String getInternalData(String key) throws RemoteException;

    /**
     * forcible crosses as an int, 1 or 0, written after the callback binder.
     */
    int gadgetListAll(GadgetInfoArrayCallback gadgetInfoArrayCallback,
            boolean forcible) throws RemoteException;

    /**
     * No callback: only the int written into the reply comes back, and values may hold any number
     * of strings.
     */
    int gadgetControl(String gadgetId, String attribute, String[] values) throws RemoteException;

    /**
     * Same argument layout as gadgetListAll, with a status callback in place of the info one.
     */
    int gadgetListOnlineStatus(GadgetStatusArrayCallback gadgetStatusArrayCallback,
            boolean forcible) throws RemoteException;

    /**
     * Four strings, then forceUpload as 1 or 0, then the callback; the receiver must read them in
     * exactly this order.
     */
    int gadgetModifyInfo(String id, String info, String hubId, String homeId, boolean forceUpload,
            StringCallback callback) throws RemoteException;

    /**
     * The callback binder is the only argument.
     */
    int gadgetListAttributes(IntegerCallback callback) throws RemoteException;

    /**
     * One id in, one int out, with no callback.
     */
    int gadgetScan(String id) throws RemoteException;

    /**
     * Neither listener call returns a value, but both still wait for the reply, so an exception
     * the remote reports is rethrown to the caller.
     */
    void addListener(IBroadcastListener listener) throws RemoteException;

    /**
     * Sends listener.asBinder(), just as addListener does.
     */
    void removeListener(IBroadcastListener listener) throws RemoteException;

    /**
     * type is a plain int chosen by the caller and is passed through without checks on this side.
     */
    int removeItem(int type, String id, StringCallback callback) throws RemoteException;

    /**
     * Only the string is sent; the result is the int the remote writes back.
     */
    int saveExceptionLog(String value) throws RemoteException;

    /**
     * Takes no arguments; the Parcel carries only the interface token.
     */
    int gadgetCancelScan() throws RemoteException;

    /**
     * multiLevel goes after the callback, as 1 or 0.
     */
    int homeRoomListAll(IntegerCallback callback, boolean multiLevel) throws RemoteException;

    /**
     * Three strings in the order hubId, authCode, name, then the callback binder.
     */
    int bindHubSafe(String hubId, String authCode, String name,
            HubInfoCallback callback) throws RemoteException;

    /**
     * Callback-only call, like gadgetListAttributes.
     */
    int hubFind(HubFindResultCallback callback) throws RemoteException;

    /**
     * Same shape as bindHubSafe: three strings and a callback.
     */
    int roomAdd(String hubId, String homeId, String name,
            RoomInfoCallback callback) throws RemoteException;

    /**
     * keepHierarchy travels as 1 or 0 after the callback.
     */
    int roomList(RoomInfoArrayCallback callback, boolean keepHierarchy) throws RemoteException;

    /**
     * Four strings in the order homeId, hubId, roomId, name, then the callback.
     */
    int modifyRoom(String homeId, String hubId, String roomId, String name,
            RoomInfoArrayCallback callback) throws RemoteException;

    /**
     * clockInfo is copied into the parcel and rebuilt on the other side, so changes the remote
     * makes to it never reach the caller's object.
     */
    int clockAdd(ClockInfo clockInfo, ClockInfoCallback callback) throws RemoteException;

    /**
     * Same layout as clockAdd, but with a StringCallback.
     */
    int clockModify(ClockInfo clockInfo, StringCallback callback) throws RemoteException;

    /**
     * updateFromServer is written as 1 or 0 after the callback binder.
     */
    int clockListAll(ClockInfoArrayCallback clockInfoArrayCallback,
            boolean updateFromServer) throws RemoteException;

    /**
     * id and status are both strings; status is not checked on this side.
     */
    int clockChangeStatus(String id, String status, StringCallback callback) throws RemoteException;

    /**
     * An empty request; the state comes back only as the int in the reply.
     */
    int checkLoginState() throws RemoteException;

    /**
     * source is an int passed as given, followed by the callback.
     */
    int historySummaryList(int source,
            HistoryMessageSummaryArrayCallback callback) throws RemoteException;

    /**
     * request is written first through writeTyped, then id, then the callback.
     */
    int historyDetailList(HistoryMessageDetailRequest request, String id,
            StringCallback callback) throws RemoteException;

    /**
     * gadgetId, then statusView as an int, then the callback.
     */
    int historyTotalList(String gadgetId, int statusView,
            HistoryMessageSummaryArrayCallback callback) throws RemoteException;

    /**
     * The callback binder is the only argument.
     */
    int getPushMessageStatus(BooleanCallback callback) throws RemoteException;

    /**
     * autoFindArgs is copied like clockInfo; the listener binder follows it.
     */
    int startAutoFindDeviceBySoftAp(AutoFindDeviceParam autoFindArgs,
            AutoFindDeviceListener autoFindListener) throws RemoteException;

    /**
     * Returns nothing, yet it is still a two-way call that waits for the remote to return.
     */
    void stopAutoFindDevice() throws RemoteException;

    /**
     * Nothing is written after the reply's marker, so the callback is the only way data comes
     * back.
     */
    void getWifiList(WifiScanListCallback callback) throws RemoteException;

    /**
     * One string id and a GadgetInfoArrayCallback.
     */
    int shareAccept(String id, GadgetInfoArrayCallback callback) throws RemoteException;

    /**
     * One string id and an IntegerCallback.
     */
    int shareRemove(String id, IntegerCallback callback) throws RemoteException;

    /**
     * The array is returned in the reply itself with writeTypedArray; a null array comes back as
     * null, not empty.
     */
    GadgetInfo[] gadgetGetAll() throws RemoteException;

    /**
     * Same reply layout as gadgetGetAll, rebuilt with GadgetStatus.CREATOR.
     */
    GadgetStatus[] gadgetGetStatus() throws RemoteException;

    /**
     * Same reply layout, rebuilt with RoomInfo.CREATOR.
     */
    RoomInfo[] roomGetAll() throws RemoteException;

    /**
     * Same reply layout, rebuilt with HomeInfo.CREATOR.
     */
    HomeInfo[] homeGetAll() throws RemoteException;

    /**
     * A single object in the reply, read back as null when the remote returns null.
     */
    GadgetInfo gadgetInfoById(String id) throws RemoteException;

    /**
     * Same single-object layout, rebuilt with HomeInfo.CREATOR.
     */
    HomeInfo homeInfoById(String id) throws RemoteException;

    /**
     * Same single-object layout, rebuilt with RoomInfo.CREATOR.
     */
    RoomInfo roomInfoById(String id) throws RemoteException;

    /**
     * Same single-object layout, rebuilt with HubInfo.CREATOR.
     */
    HubInfo hubInfoById(String id) throws RemoteException;

    /**
     * The boolean is carried as an int, and any nonzero value reads as true.
     */
    boolean hubStatusById(String id) throws RemoteException;

    /**
     * A typed array for one id, with nulls kept as in gadgetGetAll.
     */
    GadgetAttribute[] gadgetAttributesBydId(String id) throws RemoteException;

    /**
     * A plain string array in the reply; null survives as null.
     */
    String[] gadgetAttrValueBy2Id(String gadgetId, String attrName) throws RemoteException;

    /**
     * The boolean is carried as 1 or 0, as in hubStatusById.
     */
    boolean gadgetStatusById(String id) throws RemoteException;

    /**
     * A typed array for one hub id, in the same layout as gadgetGetAll.
     */
    GadgetInfo[] gadgetsByHubId(String hubId) throws RemoteException;

    /**
     * Returns a HubInfo for a gadget id, in the same single-object layout as hubInfoById.
     */
    HubInfo getGadgetOwner(String gadgetId) throws RemoteException;

    /**
     * Receiving side: a concrete subclass supplies the ICommander methods, and onTransact decodes
     * each incoming transaction into a call on them.
     */
    abstract class Stub extends Binder implements ICommander {
        /**
         * Both sides must use this same descriptor. enforceInterface rejects a transaction whose
         * interface token does not match it.
         */
        private static final String DESCRIPTOR = "com.lenovo.plugin.smarthome.aidl.ICommander";

        /**
         * Transaction codes are part of the wire contract: caller and receiver must agree on each.
         */
        static final int TRANSACTION_shareDeleteUser = 1;
        /**
         * Codes run consecutively from 1 to 50 in declaration order, which the range check in
         * onTransact relies on.
         */
        static final int TRANSACTION_shareRemoveUsers = 2;
        static final int TRANSACTION_shareQuit = 3;
        static final int TRANSACTION_shareGetUserList = 4;
        static final int TRANSACTION_getInternalData = 5;
        static final int TRANSACTION_gadgetListAll = 6;
        static final int TRANSACTION_gadgetControl = 7;
        static final int TRANSACTION_gadgetListOnlineStatus = 8;
        static final int TRANSACTION_gadgetModifyInfo = 9;
        static final int TRANSACTION_gadgetListAttributes = 10;
        static final int TRANSACTION_gadgetScan = 11;
        /**
         * One of four codes whose reply carries nothing after the no-exception marker; the others
         * are 13, 33 and 34.
         */
        static final int TRANSACTION_addListener = 12;
        static final int TRANSACTION_removeListener = 13;
        static final int TRANSACTION_removeItem = 14;
        static final int TRANSACTION_saveExceptionLog = 15;
        static final int TRANSACTION_gadgetCancelScan = 16;
        static final int TRANSACTION_homeRoomListAll = 17;
        static final int TRANSACTION_bindHubSafe = 18;
        static final int TRANSACTION_hubFind = 19;
        static final int TRANSACTION_roomAdd = 20;
        static final int TRANSACTION_roomList = 21;
        static final int TRANSACTION_modifyRoom = 22;
        static final int TRANSACTION_clockAdd = 23;
        static final int TRANSACTION_clockModify = 24;
        static final int TRANSACTION_clockListAll = 25;
        static final int TRANSACTION_clockChangeStatus = 26;
        static final int TRANSACTION_checkLoginState = 27;
        static final int TRANSACTION_historySummaryList = 28;
        static final int TRANSACTION_historyDetailList = 29;
        static final int TRANSACTION_historyTotalList = 30;
        static final int TRANSACTION_getPushMessageStatus = 31;
        static final int TRANSACTION_startAutoFindDeviceBySoftAp = 32;
        static final int TRANSACTION_stopAutoFindDevice = 33;
        static final int TRANSACTION_getWifiList = 34;
        static final int TRANSACTION_shareAccept = 35;
        static final int TRANSACTION_shareRemove = 36;
        /**
         * Codes 37 to 50 answer with data in the reply itself instead of an int.
         */
        static final int TRANSACTION_gadgetGetAll = 37;
        static final int TRANSACTION_gadgetGetStatus = 38;
        static final int TRANSACTION_roomGetAll = 39;
        static final int TRANSACTION_homeGetAll = 40;
        static final int TRANSACTION_gadgetInfoById = 41;
        static final int TRANSACTION_homeInfoById = 42;
        static final int TRANSACTION_roomInfoById = 43;
        static final int TRANSACTION_hubInfoById = 44;
        static final int TRANSACTION_hubStatusById = 45;
        static final int TRANSACTION_gadgetAttributesBydId = 46;
        static final int TRANSACTION_gadgetAttrValueBy2Id = 47;
        static final int TRANSACTION_gadgetStatusById = 48;
        static final int TRANSACTION_gadgetsByHubId = 49;
        /**
         * The highest code; onTransact passes anything above it, like anything below 1, to
         * Binder's own handling.
         */
        static final int TRANSACTION_getGadgetOwner = 50;

        public Stub() {
            // After this, queryLocalInterface(DESCRIPTOR) on this binder returns this object,
            // which lets asInterface skip the Proxy within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives back its own Stub, called without marshalling; a remote
         * one is wrapped in a Proxy.
         */
        public static ICommander asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null)
                return null;
            // Non-null only when the binder lives in this process and attached this descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICommander)
                return (ICommander) iin;
            // A new Proxy is made on every call; the descriptor is checked only when a transaction
            // reaches enforceInterface on the far side.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder handed out to other processes.
            return this;
        }

        /**
         * A Parcelable travels as a 1 followed by its fields, or as a lone 0 for null.
         */
        static void writeTyped(Parcel p, Parcelable value, int flags) {
            // The flag lets null be told apart from an object that writes no fields.
            if (value != null) {
                p.writeInt(1);
                value.writeToParcel(p, flags);
            } else {
                p.writeInt(0);
            }
        }

        /**
         * The creator must read back exactly the fields writeToParcel wrote, or every later
         * argument in the parcel is misread.
         */
        static <T> T readTyped(Parcel p, Parcelable.Creator<T> creator) {
            return p.readInt() != 0 ? creator.createFromParcel(p) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is Binder's descriptor query and is answered before
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..50, such as Binder's ping and dump codes, go to Binder's default
            // handling.
            if (code < TRANSACTION_shareDeleteUser || code > TRANSACTION_getGadgetOwner)
                return super.onTransact(code, data, reply, flags);
            // Arguments are read in the order Proxy writes them; the result follows the
            // no-exception marker in the reply.
            data.enforceInterface(DESCRIPTOR);
            // Incoming transactions run on the receiving process's Binder thread pool, so
            // implementations can be entered by several calls at once.
            switch (code) {
                // Reads a string, a string array, then the binder, matching the Proxy's write
                // order; one read out of order shifts every later field.
                case TRANSACTION_shareDeleteUser: {
                    int _result = this.shareDeleteUser(data.readString(), data.createStringArray(),
                            IntegerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The array comes first and the single owner id second, the reverse of
                // shareDeleteUser.
                case TRANSACTION_shareRemoveUsers: {
                    int _result = this.shareRemoveUsers(data.createStringArray(), data.readString(),
                            IntegerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Only the string array and the callback binder are read.
                case TRANSACTION_shareQuit: {
                    int _result = this.shareQuit(data.createStringArray(),
                            StringCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // One string, then the callback binder.
                case TRANSACTION_shareGetUserList: {
                    int _result = this.shareGetUserList(data.readString(),
                            UserInfoArrayCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // writeString accepts null, so a missing value reaches the Proxy as null.
                case TRANSACTION_getInternalData: {
                    String _result = this.getInternalData(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // The callback binder comes first, then the flag as an int compared with 0.
                case TRANSACTION_gadgetListAll: {
                    int _result = this.gadgetListAll(GadgetInfoArrayCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Two strings then an array; there is no callback to read.
                case TRANSACTION_gadgetControl: {
                    int _result = this.gadgetControl(data.readString(), data.readString(),
                            data.createStringArray());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Same read order as gadgetListAll.
                case TRANSACTION_gadgetListOnlineStatus: {
                    int _result = this.gadgetListOnlineStatus(GadgetStatusArrayCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Four strings, an int flag, then the binder; a new parameter has to be added here
                // and in the Proxy at the same position.
                case TRANSACTION_gadgetModifyInfo: {
                    int _result = this.gadgetModifyInfo(data.readString(), data.readString(),
                            data.readString(), data.readString(), data.readInt() != 0,
                            StringCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The binder is the whole payload.
                case TRANSACTION_gadgetListAttributes: {
                    int _result = this.gadgetListAttributes(IntegerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // A single string in, an int out.
                case TRANSACTION_gadgetScan: {
                    int _result = this.gadgetScan(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // No result follows the marker, and the Proxy reads nothing after readException.
                case TRANSACTION_addListener: {
                    this.addListener(IBroadcastListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Same layout as addListener.
                case TRANSACTION_removeListener: {
                    this.removeListener(IBroadcastListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // The int type is read first, as the Proxy writes it first.
                case TRANSACTION_removeItem: {
                    int _result = this.removeItem(data.readInt(), data.readString(),
                            StringCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Only the string is read.
                case TRANSACTION_saveExceptionLog: {
                    int _result = this.saveExceptionLog(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Nothing is left to read once enforceInterface has consumed the interface token.
                case TRANSACTION_gadgetCancelScan: {
                    int _result = this.gadgetCancelScan();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The binder, then the multiLevel flag.
                case TRANSACTION_homeRoomListAll: {
                    int _result = this.homeRoomListAll(IntegerCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Three strings in the order hubId, authCode, name, then the binder.
                case TRANSACTION_bindHubSafe: {
                    int _result = this.bindHubSafe(data.readString(), data.readString(),
                            data.readString(),
                            HubInfoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Callback-only, like gadgetListAttributes.
                case TRANSACTION_hubFind: {
                    int _result = this.hubFind(HubFindResultCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Three strings then the binder, as for bindHubSafe.
                case TRANSACTION_roomAdd: {
                    int _result = this.roomAdd(data.readString(), data.readString(),
                            data.readString(),
                            RoomInfoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The binder, then the keepHierarchy flag.
                case TRANSACTION_roomList: {
                    int _result = this.roomList(RoomInfoArrayCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Four strings then the binder.
                case TRANSACTION_modifyRoom: {
                    int _result = this.modifyRoom(data.readString(), data.readString(),
                            data.readString(), data.readString(),
                            RoomInfoArrayCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // readTyped gives a fresh ClockInfo or null, and it must run before the binder
                // read because the fields lie in front of it.
                case TRANSACTION_clockAdd: {
                    int _result = this.clockAdd(readTyped(data, ClockInfo.CREATOR),
                            ClockInfoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Same layout as clockAdd, with a StringCallback.
                case TRANSACTION_clockModify: {
                    int _result = this.clockModify(readTyped(data, ClockInfo.CREATOR),
                            StringCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The binder, then updateFromServer.
                case TRANSACTION_clockListAll: {
                    int _result = this.clockListAll(ClockInfoArrayCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Two strings then the binder.
                case TRANSACTION_clockChangeStatus: {
                    int _result = this.clockChangeStatus(data.readString(), data.readString(),
                            StringCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // No arguments to read.
                case TRANSACTION_checkLoginState: {
                    int _result = this.checkLoginState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The int source first, then the binder.
                case TRANSACTION_historySummaryList: {
                    int _result = this.historySummaryList(data.readInt(),
                            HistoryMessageSummaryArrayCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The typed request, then id, then the binder.
                case TRANSACTION_historyDetailList: {
                    int _result = this.historyDetailList(readTyped(data, HistoryMessageDetailRequest.CREATOR),
                            data.readString(),
                            StringCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // A string, an int, then the binder.
                case TRANSACTION_historyTotalList: {
                    int _result = this.historyTotalList(data.readString(), data.readInt(),
                            HistoryMessageSummaryArrayCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Callback-only.
                case TRANSACTION_getPushMessageStatus: {
                    int _result = this.getPushMessageStatus(BooleanCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // A typed AutoFindDeviceParam, possibly null, then the listener binder.
                case TRANSACTION_startAutoFindDeviceBySoftAp: {
                    int _result = this.startAutoFindDeviceBySoftAp(readTyped(data, AutoFindDeviceParam.CREATOR),
                            AutoFindDeviceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // No arguments and no result.
                case TRANSACTION_stopAutoFindDevice: {
                    this.stopAutoFindDevice();
                    reply.writeNoException();
                    return true;
                }
                // A binder in, and nothing written after the marker.
                case TRANSACTION_getWifiList: {
                    this.getWifiList(WifiScanListCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // A string then the binder.
                case TRANSACTION_shareAccept: {
                    int _result = this.shareAccept(data.readString(),
                            GadgetInfoArrayCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // A string then the binder.
                case TRANSACTION_shareRemove: {
                    int _result = this.shareRemove(data.readString(),
                            IntegerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_gadgetGetAll: {
                    GadgetInfo[] _result = this.gadgetGetAll();
                    reply.writeNoException();
                    // writeTypedArray writes -1 for a null array, which createTypedArray on the
                    // Proxy turns back into null; PARCELABLE_WRITE_RETURN_VALUE tells each element
                    // it is written as a return value.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_gadgetGetStatus: {
                    GadgetStatus[] _result = this.gadgetGetStatus();
                    reply.writeNoException();
                    // Same array layout as gadgetGetAll.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_roomGetAll: {
                    RoomInfo[] _result = this.roomGetAll();
                    reply.writeNoException();
                    // Same array layout as gadgetGetAll.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_homeGetAll: {
                    HomeInfo[] _result = this.homeGetAll();
                    reply.writeNoException();
                    // Same array layout as gadgetGetAll.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_gadgetInfoById: {
                    GadgetInfo _result = this.gadgetInfoById(data.readString());
                    reply.writeNoException();
                    // A null result goes out as a lone 0 through writeTyped.
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_homeInfoById: {
                    HomeInfo _result = this.homeInfoById(data.readString());
                    reply.writeNoException();
                    // Same single-object layout as gadgetInfoById.
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_roomInfoById: {
                    RoomInfo _result = this.roomInfoById(data.readString());
                    reply.writeNoException();
                    // Same single-object layout as gadgetInfoById.
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_hubInfoById: {
                    HubInfo _result = this.hubInfoById(data.readString());
                    reply.writeNoException();
                    // Same single-object layout as gadgetInfoById.
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_hubStatusById: {
                    boolean _result = this.hubStatusById(data.readString());
                    reply.writeNoException();
                    // Booleans go out as 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_gadgetAttributesBydId: {
                    GadgetAttribute[] _result = this.gadgetAttributesBydId(data.readString());
                    reply.writeNoException();
                    // Same array layout as gadgetGetAll.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_gadgetAttrValueBy2Id: {
                    String[] _result = this.gadgetAttrValueBy2Id(data.readString(),
                            data.readString());
                    reply.writeNoException();
                    // writeStringArray writes -1 for null, so the Proxy gets null back.
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_gadgetStatusById: {
                    boolean _result = this.gadgetStatusById(data.readString());
                    reply.writeNoException();
                    // Written as 1 or 0, as in hubStatusById.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_gadgetsByHubId: {
                    GadgetInfo[] _result = this.gadgetsByHubId(data.readString());
                    reply.writeNoException();
                    // Same array layout as gadgetGetAll.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getGadgetOwner: {
                    HubInfo _result = this.getGadgetOwner(data.readString());
                    reply.writeNoException();
                    // Same single-object layout as hubInfoById.
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            // Every code from 1 to 50 has a case that returns, so this runs only for an in-range
            // code that has no case.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side, used when the binder belongs to another process: each method packs its
         * arguments, runs a blocking transact and unpacks the answer.
         */
        private static class Proxy implements ICommander {
            /**
             * The remote binder; every call goes through it and no result is cached.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing a Proxy on to another call sends the
                // original binder rather than a new one.
                return mRemote;
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                // Every request starts with the token that the Stub's enforceInterface checks.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Two-way call: sends data and recycles it, rethrows an exception the remote wrote, and
             * returns the reply positioned at the result. The caller recycles the reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // Taken from Parcel's pool, so it must be recycled exactly once, by call on
                // failure or by the caller on success.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make this a two-way call: the thread blocks until the remote
                    // onTransact returns.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    // Both a transport failure and an exception raised by readException land here,
                    // so the reply is freed before the exception propagates.
                    reply.recycle();
                    throw e;
                } finally {
                    // finally covers success and failure alike, so a caller must not touch data
                    // after passing it to call.
                    data.recycle();
                }
                return reply;
            }

            /**
             * Shared by every method whose whole result is one int.
             */
            private int callInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    // The value is read before the finally recycles the reply, which is released
                    // even if readInt throws.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int shareDeleteUser(String gadgetId, String[] userId,
                    IntegerCallback callback) throws RemoteException {
                Parcel data = begin();
                // Arguments are written in parameter order, which the matching case in onTransact
                // reads back in the same sequence.
                data.writeString(gadgetId);
                data.writeStringArray(userId);
                // A null callback is written as a null binder instead of calling asBinder on null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_shareDeleteUser, data);
            }

            @Override
            public int shareRemoveUsers(String[] gadgetId, String ownerId,
                    IntegerCallback callback) throws RemoteException {
                Parcel data = begin();
                // The array goes first here, before the owner id.
                data.writeStringArray(gadgetId);
                data.writeString(ownerId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_shareRemoveUsers, data);
            }

            @Override
            public int shareQuit(String[] gadgetId,
                    StringCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStringArray(gadgetId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_shareQuit, data);
            }

            @Override
            public int shareGetUserList(String gadgetId,
                    UserInfoArrayCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(gadgetId);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_shareGetUserList, data);
            }

            @Override
            public String getInternalData(String key) throws RemoteException {
                Parcel data = begin();
                data.writeString(key);
                // Read by hand instead of through callInt, because the result is a string.
                Parcel reply = call(TRANSACTION_getInternalData, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int gadgetListAll(GadgetInfoArrayCallback gadgetInfoArrayCallback,
                    boolean forcible) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(gadgetInfoArrayCallback != null ? gadgetInfoArrayCallback.asBinder() : null);
                // The boolean becomes 1 or 0 after the binder.
                data.writeInt(forcible ? 1 : 0);
                return callInt(TRANSACTION_gadgetListAll, data);
            }

            @Override
            public int gadgetControl(String gadgetId, String attribute,
                    String[] values) throws RemoteException {
                Parcel data = begin();
                data.writeString(gadgetId);
                data.writeString(attribute);
                // values may be null, and writeStringArray records that as -1.
                data.writeStringArray(values);
                return callInt(TRANSACTION_gadgetControl, data);
            }

            @Override
            public int gadgetListOnlineStatus(GadgetStatusArrayCallback gadgetStatusArrayCallback,
                    boolean forcible) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(gadgetStatusArrayCallback != null ? gadgetStatusArrayCallback.asBinder() : null);
                data.writeInt(forcible ? 1 : 0);
                return callInt(TRANSACTION_gadgetListOnlineStatus, data);
            }

            @Override
            public int gadgetModifyInfo(String id, String info, String hubId, String homeId,
                    boolean forceUpload, StringCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                data.writeString(info);
                data.writeString(hubId);
                data.writeString(homeId);
                // forceUpload becomes an int between the strings and the callback.
                data.writeInt(forceUpload ? 1 : 0);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_gadgetModifyInfo, data);
            }

            @Override
            public int gadgetListAttributes(IntegerCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_gadgetListAttributes, data);
            }

            @Override
            public int gadgetScan(String id) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                // Sent with no callback; the int from the reply is the whole answer.
                return callInt(TRANSACTION_gadgetScan, data);
            }

            @Override
            public void addListener(IBroadcastListener listener) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                // The reply holds only the no-exception marker, so it is recycled right away.
                call(TRANSACTION_addListener, data).recycle();
            }

            @Override
            public void removeListener(IBroadcastListener listener) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                // Same layout as addListener.
                call(TRANSACTION_removeListener, data).recycle();
            }

            @Override
            public int removeItem(int type, String id,
                    StringCallback callback) throws RemoteException {
                Parcel data = begin();
                // The int type is written first, as the Stub reads it first.
                data.writeInt(type);
                data.writeString(id);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_removeItem, data);
            }

            @Override
            public int saveExceptionLog(String value) throws RemoteException {
                Parcel data = begin();
                data.writeString(value);
                return callInt(TRANSACTION_saveExceptionLog, data);
            }

            @Override
            public int gadgetCancelScan() throws RemoteException {
                Parcel data = begin();
                // Only the interface token is sent.
                return callInt(TRANSACTION_gadgetCancelScan, data);
            }

            @Override
            public int homeRoomListAll(IntegerCallback callback,
                    boolean multiLevel) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // multiLevel is written after the binder, as the Stub reads it.
                data.writeInt(multiLevel ? 1 : 0);
                return callInt(TRANSACTION_homeRoomListAll, data);
            }

            @Override
            public int bindHubSafe(String hubId, String authCode, String name,
                    HubInfoCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(hubId);
                data.writeString(authCode);
                data.writeString(name);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_bindHubSafe, data);
            }

            @Override
            public int hubFind(HubFindResultCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_hubFind, data);
            }

            @Override
            public int roomAdd(String hubId, String homeId, String name,
                    RoomInfoCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(hubId);
                data.writeString(homeId);
                data.writeString(name);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_roomAdd, data);
            }

            @Override
            public int roomList(RoomInfoArrayCallback callback,
                    boolean keepHierarchy) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                data.writeInt(keepHierarchy ? 1 : 0);
                return callInt(TRANSACTION_roomList, data);
            }

            @Override
            public int modifyRoom(String homeId, String hubId, String roomId, String name,
                    RoomInfoArrayCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(homeId);
                data.writeString(hubId);
                data.writeString(roomId);
                data.writeString(name);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_modifyRoom, data);
            }

            @Override
            public int clockAdd(ClockInfo clockInfo,
                    ClockInfoCallback callback) throws RemoteException {
                Parcel data = begin();
                // The flags are 0, as for any argument that travels only one way.
                writeTyped(data, clockInfo, 0);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_clockAdd, data);
            }

            @Override
            public int clockModify(ClockInfo clockInfo,
                    StringCallback callback) throws RemoteException {
                Parcel data = begin();
                // Same layout as clockAdd.
                writeTyped(data, clockInfo, 0);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_clockModify, data);
            }

            @Override
            public int clockListAll(ClockInfoArrayCallback clockInfoArrayCallback,
                    boolean updateFromServer) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(clockInfoArrayCallback != null ? clockInfoArrayCallback.asBinder() : null);
                data.writeInt(updateFromServer ? 1 : 0);
                return callInt(TRANSACTION_clockListAll, data);
            }

            @Override
            public int clockChangeStatus(String id, String status,
                    StringCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                data.writeString(status);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_clockChangeStatus, data);
            }

            @Override
            public int checkLoginState() throws RemoteException {
                Parcel data = begin();
                return callInt(TRANSACTION_checkLoginState, data);
            }

            @Override
            public int historySummaryList(int source,
                    HistoryMessageSummaryArrayCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(source);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_historySummaryList, data);
            }

            @Override
            public int historyDetailList(HistoryMessageDetailRequest request, String id,
                    StringCallback callback) throws RemoteException {
                Parcel data = begin();
                // The request goes ahead of id, matching the Stub's read order.
                writeTyped(data, request, 0);
                data.writeString(id);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_historyDetailList, data);
            }

            @Override
            public int historyTotalList(String gadgetId, int statusView,
                    HistoryMessageSummaryArrayCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(gadgetId);
                data.writeInt(statusView);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_historyTotalList, data);
            }

            @Override
            public int getPushMessageStatus(BooleanCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_getPushMessageStatus, data);
            }

            @Override
            public int startAutoFindDeviceBySoftAp(AutoFindDeviceParam autoFindArgs,
                    AutoFindDeviceListener autoFindListener) throws RemoteException {
                Parcel data = begin();
                // Written as a presence flag plus fields, or a lone 0 when null.
                writeTyped(data, autoFindArgs, 0);
                data.writeStrongBinder(autoFindListener != null ? autoFindListener.asBinder() : null);
                return callInt(TRANSACTION_startAutoFindDeviceBySoftAp, data);
            }

            @Override
            public void stopAutoFindDevice() throws RemoteException {
                Parcel data = begin();
                // Waits for the remote even though nothing comes back.
                call(TRANSACTION_stopAutoFindDevice, data).recycle();
            }

            @Override
            public void getWifiList(WifiScanListCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // Waits for the remote; anything it finds can only come through the callback.
                call(TRANSACTION_getWifiList, data).recycle();
            }

            @Override
            public int shareAccept(String id,
                    GadgetInfoArrayCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_shareAccept, data);
            }

            @Override
            public int shareRemove(String id, IntegerCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return callInt(TRANSACTION_shareRemove, data);
            }

            @Override
            public GadgetInfo[] gadgetGetAll() throws RemoteException {
                Parcel data = begin();
                Parcel reply = call(TRANSACTION_gadgetGetAll, data);
                try {
                    // createTypedArray returns null when the Stub wrote a null array.
                    return reply.createTypedArray(GadgetInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public GadgetStatus[] gadgetGetStatus() throws RemoteException {
                Parcel data = begin();
                Parcel reply = call(TRANSACTION_gadgetGetStatus, data);
                try {
                    return reply.createTypedArray(GadgetStatus.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public RoomInfo[] roomGetAll() throws RemoteException {
                Parcel data = begin();
                Parcel reply = call(TRANSACTION_roomGetAll, data);
                try {
                    return reply.createTypedArray(RoomInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public HomeInfo[] homeGetAll() throws RemoteException {
                Parcel data = begin();
                Parcel reply = call(TRANSACTION_homeGetAll, data);
                try {
                    return reply.createTypedArray(HomeInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public GadgetInfo gadgetInfoById(String id) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_gadgetInfoById, data);
                try {
                    // readTyped returns null when the remote's result was null.
                    return readTyped(reply, GadgetInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public HomeInfo homeInfoById(String id) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_homeInfoById, data);
                try {
                    return readTyped(reply, HomeInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public RoomInfo roomInfoById(String id) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_roomInfoById, data);
                try {
                    return readTyped(reply, RoomInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public HubInfo hubInfoById(String id) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_hubInfoById, data);
                try {
                    return readTyped(reply, HubInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean hubStatusById(String id) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_hubStatusById, data);
                try {
                    // Any nonzero int reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public GadgetAttribute[] gadgetAttributesBydId(String id) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_gadgetAttributesBydId, data);
                try {
                    return reply.createTypedArray(GadgetAttribute.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String[] gadgetAttrValueBy2Id(String gadgetId,
                    String attrName) throws RemoteException {
                Parcel data = begin();
                data.writeString(gadgetId);
                data.writeString(attrName);
                Parcel reply = call(TRANSACTION_gadgetAttrValueBy2Id, data);
                try {
                    // A string array result, with null preserved.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean gadgetStatusById(String id) throws RemoteException {
                Parcel data = begin();
                data.writeString(id);
                Parcel reply = call(TRANSACTION_gadgetStatusById, data);
                try {
                    // Any nonzero int reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public GadgetInfo[] gadgetsByHubId(String hubId) throws RemoteException {
                Parcel data = begin();
                data.writeString(hubId);
                Parcel reply = call(TRANSACTION_gadgetsByHubId, data);
                try {
                    return reply.createTypedArray(GadgetInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public HubInfo getGadgetOwner(String gadgetId) throws RemoteException {
                Parcel data = begin();
                data.writeString(gadgetId);
                Parcel reply = call(TRANSACTION_getGadgetOwner, data);
                try {
                    // Same single-object read as hubInfoById.
                    return readTyped(reply, HubInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
