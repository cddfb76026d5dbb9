/*
 * Builds the binder through which remote clients drive Commander and read DataPool.
 * queryCommanderBridge returns a new ICommander.Stub. Most of its methods forward to static
 * Commander calls, wrapping each AIDL callback in a small adapter that implements
 * HttpsCmdCallback; the rest return DataPool data synchronously. When Commander answers, the
 * adapter hands the result to the remote callback and discards any delivery error. Remote
 * broadcast listeners are wrapped in MyBroadcastListener, kept in the shared mListeners list and
 * registered with Commander until the client removes them or its binder dies, while mContext from
 * the latest query serves the Wi-Fi and soft-AP calls of every stub.
 */
package com.alratec.communication.sdk;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceListener;
import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceParam;
import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageDetailRequest;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageSummary;
import com.lenovo.plugin.smarthome.aidl.HomeInfo;
import com.lenovo.plugin.smarthome.aidl.HubFindResult;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.IBroadcastListener;
import com.lenovo.plugin.smarthome.aidl.ICommander;
import com.lenovo.plugin.smarthome.aidl.OctopusWifiScanResult;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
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
import com.alratec.communication.sdk.message.GadgetAttributeList;
import com.alratec.communication.sdk.message.ShareCreateInfo;
import com.alratec.communication.utils.Logger;
import com.alratec.networkconfig.sdk.WifiListCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/* Exposes Commander and DataPool to remote clients through an ICommander binder.
 * */
