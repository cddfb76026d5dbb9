/*
 * Client for update-related server calls: app, hub and plugin version checks and a device version
 * query over HTTPS, hub upgrade mode and permission over the web socket, and plugin file
 * downloads. Each request method builds a JSON body by string concatenation. It sends the body
 * through the CommProxyBase helpers, passing a private response callback and putting the caller's
 * callback in the context. That response callback parses the reply and passes data and a result
 * code up. An engine listener registered in initialize feeds incoming socket messages to
 * onReceivedWebsocketMsg.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.CommunicationEngineListener;
import com.alratec.communication.http.HttpsByteDataResponse;
import com.alratec.communication.http.HttpsClientImpl;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsByteCmdCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.AppUpdateInfo;
import com.alratec.communication.sdk.message.CheckUpdatePlug;
import com.alratec.communication.sdk.message.CheckUpdatePlugRequest;
import com.alratec.communication.sdk.message.GadgetTypeVersionInfo;
import com.alratec.communication.sdk.message.OtaUpdateInfo;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtaUpdateManagerProxy extends CommProxyBase{
	private static final String TAG = "OtaUpdateManagerProxy";
	protected OtaUpdateManagerProxy(){
	}
	
	/**
	 * Registered with the engine in initialize. Of its four callbacks only onMessageReceived acts,
	 * and it returns whatever onReceivedWebsocketMsg decides.
	 */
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

		return OtaUpdateManagerProxy.class.getName();
	}

	@Override
	protected boolean initialize() {
		mCommEngine.addListener(mEngineeListener);
		return true;
	}
	
	/**
	 * Returns true only when "msg_type" is "update_hub_version" or "update_gadget_version" and
	 * handleServerPushMsg succeeds. A missing "msg_type", invalid JSON or any other type gives
	 * false.
	 */
	public boolean onReceivedWebsocketMsg(String msg) {
		boolean ret = false;
		try {
			JSONObject json = new JSONObject(msg);
			String msgType = json.getString("msg_type");
			String pushMsgType = "update_hub_version";
			if (pushMsgType.equals(msgType)){
				ret = handleServerPushMsg(pushMsgType, json);
			}
			
			pushMsgType = "update_gadget_version";
			if (pushMsgType.equals(msgType)){
				ret = handleServerPushMsg(pushMsgType, json);
			}
		} catch (Exception e) {
		}
		
		Logger.d("onWebSocketMsg:" + msg + "  return:" + ret);
		
		return ret;
	}
	
	/**
	 * The result depends only on the type and on reading "data". getJSONObject throws when "data"
	 * is absent or not an object, and that JSONException makes the method return false. The
	 * OtaUpdateInfo exists only inside this method.
	 */
	private boolean handleServerPushMsg(String msgType, JSONObject json){
		OtaUpdateInfo info = new OtaUpdateInfo();
		boolean ret = false;
		try{
			boolean isPushMsg = msgType.equals("update_hub_version") ||
					msgType.equals("update_gadget_version");
			
			JSONObject jData = json.getJSONObject("data");
			if (jData != null){
				info.fromString(jData, "OtaUpdateInfo");
			}
			ret = isPushMsg;
		} catch(JSONException e){
		}		
		
		return ret;
	}
	
	/**
	 * The body carries the app version, the fixed os_type "android" and a fixed device_model
	 * value. The last pair gets an empty separator so the object closes without a trailing comma.
	 * The caller's callBack travels as the context of appUpdateCheckCallBack.
	 */
	public int appUpdateCheck(String appVersion, HttpsCmdCallback<AppUpdateInfo> callBack, int timeOutInSec){

		String data = "{";
		data += Class2String.makeJsonString("app_ver", appVersion, ",");
		data += Class2String.makeJsonString("os_type", "android", ",");
		data += Class2String.makeJsonString("device_model", "sss", "");
		data += "}";
		return doPost("push_down/check_client_update", null, data, appUpdateCheckCallBack, callBack, timeOutInSec);
	}

	private HttpsResponseCallback appUpdateCheckCallBack = new HttpsResponseCallback(){

		@Override
		public void onResponse(Object context, String content, int statusCode,
				IOException ex) {
			int ret;
			AppUpdateInfo data = null;
			// Only a 200 status with a non-null context reaches the caller; for any other status
			// nothing is delivered.
			if(statusCode == 200 && context != null){
				try{
					JSONObject jObject = new JSONObject(content);
					int errCode = jObject.getInt("code");
					// Codes 0 and 304 both carry update info, so data is filled for either. The
					// code passed up is always the translated one, and a parse failure gives 390
					// with whatever data was built before it.
					if(errCode == 0 || errCode == 304){
						data = new AppUpdateInfo();
						data.fromString(jObject, "AppUpdateInfo");
					}
					ret = ProtocolParser.translateErrorCode(errCode);
				}catch(Exception e){
					ret = 390;
				}

				((HttpsCmdCallback<AppUpdateInfo>)context).onResponse(data, ret);
			}

		}
	};
	
	/**
	 * The hub id is appended to the path as given, and the caller's callback, used as context,
	 * receives the version string.
	 */
	public int getHubVersionInfo(String hubId, HttpsCmdCallback callBack, int timeOutInSec){

		String strUrl = "check_hub_version/" + hubId;
		return doGet(strUrl, null, null, getHubVersionInfoCallback, callBack, timeOutInSec);
	}

	private HttpsResponseCallback getHubVersionInfoCallback = new HttpsResponseCallback(){

		@Override
		public void onResponse(Object context, String content, int statusCode,
				IOException ex) {
			int ret;
			String data = null;
			if(statusCode == 200 && context != null){
				try{
					JSONObject jObject = new JSONObject(content);
					int errCode = jObject.getInt("code");
					// ret starts as the raw server code. Code 0 delivers the "version" field with
					// result 0; code 304 or 100 delivers null data with that code; any other code
					// is replaced by its translation.
					ret = errCode;
					int translatedCode = ProtocolParser.translateErrorCode(errCode);
					if(errCode == 304 ||
							errCode == 100){
						// these codes are passed on untranslated
					} else if (errCode == 0) {
						data = jObject.getString("version");
					} else {
						ret = translatedCode;
					}

				}catch(Exception e){
					ret = 390;
				}

				((HttpsCmdCallback<String>)context).onResponse(data, ret);
			}

		}
	};

	/**
	 * makeSequence supplies the request id that sendWebSocketMessageAck uses to pair the reply
	 * with mUpgradeModeCallback. The caller's callback is wrapped in a CallbackContext so the
	 * response callback can recover it.
	 */
	public int setUpgradeMode(String hubId, boolean isAuto, WebSocketCmdCallBack callback){

		String requestId = Class2String.makeSequence();
		String requestMsg = createSetUpgradeModeMsg(hubId, isAuto, requestId);
		CallbackContext context = new CallbackContext(callback, "");
		return sendWebSocketMessageAck(requestMsg, null, requestId, mUpgradeModeCallback, context, 0, false);
	}

	WebSocketResponseCallback mUpgradeModeCallback = new  WebSocketResponseCallback(){

		@Override
		public void onResponse(Object context, String response) {
			CallbackContext cmdContext = (CallbackContext)context;
			WebSocketCmdCallBack callback = (WebSocketCmdCallBack)cmdContext.getUpLayerContext();
			// A response equal to "response_time_out" is reported as result 504 with null data.
			// Any other response goes to parseResponseNoResult, which reports to the same
			// callback.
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

	/**
	 * Follows the same flow as setUpgradeMode, with its own message builder and response callback.
	 */
	public int setUpgradePermit(String hubId, boolean isAllow, WebSocketCmdCallBack callback){
		String requestId = Class2String.makeSequence();
		String requestMsg = createSetUpgradePermitMsg(hubId, isAllow, requestId);
		CallbackContext context = new CallbackContext(callback, "");
		return sendWebSocketMessageAck(requestMsg, null, requestId, mUpgradePermitCallback, context, 0, false);
	}

	WebSocketResponseCallback mUpgradePermitCallback = new  WebSocketResponseCallback(){

		@Override
		public void onResponse(Object context, String response) {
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

	/**
	 * Builds {header, "ns":"ota", "request":{"hub_id":..., "auto":...}}, with the boolean written
	 * as its String.valueOf text. The ns pair is appended directly after createHeader's output, so
	 * any separator between them must come from createHeader.
	 */
	private String createSetUpgradeModeMsg(String hubId, boolean isAuto, String requestId){
		String method = "set_upgrade_mode";
		String ns = "ota";
		String result = "{" + Class2String.createHeader(method, requestId);
		result += Class2String.makeJsonString("ns", ns, ",");
		String data = "{" + Class2String.makeJsonString("hub_id", hubId, ",");
		data += Class2String.makeJsonString("auto", String.valueOf(isAuto), "");
		data += "}";
		result += Class2String.object2JsonString("request", data, "");
		result += "}";
		Logger.d("set upgrade mode msg:" + result);
		return result;
	}

	/**
	 * Same shape as createSetUpgradeModeMsg, with the flag under "upgrade_permit".
	 */
	private String createSetUpgradePermitMsg(String hubId, boolean isAllow, String requestId){
		String method = "set_upgrade_permit";
		String ns = "ota";
		String result = "{" + Class2String.createHeader(method, requestId);
		result += Class2String.makeJsonString("ns", ns, ",");
		String data = "{" + Class2String.makeJsonString("hub_id", hubId, ",");
		data += Class2String.makeJsonString("upgrade_permit", String.valueOf(isAllow), "");
		data += "}";
		result += Class2String.object2JsonString("request", data, "");
		result += "}";
		Logger.d("set upgrade permit msg:" + result);
		return result;
	}
	
	public int checkPluginUpdate(List<CheckUpdatePlugRequest> plugsList, String appVersion, HttpsCmdCallback<List<CheckUpdatePlug>> callback) {
		
		String strUrl = "plug/check_update_info";
		
		String strRequest = createCheckPluginUpdateMsg(plugsList, appVersion);
		
		return doPost(strUrl, null, strRequest, mCheckPluginUpdateCallback, callback,0);
	}
	
	/**
	 * Nothing is parsed here: the given callback serves directly as the response callback with a
	 * null context, so it receives the raw reply.
	 */
	public int checkDeviceVersion(HttpsResponseCallback responseCallback){
		return doGet("ota/policies", null, null, responseCallback, null, 0);
	}
	
	private HttpsResponseCallback mCheckPluginUpdateCallback = new HttpsResponseCallback(){

		@Override
		public void onResponse(Object context, String content, int statusCode,
				IOException ex) {
			// ret starts as the HTTP status, so a non-200 reply is passed up untranslated with
			// null data.
			int ret = statusCode;
			List<CheckUpdatePlug> data = new ArrayList<CheckUpdatePlug>();
			HttpsCmdCallback<List<CheckUpdatePlug>> callback = null;
			if (context != null) {
				callback = (HttpsCmdCallback<List<CheckUpdatePlug>>)context;
			}
			
			Logger.e("checkPlugUpdateCallback---->" + content + " code " + statusCode);
			
			if(statusCode == 200){

				try{
					JSONObject root = new JSONObject(content);
					int errCode = root.getInt("code");
					if (errCode == 0) {
						JSONArray jArray = null;
						// If "update_info" is missing, jArray stays null and the loop throws; the
						// catch turns that into 390.
						if (root.has("update_info")) {
							jArray = root.getJSONArray("update_info");
						}
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json = (JSONObject) jArray.get(i);
							CheckUpdatePlug newPlugInfo = new CheckUpdatePlug();
							newPlugInfo.fromString(json, "CheckUpdatePlug");
							data.add(newPlugInfo);
						}
					}
					ret = ProtocolParser.translateErrorCode(errCode);
				}catch(Exception e){
					ret = 390;
				} finally{
					if (null != callback) {
						callback.onResponse(data, ret);
					}
				}

			} else if (null != callback) {
				callback.onResponse(null, statusCode);
			}

		}
	};

	/**
	 * Produces {"app_version":...,"plat_form":"ANDR","plugs_info":[...]}.
	 */
	private String createCheckPluginUpdateMsg(List<CheckUpdatePlugRequest> plugUpdateRequest, String appVersion){
		String result = "{";
		result += Class2String.makeJsonString("app_version", appVersion, ",");
		result += Class2String.makeJsonString("plat_form", "ANDR", ",");
		
		String data = "[";
		for (int i = 0; i < plugUpdateRequest.size(); i++) {
			data += "{";
			data += Class2String.makeJsonString("gadget_type_id", plugUpdateRequest.get(i).getGadgetTypeId(), ",");
			data += Class2String.makeJsonString("current_plug_version", plugUpdateRequest.get(i).getPlugVersion(), "");
			data += "}";
			// Commas go only between entries, so two plugs give [{...},{...}] and an empty list
			// gives []; a null list throws.
			if (i<plugUpdateRequest.size()-1) {
				data += ",";
			}
		}
		data += "]";
		result += Class2String.object2JsonString("plugs_info", data, "");
		result += "}";
		
		Logger.d("create Check Plugin Update Msg:" + result);
		return result;
	}
	
	public int downloadPlugin(String strUrl, String tempPlugPath, HttpsByteCmdCallback callback){
		// The temporary path is stored as the CallbackContext's saved command so onByteResponse
		// can write the downloaded bytes there.
		CallbackContext context = new CallbackContext(callback, tempPlugPath);
		return mCommEngine.doHttpRequestByteData(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_GET, 
				strUrl, null, "", 
				mPlugDownloadHttpByteDataResponse, context);
	}
	
	HttpsByteDataResponse mPlugDownloadHttpByteDataResponse = new HttpsByteDataResponse(){

		@Override
		public void onResponse(Object context, String content, int statusCode, IOException ex) {
			HttpsByteCmdCallback upLayerCallback = null;
			if (context != null) {
				upLayerCallback =
					(HttpsByteCmdCallback)((CallbackContext)context).getUpLayerContext();
			}
			
			// Mapping 200 to 0 makes a successful response translate the same way as server code
			// 0.
			if (200 == statusCode) {
				statusCode = 0;
			}
			
			int error = ProtocolParser.translateErrorCode(statusCode);

			Logger.d("onResponse****callback=" + upLayerCallback +
					"****context=" + context + "***code=" + error + ";response-->" + content);
			
			if (upLayerCallback != null) {
				upLayerCallback.onResponse(context, content, error, ex);
			}
			
		}

		@Override
		public void onByteResponse(Object context, byte[] byteContent, int statusCode,
				IOException ex) {
			int ret;
			HttpsByteCmdCallback upLayerCallback = null;
			String strTmpPath = null;
			if (context != null) {
				upLayerCallback = (HttpsByteCmdCallback)((CallbackContext)context).getUpLayerContext();
				strTmpPath = (String)((CallbackContext)context).getSavedCmd();
			}else {
				strTmpPath = null;
			}
			
			// The stream is closed in finally even when the write fails. Without a context the
			// path is null, FileOutputStream throws, and the result becomes the translation of
			// 390.
			if(statusCode == 200){
				try {
					FileOutputStream fos = new FileOutputStream(strTmpPath);
					try {
						fos.write(byteContent);
					} finally {
						fos.close();
					}
					ret = ProtocolParser.translateErrorCode(0);
				} catch (Exception e) {
					ret = ProtocolParser.translateErrorCode(390);
				} 
			}else{
				ret = ProtocolParser.translateErrorCode(statusCode);
			}

			Logger.d("onByteResponse*******>callback=" + upLayerCallback +
					"****context=" + context + "code=" + ret);
			if (upLayerCallback != null) {
				// The caller gets the bytes and the translated code whether or not the file was
				// written.
				upLayerCallback.onByteResponse(context, byteContent, ret, ex);
			}
			
		}

		@Override
		public void onProcessing(Object context, int messageId, long totalSize, long process) {
			
			HttpsByteCmdCallback upLayerCallback = null;
			if (context != null) {
				upLayerCallback = (HttpsByteCmdCallback)((CallbackContext)context).getUpLayerContext();
			}
			
			Logger.d("onProcessing*******>context" + context +
					"****process=" + process + "****callback=" + upLayerCallback);
			
			if (upLayerCallback != null) {
				upLayerCallback.onProcessing(context, messageId, totalSize, process);
			}
			
		}
		
	};

	/**
	 * Posts the device type id and an optional model to aircleaner/version and reports a
	 * GadgetTypeVersionInfo.
	 */
	public int getAirCleanerVersion(String devicesTypeId, String model,HttpsCmdCallback<GadgetTypeVersionInfo> callback) {

		String strUrl = "aircleaner/version";

		String strRequest = createGetAirCleanerVersionMsg(devicesTypeId, model);
		return doPost(strUrl, null, strRequest, mGetAirCleanerVersionCallback, callback, 0);
	}

	private HttpsResponseCallback mGetAirCleanerVersionCallback = new HttpsResponseCallback(){

		@Override
		public void onResponse(Object context, String content, int statusCode,
				IOException ex) {
			int ret = statusCode;
			// data is created before the request is checked, so the caller always receives a
			// non-null object, left empty when the request failed.
			GadgetTypeVersionInfo data = new GadgetTypeVersionInfo();

			if(statusCode == 200 && context != null){

				try{
					JSONObject root = new JSONObject(content);
					ret = root.getInt("code");
					data.fromString(root, "GadgetTypeVersionInfo");
					ret = ProtocolParser.translateErrorCode(ret);
				}catch(Exception e){
					ret = 390;
				}
			}

			// For a non-200 status the raw status is passed up untranslated; for example, status
			// 500 reaches the caller as 500 with an empty info object.
			if (context != null) {
				((HttpsCmdCallback<GadgetTypeVersionInfo>)context).onResponse(data, ret);
			}

		}
	};
	private String createGetAirCleanerVersionMsg(String devicesTypeId, String model){
		// An empty model is treated like null, so the "model" key is left out. Model "" gives
		// {"devices_type_id":...} alone, while a real model puts the model pair first, followed by
		// a comma.
		if (model == null || "".equals(model)) {
			model = null;
		}
		
		String result = "{";
		if(model != null){
			result += Class2String.makeJsonString("model", model, ",");
		}
		result += Class2String.makeJsonString("devices_type_id", devicesTypeId, "");

		result += "}";
		Logger.d("create get Air Cleaner Version Msg:" + result);
		return result;
	}
}
