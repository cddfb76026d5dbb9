/*
 * Handles "sync_data" web socket pushes. It reads the data_type, method and id that are nested in
 * the message's "request" string, maps the data type to a slot in a fixed array of per-module
 * listeners, and calls the listener in that slot. It also keeps a separate list of
 * BroadcastListener objects. Data, network and hub events are fanned out to that list through the
 * dispatch methods, which the manager and other proxies call.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.utils.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DataSyncProxy extends CommProxyBase {
	/**
	 * The list is synchronized, and the methods also lock it explicitly, so the contains-then-add
	 * in addListener is atomic and iteration cannot race with changes.
	 */
	private List<BroadcastListener> mListeners = Collections.synchronizedList(new LinkedList<BroadcastListener>());
	/**
	 * Wire values of the "method" field.
	 */
	public class DataMethods {
		public static final String DATA_METHOD_ADD = "add";
		public static final String DATA_METHOD_MODIFY = "modify";
		public static final String DATA_METHOD_REMOVE = "remove";
	}
		
	@Override
	protected String getProxyName() {
		return DataSyncProxy.class.getName();
	}

	/**
	 * add a listener to receive data coming event from broadcast (either webSocket or shortSocket)
	 * @param listener - the listener
	 */
	public void addListener(BroadcastListener listener) {
		synchronized (mListeners) {
			// Adding a listener that is already present does nothing.
			if (mListeners.contains(listener)==false) {
				mListeners.add(listener);
			}
		}
	}

	/**
	 * remove a listener so that you can not receive any more data coming event
	 * @param listener - the listener
	 */
	public void removeListener(BroadcastListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	/**
	 * remove all the listeners 
	 */
	public void clearAllListener() {
		synchronized (mListeners) {
			mListeners.clear();
		}
	}

	@Override
	protected String getRequestMessageType() {
		return "sync_data";
	}
	
	@Override
	protected String getResponseMessageType() {
		return "sync_data";
	}
	
	@Override
	public void onWebSocketMessageReceived(String jsonString) {
		String request = null;
		String dataType = "";
		String method = "";
		String id = "";
		
		try {
			JSONObject json = new JSONObject(jsonString);
			// "request" holds JSON as a string, so it is parsed a second time below. getString
			// throws when a key is missing, and the empty catch at the end then drops the message.
			request = json.getString("request");
			if (request==null || request.length()==0) {
				return;
			}
			json = new JSONObject(request);
			dataType = json.getString("data_type");
			method = json.getString("method");
			id = json.getString("id");	
			Logger.i(new StringBuilder("message=").append(jsonString).toString());

			//index into mSyncListeners
			short type = -1;
			
			// Two pairs of data types share a slot: "rule" and "linkage_rule", and "home" and
			// "room". An unknown type leaves the value at -1.
			if (dataType!=null) {
				if (dataType.equals("user"))
					type = ConstantDef.DATA_MODULE.SYNC_TYPE_USER;
				else if (dataType.equals("hub"))
					type = ConstantDef.DATA_MODULE.SYNC_TYPE_HUB;
				else if (dataType.equals("gadget"))
					type = ConstantDef.DATA_MODULE.SYNC_TYPE_GADGET;
				else if (dataType.equals("rule"))
					type = ConstantDef.DATA_MODULE.SYNC_TYPE_LINAGE;
				else if (dataType.equals("linkage_rule"))
					type = ConstantDef.DATA_MODULE.SYNC_TYPE_LINAGE;
				else if (dataType.equals("home"))
					type = ConstantDef.DATA_MODULE.SYNC_TYPE_HOME;
				else if (dataType.equals("room"))
					type = ConstantDef.DATA_MODULE.SYNC_TYPE_HOME;
				else if (dataType.equals("time"))
					type = ConstantDef.DATA_MODULE.SYNC_TYPE_TIMER; 
			}
			
			// A method value that is not recognised is treated as modify.
			ConstantDef.DATA_METHOD dataMtd = ConstantDef.DATA_METHOD.METHOD_MODIFY;
			if (method.equals(DataMethods.DATA_METHOD_ADD)) {
				dataMtd = ConstantDef.DATA_METHOD.METHOD_ADD;
			} else if (method.equals(DataMethods.DATA_METHOD_MODIFY)) {
				dataMtd = ConstantDef.DATA_METHOD.METHOD_MODIFY;
			} else if (method.equals(DataMethods.DATA_METHOD_REMOVE)) {
				dataMtd = ConstantDef.DATA_METHOD.METHOD_REMOVE;
			}			
			
			// Example: "gadget" selects the SYNC_TYPE_GADGET slot; an unknown type gives -1 and
			// only logs every slot. If the chosen slot holds null, the call throws and the empty
			// catch below drops the message.
			if ((type < mSyncListeners.length) && (type >= 0)) {
				// The data type is not passed on; the slot already identifies the module.
				mSyncListeners[type].onDataSync(dataMtd, id, null);
			} else {
				for (short loop=0; loop<mSyncListeners.length; loop++) {
					Logger.i(new StringBuilder("mSyncListeners[").append(loop).append("]=").append(mSyncListeners[loop]).toString());
				}
			}
		} catch (Exception e) {
		}
	}

	public interface DataSyncProxyListener {
		public void onDataSync(ConstantDef.DATA_METHOD method, String id, String dataType);
	}
	
	/**
	 * Eight slots, indexed by the ConstantDef.DATA_MODULE sync type values, each holding at most
	 * one listener.
	 */
	private DataSyncProxyListener[] mSyncListeners = {
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null
			};
	
	protected boolean addSyncListener(short type, DataSyncProxyListener listener) {
		// An index of 8 or more is rejected with a printed stack trace and a false result.
		if (type>=mSyncListeners.length) {
			Throwable e = new Throwable("index:" + type + " out of range:"+mSyncListeners.length);
			e.printStackTrace();
			return false;
		}
		
		// Registering again for the same slot replaces the earlier listener.
		mSyncListeners[type] = listener;
		
		return true;
	}
	
	protected void dispatchEvent(short type, ConstantDef.DATA_METHOD method, String id, Object data) {
		try {
			// Locking the list makes the three dispatch methods exclusive of each other. An
			// exception from one listener ends delivery to the rest.
			synchronized (mListeners) {
				//notify all the registered listeners
				Iterator<BroadcastListener> iter = mListeners.iterator();
		    	while (iter.hasNext()) {
		    		BroadcastListener listener = iter.next();
					listener.onDataComing(type, method, id, data);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called by CommProxyManager on every network change.
	 */
	protected void dispatchNetworkState(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {
		try {
			synchronized (mListeners) {
				//notify all the registered listeners
				Iterator<BroadcastListener> iter = mListeners.iterator();
		    	while (iter.hasNext()) {
		    		BroadcastListener listener = iter.next();
					listener.onNetworkChanged(state, type);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called by CommProxyManager when the engine reports a hub.
	 */
	protected void dispatchHubStatus(String hubId, int hubState) {
		try {
			synchronized (mListeners) {
				//notify all the registered listeners
				Iterator<BroadcastListener> iter = mListeners.iterator();
		    	while (iter.hasNext()) {
		    		BroadcastListener listener = iter.next();
					listener.onHubFound(hubId, hubState);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected boolean initialize() {
		// There is nothing to set up, so this always succeeds.
		return true;
	}

	@Override
	protected void release() {
		
	}	
}