public class CommanderBridge {
	private final String TAG = CommanderBridge.class.getSimpleName();
	/**
	 * Wrappers of the remote listeners now registered with Commander. The list is synchronized,
	 * and every add or remove sequence also locks it, so list membership and Commander
	 * registration change together.
	 */
	private List<MyBroadcastListener> mListeners = Collections.synchronizedList(new LinkedList<MyBroadcastListener>());
	/**
	 * Overwritten by each queryCommanderBridge call. Every stub handed out earlier reads this same
	 * field, so all of them use the context from the most recent query.
	 */
	Context mContext;
	/**
	 * Returns a new stub on every call; all stubs share mListeners and mContext, and the module
	 * argument is only logged.
	 */
	public IBinder queryCommanderBridge(String module, Context context){
		this.mContext = context;
		Logger.d("QUEY, module:"+module);
		// Methods that take an AIDL callback return Commander's int right away; the response data
		// reaches the client later, only through the adapter's onResponse.
		return new ICommander.Stub(){
			@Override
			public int shareDeleteUser(String gadgetId, String[] userId,
					IntegerCallback callback) throws RemoteException {
				return Commander.shareRemoveUsers(userId, gadgetId, new IntegerHttpCallback(callback));
			}

			@Override
			public int shareRemoveUsers(String[] gadgetId, String ownerId,
					IntegerCallback callback) throws RemoteException {
				return Commander.shareDeleteUser(ownerId, gadgetId, new IntegerHttpCallback(callback));
			}

			@Override
			public int shareQuit(String[] gadgetId, StringCallback callback)
					throws RemoteException {
				return Commander.shareQuit(gadgetId, new StringHttpCallback(callback));
			}

			@Override
			public int shareGetUserList(String gadgetId, UserInfoArrayCallback callback)
					throws RemoteException {
				return Commander.shareGetUserList(gadgetId, new UserInfoArrayCallbackHttp(callback));
			}

			@Override
			public String getInternalData(String key) throws RemoteException {
				// Answers synchronously with the string Commander returns; no callback is
				// involved.
				return Commander.getInternalData(key);
			}

			@Override
			public int gadgetListAll(GadgetInfoArrayCallback gadgetInfoArrayCallback, boolean forcible)
					throws RemoteException {
				// The logged and returned value is Commander's immediate return code, not the
				// gadget list, which arrives through GadgetInfoCallbackHttp.
				int result = Commander.gadgetListAll(new GadgetInfoCallbackHttp(gadgetInfoArrayCallback), forcible);
				Logger.e("gadgetListAll:"+result);
				return result;
			}
			
			@Override
			public int gadgetControl(String gadgetId, String attribute,
					String[] values) throws RemoteException {
				// There is no callback for control commands, so the client learns the outcome only
				// from this return code and from later broadcasts.
				int result = Commander.gadgetControl(gadgetId, attribute, values);
				Logger.e("gadgetControl:"+result);
				return result;
			}
			
			@Override
			public int gadgetListOnlineStatus(
					GadgetStatusArrayCallback gadgetStatusArrayCallback,
					boolean forcible) throws RemoteException {
				int result = Commander.gadgetListOnlineStatus(new GadgetListOnlineStatusoCallback(gadgetStatusArrayCallback), true);
				Logger.e("gadgetListOnlineStatus:"+result);
				return result;
			}
			
			@Override
			public int gadgetModifyInfo(String id, String info, String hubId, String homeId,
					boolean forceUpload, StringCallback callback)
					throws RemoteException {
				return Commander.gadgetModifyInfo(id, info, homeId, hubId, forceUpload, new StringHttpCallback(callback));
			}

			@Override
			public int gadgetListAttributes(IntegerCallback callback) throws RemoteException {
				return Commander.gadgetListAttributes(new IntegerHttpCallback(callback));
			}

			@Override
			public int gadgetScan(String id) throws RemoteException {
				// Scan start and cancel return only an int; neither takes a callback in this
				// bridge.
				return Commander.gadgetScan(id);
			}

			@Override
			public void addListener(IBroadcastListener listener)
					throws RemoteException {
				// listener.asBinder() is dereferenced before any lock, so a null listener fails
				// here before anything is registered.
				Logger.i("CommanderBridge  addListener :  "+listener.asBinder());
				// Holding the mListeners lock makes wrapper creation, death link, list insert and
				// Commander registration a single step with respect to removeListener and
				// binderDied.
				synchronized (mListeners) {
					final MyBroadcastListener l = new MyBroadcastListener(listener);
					// linkToDeath throws RemoteException if the client's binder is already dead;
					// the method then exits before the wrapper is added to the list or to
					// Commander.
					listener.asBinder().linkToDeath(new IBinder.DeathRecipient() {
						@Override
						public void binderDied() {
							// Runs when the client's process dies and undoes both registrations
							// under the same lock, so Commander stops delivering events to that
							// dead binder.
							synchronized (mListeners) {
								Commander.removeListener(l);
								mListeners.remove(l);
							}
						}
					}, 0);
					// Adding the same IBroadcastListener twice creates two wrappers and two
					// Commander registrations, and each one delivers every event.
					mListeners.add(l);
					Commander.addListener(l);
				}
			}

			@Override
			public void removeListener(IBroadcastListener listener)
					throws RemoteException {
				Logger.i("CommanderBridge  removeListener : "+listener.asBinder());
				synchronized (mListeners) {
					MyBroadcastListener l = null;
					// The caller passes the original IBroadcastListener, not the wrapper, so the
					// wrapper is found by comparing binder objects; the loop stops at the first
					// match, so a listener added twice needs two removals.
					for (MyBroadcastListener item : mListeners) {
						if (item.getBroadcast().asBinder() == listener.asBinder()) {
							l = item;
							break;
						}
					}
					// A listener that was never added is ignored without error.
					if (l != null) {
						Commander.removeListener(l);
						mListeners.remove(l);
					}
				}
			}
			
			@Override
			public int removeItem(int type, String id, StringCallback callback)
					throws RemoteException {
				// Maps the client's numeric type code to ITEM_TYPE: 1 gadget, 3 home, 4 room, 5
				// clock, 6 linkage, 7 hub. For example, type 4 reaches Commander.removeItem as
				// ITEM_TYPE_ROOM.
				ConstantDef.ITEM_TYPE t = ConstantDef.ITEM_TYPE.ITEM_TYPE_GADGET;
				switch (type) {
				case 1:
					t = ConstantDef.ITEM_TYPE.ITEM_TYPE_GADGET;
					break;
				case 3:
					t = ConstantDef.ITEM_TYPE.ITEM_TYPE_HOME;
					break;
				case 4:
					t = ConstantDef.ITEM_TYPE.ITEM_TYPE_ROOM;
					break;
				case 5:
					t = ConstantDef.ITEM_TYPE.ITEM_TYPE_CLOCK;
					break;
				case 7:
					t = ConstantDef.ITEM_TYPE.ITEM_TYPE_HUB;
					break;
				case 6:
					t = ConstantDef.ITEM_TYPE.ITEM_TYPE_LINKAGE;
					break;
				// Any other code, such as 0 or 2, returns -6 at once; Commander is not called and
				// the callback is never invoked.
				default:
					return -6;
				}
				return Commander.removeItem(t, id, new StringHttpCallback(callback));
			}

			@Override
			public int saveExceptionLog(String value) throws RemoteException {
				return Commander.saveExceptionLog(value);
			}

			@Override
			public int gadgetCancelScan() throws RemoteException {
				return Commander.gadgetCancelScan();
			}

			@Override
			public int homeRoomListAll(IntegerCallback callback, boolean multiLevel)
					throws RemoteException {
				return Commander.homeRoomListAll(new IntegerHttpCallback(callback), multiLevel);
			}

			@Override
			public int bindHubSafe(String hubId, String authCode, String name, HubInfoCallback callback)
					throws RemoteException {
				return Commander.bindHubSafe(hubId, name, authCode, new HubInfoCallbackBridge(callback));
			}

			@Override
			public int hubFind(HubFindResultCallback callback)
					throws RemoteException {
				return Commander.hubFind(new HubFindResultCallbackBridge(callback));
			}

			@Override
			public int roomAdd(String hubId, String homeId, String name,
					RoomInfoCallback callback) throws RemoteException {
				return Commander.roomAdd(name, homeId, hubId, new RoomInfoHttpCallback(callback));
			}
			
			@Override
			public int roomList(RoomInfoArrayCallback callback, boolean keepHierarchy)
					throws RemoteException {
				return Commander.roomList(new RoomInfoArrayHttpCallback(callback), keepHierarchy);
			}

			@Override
			public int modifyRoom(String homeId, String hubId, String roomId,
					String name, RoomInfoArrayCallback callback) throws RemoteException {
				return Commander.modifyRoom(roomId, name, homeId, hubId, new RoomInfoArrayHttpCallback(callback));
			}

			@Override
			public int clockAdd(ClockInfo clockInfo,
					ClockInfoCallback callback) throws RemoteException {
				return Commander.clockAdd(clockInfo, new ClockInfoHttpCallback(callback));
			}

			@Override
			public int clockModify(ClockInfo clockInfo,
					StringCallback callback) throws RemoteException {
				return Commander.clockModify(clockInfo, new StringHttpCallback(callback));
			}

			@Override
			public int clockListAll(
					ClockInfoArrayCallback clockInfoArrayCallback,
					boolean updateFromServer) throws RemoteException {
				return Commander.clockListAll(new ClockInfoArrayHttpCallback(clockInfoArrayCallback), updateFromServer);
			}

			@Override
			public int clockChangeStatus(String id, String status,
					StringCallback callback) throws RemoteException {
				return Commander.clockChangeStatus(id, status, new StringHttpCallback(callback));
			}

			@Override
			public int checkLoginState() throws RemoteException {
				return Commander.checkLoginState();
			}

			@Override
			public int historySummaryList(int source,
					HistoryMessageSummaryArrayCallback callback) throws RemoteException {
				// Source codes 0, 1 and 2 select gadget, rule and push-message events. Any other
				// value keeps this initial EVENT_GADGET, so source 9 behaves exactly like 0.
				ConstantDef.EVENT_SOURCE s = ConstantDef.EVENT_SOURCE.EVENT_GADGET;
				switch (source) {
				case 0:
					s = ConstantDef.EVENT_SOURCE.EVENT_GADGET;
					break;
				case 1:
					s = ConstantDef.EVENT_SOURCE.EVENT_RULE;
					break;
				case 2:
					s = ConstantDef.EVENT_SOURCE.EVENT_PUSH_MESSAGE;
					break;
				}
				return Commander.historySummaryList(s, new HistoryMessageSummaryArrayCallbackHttp(callback));
			}

			@Override
			public int historyDetailList(HistoryMessageDetailRequest request,
					String id, StringCallback callback) throws RemoteException {
				return Commander.historyDetailList(request, id, new StringHttpCallback(callback));
			}

			@Override
			public int historyTotalList(String gadgetId,
					int statusView,
					HistoryMessageSummaryArrayCallback callback) throws RemoteException {
				return Commander.historyTotalList(gadgetId, statusView, new HistoryMessageSummaryArrayCallbackHttp(callback));
			}

			@Override
			public int getPushMessageStatus(BooleanCallback callback)
					throws RemoteException {
				return Commander.getPushMessageStatus(new BooleanCallbackHttp(callback));
			}

			// Takes an HttpsCmdCallback and passes it to Commander as is, with no adapter and no
			// @Override, unlike the AIDL-callback methods around it.
			public int deleteEventLogs(String eventSourceType, String sourceId,
					HttpsCmdCallback callback) {
				return Commander.deleteEventLogs(eventSourceType, sourceId, callback);
			}

			@Override
			public int startAutoFindDeviceBySoftAp(
					AutoFindDeviceParam autoFindArgs,
					AutoFindDeviceListener autoFindListener)
					throws RemoteException {
				// Uses mContext from the most recent query; the AIDL listener goes to Commander
				// directly, with no adapter.
				return Commander.startAutoFindDeviceBySoftAp(mContext, autoFindArgs, autoFindListener);
			}

			@Override
			public void stopAutoFindDevice() throws RemoteException {
				Commander.stopAutoFindDevice(mContext);
			}

			@Override
			public void getWifiList(WifiScanListCallback callback)
					throws RemoteException {
				// Scan results come back through CmdWifiListCallback, which passes the list on to
				// the remote callback; this method returns nothing itself.
				Commander.getWifiList(mContext, new CmdWifiListCallback(callback));
				
			}

			@Override
			public int shareAccept(String id, GadgetInfoArrayCallback callback)
					throws RemoteException {
				return Commander.shareAccept(id, new GadgetInfoCallbackHttp(callback));
			}

			@Override
			public int shareRemove(String id, IntegerCallback callback)
					throws RemoteException {
				return Commander.shareRemove(id, new IntegerHttpCallback(callback));
			}

			// Like deleteEventLogs, it passes an in-process HttpsCmdCallback to Commander
			// unwrapped.
			public int shareCreateCode(String[] gadgetIds,
					HttpsCmdCallback<ShareCreateInfo> callback) {
				return Commander.shareCreateCode(gadgetIds, callback);
			}

			@Override
			public GadgetInfo[] gadgetGetAll() throws RemoteException {
				// This getter and those below read DataPool synchronously and return its data in
				// the binder reply, with no callback and no server request from this bridge.
				return DataPool.gadgetGetAll();
			}

			@Override
			public GadgetStatus[] gadgetGetStatus() throws RemoteException {
				return DataPool.gadgetGetStatus();
			}

			@Override
			public RoomInfo[] roomGetAll() throws RemoteException {
				return DataPool.roomGetAll();
			}

			@Override
			public HomeInfo[] homeGetAll() throws RemoteException {
				return DataPool.homeGetAll();
			}

			@Override
			public GadgetInfo gadgetInfoById(String id) throws RemoteException {
				return DataPool.gadgetInfoById(id);
			}

			@Override
			public HomeInfo homeInfoById(String id) throws RemoteException {
				return DataPool.homeInfoById(id);
			}

			@Override
			public RoomInfo roomInfoById(String id) throws RemoteException {
				return DataPool.roomInfoById(id);
			}

			@Override
			public HubInfo hubInfoById(String id) throws RemoteException {
				return DataPool.hubInfoById(id);
			}

			@Override
			public boolean hubStatusById(String id) throws RemoteException {
				// Returns the boolean from DataPool directly, so a client gets the hub's status
				// without a network round trip.
				return DataPool.hubStatusById(id);
			}

			@Override
			public GadgetAttribute[] gadgetAttributesBydId(String id)
					throws RemoteException {
				return DataPool.gadgetAttributesBydId(id);
			}

			@Override
			public String[] gadgetAttrValueBy2Id(String gadgetId,
					String attrName) throws RemoteException {
				return DataPool.gadgetAttrValueBy2Id(gadgetId, attrName);
			}

			@Override
			public boolean gadgetStatusById(String id) throws RemoteException {
				return DataPool.gadgetStatusById(id);
			}

			@Override
			public GadgetInfo[] gadgetsByHubId(String hubId)
					throws RemoteException {
				return DataPool.gadgetsByHubId(hubId);
			}

			@Override
			public HubInfo getGadgetOwner(String gadgetId)
					throws RemoteException {
				return DataPool.getGadgetOwner(gadgetId);
			}

		};
	}
	
