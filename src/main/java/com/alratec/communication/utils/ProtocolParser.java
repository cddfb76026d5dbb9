/*
 * Turns JSON replies shaped as {"result": "ok" or "error", "data": {...}} into integer status
 * codes and passes them to a WebSocketCmdCallBack. parseResult yields 0 for ok, a translated
 * number for error, and -1 when the reply is malformed or result is neither word. The two
 * parseResponse methods build the JSONObject, call parseResult and report one (code, payload) pair
 * to the callback. Server numbers go through translateErrorCode, which hands numbers it does not
 * list to translateErrorCodeBasic.
 */
package com.alratec.communication.utils;

import com.alratec.communication.sdk.WebSocketCmdCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolParser {

	public static int parseResult(JSONObject result) {
		// Stays -1 when result is missing or is neither ok nor error; under error, a missing data
		// object or code key throws JSONException before code is assigned, so the catch also
		// leaves -1.
		int code = -1;
		try {
			String resultStr = result.getString("result");
			if ("ok".equals(resultStr)) {
				code = 0;
			} else if ("error".equals(resultStr)) {
				JSONObject data = result
						.getJSONObject("data");
				code = Integer.valueOf(data
						.getString("code"));
				if ("63404".equals(code)) {
					Logger.e("service_key  is not exits");
				} else if ("63400".equals(code)) {
					Logger.e("data format is not valid");
				} else {
					code = translateErrorCode(code);
				}
			}
		} catch (JSONException e) {
			Logger.e("parse result has exception");
		}
		return code;
	}

	public static void parseResponseNoResult(String responseMsg,
			WebSocketCmdCallBack callBack) {
		JSONObject jObj;
		try {
			jObj = new JSONObject(responseMsg);
			// The code arrives already translated; JSON that cannot be parsed reports -1 with a
			// null payload.
			int code = parseResult(jObj);
			if (callBack != null) {
				if (code == 0) {
					callBack.onResponse(0, null);
				} else {
					callBack.onResponse(code, null);
				}
			}
		} catch (JSONException e) {
			if (callBack != null) {
				callBack.onResponse(-1, null);
			}
		}
	}

	public static void parseResponseHasResult(String responseMsg,
			WebSocketCmdCallBack callBack) {
		JSONObject jObj;
		try {
			jObj = new JSONObject(responseMsg);
			int code = parseResult(jObj);
			if (callBack != null) {
				if (code == 0) {
					// On success the payload is data.function_key; with no data object it is null,
					// and with data but no such key optString gives the empty string.
					JSONObject data = jObj.optJSONObject("data");
					String result = data != null ? data.optString(
							"function_key") : null;
					callBack.onResponse(0, result);
				} else {
					callBack.onResponse(code, null);
				}
			}
		} catch (JSONException e) {
			if (callBack != null) {
				callBack.onResponse(-1, null);
			}
		}
	}

	/**
	 * Maps server numbers to the SDK's codes, some passing through unchanged (0, 304, 41000,
	 * 41005); e.g. 41007 gives 108, while 6004 is not listed here, falls to
	 * translateErrorCodeBasic and comes back as 6004.
	 */
	public static int translateErrorCode(int code) {
		switch (code) {
		case 0:
			return 0;
		case 40035:
			return 114;
		case 40036:
			return 113;
		case 304:
			return 304;
		case 42004:
			return 100;
		case 41007:
			return 108;
		case 41009:
			return 110;
		case 41005:
			return 41005;
		case 41010:
			return 111;
		case 41006:
			return 107;
		case 41000:
			return 41000;
		case 67409:
			return 121;
		case 63405:
			return 120;
		case 41011:
			return 116;
		case 41008:
			return 109;
		case 63409:
			return 117;
		case 41017:
			return 115;
		case 67500:
			return 122;
		case 41014:
			return 112;
		case 63404:
			return 118;
		case 63408:
			return 119;
		default:
			return translateErrorCodeBasic(code);
		}
	}

	/**
	 * Fallback table; an unlisted number is logged at debug level and returned as is, e.g. 12345
	 * gives 12345, while 10000 and 10001 come back negated.
	 */
	static int translateErrorCodeBasic(int code) {
		switch (code) {
		case 0:
			return 0;
		case 6004:
			return 6004;
		case 1:
			return 105;
		case 304:
			return 20;
		case 401:
			return 102;
		case 402:
			return 106;
		case 404:
			return 404;
		case 10000:
			return -10000;
		case 10001:
			return -10001;
		case 40001:
			return 104;
		case 40002:
			return 101;
		case 40035:
			return 400;
		default:
			Logger.d("error code is not defined:" + code);
		}
		return code;
	}

	/**
	 * Returns null when the key is absent or reading it throws; a null object also ends in null,
	 * because the resulting NullPointerException is caught.
	 */
	public static String getStringValue(JSONObject object, String name) {
		try {
			if (object.has(name)) {
				return object.getString(name);
			}
		} catch (Exception e) {
		}
		return null;
	}

}
