/*
 * Static helpers that build the JSON request bodies for this client by plain string concatenation,
 * plus one routine that hides a MAC digest inside random padding. Each makeJsonString overload
 * renders a single "key":value pair followed by a caller-chosen tail, usually a comma. The
 * builders chain these pairs, wrap them in braces, nest finished objects with object2JsonString,
 * and strip a dangling comma with trimTheString before closing. Sequence ids come from
 * makeSequence, which reads the current user id from the CommunicationEngine singleton. The class
 * holds only constants, so its methods share no mutable state and can be called in any order.
 */
package com.alratec.communication.utils;

import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetControlRequest;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageDetailRequest;
import com.lenovo.plugin.smarthome.aidl.HomeInfo;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.message.AppUpdateVersionRequest;
import com.alratec.communication.sdk.message.BatchRemoveRequest;
import com.alratec.communication.sdk.message.FcmRequest;
import com.alratec.communication.sdk.message.GadgetHinderInfo;
import com.alratec.communication.sdk.message.GadgetLogRequest;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageActionPair;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.sdk.message.PostCommentInfo;
import com.alratec.communication.sdk.message.WeatherRequest;
import com.alratec.communication.sdk.message.thirdparty.Parameters;

import java.util.List;
import java.util.TimeZone;

public class Class2String {

	/**
	 * Insertion offsets for encodeMac, which applies them from the highest offset down. Because of
	 * that order, each offset is an index into the reversed MAC as it was before any letter went
	 * in.
	 */
	private static final int INSERT_R_POS = 0;
	private static final int INSERT_A_POS = 2;
	private static final int INSERT_M_LOWER_POS = 3;
	private static final int INSERT_E_POS = 4;
	private static final int INSERT_S_POS = 5;
	private static final int INSERT_H_POS = 6;
	private static final int INSERT_M_POS = 7;
	private static final int INSERT_T_POS = 8;
	private static final int INSERT_O_POS = 11;

	/**
	 * Indices in the 128-character random string where encodeMac writes the 32 digest characters,
	 * one character per index. The write chain and the logged read-back must visit them in the
	 * same order, or the read-back no longer matches the digest.
	 */
	private static final int md5_2 = 2;
	private static final int md5_3 = 3;
	private static final int md5_5 = 5;
	private static final int md5_7 = 7;
	private static final int md5_11 = 11;
	private static final int md5_13 = 13;
	private static final int md5_15 = 15;
	private static final int md5_17 = 17;
	private static final int md5_19 = 19;
	private static final int md5_22 = 22;
	private static final int md5_23 = 23;
	private static final int md5_29 = 29;
	private static final int md5_31 = 31;
	private static final int md5_37 = 37;
	private static final int md5_41 = 41;
	private static final int md5_43 = 43;
	private static final int md5_47 = 47;
	private static final int md5_53 = 53;
	private static final int md5_59 = 59;
	private static final int md5_61 = 61;
	private static final int md5_67 = 67;
	private static final int md5_71 = 71;
	private static final int md5_73 = 73;
	private static final int md5_79 = 79;
	private static final int md5_83 = 83;
	private static final int md5_89 = 89;
	private static final int md5_97 = 97;
	private static final int md5_101 = 101;
	private static final int md5_107 = 107;
	private static final int md5_109 = 109;
	private static final int md5_111 = 111;
	private static final int md5_125 = 125;

	/**
	 * Returns the msg_type, qos, sequence_id and version fields with no braces and with a trailing
	 * comma. Callers open the object with "{" and append their own fields directly after it. This
	 * overload fixes qos at 2 and version at v2.0.
	 */
	public static String createHeader(String msgType, String sequenceID) {
		String msg = "";
		msg += makeJsonString("msg_type", msgType, ",");
		msg += makeJsonString("qos", 2, ",");
		msg += makeJsonString("sequence_id", sequenceID, ",");
		msg += makeJsonString("version", "v2.0", ",");
		return msg;
	}

	/**
	 * Same field layout as the two-argument header, with the caller choosing the version and qos.
	 */
	public static String createHeader(String msgType, String sequenceID, String version, int qos)
	{
		String msg = "";
		msg += makeJsonString("msg_type", msgType, ",");
		msg += makeJsonString("qos", qos, ",");
		msg += makeJsonString("sequence_id", sequenceID, ",");
		msg += makeJsonString("version", version, ",");
		return msg;
	}

	/**
	 * A non-null value is escaped and quoted. A null value becomes the bare JSON literal null, so
	 * the key is still emitted, e.g. ("id", null, ",") gives "id":null,.
	 */
	public static String makeJsonString(String key, String value, String tail) {
		if (value != null)
		{
			return "\"" + key + "\":\"" + escapeJsonValue(value) + "\"" + tail;
		}
		else
		{
			return "\"" + key + "\":" + value + tail;
		}
	}

