/*
 * Sends history and message requests to the server and hands parsed results back to the caller's
 * callback. History queries, push-message status and event-log deletes go out as HTTP posts
 * through doPost, each paired with one response callback that parses the JSON, maps the server
 * error code and calls the caller's HttpsCmdCallback. Stored and shared message lists and their
 * deletes go out over the WebSocket through sendWebSocketMessageAck, with the JSON header built by
 * createHeader. A successful push-status reply is saved through mDataStoreEng and dispatched
 * through mDataSyncProxy, so setDataSyncInterface must be called before such a reply arrives.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.HistoryMessageDetail;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageDetailRequest;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageSummary;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.HistoryMessageLastSummaryLogs;
import com.alratec.communication.sdk.message.ShareGadgetMessage;
import com.alratec.communication.sdk.message.StoreMessage;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryManagerProxy extends CommProxyBase{

	/**
	 * Read only by dispatchHistoryStatusEvent, which dereferences it, so it must be set through
	 * setDataSyncInterface before a push-status reply succeeds.
	 */
	DataSyncProxy mDataSyncProxy;
	protected HistoryManagerProxy() {}

	@Override
	protected String getProxyName() {
		return HistoryManagerProxy.class.getName();
	}

	protected void setDataSyncInterface(DataSyncProxy dataSyncProxy){
		mDataSyncProxy = dataSyncProxy;
	}

	/**
	 * Every history event goes out under the SYNC_TYPE_HISTORY module, and only the method, key
	 * and value vary.
	 */
	private void dispatchHistoryStatusEvent( ConstantDef.DATA_METHOD method, String key, Object value ) {
		mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_HISTORY, method,key, value);
	}

	/**
	 * Handles replies to listTotalHistory, and the tag is the caller's callback. The result stays
	 * null on a non-200 status, a non-zero server code or a parse failure, so the caller must
	 * check the code before using it.
	 */
	HttpsResponseCallback listHistorySummaryResponseCallback = new HttpsResponseCallback() {

		@Override
		public void onResponse(Object tag, String response, int responseCode,
				java.io.IOException e) {
			HttpsCmdCallback<HistoryMessageSummary[]> cmdCallback = (HttpsCmdCallback<HistoryMessageSummary[]>)tag;
			Logger.d("response:"+response);
			// Casting a null tag does not throw, so this check after the cast still works, and a
			// reply with no caller callback is dropped.
			if(tag == null) return;
			HistoryMessageSummary[] result = null;
			if(responseCode == 200){
				try {
					JSONObject res = new JSONObject(response);							
					int errcode = res.getInt("code");
					if(errcode == 0){
						// A successful history read also asks for a fresh push-message status with
						// no caller callback.
						Commander.getPushMessageStatus(null);
						result = getHistorySummaryList(res);
					}
					// The server code is translated even on success, so the caller sees the mapped
					// value. For example, 49104 reaches the caller as 100.
					responseCode = translateErrorCode(errcode);
				} catch (Exception jsonException) {
					// Bad JSON, a missing "code" key and the RuntimeException that
					// getHistorySummaryList rethrows all end here as 390.
					responseCode = 390;
				}					
			}
			// On a non-200 status the HTTP code reaches the caller unchanged, with a null result.
			cmdCallback.onResponse(result, responseCode);
		}
	};	

	/**
	 * Follows the same flow for listHistorySummaryLastLogs. getLastLogsSummaryList swallows its
	 * own parse errors, so a malformed body still yields code 0 and an object that may be only
	 * partly filled.
	 */
	HttpsResponseCallback listLastLogsSummaryResponseCallback = new HttpsResponseCallback() {

		@Override
		public void onResponse(
				Object tag, String response,
				int responseCode, IOException arg3) {
			HttpsCmdCallback<HistoryMessageLastSummaryLogs> cmdCallback = (HttpsCmdCallback<HistoryMessageLastSummaryLogs>)tag;
			Logger.d("response:"+response);
			if(tag == null) return;
			HistoryMessageLastSummaryLogs result = null;
			if(responseCode == 200){
				try {
					JSONObject res = new JSONObject(response);							
					int errcode = res.getInt("code");
					if(errcode == 0){
						Commander.getPushMessageStatus(null);
						result = getLastLogsSummaryList(res);
					}
					responseCode = translateErrorCode(errcode);
				} catch (Exception jsonException) {
					responseCode = 390;
				}					
			}
			cmdCallback.onResponse(result, responseCode);
		}
	};
	/**
	 * Handles replies to listHistorySummary. Unlike the two callbacks above, it does not refresh
	 * the push-message status on success.
	 */
	HttpsResponseCallback listEventsLogsSummaryResponseCallback = new HttpsResponseCallback() {

		@Override
		public void onResponse(
				Object tag, String response,
				int responseCode, IOException arg3) {
			HttpsCmdCallback<HistoryMessageSummary[]> cmdCallback = (HttpsCmdCallback<HistoryMessageSummary[]>)tag;
			Logger.d("response:"+response);
			if(tag == null) return;
			HistoryMessageSummary[] result = null;
			if(responseCode == 200){
				try {
					JSONObject res = new JSONObject(response);							
					int errcode = res.getInt("code");
					if(errcode == 0){
						result = getEventsLogsSummaryList(res);
					}
					responseCode = translateErrorCode(errcode);
				} catch (Exception jsonException) {
					responseCode = 390;
				}					
			}
			cmdCallback.onResponse(result, responseCode);
		}
	};

	HttpsResponseCallback listHistoryDetailResponseCallback = new HttpsResponseCallback() {
		@Override
		public void onResponse(Object tag, String response, int responseCode,
				java.io.IOException e) {
			
			// The tag is the CallbackContext built in listHistoryDetail. It carries the caller's
			// callback and the event source type chosen by the caller.
			CallbackContext  callbackContext = (CallbackContext)tag;
			if (callbackContext == null)
			{
				Throwable localThrowable = new Throwable("This content can not be null");
				localThrowable.printStackTrace();
			}
			String eventSource = (String)callbackContext.getSavedCmd();
			HttpsCmdCallback<Object> cmdCallback = (HttpsCmdCallback<Object>)callbackContext.getUpLayerContext();
			if(tag == null) return;
			HistoryMessageDetail result = null;
			JSONArray array = null;
			try {
				if(responseCode == 200){
					try {
						JSONObject res = new JSONObject(response);							
						int errcode = res.getInt("code");
						if(errcode == 0){
							result = new HistoryMessageDetail();
							// result is created before the "events" lookup. If "events" is
							// missing, the caller gets 390 together with an empty
							// HistoryMessageDetail, not null.
							array = res.getJSONArray("events");
							result.fromString(res, "HistoryMessageDetail");
						}
						responseCode = translateErrorCode(errcode);
					} catch (Exception jsonException) {
						responseCode = 390;
					}					
				}
			} finally {
				// Because the call is inside finally, the caller still gets a response if anything
				// outside the inner catch throws.
				if(cmdCallback != null)
				{
					// An "h5" caller gets the raw events JSONArray, and every other caller gets
					// the parsed detail object. Both are null unless the server code was 0 and
					// parsing reached that point.
					if( eventSource != null && "h5".equals(eventSource)){
						cmdCallback.onResponse(array, responseCode);
					}
					else{
						cmdCallback.onResponse(result, responseCode);
					}
				}
			}
		}
	};
	HttpsResponseCallback getPushMessageStatusCallback = new HttpsResponseCallback() {

		@Override
		public void onResponse(
				Object tag, String response,
				int responseCode, IOException e) {
			// The tag may be null when the request came from Commander.getPushMessageStatus(null).
			HttpsCmdCallback<Boolean> cmdCallback = (HttpsCmdCallback<Boolean>)tag;
			boolean status = false;
			Logger.d("response: getPushMessageStatusCallback : " + response);
			if(responseCode == 200){
				try {
					JSONObject res = new JSONObject(response);							
					int errcode = res.getInt("code");
					if(errcode == 0){
						// getString throws when "status" is absent, so a reply without it ends as
						// 390 and stores nothing.
						String sstatus = res.getString("status");
						if(sstatus !=null){
							// Only the exact string "1" means enabled, so "0", "true" or any other
							// value is stored as false.
							status = "1".equals(sstatus);
							mDataStoreEng.savePushMessageStatus(status);
							String key = "";
							dispatchHistoryStatusEvent(ConstantDef.DATA_METHOD.METHOD_HISTORY_STATUS, key, status);
						}
					}
					responseCode = translateErrorCode(errcode);
				} catch (Exception jsonException) {
					responseCode = 390;
				}					
			}
			
			// The store and dispatch steps above run before this check, so a request with no
			// caller callback still updates the saved status and notifies listeners.
			if(tag == null) return;
			if(cmdCallback!=null){
				cmdCallback.onResponse(status, responseCode);
			}			
		}
	};
	/**
	 * Handles replies to deleteEventLogs. The caller only ever receives a null payload and a code.
	 */
	HttpsResponseCallback deleteEventLogResponseCallback = new HttpsResponseCallback() {
		@Override
		public void onResponse(
				Object tag, String response,
				int responseCode, IOException arg3) {
			HttpsCmdCallback<Void> cmdCallback = (HttpsCmdCallback<Void>)tag;
			Logger.d("response:"+response);
			if(tag == null) return;
			if(responseCode == 200){
				try {
					JSONObject res = new JSONObject(response);							
					int errcode = res.getInt("code");
					responseCode = translateErrorCode(errcode);
				} catch (Exception jsonException) {
					responseCode = 390;
				}
			}
			if(cmdCallback != null)
				cmdCallback.onResponse(null, responseCode);
		}
	};

	/**
	 * A "response_time_out" reply becomes 504 with a null list. Any other reply is parsed by
	 * parseGetStoreMessageListMessageList.
	 */
	WebSocketResponseCallback mGetStoreMessageListCallback = new WebSocketResponseCallback() {

		@Override
		public void onResponse(Object tag, String response) {
			WebSocketCmdCallBack<List<StoreMessage>> wbcb = (WebSocketCmdCallBack<List<StoreMessage>>) tag;

			if ("response_time_out".equals(response)) {
				if (wbcb != null)
					wbcb.onResponse(504,null);

			} else {
				parseGetStoreMessageListMessageList(response, wbcb);
			}
		}
	};

	/**
	 * Used by deleteStoreMessageList despite its name. parseResponseNoResult reports only a result
	 * code to the caller.
	 */
	WebSocketResponseCallback mDeleteShareGadgetMessageListCallback = new WebSocketResponseCallback() {

		@Override
		public void onResponse(Object tag, String response) {
			WebSocketCmdCallBack wbcb = (WebSocketCmdCallBack)tag;

			if("response_time_out".equals(response)){
				if(wbcb != null) wbcb.onResponse(504, null);

			}else{
				ProtocolParser.parseResponseNoResult(response, wbcb);
			}
		}
	};

	WebSocketResponseCallback mGetShareGadgetMessageListCallback = new WebSocketResponseCallback() {

		@Override
		public void onResponse(Object tag, String response) {
			// Writes every raw reply to the log file before any parsing.
			Logger.e2file("mGetShareGadgetMessageListCallback   response:"+response);
			WebSocketCmdCallBack<List<ShareGadgetMessage>> wbcb = (WebSocketCmdCallBack<List<ShareGadgetMessage>>) tag;

			if ("response_time_out".equals(response)) {
				if (wbcb != null)
					wbcb.onResponse(504,null);

			} else {
				parseGetShareGadgetMessageList(response, wbcb);
			}
		}
	};

	/**
	 * Follows the same timeout and no-result handling as the store-message delete callback.
	 */
	WebSocketResponseCallback mDeleteShareMessageCallback = new WebSocketResponseCallback() {

		@Override
		public void onResponse(Object tag, String response) {
			WebSocketCmdCallBack wbcb = (WebSocketCmdCallBack)tag;
			if ("response_time_out".equals(response)) {
				if(wbcb != null)
					wbcb.onResponse(504, null);
			} else {
				ProtocolParser.parseResponseNoResult(response, wbcb);

			}
		}
	};

	/**
	 * end_time is always the fixed value 19700101000000, so only startTime and num vary per call.
	 * num is passed as a string through num+"".
	 */
	public int listTotalHistory(String startTime,  int num,  HttpsCmdCallback<HistoryMessageSummary[]> cmdCallback , int timeout){
		String endTime = "19700101000000";
		
		String content = "{";
		// Each field ends with ",", except the last, which ends with "". This leaves no trailing
		// comma before the closing brace.
		content += Class2String.makeJsonString("start_time", startTime, ",");
		content += Class2String.makeJsonString("end_time", endTime, ",");
		content += Class2String.makeJsonString("num", num+"", "");
		return doPost("all/logs", null, content+"}", listHistorySummaryResponseCallback, cmdCallback, timeout);

	}

	/**
	 * Returns null, not an empty array, when "events" is absent or empty. Any element that fails
	 * to parse is rethrown as a RuntimeException, which the calling callback turns into 390.
	 */
	private HistoryMessageSummary[] getHistorySummaryList(JSONObject res){
		HistoryMessageSummary[] result = null;
		try {
			JSONArray array = res.optJSONArray("events");
			if(array != null && array.length() > 0){

				result = new HistoryMessageSummary[array.length()];
				JSONObject temp = null;
				for(int i=0; i<array.length(); i++){
					result[i] = new HistoryMessageSummary();
					temp = array.getJSONObject(i);
					result[i].fromString(temp, "HistoryMessageSummary");
					Logger.d("HistoryMessageSummary="+result[i]);
				}
			}				
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}
	
	/**
	 * list the history last summary
	 * @param cmdCallback
	 * @param timeout
	 * @return
	 */
	public int listHistorySummaryLastLogs(HttpsCmdCallback<HistoryMessageLastSummaryLogs> cmdCallback , int timeout){
		// The post carries no body. The reply is parsed as a whole by getLastLogsSummaryList.
		return doPost("get/all/last/log", null, null, listLastLogsSummaryResponseCallback, cmdCallback, timeout);
	}
	
	/**
	 * The object is created before parsing and errors are ignored, so this returns a non-null
	 * object even for a malformed reply.
	 */
	private HistoryMessageLastSummaryLogs getLastLogsSummaryList(JSONObject res){
		HistoryMessageLastSummaryLogs result = null;
		try {
			result = new HistoryMessageLastSummaryLogs();
			result.fromString(res, "HistoryMessageLastSummaryLogs");
			
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Maps the enum to the server's source-type string. For example, EVENT_RULE posts
	 * {"event_source_type":"rule"}. Any other value returns -6 without sending.
	 */
	public int listHistorySummary(ConstantDef.EVENT_SOURCE eventSource, HttpsCmdCallback<HistoryMessageSummary[]> cmdCallback, int timeout){
		String content = "{";
		
		switch(eventSource){
		case EVENT_GADGET:
			content += Class2String.makeJsonString("event_source_type", "gadget", "");
			break;
		case EVENT_RULE:
			content += Class2String.makeJsonString("event_source_type", "rule", "");
			break;
		case EVENT_PUSH_MESSAGE:
			content += Class2String.makeJsonString("event_source_type", "push_message", "");
			break;
		default:
			return -6;
		}
		
		return doPost("events/logs", null, content+"}", listEventsLogsSummaryResponseCallback, cmdCallback, timeout);
	}

	
	private HistoryMessageSummary[] getEventsLogsSummaryList(JSONObject res){
		HistoryMessageSummary[] result = null;
		try {
			// event_source_type is read from the top level, not from each entry, and stamped onto
			// every summary before fromString. If it is missing, the whole reply ends as 390.
			String eventSourceType = res.getString("event_source_type");
			
			JSONArray array = res.optJSONArray("event_summaries");
			if(array != null && array.length() > 0){
				// nested arrays are not parsed; return an empty result
				if(array.get(0) instanceof JSONArray){
					return new HistoryMessageSummary[0];
				}
				// Only the first element is checked for being a nested array. A later non-object
				// entry makes getJSONObject throw, and the reply ends as 390.
				result = new HistoryMessageSummary[array.length()];
				JSONObject temp = null;

				for(int i=0; i<array.length(); i++){
					
					result[i] = new HistoryMessageSummary();
					temp = array.getJSONObject(i);
					result[i].setEventSourceType(eventSourceType);
					result[i].fromString(temp, "HistoryMessageSummary");
					Logger.d("HistoryMessageSummary="+result[i]);
				}
			}				
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	public int listHistoryDetail(HistoryMessageDetailRequest request,  HttpsCmdCallback<Object> cmdCallback,String EventSourceType, int timeout){			

		String postContent = null;

		// A null body from historyRequest2String means the request is not sent and -6 is returned.
		postContent = Class2String.historyRequest2String(request);

		// The source type travels with the callback so that listHistoryDetailResponseCallback can
		// choose between the raw array and the parsed object.
		CallbackContext callbackContext = new CallbackContext(cmdCallback,EventSourceType);

		if(postContent != null){
			return doPost("event/logs", null, postContent, listHistoryDetailResponseCallback, callbackContext, timeout);
		}
		return -6;
	}
	
	public int getPushMessageStatus(HttpsCmdCallback<Boolean> cmdCallback, int timeout){
		// The post carries no body. A successful reply is saved and dispatched by
		// getPushMessageStatusCallback.
		return doPost("get/push_message/status", null, null, getPushMessageStatusCallback, cmdCallback, timeout);
	}
	
	/**
	 * delete event logs by source type
	 * @param type "push_message" or "gadget" or "rule"
	 * @param sourceId optional, may be null or ""
	 * @param cmdCallback
	 * @param timeout
	 * @return
	 */
	public int deleteEventLogs(String type, String sourceId, HttpsCmdCallback cmdCallback, int timeout){
		// A null or empty type is rejected with -6 before any request is built.
		if(type == null || "".equals(type)) return -6;
		
		String content = "{";
		content += Class2String.makeJsonString("event_source_type", type, ",");
		// A null or empty sourceId is left out of the body.
		if(sourceId != null && !"".equals(sourceId)){
			content += Class2String.makeJsonString("source_id", sourceId, ",");
		}
		// Both fields are written with a trailing comma, so the last one is trimmed. With type
		// "gadget" and no sourceId, the body is {"event_source_type":"gadget"}.
		if(content.endsWith(",")) content = content.substring(0, content.length()-1);
		return doPost("delete/event/log", null, content+"}", deleteEventLogResponseCallback, cmdCallback, timeout);
	}

	/**
	 * Three server codes get history-specific values: 304 becomes 20, 49103 becomes 101 and 49104
	 * becomes 100. Every other code, 0 included, goes through translateErrorCodeBasic.
	 */
	int translateErrorCode(int errCode){
		int code = errCode;
		switch (errCode) {
		case 304:
			code = 20;
			break;
		case 49103:
			code = 101;
			break;
		case 49104:
			code = 100;
			break;
		default:
			code = translateErrorCodeBasic(errCode);
			break;
		}
		return code;
	}

	@Override
	protected String getRequestMessageType(){
		return "history";
	}

	@Override
	protected String getResponseMessageType(){
		return "history_ack";
	}


	public int getStoreMessageList(WebSocketCmdCallBack<List<StoreMessage>> cmdCallback) {
		// The same sequence is written into the message header and passed as the acknowledgment
		// sequence argument. The call uses timeout 0 and false for the final flag.
		String sequence = Class2String.makeSequence();
		return sendWebSocketMessageAck(createGetStoreMessageListMessageListMsg(sequence), null, sequence, mGetStoreMessageListCallback, cmdCallback,
				0, false);
	}

	private String createGetStoreMessageListMessageListMsg(String sequence){
		String msg = "{";
		// createHeader leaves a trailing comma, so the "ns" field must follow it. Here "ns" ends
		// with "" because it is the last field.
		msg += createHeader("get_store_msg_list", sequence);
		msg += Class2String.makeJsonString("ns", "push_msg", "");
		msg += "}";
		Logger.d("createGetStoreMessageListMessageListMsg msg:" + msg);
		return msg;
	}

	private void parseGetStoreMessageListMessageList(String response, WebSocketCmdCallBack<List<StoreMessage>> cmdCallback){
		try {
			JSONObject res = new JSONObject(response);
			// Only a result of 0 builds the list. Any other result goes to the caller as is.
			int responseCode = ProtocolParser.parseResult(res);

			List<StoreMessage> list = null;
			if(responseCode == 0){
				list = new ArrayList<StoreMessage>();
				// A missing "data" or "msg_list" throws JSONException, which becomes 390 below.
				JSONObject data = res.getJSONObject("data");
				JSONArray msgList = data.getJSONArray("msg_list");
				// Each element is read as a JSONObject, so a non-object entry ends parsing with
				// 390.
				for(int i=0;i<msgList.length();i++){
					StoreMessage storeMessage = new StoreMessage();
					JSONObject jsonObject = msgList.getJSONObject(i);
					storeMessage.fromString(jsonObject, "StoreMessage");
					list.add(storeMessage);
				}
			}

			// The callback receives the server result code. A non-zero result comes with a null
			// list. If the reply cannot be parsed, the callback receives 390.
			if(cmdCallback != null) cmdCallback.onResponse(responseCode, list);
		} catch (JSONException e) {
			if(cmdCallback != null) cmdCallback.onResponse(390, null);

		}
	}

	/**
	 * Every header field, including the last, ends with ",". A caller must always append at least
	 * one more field before the closing brace. qos is always 2 and version is always v2.0.
	 */
	private String createHeader(String msgType, String sequence){
		String Header = "";
		Header += Class2String.makeJsonString("msg_type", msgType, ",");
		Header += Class2String.makeJsonString("qos", 2, ",");
		Header += Class2String.makeJsonString("sequence_id", sequence, ",");
		Header += Class2String.makeJsonString("version", "v2.0", ",");
		return Header;
	}

	public int deleteStoreMessageList(String msgId,WebSocketCmdCallBack cmdCallback){
		// Uses the same sequence handling as getStoreMessageList, but replies go to the callback
		// that reports only a code.
		String sequence = Class2String.makeSequence();
		return sendWebSocketMessageAck(createDeleteStoreMessageListMessageListMsg(msgId, sequence), null, sequence, mDeleteShareGadgetMessageListCallback, cmdCallback,
				0, false);
	}

	private String createDeleteStoreMessageListMessageListMsg(String msgId, String sequence){
		String msg = "{";
		msg += createHeader("delete_store_msg", sequence);
		// "ns" ends with "," here because the request object follows it.
		msg += Class2String.makeJsonString("ns", "push_msg", ",");

		// The message id is wrapped in its own object string, then embedded under "request"
		// through object2JsonString.
		String request = "{";
		request += Class2String.makeJsonString("msgid", msgId, "");
		request += "}";
		msg+= Class2String.object2JsonString("request", request, "");
		msg += "}";
		Logger.d("createGetStoreMessageListMessageListMsg msg:" + msg);
		return msg;
	}

	public int getShareGadgetMessageList(WebSocketCmdCallBack<List<ShareGadgetMessage>> cmdCallback) {
		// Replies go to mGetShareGadgetMessageListCallback, which logs the raw response before
		// parsing.
		String sequence = Class2String.makeSequence();
		return sendWebSocketMessageAck(createGetShareGadgetMessageListMsg(sequence), null, sequence, mGetShareGadgetMessageListCallback, cmdCallback,
				0, false);
	}

	private String createGetShareGadgetMessageListMsg(String sequence){
		String msg = "{";
		msg += createHeader("get_share_msg_list", sequence);
		// Uses the "share_device" namespace, unlike the store-message requests, which use
		// "push_msg".
		msg += Class2String.makeJsonString("ns", "share_device", "");
		msg += "}";
		Logger.d("createGetShareGadgetMessageListMsg msg:" + msg);
		return msg;
	}

	/**
	 * Mirrors parseGetStoreMessageListMessageList. A non-object entry in "msg_list" makes
	 * getJSONObject throw, and the caller gets 390 with no list.
	 */
	private void parseGetShareGadgetMessageList(String response, WebSocketCmdCallBack<List<ShareGadgetMessage>> cmdCallback){
		try {
			JSONObject res = new JSONObject(response);
			int responseCode = ProtocolParser.parseResult(res);

			List<ShareGadgetMessage> list = null;
			if(responseCode == 0){
				list = new ArrayList<ShareGadgetMessage>();
				JSONObject data = res.getJSONObject("data");
				JSONArray msgList = data.getJSONArray("msg_list");
				for(int i=0;i<msgList.length();i++){
					ShareGadgetMessage shareGadgetMessage = new ShareGadgetMessage();
					JSONObject jsonObject = msgList.getJSONObject(i);
					shareGadgetMessage.fromString(jsonObject, "ShareGadgetMessage");
					list.add(shareGadgetMessage);
				}
			}

			// As with the stored list, a failed result arrives with its code and a null
			// list.
			if(cmdCallback != null) cmdCallback.onResponse(responseCode, list);
		} catch (JSONException e) {
			if(cmdCallback != null) cmdCallback.onResponse(390, null);

		}
	}

	public int deleteShareMessage(String msgId, WebSocketCmdCallBack cmdCallback){
		// Replies go to mDeleteShareMessageCallback, which reports only a code and turns a timeout
		// into 504.
		String sequence = Class2String.makeSequence();
		return sendWebSocketMessageAck(createDeleteShareMessageMsg(msgId, sequence), null, sequence, mDeleteShareMessageCallback, cmdCallback,
				0, false);
	}

	private String createDeleteShareMessageMsg(String msgId, String sequence){
		String msg = "{";
		// Only msg_type "delete_share_msg" differs from the store-message delete. The namespace is
		// "push_msg" here too.
		msg += createHeader("delete_share_msg", sequence);
		msg += Class2String.makeJsonString("ns", "push_msg", ",");

		String request = "{";
		request += Class2String.makeJsonString("msgid", msgId, "");
		request += "}";
		msg+= Class2String.object2JsonString("request", request, "");
		msg += "}";
		Logger.d("createDeleteShareMessageMsg msg:" + msg);
		return msg;
	}

}
