/*
 * Manages linkage rules on the client: it builds JSON command strings and sends them by HTTPS
 * (doGet, doPost, doPut and doDelete from the base class) or by WebSocket, and each request is
 * paired with a response-callback field that parses the reply. The add, modify and delete methods
 * wrap the caller's callback and the LinkageInfo or rule id in a CallbackContext, so the response
 * handler can update mDataStoreEng before it forwards a translated result code. The list and
 * recommend calls pass the caller's callback straight through as the context. A reply with flag 1,
 * or a sync event from DataSyncProxy, starts a forced relist, and a successful relist dispatches
 * an update event, so setDataSyncInterface must run first.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.sdk.message.RecommendRule;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageManagerProxy extends CommProxyBase {
	public final static String LINKAGE_LIST_URI = "rules";
	public final static String LINKAGE_INFO_URI = "rules";
	/**
	 * Condition type passed to LinkageInfo.fromString for rules parsed from the "rules" array of a
	 * list reply.
	 */
	public final static String LINKAGE_CONDITION_TYPE_CREATE = "2";
	/**
	 * Condition type passed to LinkageInfo.fromString for entries of the recommend list reply.
	 */
	public final static String LINKAGE_CONDITION_TYPE_RECOMMEND = "1";

	public final static String LINKAGE_RULES = "linkage_rules";
	/**
	 * Posted with no local timestamp suffix, unlike the paths built from LINKAGE_RULES elsewhere.
	 */
	public final static String LINKAGE_RULES_DELETE_RECOMMEND = LINKAGE_RULES+"/delete/recommend/rule";
	public final static String LINKAGE_RULES_RECOMMEND = LINKAGE_RULES+"/recommend_scene_list";

	/**
	 * Registered under the linkage sync module; every event, whatever its method, key or
	 * timestamp, triggers a forced relist.
	 */
	DataSyncProxy.DataSyncProxyListener mDataSyncMsg = new DataSyncProxy.DataSyncProxyListener() {

		@Override
		public void onDataSync(ConstantDef.DATA_METHOD method, String syncKey,
				String timeStamp) {
				listLinkage(mListLinkageCallback, true, 0);
		}
	};
	/**
	 * Shared target of internal relists: only a result of 0 leads to updateNotify, and failures
	 * are dropped without notice.
	 */
	HttpsCmdCallback<LinkageInfo[]> mListLinkageCallback = new HttpsCmdCallback<LinkageInfo[]>() {

		@Override
		public void onResponse(LinkageInfo[] resultData, int resultCode) {
			if (resultCode == 0) {
				updateNotify();
			}
		}

	};

	/**
	 * Stays null until setDataSyncInterface runs; updateNotify dereferences it, so that call must
	 * come first.
	 */
	private DataSyncProxy mDataSyncProxy = null;

	protected LinkageManagerProxy() {

	}

	/**
	 * Besides storing the proxy, this subscribes mDataSyncMsg, so sync events start arriving only
	 * after this call.
	 */
	void setDataSyncInterface(DataSyncProxy dataSyncProxyInterface) {
		mDataSyncProxy = dataSyncProxyInterface;
		mDataSyncProxy.addSyncListener(ConstantDef.DATA_MODULE.SYNC_TYPE_LINAGE,
				mDataSyncMsg);
	}

	@Override
	protected String getProxyName() {
		return LinkageManagerProxy.class.getName();
	}

	@Override
	protected String getRequestMessageType() {
		return "linkage_management";
	}

	@Override
	protected String getResponseMessageType() {
		return "linkage_management_ack";
	}

	/**
	 * Sends METHOD_UPDATE for the linkage module with null key and timestamp, telling listeners
	 * that the stored list changed.
	 */
	protected void updateNotify() {
		mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_LINAGE,
				ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
	}

	/**
	 * Handles the POST from addLinkage. The body is parsed only on HTTP 200; any other status is
	 * passed to the caller unchanged as the code, with a null rule id. A server code of 0 reads
	 * flag, ts and rule_id and stores the linkage; a non-zero code such as 45003 is translated,
	 * here to 101.
	 */
	HttpsResponseCallback addLinkageResponseCallback = new HttpsResponseCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object callbackContext, String response,
				int resultCode, IOException e) {
			Logger.e2file("addLinkageResponseCallback   code:"+resultCode+",response:"+response);
			// Without a CallbackContext there is no caller to notify, so the stack trace is
			// printed and nothing else happens.
			if (callbackContext == null) {
				new Throwable("The callback must not be null")
						.printStackTrace();
				return;
			}
			// The context carries the caller's callback as its up-layer context and the
			// LinkageInfo sent as its saved command.
			CallbackContext context = (CallbackContext) callbackContext;
			HttpsCmdCallback<String> originalCallback = (HttpsCmdCallback<String>) context
					.getUpLayerContext();
			String ruleId = null;
			if (resultCode == 200) {
				try {
					JSONObject respJsonObj = new JSONObject(response);
					resultCode = respJsonObj.getInt("code");
					if (resultCode == 0) {
						int flag = respJsonObj.getInt("flag");
						long timeStamp = respJsonObj.getLong("ts");

						// The saved LinkageInfo gets the server's rule_id before it is stored, so
						// the stored entry and the id handed to the caller match.
						LinkageInfo linkage = (LinkageInfo) context.getSavedCmd();
						linkage.setId(respJsonObj.getString("rule_id"));
						ruleId = linkage.getId();

						// With flag 1 the entry is stored with timestamp 0 and a forced relist
						// follows once it is stored; with any other flag the server's ts is kept
						// and no relist runs.
						if (flag == 1) {
							timeStamp = 0;
						}
						mDataStoreEng.addLinkageInfo(linkage, timeStamp);
						if (flag == 1) {
							listLinkage(mListLinkageCallback, true, 0);
						}
					}
					// Runs for success too, so 0 goes through translateErrorCodeBasic like any
					// code without a case of its own.
					resultCode = translateErrorCode(resultCode);
				} catch (Exception e2) {
					// A missing flag, ts or rule_id field lands here as 390; ruleId may already be
					// set at that point.
					resultCode = 390;
				}
			}
			if (originalCallback != null)
				originalCallback.onResponse(ruleId, resultCode);
		}
	};

	/**
	 * Handles the DELETE from deleteLinkage: same flow as the add handler, but the saved command
	 * is the rule id string, and the caller always gets null data.
	 */
	HttpsResponseCallback deleteLinkageResponseCallback = new HttpsResponseCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object callbackContext, String response,
				int resultCode, IOException e) {
			if (callbackContext == null) {
				new Throwable("The callback must not be null")
						.printStackTrace();
				return;
			}
			CallbackContext context = (CallbackContext) callbackContext;
			HttpsCmdCallback<String> originalCallback = (HttpsCmdCallback<String>) context
					.getUpLayerContext();
			if (resultCode == 200) {
				try {
					JSONObject respJsonObj = new JSONObject(response);
					resultCode = respJsonObj.getInt("code");
					if (resultCode == 0) {
						int flag = respJsonObj.getInt("flag");
						long timeStamp = respJsonObj.getLong("ts");

						// The id comes from the context, not the reply, so a wrong id passed to
						// deleteLinkage is removed locally under that id.
						String ruleId = (String) context.getSavedCmd();
						if (flag == 1) {
							timeStamp = 0;
						}
						mDataStoreEng.removeLinkage(ruleId, timeStamp);
						if (flag == 1) {
							listLinkage(mListLinkageCallback, true, 0);
						}
					}
					resultCode = translateErrorCode(resultCode);
				} catch (Exception e2) {
					resultCode = 390;
				}
			}
			if (originalCallback != null)
				originalCallback.onResponse(null, resultCode);
		}
	};
	/**
	 * Reads only the server code: it does no translation and leaves the local store untouched, so
	 * the caller sees the raw code, 390 on a parse error, or the HTTP status when it is not 200.
	 */
	HttpsResponseCallback deleteRecommendLinkageCallback = new HttpsResponseCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object callbackContext, String response,
				int resultCode, IOException e) {
			if (callbackContext == null) {
				new Throwable("The callback must not be null")
						.printStackTrace();
				return;
			}
			CallbackContext context = (CallbackContext) callbackContext;
			HttpsCmdCallback<Object> originalCallback = (HttpsCmdCallback<Object>) context
					.getUpLayerContext();
			if (resultCode == 200) {
				try {
					JSONObject respJsonObj = new JSONObject(response);
					resultCode = respJsonObj.getInt("code");
				} catch (Exception e2) {
					resultCode = 390;
				}
			}
			if (originalCallback != null)
				originalCallback.onResponse(null, resultCode);
		}
	};


	/**
	 * Shared by modifyLinkage and every PUT setter (push flag, valid, icon, name). The saved
	 * LinkageInfo is stored with the reply's ts, or with 0 and a relist when flag is 1.
	 */
	HttpsResponseCallback modifyLinkageResponseCallback = new HttpsResponseCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object callbackContext, String response,
				int resultCode, IOException e) {
			Logger.e2file("modifyLinkageResponseCallback  code:"+resultCode+",response:"+response);
			if (callbackContext == null) {
				new Throwable("The callback must not be null")
						.printStackTrace();
				return;
			}
			CallbackContext context = (CallbackContext) callbackContext;
			HttpsCmdCallback<Object> originalCallback = (HttpsCmdCallback<Object>) context
					.getUpLayerContext();
			if (resultCode == 200) {
				try {
					JSONObject respJsonObj = new JSONObject(response);
					resultCode = respJsonObj.getInt("code");
					if (resultCode == 0) {
						int flag = respJsonObj.getInt("flag");
						long timeStamp = respJsonObj.getLong("ts");

						LinkageInfo linkage = (LinkageInfo) context
								.getSavedCmd();
						if (flag == 1) {
							timeStamp = 0;
						}
						// The saved LinkageInfo is null when a setter's linkageInfoById lookup
						// found nothing; then no store update happens, but the flag 1 relist still
						// can.
						if (linkage != null) {
							mDataStoreEng.updateLinkageInfo(linkage, timeStamp);
						}
						if (flag == 1) {
							listLinkage(mListLinkageCallback, true, 0);
						}
					}
					resultCode = translateErrorCode(resultCode);
				} catch (Exception e2) {
					resultCode = 390;
				}
			}
			// The translated result code is passed as both data and code, which fits the
			// HttpsCmdCallback<Integer> the setters accept.
			if (originalCallback != null)
				originalCallback.onResponse(resultCode, resultCode);
		}
	};

	/**
	 * Handles listLinkage's GET. Here callbackContext is the caller's HttpsCmdCallback itself, not
	 * a CallbackContext, and it may be null; then the store is still updated but nobody is called
	 * back.
	 */
	HttpsResponseCallback listLinkageResponseCallback = new HttpsResponseCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object callbackContext, String response,
				int resultCode, IOException e) {
			Logger.d("response:"+response);
			LinkageInfo[] linkages = null;
			if (resultCode == 200) {
				try {
					JSONObject respJsonObj = new JSONObject(response);
					resultCode = respJsonObj.getInt("code");
					if (resultCode == 0) {
						long timeStamp = respJsonObj.getLong("ts");
						// Null when "rules" is missing or empty, and that null is still handed to
						// updateRuleList with the reply's ts.
						linkages = getLinkageList(respJsonObj);
						mDataStoreEng.updateRuleList(linkages, timeStamp);
					}
					resultCode = translateErrorCode(resultCode);
				} catch (Exception e2) {
					resultCode = 390;
				}
			}
			// Cast after parsing, so a failed request still reaches the caller with null linkages
			// and the status, translated code, or 390.
			HttpsCmdCallback<LinkageInfo[]> originalCallback = (HttpsCmdCallback<LinkageInfo[]>) callbackContext;
			if (originalCallback != null)
				originalCallback.onResponse(linkages, resultCode);
		}
	};
	/**
	 * The string "response_time_out" is treated as a timeout marker and reported as 504 with null
	 * data; any other payload is parsed by ProtocolParser into the caller's callback.
	 */
	WebSocketResponseCallback mDirectExecuteRuleCallback = new WebSocketResponseCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object cbContext, String topMsgData) {
			WebSocketCmdCallBack<Object> originalCallback = (WebSocketCmdCallBack<Object>) cbContext;
			if ("response_time_out".equals(topMsgData)) {
				if (originalCallback != null) {
					originalCallback.onResponse(
							504, null);
				}
				return;
			}
			ProtocolParser.parseResponseNoResult(topMsgData,
					originalCallback);
		}

	};
	/**
	 * Handles getRecommendRuleListByHttp; the context is the caller's callback itself.
	 */
	HttpsResponseCallback getRecommendRuleListCallback = new HttpsResponseCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object callbackContext, String response,
				int resultCode, IOException e) {
			// The body is parsed before the status is checked, so a non-JSON body on any status
			// ends in the catch.
			try {
				JSONObject respJsonObj = new JSONObject(response);
				int code = respJsonObj.getInt("code");
				List<RecommendRule> recommendList = null;
				// The code handed to the caller is always 0. A null list means the HTTP status or
				// server code was not a success. A missing body or one that fails to parse is
				// caught, and the caller then gets a null list.
				if (resultCode == 200 && code == 0){
					recommendList = new ArrayList<RecommendRule>();
					JSONArray infoArray = respJsonObj.getJSONArray("info");
					for (int i = 0; i < infoArray.length(); i++) {
						RecommendRule recommendRule = new RecommendRule();
						recommendRule.fromString((JSONObject) infoArray.get(i), "RecommendRule");
						recommendList.add(recommendRule);
					}
				}
				HttpsCmdCallback<List<RecommendRule>> originalCallback = (HttpsCmdCallback<List<RecommendRule>>) callbackContext;
				if (originalCallback != null)
					originalCallback.onResponse(recommendList, 0);
			} catch (Exception e2) {
				HttpsCmdCallback<List<RecommendRule>> originalCallback = (HttpsCmdCallback<List<RecommendRule>>) callbackContext;
				if (originalCallback != null)
					originalCallback.onResponse(null, 0);
			}

		}
	};
	/**
	 * Handles getRecommendRuleList(HttpsCmdCallback). Unlike the RecommendRule variant, the body
	 * is read only on HTTP 200, so any other status gives a null list with code 0.
	 */
	HttpsResponseCallback getRecommendRuleList2Callback = new HttpsResponseCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object callbackContext, String response,
							   int resultCode, IOException e) {
			try {
				List<LinkageInfo> recommendList = null;
				// Same contract as the RecommendRule variant: code 0 is passed on, and a null list
				// marks failure; a body that fails to parse gives 390. Entries are parsed with the
				// recommend condition type "1".
				if (resultCode == 200){
					JSONObject respJsonObj = new JSONObject(response);
					resultCode = respJsonObj.getInt("code");
					if (resultCode == 0){
						recommendList = new ArrayList<LinkageInfo>();
						JSONArray infoArray = respJsonObj.getJSONArray("info");
						for (int i = 0; i < infoArray.length(); i++) {
							LinkageInfo recommendRule = new LinkageInfo();
							recommendRule.fromString((JSONObject) infoArray.get(i), "LinkageInfo", LINKAGE_CONDITION_TYPE_RECOMMEND);
							recommendList.add(recommendRule);
						}
					}
				}
				HttpsCmdCallback<List<LinkageInfo>> originalCallback = (HttpsCmdCallback<List<LinkageInfo>>) callbackContext;
				if (originalCallback != null)
					originalCallback.onResponse(recommendList, 0);
			} catch (JSONException e2) {
				HttpsCmdCallback<List<LinkageInfo>> originalCallback = (HttpsCmdCallback<List<LinkageInfo>>) callbackContext;
				if (originalCallback != null)
					originalCallback.onResponse(null, 390);
			}

		}
	};

	/**
	 * Same timeout marker handling as mDirectExecuteRuleCallback, and all other payloads go to
	 * parseGetRecommendRuleList.
	 */
	WebSocketResponseCallback mGetRecommendRuleListCallback = new WebSocketResponseCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object cbContext, String topMsgData) {

			WebSocketCmdCallBack<List<RecommendRule>> originalCallback = (WebSocketCmdCallBack<List<RecommendRule>>) cbContext;
			if ("response_time_out".equals(topMsgData)) {
				if (originalCallback != null) {
					originalCallback.onResponse(
							504, null);
				}
				return;
			}
			parseGetRecommendRuleList(topMsgData,originalCallback);
		}

	};

	/**
	 * Three server codes get their own values (45003 to 101, 45004 to 100, 45035 to 102); every
	 * other code, 0 included, is delegated to translateErrorCodeBasic in the base class.
	 */
	int translateErrorCode(int oldCode) {
		switch (oldCode) {
			case 45003:
				return 101;
			case 45004:
				return 100;
			case 45035:
				return 102;
			default:
				return translateErrorCodeBasic(oldCode);
		}
	}
	/**
	 * Parses the "rules" array with the create condition type. A missing array makes getJSONArray
	 * throw, which is caught, and an empty one skips the loop; both return null rather than an
	 * empty array.
	 */
	private LinkageInfo[] getLinkageList(JSONObject respJsonObj) {
		LinkageInfo[] linkages = null;
		try {
			JSONArray infoArray = respJsonObj.getJSONArray("rules");
			if (infoArray != null && infoArray.length() > 0) {
				linkages = new LinkageInfo[infoArray.length()];
				for (int i = 0; i < infoArray.length(); i++) {
					linkages[i] = new LinkageInfo();
					linkages[i].fromString(infoArray.getJSONObject(i),
							"LinkageInfo", LINKAGE_CONDITION_TYPE_CREATE);
				}
			}
		} catch (Exception e) {
		}
		return linkages;
	}

	/**
	 * Sets push_msg_flag on the passed linkage before the request is sent, so the local object
	 * keeps the new value whatever the reply. A null linkage throws on getId. The PUT path is
	 * "linkage_rules/" + id with the local timestamp string appended as-is. The return value comes
	 * from doPut.
	 */
	public int linkageChangePushFlag(LinkageInfo linkage, boolean flag,
									 HttpsCmdCallback<Integer> callback, int timeout) {
		String id = linkage.getId();
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		CallbackContext cbContext = new CallbackContext(callback, linkage);
		linkage.setPushMsgFlag(flag);
		// The last argument of makeJsonString is the trailing separator: "" here because
		// push_msg_flag is the only field.
		String cmd = "{" + Class2String.makeJsonString("push_msg_flag", flag, "");
		cmd += "}";
		if (cmd != null) {
			return doPut(LINKAGE_RULES +"/"+ id + ts, null, cmd,
					modifyLinkageResponseCallback, cbContext, timeout);
		}
		return -6;
	}

	/**
	 * Looks the rule up by id in DataPool; when it is absent the request is still sent, and the
	 * modify handler then skips the store update.
	 */
	public int linkageChangePushFlag(String id_str, boolean flag,
									 HttpsCmdCallback<Integer> callback, int timeout) {
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		LinkageInfo linkage = DataPool.linkageInfoById(id_str);
		if (linkage != null){
			linkage.setPushMsgFlag(flag);
		}
		CallbackContext cbContext = new CallbackContext(callback, linkage);
		String cmd = "{" + Class2String.makeJsonString("push_msg_flag", flag, "");
		cmd += "}";
		if (cmd != null) {
			return doPut(LINKAGE_RULES +"/"+ id_str + ts, null, cmd,
					modifyLinkageResponseCallback, cbContext, timeout);
		}
		return -6;
	}

	/**
	 * Same as the object form of linkageChangePushFlag but for the "valid" field: the passed
	 * linkage is changed first, then the PUT goes out.
	 */
	public int linkageSetValid(LinkageInfo linkage, boolean isValid,
							   HttpsCmdCallback<Integer> callback, int timeout) {
		String id = linkage.getId();
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		CallbackContext cbContext = new CallbackContext(callback, linkage);
		linkage.setValid(isValid);
		String cmd = "{" + Class2String.makeJsonString("valid", isValid, "");
		cmd += "}";
		if (cmd != null) {
			return doPut(LINKAGE_RULES +"/" + id + ts, null, cmd,
					modifyLinkageResponseCallback, cbContext, timeout);
		}
		return -6;
	}


	/**
	 * Id form of linkageSetValid: a rule not in DataPool is still sent, with a null saved linkage.
	 */
	public int linkageSetValid(String id_str, boolean isValid,
							   HttpsCmdCallback<Integer> callback, int timeout) {
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		LinkageInfo linkage = DataPool.linkageInfoById(id_str);
		if (linkage !=null ){
			linkage.setValid(isValid);
		}
		CallbackContext cbContext = new CallbackContext(callback, linkage);
		String cmd = "{" + Class2String.makeJsonString("valid", isValid, "");
		cmd += "}";
		Logger.e2file("linkageSetValid  cmd:"+cmd);
		if (cmd != null) {
			return doPut(LINKAGE_RULES +"/" + id_str + ts, null, cmd,
					modifyLinkageResponseCallback, cbContext, timeout);
		}
		return -6;
	}

	/**
	 * Sets the icon locally and PUTs only the "icon" field; a null linkage throws on getId.
	 */
	public int linkageSetIcon(LinkageInfo linkage, String icon,
							  HttpsCmdCallback<Integer> callback, int timeout) {
		String id = linkage.getId();
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		CallbackContext cbContext = new CallbackContext(callback, linkage);
		linkage.setIcon(icon);
		String cmd = "{" + Class2String.makeJsonString("icon", icon, "");
		cmd += "}";
		if (cmd != null) {
			return doPut(LINKAGE_RULES +"/"+ id + ts, null, cmd,
					modifyLinkageResponseCallback, cbContext, timeout);
		}
		return -6;
	}

	/**
	 * Sends two fields in one PUT; the object from DataPool, when found, gets both values before
	 * the reply arrives.
	 */
	public int linkageSetIconAndName(String id, String icon, String name,
			HttpsCmdCallback<Integer> callback, int timeout) {
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		LinkageInfo linkage = DataPool.linkageInfoById(id);
		if (linkage != null) {
			linkage.setIcon(icon);
			linkage.setName(name);
		}
		CallbackContext cbContext = new CallbackContext(callback, linkage);
		// The "," separator here is needed because rule_name follows; the last field uses ""
		// before the closing brace.
		String cmd = "{" + Class2String.makeJsonString("icon", icon, ",");
		cmd += Class2String.makeJsonString("rule_name", name, "");
		cmd += "}";
		if (cmd != null) {
			return doPut(LINKAGE_RULES +"/"+ id + ts, null, cmd,
					modifyLinkageResponseCallback, cbContext, timeout);

		}
		return -6;
	}

	/**
	 * Id form for rule_name only; same lookup and null handling as linkageSetIconAndName.
	 */
	public int linkageSetName(String id_str, String name,
							  HttpsCmdCallback<Integer> callback, int timeout) {
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		LinkageInfo linkage = DataPool.linkageInfoById(id_str);
		if (linkage != null){
			linkage.setName(name);
		}
		CallbackContext cbContext = new CallbackContext(callback, linkage);
		String cmd = "{" + Class2String.makeJsonString("rule_name", name, "");
		cmd += "}";
		if (cmd != null) {
			return doPut(LINKAGE_RULES +"/"+ id_str + ts, null, cmd,
					modifyLinkageResponseCallback, cbContext, timeout);
		} else
			return -6;
	}

	/**
	 * POSTs the whole rule, serialized in "add" mode, to LINKAGE_RULES plus the local timestamp,
	 * with no id in the path because the server assigns it. A null serialization returns -6
	 * without sending.
	 */
	public int addLinkage(LinkageInfo linkage, HttpsCmdCallback<String> callback,
						  int timeout) {
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		CallbackContext cbContext = new CallbackContext(callback, linkage);

		// The linkage also rides in the CallbackContext, so the add handler can set the returned
		// rule_id on it and store it.
		String cmd = Class2String.linkageInfo2String(linkage, "add");
		Logger.e2file("addLinkage   cmd:"+cmd);

		Logger.e2file("=========settimer=====================\n cmd:"+cmd+"\n timezone : "+ TimeZone.getDefault());
		if (cmd != null) {
			return doPost(LINKAGE_RULES + ts, null, cmd,
					addLinkageResponseCallback, cbContext, timeout);
		} else {
			return -6;
		}
	}

	/**
	 * PUTs the whole rule serialized in "edit" mode to its id path; -6 without sending if
	 * serialization yields null.
	 */
	public int modifyLinkage(LinkageInfo linkage,
							 HttpsCmdCallback<Integer> callback, int timeout) {
		String id = linkage.getId();
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		CallbackContext cbContext = new CallbackContext(callback, linkage);
		String cmd = Class2String.linkageInfo2String(linkage, "edit");
		Logger.e2file("modifyLinkage   cmd:"+cmd);
		if (cmd != null) {
			return doPut(LINKAGE_RULES +"/"+ id + ts, null, cmd,
					modifyLinkageResponseCallback, cbContext, timeout);
		} else {
			return -6;
		}
	}

	/**
	 * DELETE with an empty body; the rule id is saved in the context because the reply carries no
	 * id and the handler needs it to remove the local entry.
	 */
	public int deleteLinkage(String ruleId, HttpsCmdCallback<Object> callback,
							 int timeout) {
		String ts = mDataStoreEng
				.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		CallbackContext cbContext = new CallbackContext(callback, ruleId);
		return doDelete(LINKAGE_RULES +"/" + ruleId + ts, null, "",
				deleteLinkageResponseCallback, cbContext, timeout);
	}

	/**
	 * POSTs {"recommend_id": ruleId} to the recommend-delete path, with no local timestamp
	 * appended.
	 */
	public int deleteRecommendLinkage(String ruleId, HttpsCmdCallback callback, int timeout){
		String cmd = "{" + Class2String.makeJsonString("recommend_id", ruleId,"");
		cmd += "}";
		// the response callback expects a CallbackContext wrapping the caller's callback
		CallbackContext cbContext = new CallbackContext(callback, ruleId);
		return doPost(LINKAGE_RULES_DELETE_RECOMMEND, null,	cmd, deleteRecommendLinkageCallback, cbContext, timeout);

	}

	/**
	 * With bForceFlush the request asks for ts 0 and ignores the cache. Otherwise a non-null
	 * cached array is sent back at once with code 0, and the method returns 2 with no network
	 * call. Only an empty cache leads to a GET with the local timestamp.
	 */
	public int listLinkage(HttpsCmdCallback<LinkageInfo[]> callback,
						   boolean bForceFlush, int timeout) {
		String ts;
		// Internal relists (sync events, flag 1 replies) always pass true, so they never get the
		// cached answer.
		if (bForceFlush) {
			ts = "?ts=0";
		} else {
			LinkageInfo linkages[] = mDataStoreEng.readLinkageInfo();
			if (linkages != null) {
				if (callback != null)
					callback.onResponse(linkages, 0);
				return 2;
			}
			ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_LINKAGE);
		}

		return doGet(LINKAGE_RULES + ts, null, "", listLinkageResponseCallback,
				callback, timeout);
	}

	/**获取推荐规则 http*/
	public  int getRecommendRuleListByHttp(HttpsCmdCallback<List<RecommendRule>> callback){
		// Sent with an empty body and a timeout of 0; the caller's callback goes directly as the
		// context, which matches the cast in getRecommendRuleListCallback.
		HashMap<String,String> headerMap = new HashMap<>();
		headerMap.put("mConnection","keep");
		return doPost(LINKAGE_RULES_RECOMMEND, headerMap,
				"", getRecommendRuleListCallback, callback, 0);
	}
	/**获取推荐规则 http*/
	public  int getRecommendRuleList(HttpsCmdCallback<List<LinkageInfo>> callback){
		// Same request as getRecommendRuleListByHttp, but the reply goes to
		// getRecommendRuleList2Callback, which builds LinkageInfo entries instead of
		// RecommendRule.
		HashMap<String,String> headerMap = new HashMap<>();
		headerMap.put("mConnection","keep");
		return doPost(LINKAGE_RULES_RECOMMEND, headerMap,
				"", getRecommendRuleList2Callback, callback, 0);
	}
	/**获取推荐规则 websocket*/
	public  int getRecommendRuleList(WebSocketCmdCallBack<List<RecommendRule>> callback){
		// The one sequence id goes both into the message header and to sendWebSocketMessageAck,
		// which ties the ack back to this request.
		final String sequenceId = Class2String.makeSequence();
		String sendMsg = createGetRecommendRuleListMsg(sequenceId);
		return sendWebSocketMessageAck(sendMsg, null, sequenceId,
				mGetRecommendRuleListCallback, callback, 0,false);
	}
	/** 创建获取获取推荐规则请求命令*/
	private String createGetRecommendRuleListMsg(String sequenceId){
		// The header from createHeader ends with ",", so ns and request can follow it directly.
		String msg = "{";
		msg += createHeader("get_recommend_scene_list", sequenceId);
		msg += Class2String.makeJsonString("ns",
				"linkage_rule_handle", ",");
		// The request value is an empty JSON array, since this query takes no parameters.
		msg += Class2String.object2JsonString("request", "["
				+ "" + "]",
				"");
		msg += "}";
		Logger.d("createGetRecommendRuleListMsg msg:"+msg);
		return msg;
	}
	/** 解析返回的推荐规则列表数据*/
	private void parseGetRecommendRuleList(String responseData, WebSocketCmdCallBack<List<RecommendRule>> originalCallback){
		// The result comes from ProtocolParser.parseResult; only 0 reads data.info. A
		// JSONException is swallowed, and then the caller is never called back.
		try {
			JSONObject respJsonObj = new JSONObject(responseData);
			int resultCode = ProtocolParser.parseResult(respJsonObj);
			List<RecommendRule> recommendRules = null;
			if (resultCode == 0){
				recommendRules = new ArrayList<>();
				JSONObject dataObj = respJsonObj.getJSONObject("data");
				JSONArray infoArray = dataObj.getJSONArray("info");
				for (int i = 0; i < infoArray.length(); i++) {
					RecommendRule recommendRule = new RecommendRule();
					recommendRule.fromString((JSONObject) infoArray.get(i), "RecommendRule");
					recommendRules.add(recommendRule);
				}
			}
			if (originalCallback != null) {
				// The caller always gets 0 as the code, first in WebSocketCmdCallBack's order; a
				// null list marks a non-zero result.
				originalCallback.onResponse(0, recommendRules);
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * 获取首页联动列表，返回数据为list
	 */
	public int getHomePageLinkageList(final HttpsCmdCallback<List<LinkageInfo>> callback){


		// A new list is filled on each call; it is always forced to the network, and a failed list
		// still arrives as an empty list rather than null.
		final List<LinkageInfo> list = new ArrayList<>();
		return listLinkage(new HttpsCmdCallback<LinkageInfo[]>() {
			@Override
			public void onResponse(LinkageInfo[] resultData, int resultCode) {
				if (resultData!=null){
					Collections.addAll(list, resultData);
				}
				// The code from listLinkage is passed on unchanged, so callers must test the code,
				// not list emptiness, to spot failure.
				if (callback!=null) callback.onResponse(list, resultCode);
			}
		}, true, 0);
	}
	
	/**
	 * Sends a run request for one rule by WebSocket; the reply or the timeout marker is handled by
	 * mDirectExecuteRuleCallback.
	 */
	public int directExecuteRule(String ruleId,
			WebSocketCmdCallBack callback) {
		final String sequenceId = Class2String.makeSequence();
		String sendMsg = createDirectExecuteRuleMsg(ruleId, sequenceId);
		return sendWebSocketMessageAck(sendMsg, null, sequenceId,
				mDirectExecuteRuleCallback, callback, 0, false);
	}

	private String createDirectExecuteRuleMsg(String ruleId, String PseqId) {
		// The result is the header, then ns, then request as an object that holds only rule_id.
		String msg = "{";
		msg += createHeader("run_linkage_rule",
				PseqId);
		msg += Class2String.makeJsonString("ns",
				"linkage_rule_handle", ",");
		msg += Class2String
				.object2JsonString(
						"request",
						"{" + Class2String.makeJsonString("rule_id", ruleId,"")
								+ "}", "");

		msg += "}";
		Logger.d("createDirectExecuteRuleMsg msg:"+msg);
		return msg;
	}

	/**
	 * Each of the four fields ends with ","; both message builders add ns and request after it,
	 * and qos and version are always the same fixed values.
	 */
	private String createHeader(String type, String PseqId) {
		String header = "";
		header += Class2String.makeJsonString(
				"msg_type", type, ",");
		header += Class2String.makeJsonString(
				"qos",
				2, ",");
		header += Class2String.makeJsonString(
				"sequence_id", PseqId, ",");
		header += Class2String.makeJsonString(
				"version", "v2.0", ",");
		return header;
	}

}