	private static String escapeJsonValue(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Inserts valueJson unchanged, so it must already be valid JSON text such as a built object or
	 * array. A null value returns an empty string, dropping both the key and the tail.
	 */
	public static String object2JsonString(String key, String valueJson, String tail) {
		if (valueJson != null)
		{
			return "\"" + key + "\":" + valueJson + tail;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Booleans and numbers, here and in the int and long overloads, are written bare without
	 * quotes.
	 */
	public static String makeJsonString(String key, boolean value, String tail) {
		return "\"" + key + "\":" + value + tail;
	}

	public static String makeJsonString(String key, int value, String tail) {
		return "\"" + key + "\":" + value + tail;
	}

	public static String makeJsonString(String key, long value, String tail) {
		return "\"" + key + "\":" + value + tail;
	}

	/**
	 * A null array still emits the key with a JSON null. A null key yields a bare array that can
	 * serve as a list element. For example, ("k", {"a","b"}, ",") gives "k":["a","b"],. Each
	 * element is concatenated inside double quotes, so a null element becomes the quoted text
	 * null.
	 */
	public static String makeJsonString(String key, String[] value, String tail) {
		if (value == null) {
			return "\"" + key + "\":" + value + tail;
		}
		String res = "";
		if (key != null) {
			res += "\"" + key + "\":";
		}
		res += "[";
		for (int i = 0; i < value.length; i++) {
			res += "\"" + value[i] + "\"";
			if (i < value.length - 1) {
				res += ",";
			}
		}
		res += "]";
		res += tail;
		return res;
	}

	/**
	 * Unlike the array overload, a null list returns an empty string, so the key is left out
	 * entirely; an empty list gives [].
	 */
	public static String makeJsonString(String key, List<String> value, String tail) {
		if (value == null) {
			return "";
		}
		String res = "";
		if (key != null) {
			res += "\"" + key + "\":";
		}
		res += "[";
		for (int i = 0; i < value.size(); i++) {
			res += "\"" + value.get(i) + "\"";
			if (i < value.size() - 1) {
				res += ",";
			}
		}
		res += "]";
		res += tail;
		return res;
	}
	/**
	 * URL form: the key is followed by = rather than a quoted key and colon. For example, ("ids",
	 * {"1","2"}, "&") gives ids=["1","2"]&. A null array returns an empty string.
	 */
	public static String makeJsonStringForUrl(String key, String[] value, String tail) {
		if (value == null) {
			return "";
		}
		String res = "";
		if (key != null) {
			res += key + "=";
		}
		res += "[";
		for (int i = 0; i < value.length; i++) {
			res += "\"" + value[i] + "\"";
			if (i < value.length - 1) {
				res += ",";
			}
		}
		res += "]";
		res += tail;
		return res;
	}


	/**
	 * Numbers are written unquoted, e.g. ("week", {1,3}, "") gives "week":[1,3]. A null array
	 * omits the key.
	 */
	public static String makeJsonString(String key, int[] value, String tail) {
		if (value == null) {
			return "";
		}
		String res = "\"" + key + "\":[";
		for (int i = 0; i < value.length; i++) {
			res += value[i];
			if (i < value.length - 1) {
				res += ",";
			}
		}
		res += "]";
		res += tail;
		return res;
	}

	/**
	 * Boxed variant: a null element prints as the bare literal null through string concatenation,
	 * e.g. {1,null} gives [1,null].
	 */
	public static String makeJsonString(String key, Integer[] value, String tail) {
		if (value == null) {
			return "";
		}
		String res = "\"" + key + "\":[";
		for (int i = 0; i < value.length; i++) {
			res += value[i];
			if (i < value.length - 1) {
				res += ",";
			}
		}
		res += "]";
		res += tail;
		return res;
	}

	/**
	 * Single-quoted variant; the value is not passed through escapeJsonValue, and a null value
	 * omits the pair.
	 */
	public static String makeJsonStringSingleQuotes(String key, String value, String tail) {
		if (value != null)
		{
			return "'" + key + "':'" + value + "'" + tail;
		}
		else
		{
			return "";
		}
	}

	public static String makeJsonStringSingleQuotes(String key, int value, String tail) {
		return "'" + key + "':" + value + tail;
	}

	/**
	 * Removes one trailing occurrence of last, if present, e.g. ("{\"a\":1,", ",") gives {"a":1.
	 * The string must be at least as long as last; otherwise substring gets a negative index and
	 * throws.
	 */
	public static String trimTheString(String string, String last) {
		if (string.substring(string.length() - last.length()).equals(last)) {
			string = string.substring(0, string.length() - last.length());
		}
		return string;
	}

	/**
	 * Concatenates the engine's user id, the current time in milliseconds and
	 * DigestUtils.getRandomNum(10). The engine singleton must therefore be reachable whenever a
	 * request is built.
	 */
	public static String makeSequence() {
		return CommunicationEngine.getInstance().getUserId()
				+ System.currentTimeMillis() + DigestUtils.getRandomNum(10);
	}



	/**
	 * Builds the inner action object holding class_id, action_id and param. It is shared by the
	 * single-gadget and multi-gadget control builders so both produce the same action shape.
	 */
	private static String buildActionString(GadgetControlRequest gadgetControlRequest)
	{
		String request = "{";
		request += makeJsonString("class_id", gadgetControlRequest.getClassId(), ",");
		request += makeJsonString("action_id", gadgetControlRequest.getActionId(), ",");
		request += makeJsonString("param", gadgetControlRequest.getParam(), "");
		request = trimTheString(request, ",");
		request += "}";
		return request;
	}

	/**
	 * Produces {msg_type, version, sequence_id, request:{gadget_id, action:{...}}}. A fresh
	 * sequence id is generated on each call, so two calls with the same request give different
	 * strings.
	 */
	public static String controlRequest2String(GadgetControlRequest gadgetControlRequest) {
		String request = "{";
		request += makeJsonString("msg_type", gadgetControlRequest.getMsgType(), ",");
		request += makeJsonString("version", gadgetControlRequest.getVersion(), ",");
		request += makeJsonString("sequence_id", makeSequence(), ",");

		String object = "{";
		object += makeJsonString("gadget_id", gadgetControlRequest.getGadgetId(), ",");

		String action = buildActionString(gadgetControlRequest);
		object += object2JsonString("action", action, "");
		object = trimTheString(object, ",");
		object += "}";
		request += object2JsonString("request", object, "");
		request = trimTheString(request, ",");
		request += "}";
		return request;
	}

	/**
	 * The sequence_id pair ends with a comma, so the "request" array from makeMultiGadgetControl
	 * can be appended directly. Because that array ends with "]", the trim that follows has no
	 * trailing comma to remove.
	 */
	public static String controlRequest2String(String msgType, String version, List<GadgetControlRequest> gadgetControlRequestList) {
		String request = "{";
		request += makeJsonString("msg_type", msgType, ",");
		request += makeJsonString("version", version, ",");
		request += makeJsonString("sequence_id", makeSequence(), ",");
		String action = makeMultiGadgetControl(gadgetControlRequestList);
		request += action;
		request = trimTheString(request, ",");
		request += "}";
		return request;
	}

	/**
	 * Returns "request":[...] with one {gadget_id, action} object per list entry and commas only
	 * between entries. Any exception is swallowed and the brackets are still closed. For example,
	 * a null list throws at size() and yields "request":[], and entries finished before a failure
	 * are kept.
	 */
	private static String makeMultiGadgetControl(List<GadgetControlRequest> gadgetControlRequestList) {
		String jsonString = "\"request\":[";
		try {
			for (int i = 0; i < gadgetControlRequestList.size(); i++) {
				GadgetControlRequest request = gadgetControlRequestList.get(i);
				String obj = "{";
				obj += makeJsonString("gadget_id", gadgetControlRequestList.get(i).getGadgetId(), ",");

				String action = buildActionString(request);
				obj += object2JsonString("action", action, "");
				obj += "}";
				if (i < gadgetControlRequestList.size() - 1) {
					obj += ",";
				}
				jsonString += obj;
			}
		} catch (Exception e1) {
			// keep what was built so far
		}
		jsonString = jsonString + "]";
		return jsonString;
	}

	/**
	 * Always emits all four fields; a null room throws a NullPointerException rather than
	 * returning null. The result is logged before it is returned.
	 */
	public static String room2String(RoomInfo t) {
		String room = "{";
		room += makeJsonString("room_id", t.getId(), ",");
		room += makeJsonString("home_id", t.getHomeId(), ",");
		room += makeJsonString("room_name", t.getName(), ",");
		room += makeJsonString("icon", t.getIcon(), "");
		room += "}";
		Logger.d("room2String;" + room);
		return room;
	}

	/**
	 * Returns "conditions":[...] built from the condition array. Conditions that are null, whose
	 * type is not "1" to "5", or whose matching info object is null add nothing. Any exception is
	 * swallowed, keeping what was built so far.
	 */
	private static String condition2String(LinkageCondition[] conditions) {
		String condStr = "\"conditions\":[";
		try {
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i] != null) {
					// 条件类型（1-属性变化类、2-手动触发类、3-围栏触发类、4-天气触发类、5-定时触发类）
					LinkageCondition condition = conditions[i];
					String cond = null;

					if (condition == null) {
						continue;
					}

					// Types are compared as strings with "1".equals(...), so a null type matches
					// no branch and the condition is skipped without an exception.
					if ("1".equals(condition.getLinkageConditionType()) && condition.getGadgetAttrChangeInfo() != null) {
						cond = "{";
						cond += makeJsonString("trigger_type", condition.getGadgetAttrChangeInfo().getTriggerType(), ",");
						cond += makeJsonString("attribute_id", condition.getGadgetAttrChangeInfo().getAttribute_id(), ",");
						cond += makeJsonString("class_id", condition.getGadgetAttrChangeInfo().getClass_id(), ",");
						cond += makeJsonString("gadget_id", condition.getGadgetAttrChangeInfo().getGadget_id(), ",");
						cond += makeJsonString("value", condition.getGadgetAttrChangeInfo().getValue(), ",");
						cond += makeJsonString("option", condition.getGadgetAttrChangeInfo().getOption(), "");
						cond += "}";
					} else if ("2".equals(condition.getLinkageConditionType()) && condition.getHandJobInfo() != null) {
						cond = "{";
						cond += makeJsonString("trigger_type", condition.getHandJobInfo().getTriggerType(), ",");
						cond += makeJsonString("general", condition.getHandJobInfo().getGeneral(), "");
						cond += "}";
					} else if ("3".equals(condition.getLinkageConditionType()) && condition.getLocationInfo() != null) {
						cond = "{";
						cond += makeJsonString("trigger_type", condition.getLocationInfo().getTriggerType(), ",");
						cond += makeJsonString("general", condition.getLocationInfo().getGeneral(), ",");
						cond += makeJsonString("type", condition.getLocationInfo().getType(), "");
						cond += "}";
					} else if ("4".equals(condition.getLinkageConditionType()) && condition.getWeatherInfo() != null) {
						cond = "{";
						cond += makeJsonString("trigger_type", condition.getWeatherInfo().getTriggerType(), ",");
						cond += makeJsonString("general", condition.getWeatherInfo().getGeneral(), ",");
						cond += makeJsonString("weather", condition.getWeatherInfo().getWeather(), "");
						cond += "}";
					} else if ("5".equals(condition.getLinkageConditionType()) && condition.getTimerInfo() != null) {
						cond = "{";
						cond += makeJsonString("trigger_type", condition.getTimerInfo().getTriggerType(), ",");
						cond += makeJsonString("general", condition.getTimerInfo().getGeneral(), ",");
						cond += makeJsonString("timer_id", condition.getTimerInfo().getTimerId(), ",");
						String timer = "{";
						timer += makeJsonString("week", condition.getTimerInfo().getWeek(), ",");
						timer += makeJsonString("week_type", condition.getTimerInfo().getWeekType(), ",");
						timer += makeJsonString("time", condition.getTimerInfo().getUTCTime(), "");
						timer += "}";
						cond += object2JsonString("timer", timer, "");
						cond += "}";
					}
					// A comma is added only when this is not the last array index. A condition
					// that is skipped at the end can therefore leave a dangling comma from the
					// entry before it, which the check after the loop removes.
					if (cond != null) {
						if (i < conditions.length - 1) {
							cond += ",";
						}
						condStr += cond;
					}
				}
			}
		} catch (Exception e) {
			// keep what was built so far
		}
		// Strips that dangling comma. For example, [A, null] first builds "A," and ends up as [A].
		if (condStr.endsWith(",")) {
			condStr = condStr.substring(0, condStr.length() - 1);
		}
		condStr += "]";
		return condStr;
	}

