/*
 * Builds a fixed set of communication proxies and keeps each of them in two insertion-ordered
 * maps, one keyed by proxy name and one keyed by the message type of its replies. getInstance
 * lazily creates one shared manager, and its constructor creates and wires every proxy. initialize
 * brings the proxies up in registration order and registers the manager with CommunicationEngine;
 * release undoes both. The engine then calls back here with each incoming web socket message,
 * which is routed to the proxy whose response type matches the message's msg_type. Network changes
 * reach every proxy and the DataSyncProxy broadcast listeners, and hub events reach those
 * listeners only.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.engine.CommunicationEngineListener;
import com.alratec.communication.message.WebSocketMessageBase;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.utils.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommProxyManager implements CommunicationEngineListener{
	/**
	 * volatile is needed for the double-checked locking in getInstance, so that another thread
	 * cannot see a reference to a manager that is only partly built.
	 */
	private static volatile CommProxyManager instance = null;
	
	/**
	 * A proxy whose response type is already present replaces the earlier entry here, while both
	 * proxies stay in nameProxyHashMap, so only the later one receives those messages.
	 */
	LinkedHashMap<String, CommProxyBase> responseMsgTypeProxyHashMap = new LinkedHashMap<String, CommProxyBase>();
	/**
	 * Insertion order here sets the order of initialize, release and the connect and disconnect
	 * notifications.
	 */
	LinkedHashMap<String, CommProxyBase> nameProxyHashMap = new LinkedHashMap<String, CommProxyBase>();
	
	/**
	 * Created only in initialize, so onTimeStampReceived needs initialize to have run first.
	 */
	private TimeStampManager mTsManager = null;

	/**
	 * Shared sync hub that many proxies are wired to; it also receives the network and hub events
	 * forwarded by this manager.
	 */
	private DataSyncProxy mDataSyncProxy;
	
	public CommProxyManager() {
		// The proxies exist from construction on, so getProxy can find them before initialize is
		// called.
		addProxies();
	}
	
	public static CommProxyManager getInstance() {
	       // The first check avoids locking once the instance exists; the second stops two threads
	       // that both saw null from each creating a manager.
	       if (instance == null) {  
	            synchronized (CommProxyManager.class) {  
	               if (instance == null)  
	            	   instance = new CommProxyManager();  
	            }  
	         }  
	       
	    return instance;		
	}
	
	/**
	 * add all pre-request proxies to manager
	 */
	protected void addProxies() {
		// Created first because the later proxies are given this instance as their data sync
		// interface.
		mDataSyncProxy = new DataSyncProxy();
		//add DataSyncProxy before any proxies that is dependant on
		//will help with the seq of release
		addProxy(mDataSyncProxy);
		
		//User
		UserManagerProxy userManProxy = new UserManagerProxy();
		addProxy(userManProxy);
		// Each proxy that takes a data sync interface gets the same DataSyncProxy instance.
		userManProxy.setDataSyncInterface(mDataSyncProxy);
		
		//Hub
		HubManagerProxy hubManProxy = new HubManagerProxy();
		addProxy(hubManProxy);	
		hubManProxy.setDataSyncInterface(mDataSyncProxy);

		//Gadget
		GadgetManagerProxy gadgetManProxy = new GadgetManagerProxy();
		addProxy(gadgetManProxy);
		gadgetManProxy.setDataSyncInterface(mDataSyncProxy);
		
		//Gadget Discovery
		GadgetDiscoveryProxy gadgetDiscoveryProxy = new GadgetDiscoveryProxy();
		addProxy(gadgetDiscoveryProxy);
		// The discovery proxy keeps this reference so that scanGadget can reset the gadget proxy's
		// callback before a scan.
		gadgetDiscoveryProxy.setGadgetManagerProxy(gadgetManProxy);
		
		//GadgetType vendor
		GadgetTypeManagerProxy gTypeVendorProxy = new GadgetTypeManagerProxy();
		addProxy(gTypeVendorProxy);
		
		//Rule
		LinkageManagerProxy linkageMgrProxy = new LinkageManagerProxy();
		addProxy(linkageMgrProxy);
		linkageMgrProxy.setDataSyncInterface(mDataSyncProxy);

		//History
		HistoryManagerProxy historyMgrProxy = new HistoryManagerProxy();
		addProxy(historyMgrProxy);
		historyMgrProxy.setDataSyncInterface(mDataSyncProxy);
		
		//Home
		HomeManagerProxy homeMgrProxy = new HomeManagerProxy();
		addProxy(homeMgrProxy);
		homeMgrProxy.setDataSyncInterface(mDataSyncProxy);

		//Room
		RoomManagerProxy roomMgrProxy = new RoomManagerProxy(homeMgrProxy);
		addProxy(roomMgrProxy);
		roomMgrProxy.setDataSyncInterface(mDataSyncProxy);
		
		//Time
		ClockManagerProxy clockMgrProxy = new ClockManagerProxy();
		addProxy(clockMgrProxy);
		clockMgrProxy.setDataSyncInterface(mDataSyncProxy);
		
		//add gadget log
		addProxy(new GadgetLogManagerProxy());
		
		//Notification 
		addProxy(new NotificationManagerProxy());
		
		//add gadget update header/main file.
		addProxy(new GadgetFirmwareManagerProxy());
		
		//Weather
		addProxy(new WeatherManagerProxy());
		
		//Comment
		addProxy(new CommentManagerProxy());

		//Share
		ShareManagerProxy shareProxy = new ShareManagerProxy();
		shareProxy.setDataSyncInterface(mDataSyncProxy);
		addProxy(shareProxy);
		// Cross links made after both proxies exist: the gadget proxy gets the share proxy, and
		// the hub proxy gets the gadget proxy.
		gadgetManProxy.setShareManagerProxy(shareProxy);
		hubManProxy.setGadgetManagerProxy(gadgetManProxy);

		//Scene
		SceneManagerProxy sceneProxy = new SceneManagerProxy();
		sceneProxy.setDataSyncInterface(mDataSyncProxy);
		addProxy(sceneProxy);
		
		//advert
		addProxy(new AdvertManagerProxy());
		
		//Statistics 
		addProxy(new StatisticsManagerProxy());
		
		//ThirdPartSkill
		addProxy(new ThirdPartyProxy());
		
		//ota update
		addProxy(new OtaUpdateManagerProxy());
		
		//app exception upload
		addProxy(new AppExceptionUpLoadProxy());
		
		//QR code request
		addProxy(new QrCodeManagerProxy());
		
		//Group
		GroupManagerProxy groupProxy = new GroupManagerProxy();
		addProxy(groupProxy);
		groupProxy.setDataSyncInterface(mDataSyncProxy);
		
		//BulkMove
		addProxy(new BulkMoveGroupProxy());

		//Fcm Resign Id
		addProxy(new FcmResignIDProxy());

	}
	
	public boolean initialize() {
		boolean ret = true;
		
		// Proxies are initialized in registration order, so DataSyncProxy comes first.
		Iterator<Map.Entry<String, CommProxyBase>> iter = nameProxyHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			try{
				Map.Entry<String, CommProxyBase> entry = iter.next();
				CommProxyBase value = entry.getValue();
				Logger.i2file(new StringBuilder("initialize proxy:").append(value.getProxyName()).toString());
				if (value==null) {
					continue;
				}
				//stop at the first proxy that fails to initialize
				if (!value.initialize()) {
					// Proxies after the failing one are not initialized, but the listener is still
					// added and the TimeStampManager is still created.
					ret = false;
					break;
				}
			} catch(Exception e) {
				// An exception from one proxy is logged and counts as a failed initialization.
				Logger.i2file(e.toString());
				ret = false;
				break;
			}
			
		}
		
		//add self to CommunicationEngine
		CommunicationEngine.getInstance().addListener(this);
		
		// This runs whatever the result of the proxy loop.
		mTsManager = new TimeStampManager();
		
		return ret;
	}
	
	public void release() {
		// Unregistering first stops new messages from being dispatched to proxies while they are
		// being released.
		CommunicationEngine.getInstance().removeListener(this);
		
		Iterator<Map.Entry<String, CommProxyBase>> iter = nameProxyHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, CommProxyBase> entry = iter.next();
			CommProxyBase value = entry.getValue();
			if (value==null) {
				continue;
			}
			// Release uses the same order as initialize, starting with DataSyncProxy.
			value.release();
		}
	}
	
	public boolean addProxy(CommProxyBase proxy) {
		// A duplicate name is rejected and neither map is changed.
		if (nameProxyHashMap.containsKey(proxy.getProxyName())) {
			return false;
		}
		nameProxyHashMap.put(proxy.getProxyName(), proxy);
		
		// Each proxy class returns its own class name, so names are unique; response types are not
		// checked for duplicates.
		responseMsgTypeProxyHashMap.put(proxy.getResponseMessageType(), proxy);
		
		return true;
	}
	
	public boolean removeProxy(CommProxyBase proxy) {
		if (nameProxyHashMap.containsKey(proxy.getProxyName())==false) {
			return false;
		}
		nameProxyHashMap.remove(proxy.getProxyName());
		
		// This removes the entry for this proxy's response type, whichever proxy that entry
		// currently points to.
		responseMsgTypeProxyHashMap.remove(proxy.getResponseMessageType());
		
		return true;
	}
	
	/**
	 * called by CommunicationEngine
	 * that when webSocket connected to server from disconnected
	 */
	private void fireConnectedServerEvent() {
		Iterator<Map.Entry<String, CommProxyBase>> iter = nameProxyHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, CommProxyBase> entry = iter.next();
			CommProxyBase proxy = entry.getValue();
			if (proxy==null) {
				continue;
			}
			proxy.onServerConnected();
		}		
	}
	
	/**
	 * called by CommunicationEngine
	 * when web socket is disconnected from server 
	 */
	private void fireDisconnectedServerEvent() {
		Iterator<Map.Entry<String, CommProxyBase>> iter = nameProxyHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, CommProxyBase> entry = iter.next();
			CommProxyBase proxy = entry.getValue();
			if (proxy==null) {
				continue;
			}
			proxy.onServerDisconnected();
		}				
	}

	/**
	 * Parses the message only to read msg_type and passes the untouched JSON string on, so the
	 * target proxy parses it again. Returns false if the text cannot be parsed or has no msg_type.
	 */
	private boolean dispatchReceivedWebSocketMessage(String jsonString) {
		boolean ret = false;
		WebSocketMessageBase wsMsgBase = null;
		
		try {
			JSONObject json = new JSONObject(jsonString);
			wsMsgBase = new WebSocketMessageBase();
			wsMsgBase.fromString(json, "WebSocketMessageBase");
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		// If JSONObject throws, wsMsgBase is still null; if fromString throws, the message type
		// may be unset. This check rejects both cases.
		if (wsMsgBase==null || wsMsgBase.getMsgType()==null || wsMsgBase.getMsgType().length()==0) {
			return false;
		}
		
		// Example: a message whose msg_type is "sync_data" matches DataSyncProxy's key and goes to
		// that proxy alone.
		Iterator<Map.Entry<String, CommProxyBase>> iter = responseMsgTypeProxyHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, CommProxyBase> entry = iter.next();
			String key = entry.getKey();
			if (wsMsgBase.getMsgType().equals(key)==false) {
				continue;
			}
			CommProxyBase proxy = entry.getValue();
			if (proxy!=null) {
				proxy.onWebSocketMessageReceived(jsonString);
			}
			// Counts as handled once the type matches, even if the mapped value was null.
			ret = true;
			break;
		}
		
		return ret;
	}
	
	/**
	 * Looks up a proxy by its class name, e.g. getProxy(CommentManagerProxy.class.getName()), and
	 * creates the shared manager on first use.
	 */
	public static CommProxyBase getProxy(String name) {
		return getInstance().nameProxyHashMap.get(name);
	}
	
	/*
	 * implements CommunicationEngineListener 
	 */
	@Override
	public void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {
		// Any state other than these two notifies no proxy, but it is still passed to the
		// broadcast listeners below.
		if (state == ConstantDef.NETWORK_STATE.AVAILABLE) {
			fireConnectedServerEvent();
		} else if (state == ConstantDef.NETWORK_STATE.UNAVAILABLE) {
			fireDisconnectedServerEvent();
		}
		
		if (mDataSyncProxy!=null) {
			mDataSyncProxy.dispatchNetworkState(state, type);
    	}
	}
	
	@Override
	public boolean onMessageReceived(String message) {
		// The result tells the engine whether some proxy's response type matched.
		return dispatchReceivedWebSocketMessage(message);
	}

	@Override
	public void onTimeStampReceived(long ts) {
		mTsManager.getAllTimeStamp(ts);
	}

	@Override
	public void onHubFound(String hubId, int hubState) {
		// Hub discovery events go only to the DataSyncProxy broadcast listeners, not to the other
		// proxies.
		mDataSyncProxy.dispatchHubStatus(hubId, hubState);
	}
}
