/*
 * Sends a code string to the server over the web socket and reports the acknowledgement.
 * updateQrCode builds the message with a fresh request id and sends it with mUpdateQrCodeCallback.
 * That callback reports a timeout as 504 and otherwise parses the reply. The engine listener
 * registered in initialize passes incoming messages to onReceivedWebsocketMsg.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.CommunicationEngineListener;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.websocket.WebSocketResponseCallback;

public class QrCodeManagerProxy extends CommProxyBase {

	protected QrCodeManagerProxy(){
	}

	CommunicationEngineListener mEngineeListener = new CommunicationEngineListener() {

		@Override
		public void onTimeStampReceived(long currentTimeStamp) {

		}

		@Override
		public void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {

		}

		@Override
		public boolean onMessageReceived(String msg) {
			return onReceivedWebsocketMsg(msg);
		}

		@Override
		public void onHubFound(String hubID, int hubPort) {

		}
	};

	@Override
	protected String getProxyName() {
		return QrCodeManagerProxy.class.getName();
	}
	
	@Override
	protected boolean initialize() {
		mCommEngine.addListener(mEngineeListener);
		return true;
	}

	/**
	 * Returns false for every message; ret is never changed before it is logged and returned.
	 */
	public boolean onReceivedWebsocketMsg(String msg) {
		boolean ret = false;

		Logger.d("onWebSocketMsg:" + msg + "  return:" + ret);

		return ret;
	}
	
	public int updateQrCode(String qrCode, WebSocketCmdCallBack callback){
		
		String requestId = Class2String.makeSequence();
		String requestMsg = createUpdateQrCodeMsg(qrCode, requestId);
		// The caller's callback travels inside the CallbackContext so mUpdateQrCodeCallback can
		// reach it once the reply with this request id arrives.
		CallbackContext context = new CallbackContext(callback, "");
		return sendWebSocketMessageAck(requestMsg, null, requestId, mUpdateQrCodeCallback, context, 0, false);
	}
	
	WebSocketResponseCallback mUpdateQrCodeCallback = new  WebSocketResponseCallback(){

		@Override
		public void onResponse(Object context, String response) {
			// Assumes the context is the CallbackContext built in updateQrCode. A response equal
			// to "response_time_out" gives result 504 with null data.
			CallbackContext cmdContext = (CallbackContext)context;
			WebSocketCmdCallBack callback = (WebSocketCmdCallBack)cmdContext.getUpLayerContext();
			if("response_time_out".equals(response)){
				int result = 504;
				callback.onResponse(result, null);
				return;
			}else{
				ProtocolParser.parseResponseNoResult(response, callback);
				return;
			}
			
		}
	};
	
	private String createUpdateQrCodeMsg(String qrCode, String requestId){
		String method = "send_code";
		String ns = "pc_code";
		// The message has the shape {header, "ns":"pc_code", "request":{"data": code}}.
		String result = "{" + createHeader(method, requestId);
		result += Class2String.makeJsonString("ns", ns, ",");
		String data = "{" + Class2String.makeJsonString("data", qrCode, "");
		data += "}";
		result += Class2String.object2JsonString("request", data, "");
		result += "}";
		Logger.d("update qr code info message msg:" + result);
		return result;
	}
	
	/**
	 * Public pass-through to Class2String.createHeader, with the same method and request id
	 * arguments.
	 */
	public String createHeader(String method, String requestId) {
		return Class2String.createHeader(method, requestId);
	}
}