	/**
	 * Builds "actions":[...] with the same comma and exception handling as the conditions array.
	 * Here a non-null action always adds an object, possibly an empty {}.
	 */
	private static String LinkageActionArray2String(LinkageAction[] linkageActions)
	{
		String actionStr = "\"actions\":[";
		try {
			for (int i = 0; i < linkageActions.length; i++) {
				if (linkageActions[i] != null) {
					actionStr += LinkageAction2String(linkageActions[i]);
					if (i < linkageActions.length - 1) {
						actionStr += ",";
					}
				}
			}
		} catch (Exception e) {
			// keep what was built so far
		}
		// Removes the comma left behind when the final array slots are null, e.g. [A, null] gives
		// [A].
		if (actionStr.endsWith(",")) {
			actionStr = actionStr.substring(0, actionStr.length() - 1);
		}
		actionStr += "]";
		return actionStr;
	}

	/**
	 * Emits one {action_id, param} object per pair inside brackets. A null array or a null pair
	 * throws, because nothing here catches exceptions.
	 */
	private static String buildActionArrayString(LinkageActionPair[] actionPairs)
	{
		String actionArray = "[";
		for (int i = 0; i < actionPairs.length; i++) {
			String action = "{";
			action += makeJsonString("action_id", actionPairs[i].getActionId(), ",");
			action += makeJsonString("param", actionPairs[i].getParam(), "");
			action += "}";
			actionArray += action;
		}
		actionArray += "]";
		return actionArray;
	}