	/**
	*	Called back when a string result is received from server side.
	*/
	class StringHttpCallback implements HttpsCmdCallback<Object>{
		StringCallback mCallback;
		
		StringHttpCallback(StringCallback callback){
			this.mCallback = callback;
		}
		
		/**
		 * Turns a non-null result into its toString form and a null result into an empty string,
		 * so the client always receives a non-null String; a null callback is skipped, and any
		 * exception from delivery, including a dead client, is dropped.
		 */
		@Override
		public void onResponse(Object result, int statusCode) {
			try {
				if(mCallback != null){
					mCallback.onResponse(result != null ? result.toString() : "", statusCode);
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	*	Called back when a GadgetInfo array result is received from server side.
	*/
	class GadgetInfoCallbackHttp implements HttpsCmdCallback<GadgetInfo[]> {
		GadgetInfoArrayCallback mCallback;
		/**
		 * Logs on every construction, which happens once per gadgetListAll or shareAccept call.
		 */
		public GadgetInfoCallbackHttp(GadgetInfoArrayCallback callback) {
			Logger.e("tester check ICommanderImpl GadgetInfoCallbackHttp construct");
			this.mCallback = callback;
		}
		
		@Override
		public void onResponse(GadgetInfo[] result, int statusCode) {
			Logger.e("GadgetInfoCallbackHttp onResponse:"+result+" code:"+statusCode);
			try {
				// Passes the array through unchanged, including null; a RemoteException from a
				// dead client is discarded, so Commander never sees the failure.
				mCallback.onResponse(result, statusCode);
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	*	Called back when a UserInfo array result is received from server side.
	*/
	class UserInfoArrayCallbackHttp implements HttpsCmdCallback<UserInfo[]> {

		/**
		 * May be null, in which case onResponse does nothing.
		 */
		UserInfoArrayCallback mCallback;



		UserInfoArrayCallbackHttp(UserInfoArrayCallback callback){
			this.mCallback = callback;
		}
		@Override
		public void onResponse(UserInfo[] result, int statusCode) {
			try {
				if( mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (RemoteException e) {
			}
		}

	}
	

	/**
	*	Called back when a ClockInfo array result is received from server side.
	*/
	class ClockInfoArrayHttpCallback implements HttpsCmdCallback<ClockInfo[]> {
		ClockInfoArrayCallback mCallback;
		
		ClockInfoArrayHttpCallback(ClockInfoArrayCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onResponse(ClockInfo[] result, int statusCode) {
			try {
				// Delivers the clock array exactly as Commander produced it; a RemoteException is
				// swallowed.
				mCallback.onResponse(result, statusCode);
			} catch (RemoteException e) {
			}
		}
		
	}
	
	/**
	*	Called back when a boolean result is received from server side.
	*/
	class BooleanCallbackHttp implements HttpsCmdCallback<Boolean> {
		BooleanCallback mCallback;
		
		BooleanCallbackHttp(BooleanCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onResponse(Boolean result, int statusCode) {
			// Catches every Exception, so no failure while delivering the boolean can propagate
			// back into Commander's caller.
			try {
				if(mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (Exception e) {
			}
		}

	}
	
	/**
	*	Called back when a HistoryMessageSummary array result is received from server side.
	*/
	class HistoryMessageSummaryArrayCallbackHttp implements HttpsCmdCallback<HistoryMessageSummary[]> {
		HistoryMessageSummaryArrayCallback mCallback;
		
		HistoryMessageSummaryArrayCallbackHttp(HistoryMessageSummaryArrayCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onResponse(HistoryMessageSummary[] result, int statusCode) {
			// Forwards the summary array used by both historySummaryList and historyTotalList,
			// skipping delivery when no callback was given.
			try {
				if(mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	*	Called back when a ClockInfo result is received from server side.
	*/
	class ClockInfoHttpCallback implements HttpsCmdCallback<ClockInfo> {
		ClockInfoCallback mCallback;
		
		ClockInfoHttpCallback(ClockInfoCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onResponse(ClockInfo result, int statusCode) {
			// Delivers the single clock created by clockAdd, doing nothing if the callback is
			// null.
			try {
				if(mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	*	Called back when a integer result is received from server side.
	*/
	class IntegerHttpCallback implements HttpsCmdCallback<Integer> {
		IntegerCallback mCallback;

		IntegerHttpCallback(IntegerCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onResponse(Integer result, int statusCode) {
			// Shared by several integer-reporting calls (share removal, attribute listing,
			// home/room listing); a null callback silently drops the result.
			try {
				if(mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (Exception e) {
			}
		}

	}



	/**
	 * Adapts Commander's hub-find result to the remote HubFindResultCallback, skipping delivery
	 * when the callback is null and dropping any exception.
	 */
	class HubFindResultCallbackBridge implements HttpsCmdCallback<HubFindResult>  {
		HubFindResultCallback mCallback;

		HubFindResultCallbackBridge(HubFindResultCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onResponse(HubFindResult result, int statusCode) {
			try {
				if(mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	*	Called back when a HubInfo result is received from server side.
	*/
	class HubInfoCallbackBridge implements HttpsCmdCallback<HubInfo> {
		HubInfoCallback mCallback;

		HubInfoCallbackBridge(HubInfoCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onResponse(HubInfo result, int statusCode) {
			// Receives the HubInfo produced by bindHubSafe; delivery errors are discarded.
			try {
				if(mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (Exception e) {
			}
		}


	}
	
	/**
	*	Called back when a RoomInfo result is received from server side.
	*/
	class RoomInfoHttpCallback implements HttpsCmdCallback<RoomInfo> {
		RoomInfoCallback mCallback;
		RoomInfoHttpCallback(RoomInfoCallback callback){
			this.mCallback = callback;
		}
		@Override
		public void onResponse(RoomInfo result, int statusCode) {
			// Delivers the room created by roomAdd; only RemoteException is caught.
			try {
				if(mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	*	Called back when a RoomInfo array result is received from server side.
	*/
	class RoomInfoArrayHttpCallback implements HttpsCmdCallback<RoomInfo[]> {
		RoomInfoArrayCallback mCallback;

		RoomInfoArrayHttpCallback(RoomInfoArrayCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onResponse(RoomInfo[] result, int statusCode) {
			// Shared by roomList and modifyRoom, so both report through the same array-of-rooms
			// callback.
			try {
				if(mCallback != null){
					mCallback.onResponse(result, statusCode);
				}
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	*	Called back when a GadgetStatus array result is received from server side.
	*/
	class GadgetListOnlineStatusoCallback implements HttpsCmdCallback<GadgetStatus[]> {
		GadgetStatusArrayCallback mCallback;
		public GadgetListOnlineStatusoCallback(GadgetStatusArrayCallback callback) {
			Logger.e("tester check ICommanderImpl GadgetInfoCallbackHttp construct");
			this.mCallback = callback;
		}
		@Override
		public void onResponse(GadgetStatus[] result, int statusCode) {
			// Logs only a non-empty array, but null and empty arrays are still delivered to the
			// client below.
			if(result != null && result.length > 0){
				Logger.e(" GadgetListOnlineStatusoCallback onResponse:"+result.toString()+" code:"+statusCode);
			}
			try {
				mCallback.onResponse(result, statusCode);
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	 * Adapts Commander's in-process BroadcastListener events onto one remote IBroadcastListener;
	 * the bridge keeps one instance per addListener call.
	 */
	class MyBroadcastListener implements BroadcastListener {
		IBroadcastListener broadcast;
		
		MyBroadcastListener(IBroadcastListener listener) {
			broadcast = listener;
		}
		
		IBroadcastListener getBroadcast() {
			return broadcast;
		}

		/**
		 * Network state changes are not forwarded to the remote listener.
		 */
		@Override
		public void onNetworkChanged(
				ConstantDef.NETWORK_STATE networkState,
				ConstantDef.NETWORK_TYPE type) {
			
		}

		@Override
		public void onDataComing(short dataType, ConstantDef.DATA_METHOD method, String id,
				Object content) {
			try {
				Logger.e("tracer7----->onDataComing, "+dataType+" "+method+" "+id+" "+content);
				if (broadcast != null) {
					// Data type 2 with METHOD_ATTRIBUTE and content goes to
					// onGadgetAttributeUpdate with the attribute list unpacked. All else goes to
					// onDataComing with content set to null, so only type, method code and id
					// cross the binder; for example type 1 with METHOD_REMOVE arrives as
					// onDataComing(1, 1, id, null), and type 2 with METHOD_ATTRIBUTE but null
					// content arrives as onDataComing(2, 5, id, null).
					if(dataType == 2 && method == ConstantDef.DATA_METHOD.METHOD_ATTRIBUTE && content != null){
						// Assumes the content for this case is a GadgetAttributeList; any other
						// type throws ClassCastException, which the catch below drops.
						GadgetAttributeList list = (GadgetAttributeList)content;
						broadcast.onGadgetAttributeUpdate(id, list.getAttributes());
					} else {
						broadcast.onDataComing(dataType, method2Int(method), id, null);
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Hub discovery events are not forwarded to the remote listener.
		 */
		@Override
		public void onHubFound(String hubId, int ret) {
			
		}
		
		/**
		 * Maps DATA_METHOD to the integer codes sent over the binder, ADD 0 through HISTORY_STATUS
		 * 13 in the listed order; a constant not listed yields -1. A null method makes the enum
		 * switch throw NullPointerException, which the catch in onDataComing absorbs, so nothing
		 * is sent.
		 */
		int method2Int(ConstantDef.DATA_METHOD method){
			int res = -1;
			switch (method) {
			case METHOD_ADD:
				res = 0;
				break;
			case METHOD_REMOVE:
				res = 1;
				break;
			case METHOD_MODIFY:
				res = 2;
				break;
			case METHOD_RESET:
				res = 3;
				break;
			case METHOD_STATUS:
				res = 4;
				break;
			case METHOD_ATTRIBUTE:
				res = 5;
				break;
			case METHOD_CREATE:
				res = 6;
				break;
			case METHOD_ACCEPTED:
				res = 7;
				break;
			case METHOD_DELETED_MEMBER:
				res = 8;
				break;
			case METHOD_QUIT_SHARE:
				res = 9;
				break;
			case METHOD_UPDATE:
				res = 10;
				break;
			case METHOD_HINDER_SET:
				res = 11;
				break;
			case METHOD_HINDER_DELETE:
				res = 12;
				break;
			case METHOD_HISTORY_STATUS:
				res = 13;
				break;
			}
			return res;
		}
	}
	
	/**
	 * Adapts the networkconfig WifiListCallback to the remote WifiScanListCallback, passing the
	 * scan list unchanged and skipping a null callback.
	 */
	class CmdWifiListCallback implements WifiListCallback{
		WifiScanListCallback mCallback;
		
		CmdWifiListCallback(WifiScanListCallback callback){
			this.mCallback = callback;
		}

		@Override
		public void onScanFinish(List<OctopusWifiScanResult> scanResultList) {
			try {
				if( mCallback != null){
					// A RemoteException from a client that has gone away is discarded, so the scan
					// finishes without error on this side.
					mCallback.onScanFinish(scanResultList);
				}
			} catch (RemoteException e) {
			}
		}
		
	}

}
