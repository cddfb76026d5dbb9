/*
 * Starts, extends and cancels gadget discovery by building JSON request strings through
 * concatenation and sending them over the web socket. Replies of type "execute_discovery_ack"
 * reach this proxy through CommProxyManager's routing. scanGadget calls the gadget manager proxy,
 * so setGadgetManagerProxy must be called before any scan; CommProxyManager does this when it
 * builds its proxies.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.sdk.message.HaierDeviceDiscover;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;

public class GadgetDiscoveryProxy extends CommProxyBase {
	/**
	 * Set by CommProxyManager after construction; it is null until then.
	 */
	GadgetManagerProxy mGadgetManProxy;
	
	protected GadgetDiscoveryProxy() {
	}
	
	@Override
	protected String getProxyName() {
		return GadgetDiscoveryProxy.class.getName();
	}

	@Override
	protected String getRequestMessageType() {
		return "execute_discovery";
	}
	
	@Override
	protected String getResponseMessageType() {
		return "execute_discovery_ack";
	}

	protected void setGadgetManagerProxy(GadgetManagerProxy mProxy) {
		mGadgetManProxy = mProxy;
	}
	
	/**
	 * scan gadget
	 * @param gTypeID
	 * @return  result of sending the request, -6 if gTypeID is null
	 */
	public int scanGadget(String gTypeID) {
		// A null type id returns -6 without sending anything.
		if (gTypeID==null) {
			return -6;
		}
		// The type id is lowercased before sending, e.g. "ABC" becomes "abc".
		gTypeID = gTypeID.toLowerCase();
		String requestMsg = "{";
		requestMsg += Class2String.makeJsonString("msg_type", "execute_discovery", ",");
		requestMsg += Class2String.makeJsonString("sequence_id", Class2String.makeSequence(), ",");
		requestMsg += Class2String.makeJsonString("version", "v1.0.1", ",");
		
		// object2JsonString is used for values that are already JSON text, here an empty hub_ids
		// array and, below, the request body.
		requestMsg += Class2String.object2JsonString("hub_ids", "[]", ",");
			
		String requestBody = "{";
		requestBody += Class2String.makeJsonString("clientid", "", ",");
		requestBody += Class2String.makeJsonString("gadget_type_id", gTypeID, ",");
		// The last field takes an empty separator so that the object has no trailing comma.
		requestBody += Class2String.makeJsonString("token", "", "");
		requestBody += "}";
		
		requestMsg += Class2String.object2JsonString("request", requestBody, "");
		requestMsg += "}";
		
		Logger.d(new StringBuilder("scan msg:").append(requestMsg).toString());
		
		// Resets the gadget proxy's callback before the request goes out.
		mGadgetManProxy.resetCallback();
		
		return sendWebSocketMessage(requestMsg, null, false);
	}
	
	public int scanHaierGadget(String gTypeID, HaierDeviceDiscover deviceInfo) {
		if (gTypeID==null || deviceInfo==null) {
			return -6;
		}
		gTypeID = gTypeID.toLowerCase();
		String requestMsg = "{";
		requestMsg += Class2String.makeJsonString("msg_type", "execute_discovery", ",");
		requestMsg += Class2String.makeJsonString("sequence_id", Class2String.makeSequence(), ",");
		requestMsg += Class2String.makeJsonString("version", "v1.0.1", ",");
		
		requestMsg += Class2String.object2JsonString("hub_ids", "[]", ",");
			
		String requestBody = "{";
		requestBody += Class2String.makeJsonString("clientid", "", ",");
		requestBody += Class2String.makeJsonString("gadget_type_id", gTypeID, ",");
		// The separator is a comma here, unlike in scanGadget, because device_info follows.
		requestBody += Class2String.makeJsonString("token", "", ",");
		{
			String deviceInfoStr = "{";
			deviceInfoStr += Class2String.makeJsonString("id", deviceInfo.getId(), ",");
			deviceInfoStr += Class2String.makeJsonString("mac", deviceInfo.getMac(), ",");
			deviceInfoStr += Class2String.makeJsonString("name", deviceInfo.getName(), ",");
			
			String typeStr = "{";
			typeStr += Class2String.makeJsonString("typeIdentifier", deviceInfo.getTypeIdentifer(), "");
			typeStr += "}";
			
			// "type" is written as an array that holds one object with the type identifier.
			deviceInfoStr += "\"type\":[" + typeStr + "]";
			
			// The closing brace of the device_info object is appended here.
			requestBody += Class2String.object2JsonString("device_info", deviceInfoStr + "}", "");
		}
		requestBody += "}";
		
		requestMsg += Class2String.object2JsonString("request", requestBody, "");
		requestMsg += "}";
		
		Logger.d(new StringBuilder("scan haier msg:").append(requestMsg).toString());
		
		// Unlike scanGadget, this does not reset the gadget proxy's callback.
		return sendWebSocketMessage(requestMsg, null, false);
	}
	
	public int cancelScanGadget() {
		String requestMsg = "{";
		requestMsg += Class2String.makeJsonString("msg_type", "cancel_execute_discovery", ",");
		requestMsg += Class2String.makeJsonString("sequence_id", Class2String.makeSequence(), ",");
		requestMsg += Class2String.makeJsonString("version", "v1.0.1", ",");
		
		// The cancel request carries an empty request object and no hub_ids.
		requestMsg += Class2String.object2JsonString("request", "{}", "");
		requestMsg += "}";
		
		Logger.d(new StringBuilder("cancelMsg:").append(requestMsg).toString());
		
		return sendWebSocketMessage(requestMsg, null, false);
	}
}