	/**
	 * Serializes one action according to its type string, from "1" to "5". A null action, a null
	 * type, or a missing payload object for the given type each return {}.
	 */
	private static String LinkageAction2String(LinkageAction action) {
		if (action == null) {
			return "{}";
		}
		if (action.getLinkageActionType() == null) {
			return "{}";
		}
		String actionStr = "{";
		// Type "1" nests the gadget's action_id and value under "action"; the value is written
		// under the key param.
		if ("1".equals(action.getLinkageActionType())) {
			if (action.getExecuteGadgetAction() == null) {
				return "{}";
			}
			actionStr += makeJsonString("cmd", action.getExecuteGadgetAction().getCmd(),",");
			actionStr += makeJsonString("action_type", action.getExecuteGadgetAction().getActionType(), ",");
			actionStr += makeJsonString("class_id", action.getExecuteGadgetAction().getClassId(), ",");
			actionStr += makeJsonString("gadget_id", action.getExecuteGadgetAction().getGadgetId(), ",");
			String act = "{";
			act += makeJsonString("action_id", action.getExecuteGadgetAction().getActionId(), ",");
			act += makeJsonString("param", action.getExecuteGadgetAction().getValue(), "");
			act = trimTheString(act, ",");
			act += "}";
			actionStr += object2JsonString("action", act, "");
		}
		else if ("2".equals(action.getLinkageActionType())) {
			if (action.getEnableRule() == null) {
				return "{}";
			}
			actionStr += makeJsonString("cmd", action.getEnableRule().getCmd(), ",");
			actionStr += makeJsonString("action_type", action.getEnableRule().getActionType(), ",");
			actionStr += makeJsonString("id", action.getEnableRule().getRuleId(), ",");
			actionStr += makeJsonString("valid", action.getEnableRule().getValid(), "");
		}
		else if ("3".equals(action.getLinkageActionType())) {
			if (action.getEnableMessagePush() == null) {
				return "{}";
			}
			actionStr += makeJsonString("cmd", action.getEnableMessagePush().getCmd(), ",");
			actionStr += makeJsonString("action_type", action.getEnableMessagePush().getActionType(), ",");
			actionStr += makeJsonString("id", action.getEnableMessagePush().getId(), ",");
			actionStr += makeJsonString("valid", action.getEnableMessagePush().getValid(), "");
		}
		else if ("4".equals(action.getLinkageActionType())) {
			if (action.getExecuteDelay() == null) {
				return "{}";
			}
			actionStr += makeJsonString("cmd", action.getExecuteDelay().getCmd(), ",");
			actionStr += makeJsonString("action_type", action.getExecuteDelay().getActionType(), ",");
			actionStr += makeJsonString("delay", action.getExecuteDelay().getDelay(), ",");
			actionStr += makeJsonString("timer_id", action.getExecuteDelay().getTimerId(), "");
		}
		else if ("5".equals(action.getLinkageActionType())) {
			if (action.getNotifyApp() == null) {
				return "{}";
			}
			actionStr += makeJsonString("cmd", action.getNotifyApp().getCmd(), ",");
			actionStr += makeJsonString("action_type", action.getNotifyApp().getActionType(), ",");
			actionStr += makeJsonString("title", action.getNotifyApp().getTitle(), "");
		}
		// With an unrecognised type nothing is appended after "{", so the trim leaves it unchanged
		// and the result is {}.
		actionStr = trimTheString(actionStr, ",");
		actionStr += "}";
		return actionStr;
	}

	/**
	 * Returns the full rule object, or null if any step throws, for example when linkage itself is
	 * null. The conditions and actions arrays are included only when present. The cmd parameter is
	 * not read here.
	 */
	public static String linkageInfo2String(LinkageInfo linkage, String cmd) {
		String jsonString = null;
		try {
			jsonString = "{";
			jsonString += makeJsonString("rule_name", linkage.getName(), ",");
			jsonString += makeJsonString("rule_desc", linkage.getDescription(), ",");
			jsonString += makeJsonString("icon", linkage.getIcon(), ",");
			jsonString += makeJsonString("week_type", linkage.getWeekType(), ",");
			jsonString += makeJsonString("recommend_id", linkage.getRecommendId(), ",");
			jsonString += makeJsonString("push_msg_flag", linkage.getPushMsgFlag(), ",");
			jsonString += makeJsonString("valid", linkage.getValid(), ",");
			jsonString += makeJsonString("start_time", linkage.getStartTime(), ",");
			jsonString += makeJsonString("end_time", linkage.getEndTime(), ",");
			jsonString += makeJsonString("week", linkage.getWeeks(), ",");
			// Each array fragment is followed by a comma because condition_type is always appended
			// last.
			if (linkage.getConditions() != null) {
				String conditionStr = condition2String(linkage.getConditions());
				if (conditionStr != null) {
					jsonString += conditionStr+",";
				}
			}
			if (linkage.getActions() != null) {
				String actionStr = LinkageActionArray2String(linkage.getActions());
				if (actionStr != null) {
					jsonString += actionStr+",";
				}
			}
			// Exactly one condition selects "and". Zero conditions, a null condition array, or two
			// or more conditions select "or"; for example, two conditions give
			// "condition_type":"or".
			if (linkage.getConditions() != null && linkage.getConditions().length == 1) {
				jsonString += makeJsonString("condition_type", "and","");
			}
			else {
				jsonString += makeJsonString("condition_type", "or","");
			}
			jsonString = trimTheString(jsonString, ",");
			jsonString += "}";
		} catch (Exception e) {
			return null;
		}
		return jsonString;
	}

	/**
	 * Always writes all nine hub fields; a null hub throws. A null String field becomes a JSON
	 * null rather than being left out.
	 */
	public static String bubInfo2String(HubInfo bub) {
		String bubJsonString = "{";
		// hub json
		bubJsonString += makeJsonString("hub_id", bub.getId(), ",");
		bubJsonString += makeJsonString("user_id", bub.getUserId(), ",");
		bubJsonString += makeJsonString("model", bub.getModel(), ",");
		bubJsonString += makeJsonString("hub_name", bub.getName(), ",");
		bubJsonString += makeJsonString("hub_vendor", bub.getVendor(), ",");
		bubJsonString += makeJsonString("hub_mac", bub.getMac(), ",");
		bubJsonString += makeJsonString("firmware_version", bub.getFirmwareVersion(), ",");
		bubJsonString += makeJsonString("hub_flag", bub.getFlag(), ",");
		bubJsonString += makeJsonString("hub_type", bub.getType(), "");
		bubJsonString = trimTheString(bubJsonString, ",");
		bubJsonString += "}";
		return bubJsonString;
	}

