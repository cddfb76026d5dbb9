/*
 * Handles gadget firmware traffic for the communication layer. Upgrade replies pushed over the
 * WebSocket are parsed and passed to every registered listener. Firmware queries go out as HTTP
 * POSTs that share one response callback, and upgrade requests and firmware notifications are sent
 * as serialized WebSocket text. The response callback decides whom to answer from the type of the
 * context object that was passed to doPost.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.message.GadgetFirmwareNotification;
import com.alratec.communication.message.GadgetFirmwareRequest;
import com.alratec.communication.message.GadgetFirmwareUpdateResponse;
import com.alratec.communication.message.GadgetFirmwareUpgradeNotification;
import com.alratec.communication.message.WebSocketMessageBase;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GadgetFirmwareManagerProxy extends CommProxyBase {
	
    /**
     * Registered listeners, called in the order they were added; addListener keeps one entry per
     * listener as judged by equals.
     */
    private List<GadgetFirmwareManagerProxyListener> mListeners = new ArrayList<GadgetFirmwareManagerProxyListener>();
    
    /**
     *  GadgetFirmwareManagerProxyListener receives the '"reply_upgrade_gadget_firmware"' notification.
     */
    public interface GadgetFirmwareManagerProxyListener {
    	public void onGetGadgetFirmwareUpgradeNotification(int errorCode, GadgetFirmwareNotification notify);
    }
    
    @Override
    protected String getProxyName() {
        return GadgetFirmwareManagerProxy.class.getName();
    }
    
	/**
	 * GadgetFirmwareManagerProxy is used to inquiry/upgrade firmware
	 */
    @Override
	protected String getRequestMessageType() {
		return "gadget_version_management";
	}
    
	@Override
	protected String getResponseMessageType() {
		return "gadget_version_management_ack";
	}
	
	public void addListener(GadgetFirmwareManagerProxyListener listener) {
        // The contains check stops a listener that is added twice from being called twice for one
        // notification.
        if(!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }
	
    public void removeListener(GadgetFirmwareManagerProxyListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        mListeners.remove(listener);
    }

    /**
     * Checks incoming WS messages and fires the upgrade notification
     * for 'reply_upgrade_gadget_firmware' messages.
     */
	@Override
	public void onWebSocketMessageReceived(String message) {
    	// Any parse or dispatch failure lands in the empty catch below, so a malformed or foreign
    	// message is dropped silently.
    	try {
    		WebSocketMessageBase msgBase = new WebSocketMessageBase();
    		JSONObject json = new JSONObject(message);
    		// The common envelope is parsed first only to read the message type; the full
    		// notification is then parsed from the same JSON object.
    		msgBase.fromString(json, "WebSocketMessageBase");
    		
    		if (msgBase.getMsgType().equals("reply_upgrade_gadget_firmware")) {
    			GadgetFirmwareNotification notify = new GadgetFirmwareNotification();
    			notify.fromString(json, "GadgetFirmwareNotification");
    			// Pushed messages have no HTTP status, so listeners always receive 200 on this
    			// path.
    			fireGadgetUpgradeNotification(200, notify);
    		}
    	} catch (Exception e) {
			// Either json parsing failed or there is something wrong dealing 
			// the retrieved message. 
			// Just ignore since there is nothing we can do about it.
			
		}
	}
	
    private void fireGadgetUpgradeNotification(int errorCode, GadgetFirmwareNotification notify) {
        // Each listener call has its own try, so one listener that throws is logged to file and
        // the rest are still notified.
        for (GadgetFirmwareManagerProxyListener listener : mListeners)
        	try {
        		listener.onGetGadgetFirmwareUpgradeNotification(errorCode, notify);
        	} catch (Exception e) {
        		Logger.i2file(e.toString() + " " + java.util.Arrays.toString(e.getStackTrace()));
        	}
    }
    
    public int getGadgetFirmware(GadgetFirmwareRequest request, 
    		GadgetFirmwareManagerProxyListener mCallback, int requestId) {

    	// mCallback becomes the context object that getGadgetFirmwareResponseCallback later
    	// receives; the method returns doPost's code unchanged.
    	return this.doPost("/gadget/firmware", null, request.toString(), getGadgetFirmwareResponseCallback, mCallback, requestId);
    }
    
    /**
     * One shared handler for every getGadgetFirmware call; per-request state travels only in obj.
     */
    HttpsResponseCallback getGadgetFirmwareResponseCallback = new HttpsResponseCallback() {
		@Override
		public void onResponse(Object obj, String response, int retCode, IOException e) {
			int errorCode;
			HttpsCmdCallback<GadgetFirmwareUpdateResponse> callback = null;
			GadgetFirmwareUpdateResponse result = null;
				
			JSONObject jsonObj = null;
			// A null context means there is no one to report to, so the response is dropped.
			if(obj ==null) return;
			
			// Listener path: a 200 body is parsed as a GadgetFirmwareNotification, and any other
			// status is passed through with a null notification.
			if (obj instanceof GadgetFirmwareManagerProxyListener) {
				GadgetFirmwareNotification notify = null;
				errorCode = retCode;
				if(retCode==200) {
					try {
						notify = new GadgetFirmwareNotification();
						notify.fromString(new JSONObject(response), "GadgetFirmwareNotification");
					}catch(Exception ex) {
						notify = null;
						// An unparsable 200 body is reported as 390 with a null notification.
						errorCode= 390;
					}
				}
				((GadgetFirmwareManagerProxyListener) obj).onGetGadgetFirmwareUpgradeNotification(errorCode, notify);
				return;
			}
			
			// Any context that is not a listener is cast to HttpsCmdCallback, so doPost callers
			// must pass one of these two types.
			callback = (HttpsCmdCallback<GadgetFirmwareUpdateResponse>) obj;
			errorCode = retCode;
			if(retCode==200) {
				try {
					jsonObj = new JSONObject(response);
					result = new GadgetFirmwareUpdateResponse();
					result.fromString(jsonObj, "GadgetFirmwareUpdateResponse");
				}catch(Exception ex) {
					errorCode= 390;
				}
			}
			// result stays null when the status is not 200 or parsing failed; errorCode tells the
			// caller which case applies.
			callback.onResponse(result, errorCode);
		}
    };
	
	/**
	 * upgradeGadgetFirmware - to upgrade the firmware for the gadget list specified in GadgetFirmwareUpgradeNotification
	 * 
	 * @param notification
	 * @return ErrorCode
	 */
	public int upgradeGadgetFirmware(GadgetFirmwareUpgradeNotification notification) {
		String data = notification.toString();
		// The notification's toString output is the entire frame, and the return value is
		// sendWebSocketMessage's code unchanged.
		return this.sendWebSocketMessage(data, null, false);
	}
	
	/**
	 * gadgetFirmwareNotification - sends a firmware notification to the Cloud over WebSocket.
	 *   
	 * @param notification
	 * @return ErrorCode
	 */
	public int gadgetFirmwareNotification(GadgetFirmwareNotification notification) {
		String data = notification.toString();
		return this.sendWebSocketMessage(data, null, false);
	}
}
