/*
 * Maintains a secure WebSocket link to a hub at a known address and mirrors its gadget data into
 * the DataStoreEngine singleton. start spawns a thread that calls connect every five seconds until
 * one blocking attempt succeeds; this object is then registered as the socket's listener. An
 * update_gadget_list message replaces the cached gadget list and, the first time, reports the
 * direct connection as available to the engine. Attribute messages update single gadgets, and
 * every parsed message is also forwarded to the engine. A close from the socket runs disconnect,
 * which drops the socket and the list and reports the connection unavailable.
 */
package com.alratec.communication.engine;

import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.alratec.communication.commproxy.ProcessGadgetInfo;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.message.GadgetAttributeList;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.websocket.JWSWebSocketConnection;
import com.alratec.communication.websocket.WebSocketConnection;
import com.alratec.communication.websocket.WebSocketConnectionListener;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectHubConnection implements WebSocketConnectionListener{
	private static final String MSG_GADGET_ATTR = "update_gadget_attr";
	private static final String MSG_GADGET_LIST = "update_gadget_list";
	
	private CommunicationEngine mEngine;

	private DataStoreEngine mDataStoreEngine;
	private String		mIpAddress;
    private String		mMac;
	private int			mPort;
	private URI 				mServerUri;
	private String				mHubId;
	private Thread 				mThread;
	/**
	 * Snapshot from the latest gadget list message; gadgetOnThisHub searches it and disconnect
	 * sets it to null.
	 */
	private GadgetStatus[] 		mGadgetList;
	private WebSocketConnection 		mWebConnection;
	/**
	 * Set after the first gadget list so that AVAILABLE is sent to the engine once; disconnect
	 * does not reset it.
	 */
	private boolean connectionNotified = false;
	
	public DirectHubConnection(CommunicationEngine engine, String hubIpAddress, int port) {
		mEngine = engine;
		mIpAddress = hubIpAddress;
		mPort = port;
		mDataStoreEngine = DataStoreEngine.getInstance();
	}

    DirectHubConnection(CommunicationEngine engine, String hubIpAddress, int port, String mac) {
        mEngine = engine;
        mIpAddress = hubIpAddress;
        mPort = port;
        mMac = mac;
        mDataStoreEngine = DataStoreEngine.getInstance();
    }
	
	public String getIpAddress() {
		return mIpAddress;
	}

    public String getMac() {
        return mMac;
    }

	boolean isTheSame(String hubIpAddress, int port) {
		// hubIpAddress must not be null, because equals is called on it rather than on the stored
		// address.
		if (hubIpAddress.equals(mIpAddress) && (port == mPort)) {
			return true;
		}
		return false;
	}
	void sendMessage(String command) {
		Logger.d("send command:" + command);
		mWebConnection.send(command);
	}


	
	//keep trying to connect to the hub every 5 seconds until it succeeds
	private Runnable mRunnableDirectConnect = new Runnable()
	{
		public void run()
		{
			
			while(true)
			{
				try
				{
					if(mWebConnection==null || mWebConnection.isConnected()==false)
					{
						// Inside the runnable, this refers to the Runnable, not to the
						// DirectHubConnection.
						Logger.i2file("##Thread:"+Thread.currentThread().getId()+"  trying to connect,this="+this);
						if(connect())
						{
						    return;
						}
					}
					// Any exception, including an interrupt during the sleep, is swallowed and the
					// loop keeps retrying.
					Thread.sleep(5000);
				}catch(Exception e)
				{
					
				}
			}
		}
	};
	
	boolean gadgetOnThisHub(String gadgetId) {
		if (gadgetId == null) {
			return false;
		}
		if (mGadgetList != null && mGadgetList.length > 0) {
			for(GadgetStatus gadgetStatus : mGadgetList) {
				if (gadgetId.equals(gadgetStatus.getGadgetId())) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void start()
	{
		// The thread field is never cleared, so each object starts its connect thread at most
		// once.
		if(mThread==null)
		{
			mThread = new Thread(mRunnableDirectConnect);
			mThread.start();
		}
	}
	
	private GadgetStatus[] getGadgetList(JSONArray gadgets) {
		GadgetStatus[] gadgetList = null;
		if (gadgets != null && gadgets.length() > 0) {
			try {
				// If any element fails to parse, the whole result becomes null rather than a
				// partial array; an empty or null input also gives null.
				gadgetList = new GadgetStatus[gadgets.length()];
				for (int i = 0; i < gadgets.length(); i++) {
					gadgetList[i] = new GadgetStatus();
					gadgetList[i].fromString(gadgets.getJSONObject(i), "GadgetStatus");
				}
			} catch (Exception e) {
				gadgetList = null;
			}
		}

		return gadgetList;
	}
	
	private void processGadgetAttribute(JSONObject message) {
		try {
			JSONObject request = message.getJSONObject("request");
			if (request != null) {
				String gadgetId = request.getString("gadget_id");
				GadgetAttribute[] attributes = ProcessGadgetInfo.getAttributesList(request);
				GadgetAttributeList gadgetAttributeList = new GadgetAttributeList();
				gadgetAttributeList.setGadgetId(gadgetId);
				gadgetAttributeList.setAttributes(attributes);
				// A missing request or gadget_id throws a JSONException that is discarded, so a
				// malformed attribute message changes nothing.
				mDataStoreEngine.directConnectUpdateGadgetAttributes(gadgetId,attributes);
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onOpen() {

		
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
        disconnect();
	}

	@Override
	public void onMessage(String message) {
		try {
			// Newlines are removed before parsing, and this cleaned text is also what gets
			// forwarded to the engine.
			message = message.replace("\n", "");
			Logger.d("Message is:" + message);
			JSONObject messageObj = new JSONObject(message);
			String MsgType = messageObj.getString("msg_type");
			if (MsgType.equals(MSG_GADGET_LIST)) {
				JSONObject request = messageObj.getJSONObject("request");
				mHubId = request.getString("hub_id");

				JSONArray gadgetList = request.getJSONArray("gadgets");
				mGadgetList = getGadgetList(gadgetList);

				mDataStoreEngine.directConnectUpdateGadgetStatus(mGadgetList);

				if (connectionNotified == false) {
					mEngine.notifyDirectConnectionState(ConstantDef.NETWORK_STATE.AVAILABLE);
					connectionNotified = true;
				}

			} else if (MsgType.equals(MSG_GADGET_ATTR)) {
				processGadgetAttribute(messageObj);
			}
			// Reached for every message that has a msg_type, including types not handled above; a
			// parse failure skips it.
			mEngine.fireMessageReceivedEvent(message);
		} catch (Exception e) {
			Logger.e("Message is error");
		}
	}

	@Override
	public void onError(Exception e) {
		
	}
	
	protected boolean connect() {
		 
		boolean result = false;		 
		try {
			mServerUri = new URI("wss://" + mIpAddress + ":" + mPort);
			mWebConnection = new JWSWebSocketConnection(mServerUri, "", "");
			// The retry thread waits here for the attempt to finish, and the listener is attached
			// only after it reports success.
			result = mWebConnection.connectBlocking();
		} catch (IllegalArgumentException ie) {
			Logger.d("IllegalArgumentException when connecting, URi:" + mServerUri);  
		} 
		catch (Exception e) {
			Logger.d("Exception when connecting, URi:" + mServerUri);
		} 
		
		if (result)
		{
			mWebConnection.addListener(this);
		}
		
		return result;
	}
	
	void disconnect() {
		Logger.i2file("disconnect");
		try {
			if (mWebConnection != null) {
				mWebConnection.removeListener(this);
				mWebConnection.close();
			}
			mWebConnection = null;
			
			// Default attributes are cleared only when a non-empty gadget list had been received.
			if (mGadgetList != null && mGadgetList.length > 0) {
				mDataStoreEngine.clearDefaultAttributes();
			}

			mGadgetList = null;
			
			// Sent on every disconnect, even if AVAILABLE was never reported.
			mEngine.notifyDirectConnectionState(ConstantDef.NETWORK_STATE.UNAVAILABLE);
			
		} catch (Exception e) {
			
		}
	}
}