	/**
	 * Same as bubInfo2String, plus a checksum field placed before hub_type.
	 */
	public static String safeHubInfo2String(HubInfo bub) {
		String bubJsonString = "{";
		// hub json
		bubJsonString += makeJsonString("hub_id", bub.getId(), ",");
		bubJsonString += makeJsonString("user_id", bub.getUserId(), ",");
		bubJsonString += makeJsonString("model", bub.getModel(), ",");
		bubJsonString += makeJsonString("hub_name", bub.getName(), ",");
		bubJsonString += makeJsonString("hub_vendor", bub.getVendor(), ",");
		bubJsonString += makeJsonString("hub_mac", bub.getMac(), ",");
		bubJsonString += makeJsonString("firmware_version", bub.getFirmwareVersion(), ",");
		bubJsonString += makeJsonString("hub_flag", bub.getFlag(), ",");
		bubJsonString += makeJsonString("checksum", bub.getChecksum(), ",");
		bubJsonString += makeJsonString("hub_type", bub.getType(), "");
		bubJsonString = trimTheString(bubJsonString, ",");
		bubJsonString += "}";
		return bubJsonString;
	}

	/**
	 * Only the id and name are serialized.
	 */
	public static String homeInfo2String(HomeInfo home) {
		String homeString = "{";
		homeString += makeJsonString("home_id", home.getId(), ",");
		homeString += makeJsonString("home_name", home.getName(), "");
		homeString += "}";
		return homeString;
	}

	/**
	 * Returns null without building anything when any required field is missing. The attribute id
	 * is optional and is written even when null.
	 */
	public static String historyRequest2String(
			HistoryMessageDetailRequest historyMessageDetailRequest) {
		// Required fields are event source type, source id, start time, end time and num.
		if (historyMessageDetailRequest.getEventSourceType() == null ||
				historyMessageDetailRequest.getSourceId() == null ||
				historyMessageDetailRequest.getStartTime() == null ||
				historyMessageDetailRequest.getEndTime() == null ||
				historyMessageDetailRequest.getNum() == null) {
			return null;
		}
		String jsonstring = "{";
		jsonstring += makeJsonString("event_source_type", historyMessageDetailRequest.getEventSourceType(), ",");
		jsonstring += makeJsonString("source_id", historyMessageDetailRequest.getSourceId(), ",");
		jsonstring += makeJsonString("start_time", historyMessageDetailRequest.getStartTime(), ",");
		jsonstring += makeJsonString("end_time", historyMessageDetailRequest.getEndTime(), ",");
		jsonstring += makeJsonString("attributed_id", historyMessageDetailRequest.getAttributeId(), ",");
		jsonstring += makeJsonString("num", historyMessageDetailRequest.getNum(), "");
		jsonstring += "}";
		return jsonstring;
	}

	/**
	 * The attribute ids go out under the plural key attribute_ids, and the start and end times go
	 * out as start_date and end_date.
	 */
	public static String gadgetLogRequest2String(GadgetLogRequest gadgetLogRequest) {
		String jsonstring = "{";
		jsonstring += makeJsonString("gadget_id", gadgetLogRequest.getGadgetId(), ",");
		jsonstring += makeJsonString("attribute_ids", gadgetLogRequest.getGadgetAttributeId(), ",");
		jsonstring += makeJsonString("start_date", gadgetLogRequest.getStartTime(), ",");
		jsonstring += makeJsonString("end_date", gadgetLogRequest.getEndTime(), ",");
		jsonstring += makeJsonString("intervals", gadgetLogRequest.getIntervals(), "");
		jsonstring += "}";
		return jsonstring;
	}
	// ClockInfo2String
	public static String clockInfo2String(ClockInfo clockInfo) {
		// The clock's action is serialized as a complete control request, with its own msg_type
		// and a fresh sequence_id, and nested under begin_action. A null action omits that key.
		String clockString = "{";
		clockString += makeJsonString("time_id", clockInfo.getId(), ",");
		clockString += makeJsonString("name", clockInfo.getName(), ",");
		clockString += makeJsonString("gadget_id", clockInfo.getGadgetId(), ",");
		clockString += makeJsonString("begin_time", clockInfo.getTime(), ",");
		if (clockInfo.getAction() != null) {
			clockString += object2JsonString("begin_action", Class2String.controlRequest2String(clockInfo.getAction()), ",");
		}
		// A null week is sent as an empty array instead of being left out.
		if (clockInfo.getWeek()!=null) {
			clockString += makeJsonString("week", clockInfo.getWeek(),",");
		}
		else {
			clockString += "\"week\":[],";
		}
		clockString += makeJsonString("status", clockInfo.getStatus(), "");
		clockString += "}";
		Logger.d("ClockInfo2String:"+clockString);
		return clockString;
	}
	// weather2String
	public static String weather2String(WeatherRequest weatherRequest) {
		// Only non-null fields are written. If both are null the result is {}.
		String object = "{";
		if (weatherRequest.getLocale() != null) {
			object += makeJsonString("locale", weatherRequest.getLocale(), ",");
		}
		if (weatherRequest.getCity() != null) {
			object += makeJsonString("city", weatherRequest.getCity(), "");
		}
		// Needed when only locale is present, e.g. {"locale":"x", is trimmed to {"locale":"x"}.
		// City has an empty tail, so it never leaves a comma.
		object = trimTheString(object, ",");
		object += "}";
		return object;
	}
	/**
	 * All five fields are always written, and the result is logged before it is returned.
	 */
	public static String postComment2String(PostCommentInfo postComment) {
		String commentString = "{";
		commentString += makeJsonString("user_id", postComment.getUserId(), ",");
		commentString += makeJsonString("opinions", postComment.getOpinions(), ",");
		commentString += makeJsonString("commit_items", postComment.getCommit_items(), ",");
		commentString += makeJsonString("gadget_id", postComment.getGadgetId(), ",");
		commentString += makeJsonString("number", postComment.getNumber(), "");
		commentString += "}";
		Logger.d("opinions---->"+commentString);
		return commentString;
	}

	/**
	 * Each field is included only when non-null. Every field except the last carries a comma, so
	 * the trim after the chain cleans up whichever field ends up last. For example, with only
	 * vendor set the result is {"vendor":"x"}.
	 */
	public static String thirdPartyBind2String(Parameters.BindInfo bindInfo) {
		String result = "{";

		if (bindInfo.getLenovoUserId() != null) {
			result += makeJsonString("lenovo_user_id", bindInfo.getLenovoUserId(), ",");
		}
		if (bindInfo.getVendor() != null) {
			result += makeJsonString("vendor", bindInfo.getVendor(), ",");
		}
		if (bindInfo.getThirdPartyLenovoAppId() != null) {
			result += makeJsonString("thirdparty_lenovo_app_id", bindInfo.getThirdPartyLenovoAppId(), ",");
		}
		if (bindInfo.getThirdPartyUserId() != null) {
			result += makeJsonString("thirdparty_user_id", bindInfo.getThirdPartyUserId(), ",");
		}
		if (bindInfo.getAccessToken() != null) {
			result += makeJsonString("access_token", bindInfo.getAccessToken(), ",");
		}
		if (bindInfo.getTokenType() != null) {
			result += makeJsonString("token_type", bindInfo.getTokenType(), ",");
		}
		if (bindInfo.getRefreshToken() != null) {
			result += makeJsonString("refresh_token", bindInfo.getRefreshToken(), ",");
		}
		if (bindInfo.getAccessTokenExpiresIn() != null) {
			result += makeJsonString("access_token_expires_in", bindInfo.getAccessTokenExpiresIn(), ",");
		}
		if (bindInfo.getRefreshTokenExpiresIn() != null) {
			result += makeJsonString("refresh_token_expires_in", bindInfo.getRefreshTokenExpiresIn(), ",");
		}
		if (bindInfo.getApiServerUrl() != null) {
			result += makeJsonString("api_server_url", bindInfo.getApiServerUrl(), ",");
		}
		if (bindInfo.getAuthServerUrl() != null) {
			result += makeJsonString("auth_server_ur", bindInfo.getAuthServerUrl(), ",");
		}
		if (bindInfo.getInputEmailId() != null) {
			result += makeJsonString("inputEmailID", bindInfo.getInputEmailId(), ",");
		}
		if (bindInfo.getThirdPartyUserInfo() != null) {
			result += makeJsonString("thirdparty_user_info", bindInfo.getThirdPartyUserInfo(), ",");
		}
		if (bindInfo.getThirdPartyNickName() != null) {
			result += makeJsonString("thirdparty_nick_name", bindInfo.getThirdPartyNickName(), "");
		}

		// Removes the trailing comma whenever the nickname field, the only one with an empty tail,
		// is absent.
		result = trimTheString(result, ",");
		result += "}";
		return result;
	}

	/**
	 * Uses the same pattern as the bind builder over a smaller set of fields; refresh_token is the
	 * only field with an empty tail.
	 */
	public static String thirdPartyUnBind2String(Parameters.UnBindInfo bindInfo) {
		String result = "{";

		if (bindInfo.getLenovoUserId() != null) {
			result += makeJsonString("lenovo_user_id", bindInfo.getLenovoUserId(), ",");
		}
		if (bindInfo.getVendor() != null) {
			result += makeJsonString("vendor", bindInfo.getVendor(), ",");
		}
		if (bindInfo.getThirdPartyLenovoAppId() != null) {
			result += makeJsonString("thirdparty_lenovo_app_id", bindInfo.getThirdPartyLenovoAppId(), ",");
		}
		if (bindInfo.getThirdPartyUserId() != null) {
			result += makeJsonString("thirdparty_user_id", bindInfo.getThirdPartyUserId(), ",");
		}
		if (bindInfo.getAccessToken() != null) {
			result += makeJsonString("access_token", bindInfo.getAccessToken(), ",");
		}
		if (bindInfo.getTokenType() != null) {
			result += makeJsonString("token_type", bindInfo.getTokenType(), ",");
		}
		if (bindInfo.getRefreshToken() != null) {
			result += makeJsonString("refresh_token", bindInfo.getRefreshToken(), "");
		}

		result = trimTheString(result, ",");
		result += "}";
		return result;
	}

	/**
	 * Reverses the MAC, inserts nine fixed letters, takes DigestUtils.md5 of the result, and
	 * writes the 32 digest characters at fixed indices inside a 128-character random string. The
	 * returned string is the padded one. The MAC must be non-null and at least 11 characters long,
	 * or the insert at offset 11 throws.
	 */
	public static String encodeMac(String mac) {
		StringBuilder r = new StringBuilder(mac).reverse();
		Logger.d("reverse mac:" + r.toString() + ",length:" + r.toString().length());
		// Inserting from the highest offset down keeps each offset relative to the reversed MAC.
		// For example, a 12-character MAC grows to 21 characters, with r first and O just after
		// the eleventh original character.
		r.insert(INSERT_O_POS, "O").insert(INSERT_T_POS, "t").insert(INSERT_M_POS, "M")
				.insert(INSERT_H_POS, "H").insert(INSERT_S_POS, "S").insert(INSERT_E_POS, "e")
				.insert(INSERT_M_LOWER_POS, "m").insert(INSERT_A_POS, "a").insert(INSERT_R_POS, "r");
		Logger.d("insert mac:" + r.toString() + ",length:" + r.toString().length());
		//md5 32 bit
		String encryptMac = DigestUtils.md5(r.toString());
		// The replace chain below reads digest characters 0 to 31, so the digest must have at
		// least 32 characters.
		Logger.d("encrypt mac:" + encryptMac + ",length:" + encryptMac.length());

		// The random padding must be long enough to hold index 125, the largest index used below.
		String tempValue = DigestUtils.getRandomString(128);
		Logger.d("random string:" + tempValue + ",length:" + tempValue.length());

		// Each replace swaps one character for one character, so the length never changes and
		// later indices do not shift. Digest character k goes to the k-th index in the chain:
		// character 0 to index 15, character 1 to index 22, and so on.
		StringBuilder finalEncryptMac = new StringBuilder(tempValue);


		finalEncryptMac.replace(md5_15, md5_15 + 1, encryptMac.substring(0,1)).
		replace(md5_22, md5_22+1, encryptMac.substring(1,2)).
		replace(md5_2, md5_2+1, encryptMac.substring(2,3)).
		replace(md5_3, md5_3+1, encryptMac.substring(3,4)).
		replace(md5_5, md5_5+1, encryptMac.substring(4,5)).
		replace(md5_7, md5_7+1, encryptMac.substring(5,6)).
		replace(md5_11, md5_11 + 1, encryptMac.substring(6, 7)).
		replace(md5_13, md5_13 + 1, encryptMac.substring(7, 8)).
		replace(md5_17, md5_17+1, encryptMac.substring(8,9)).
		replace(md5_19, md5_19+1, encryptMac.substring(9,10)).
		replace(md5_23, md5_23+1, encryptMac.substring(10,11)).
		replace(md5_29, md5_29 + 1, encryptMac.substring(11, 12)).
		replace(md5_31, md5_31 + 1, encryptMac.substring(12, 13)).
		replace(md5_37, md5_37 + 1, encryptMac.substring(13, 14)).
		replace(md5_41, md5_41 + 1, encryptMac.substring(14, 15)).
		replace(md5_43, md5_43 + 1, encryptMac.substring(15, 16)).
		replace(md5_47, md5_47 + 1, encryptMac.substring(16, 17)).
		replace(md5_53, md5_53 + 1, encryptMac.substring(17, 18)).
		replace(md5_59, md5_59 + 1, encryptMac.substring(18, 19)).
		replace(md5_61, md5_61 + 1, encryptMac.substring(19, 20)).
		replace(md5_67, md5_67 + 1, encryptMac.substring(20, 21)).
		replace(md5_71, md5_71 + 1, encryptMac.substring(21, 22)).
		replace(md5_73, md5_73 + 1, encryptMac.substring(22, 23)).
		replace(md5_79, md5_79 + 1, encryptMac.substring(23, 24)).
		replace(md5_83, md5_83 + 1, encryptMac.substring(24, 25)).
		replace(md5_89, md5_89 + 1, encryptMac.substring(25, 26)).
		replace(md5_97, md5_97+1, encryptMac.substring(26,27)).
		replace(md5_111, md5_111 + 1, encryptMac.substring(27, 28)).
		replace(md5_109, md5_109 + 1, encryptMac.substring(28, 29)).
		replace(md5_107, md5_107 + 1, encryptMac.substring(29, 30)).
		replace(md5_125, md5_125 + 1, encryptMac.substring(30, 31)).
		replace(md5_101, md5_101 + 1, encryptMac.substring(31, 32));

		Logger.d("finish encrypt mac:" + finalEncryptMac.toString() + ",length:" + finalEncryptMac.length());

		// read the md5 back out of the padded string for the log
		String finalEncryptString = finalEncryptMac.toString();
		// Reads the same indices in the same order as the writes, so the logged value equals
		// encryptMac. It is used only for the log line.
		StringBuilder encryptBackMac = new StringBuilder();
		encryptBackMac.append(finalEncryptString.substring(md5_15, md5_15 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_22, md5_22 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_2, md5_2 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_3, md5_3 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_5, md5_5 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_7, md5_7 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_11, md5_11 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_13, md5_13 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_17, md5_17 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_19, md5_19 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_23, md5_23 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_29, md5_29 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_31, md5_31 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_37, md5_37 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_41, md5_41 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_43, md5_43 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_47, md5_47 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_53, md5_53 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_59, md5_59 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_61, md5_61 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_67, md5_67 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_71, md5_71 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_73, md5_73 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_79, md5_79 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_83, md5_83 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_89, md5_89 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_97, md5_97 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_111, md5_111 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_109, md5_109 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_107, md5_107 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_125, md5_125 + 1));
		encryptBackMac.append(finalEncryptString.substring(md5_101, md5_101 + 1));
		Logger.d("encrypt back mac:" + encryptBackMac.toString() + ",length:" + encryptBackMac.length());

		// Only the padded string leaves this method; the digest is recovered by reading the
		// chain's indices in order.
		return finalEncryptMac.toString();
	}

	/**
	 * Builds a set_gadget_function message with a fixed function key and a data object holding the
	 * hinder record. Passing the header's trailing comma straight into ns keeps the field list
	 * well formed.
	 */
	public static String setGadgetHinder2String(String sequenceID, GadgetHinderInfo gadgetHinderInfo) {
		String jsonString = "{" + createHeader("set_gadget_function", sequenceID);
		jsonString += makeJsonString("ns", "gadget_function", ",");

		String action = "{";

		action += makeJsonString("function_key", "0x10000001", ",");
		// An empty id is replaced with null on the caller's object, so the message carries
		// "id":null and the object stays changed after the call returns.
		if("".equals(gadgetHinderInfo.getId())){
			gadgetHinderInfo.setId(null);
		}
		String data = "{";
		data += makeJsonString("id", gadgetHinderInfo.getId(), ",");
		data += makeJsonString("gadget_id", gadgetHinderInfo.getGadgetId(), ",");
		data += makeJsonString("start_time", gadgetHinderInfo.getStartTime(), ",");
		data += makeJsonString("end_time", gadgetHinderInfo.getEndTime(), ",");
		// Status is converted with String.valueOf, so it goes out quoted, e.g. status 1 becomes
		// "status":"1".
		data += makeJsonString("status", String.valueOf(gadgetHinderInfo.getStatus()), "");
		data += "}";
		action += object2JsonString("data", data, "");
		action += "}";

		jsonString += object2JsonString("request", action, "");

		jsonString += "}";
		return jsonString;
	}
	/**
	 * Read counterpart of the hinder setter: the same function key, with a condition object
	 * holding only the gadget id.
	 */
	public static String getGadgetHinder2String(String gadgetID, String sequenceID) {
		String jsonString = "{" + createHeader("get_gadget_function", sequenceID);
		jsonString += makeJsonString("ns", "gadget_function", ",");

		String action = "{";

		action += makeJsonString("function_key", "0x10000001", ",");
		String data = "{";
		data += makeJsonString("gadget_id", gadgetID, "");
		data += "}";
		action += object2JsonString("condition", data, "");

		action += "}";

		jsonString += object2JsonString("request", action, "");

		jsonString += "}";
		return jsonString;
	}
	/**
	 * Delete counterpart: the condition object holds only the hinder record id.
	 */
	public static String deleteGadgetHinder2String(String id, String sequenceID) {
		String jsonString = "{" + createHeader("delete_gadget_function", sequenceID);
		jsonString += makeJsonString("ns", "gadget_function", ",");

		String action = "{";
		action += makeJsonString("function_key", "0x10000001", ",");
		String data = "{";
		data += makeJsonString("id", id, "");
		data += "}";
		action += object2JsonString("condition", data, "");
		action += "}";
		jsonString += object2JsonString("request", action, "");
		jsonString += "}";
		return jsonString;
	}

	/**
	 * Sends the requested mods array, or a default list of three index sections when mods is null
	 * or empty.
	 */
	public static String getIndexData2String(String accessToken, String deviceId, String[] mods) {
		String jsonString = "{";
		jsonString += makeJsonString("mod", (mods==null || mods.length ==0)? new String[]{ConstantDef.INDEX_DATA_PARAMS.CATEGORIES, ConstantDef.INDEX_DATA_PARAMS.CATEGORIES_ALBUMS,
				ConstantDef.INDEX_DATA_PARAMS.GUESS_YOU_LIKE}:mods, ",");
		jsonString += makeJsonString("device_id", deviceId, ",");
		jsonString += makeJsonString("access_token", accessToken, "");
		jsonString += "}";
		return jsonString;
	}



	/**
	 * Builds an array of {data_type, id} objects separated by commas and wraps it as
	 * {"request":[...]}. A null list throws at size().
	 */
	public static String makeBatchRemoveRequestString(
			List<BatchRemoveRequest> batchRemoveRequestList) {
		String request = "[";
		for (int i = 0; i < batchRemoveRequestList.size(); i++) {
			String requestString = "{";
			requestString += makeJsonString("data_type", batchRemoveRequestList.get(i).getDataType(), ",");
			requestString += makeJsonString("id", batchRemoveRequestList.get(i).getId(), "");
			requestString += "}";
			if (i < batchRemoveRequestList.size() - 1) {
				requestString += ",";
			}
			request += requestString;
		}
		request += "]";
		// The wrapping object has no header fields, only the request array.
		request = "{"+object2JsonString("request", request, "")+"}";
		return request;
	}

	/**
	 * Generic version of the hinder setter: the caller supplies the function key, the target and
	 * the data.
	 */
	public static String setGadgetFunction2String(String sequenceID, String functionKey, String to, String data) {
		String jsonString = "{" + createHeader("set_gadget_function", sequenceID);
		jsonString += makeJsonString("ns", "gadget_function", ",");

		String action = "{";
		action += makeJsonString("function_key", functionKey, ",");
		action += makeJsonString("to", to, ",");
		// Data must already be JSON text. A null data omits the data key while the comma after
		// "to" stays in place.
		action += object2JsonString("data", data, "");
		action += "}";

		jsonString += object2JsonString("request", action, "");

		jsonString += "}";
		return jsonString;
	}

	/**
	 * Condition is inserted as raw JSON text, as with the setter's data.
	 */
	public static String getGadgetFunction2String(String functionKey, String condition, String sequenceID) {
		String jsonString = "{" + createHeader("get_gadget_function", sequenceID);
		jsonString += makeJsonString("ns", "gadget_function", ",");

		String action = "{";
		action += makeJsonString("function_key", functionKey, ",");
		action += object2JsonString("condition", condition, "");
		action += "}";

		jsonString += object2JsonString("request", action, "");

		jsonString += "}";
		return jsonString;
	}
	/**
	 * Same shape as the getter, only with the delete message type.
	 */
	public static String  deleteGadgetFunction2String(String functionKey, String condition, String sequenceID) {
		String jsonString = "{" + createHeader("delete_gadget_function", sequenceID);
		jsonString += makeJsonString("ns", "gadget_function", ",");

		String action = "{";
		action += makeJsonString("function_key", functionKey, ",");
		action += object2JsonString("condition", condition, "");
		action += "}";

		jsonString += object2JsonString("request", action, "");

		jsonString += "}";
		return jsonString;
	}


	/**
	 * The os_type is fixed to android. The token has an empty tail because it is the last field.
	 */
	public static String fcmRequestString(FcmRequest fcmRequest) {
		String jsonString = "{";
		jsonString += makeJsonString("os_version", fcmRequest.getOsVersion(),
				",");
		jsonString += makeJsonString("os_type", "android", ",");
		jsonString += makeJsonString("mac", fcmRequest.getMac(), ",");
		jsonString += makeJsonString("token", fcmRequest.getToken(), "");

		jsonString += "}";
		return jsonString;
	}

	/**
	 * Carries only the token.
	 */
	public static String deleteFcmString(String token) {
		String jsonString = "{";
		jsonString += makeJsonString("token", token, "");
		jsonString += "}";
		return jsonString;
	}

	/**
	 * All four values are fixed literals; no input is read.
	 */
	public static String bannerRequestString() {
		String jsonString = "{";
		jsonString += makeJsonString("client_type", "android", ",");
		jsonString += makeJsonString("data_ver", "0", ",");
		jsonString += makeJsonString("protocol_ver", "1.7.1", ",");
		jsonString += makeJsonString("type", "choosen", "");
		jsonString += "}";
		return jsonString;
	}

	/**
	 * The request object is never closed explicitly; the "}" tail on app_version closes it, and
	 * the "}" tail on object2JsonString closes the outer object. The ns key is fixed to
	 * app_update_info and does not use the ns parameter.
	 */
	public static String appUpdateVersionString(String ns, AppUpdateVersionRequest appUpdateVersionRequest) {
		String jsonString = "{";
		jsonString += makeJsonString("msg_type", "app_update_info", ",");
		jsonString += makeJsonString("ns", "app_update_info", ",");

		jsonString += makeJsonString("version", "v2.0", ",");
		jsonString += makeJsonString("sequence_id", Class2String.makeSequence(), ",");

		String request = "{";
		request += makeJsonString("os_type", appUpdateVersionRequest.getOs_type(), ",");
		request += makeJsonString("os_version", appUpdateVersionRequest.getOs_version(), ",");
		request += makeJsonString("device_mac", appUpdateVersionRequest.getDevice_mac(), ",");
		request += makeJsonString("device_model", appUpdateVersionRequest.getDevice_model(), ",");
		request += makeJsonString("device_name", appUpdateVersionRequest.getDevice_name(), ",");

		// ns is inserted as-is into the request body
		request += ns;

		// This pair follows ns directly, so ns must be empty or a sequence of pairs ending in a
		// comma to keep the object well formed.
		request += makeJsonString("timezone_id", TimeZone.getDefault().getID(), ",");
		// The timezone id comes from the JVM default TimeZone when the call runs, not from the
		// request object.
		request += makeJsonString("app_version", appUpdateVersionRequest.getApp_version(), "}");

		jsonString += object2JsonString("request", request, "}");
		return jsonString;
	}

}
