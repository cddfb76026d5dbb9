/*
 * Holds one linkage rule (name, description, icon, status, validity, push flag, schedule arrays,
 * and arrays of LinkageCondition and LinkageAction), filled either by fromString from a JSONObject
 * or through the nested Builder. fromString branches on rev: "2" reads rule_* keys and "1" reads
 * rs_* keys. Both branches then call getConditionsListNew and getLinkageActionListNew, which pick
 * a per-entry handler from trigger_type/general or cmd/action_type. The attribute-change and
 * device-action handlers also add gadget type ids to gadgetTypeIdsAll, a set shared by every parse
 * on the same instance.
 */
package com.alratec.communication.sdk.message;

import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.message.MessageBase;
import com.alratec.communication.sdk.DataPool;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageInfo extends MessageBase {

	/**
	 * linkageExecuteType takes AUTO or HAND_JOB once conditions are parsed, while linkageInfoType
	 * takes RECOMMEND for rev "1" and CREATE for rev "2".
	 */
	public static final String LINKAGE_CONDITION_TYPE_AUTO = "2";
	public static final String LINKAGE_CONDITION_TYPE_HAND_JOB = "1";
	public static final String LINKAGE_CONDITION_TYPE_RECOMMEND = "1";
	public static final String LINKAGE_CONDITION_TYPE_CREATE = "2";

	/**
	 * Values for week_type; the rev "2" branch of fromString falls back to WEEK_TYPE_CUSTOM when
	 * the key yields null, an empty string or the text "null".
	 */
	public static final String WEEK_TYPE_EVERY_DAY = "1";
	public static final String WEEK_TYPE_WEEKDAY = "2";
	public static final String WEEK_TYPE_WEEKEND = "3";
	public static final String WEEK_TYPE_CUSTOM = "4";

	/**
	 * Status values; fromString replaces a null, empty or "null" status with "2", the same value
	 * as LINKAGE_CONDITION_RECOMMEND_STATUS_UNUSE.
	 */
	public static final String LINKAGE_CONDITION_RECOMMEND_STATUS_USED = "0";
	public static final String LINKAGE_CONDITION_RECOMMEND_STATUS_DELETED = "1";
	public static final String LINKAGE_CONDITION_RECOMMEND_STATUS_UNUSE = "2";

	/**
	 * Stays null when no non-empty condition array was parsed, because only that case assigns it.
	 */
	private String linkageExecuteType = null;//record user choose this conditions type is manual or auto
	/**
	 * Assigned at the start of each fromString branch, before the element-name check, so it is set
	 * even when parsing returns early.
	 */
	private String linkageInfoType = null;//if linkage is user self,linkageInfoType equals LINKAGE_CONDITION_TYPE_CREATE
	/**
	 * Collects gadget type ids from attribute-change conditions and device actions. It is never
	 * cleared, so repeated fromString calls on one instance accumulate ids, and duplicates
	 * collapse because it is a set.
	 */
	private Set<String> gadgetTypeIdsAll = new HashSet<String>();
	private String rule_id;
	private String rule_name;
	private boolean valid;
	private String icon;
	private LinkageCondition[] conditions;
	private LinkageAction[] actions;
	private String status;
	private boolean push_msg_flag;
	private String condition_type;

	private String rule_desc;

	/**
	 * start_time, end_time and weeks may each be null; their getters return an empty array in that
	 * case.
	 */
	private int[] start_time;

	private int[] end_time;

	private int[] weeks;

	private String week_type;

	private String recommend_id;

	public LinkageInfo() {

	}

	/**
	 * Copies every Builder field. status, condition_type and both type markers have no Builder
	 * counterpart and stay null, and gadgetTypeIdsAll starts empty.
	 */
	private LinkageInfo(Builder builder) {
		rule_name = builder.rule_name;
		rule_desc = builder.rule_desc;
		icon = builder.icon;
		week_type = builder.week_type;
		recommend_id = builder.recommend_id;
		push_msg_flag = builder.push_msg_flag;
		setValid(builder.valid);

		setConditions(builder.conditions);
		setActions(builder.actions);
		start_time = builder.start_time;
		end_time = builder.end_time;
		rule_id = builder.ruleId;

		setWeeks(builder.weeks);
	}

	/**
	 * Parses obj only when subElementName is "LinkageInfo", and rev picks the key layout; any
	 * other rev leaves the instance untouched. The whole body sits in one try whose catch swallows
	 * everything, so a failure midway keeps the fields already assigned and leaves later ones at
	 * their previous values. A null rev fails on equals and is swallowed the same way.
	 */
	public void fromString(Object obj, String subElementName, String rev) {
		try {
			if (rev.equals("2")) {
				linkageInfoType = LINKAGE_CONDITION_TYPE_CREATE;
				if (!"LinkageInfo".equals(subElementName)) {
					return;
				}
				// An obj that is not a JSONObject throws ClassCastException here, and the outer
				// catch absorbs it.
				JSONObject objJson = (JSONObject) obj;
				if (objJson == null) {
					return;
				}
				rule_id = getStringValue(objJson, "rule_id");
				rule_name = getStringValue(objJson, "rule_name");
				rule_desc = getStringValue(objJson, "rule_desc");

				// A missing, empty or literal "null" status is normalized to "2".
				status = getStringValue(objJson, "status");
				if (status == null) {
					status = "2";
				} else if (status.equals("") || status.equalsIgnoreCase("null")) {
					status = "2";
				}

				// No icon, or the text "null" in any letter case, becomes "0".
				icon = getStringValue(objJson, "icon");
				if (icon != null) {
					if (icon.equalsIgnoreCase("null")) {
						icon = "0";
					}
				} else {
					icon = "0";
				}

				week_type = getStringValue(objJson, "week_type");
				if (week_type == null) {
					week_type = WEEK_TYPE_CUSTOM;
				} else if ("".equals(week_type) || "null".equals(week_type)) {
					week_type = WEEK_TYPE_CUSTOM;
				}

				recommend_id = getStringValue(objJson, "recommend_id");

				// Only the exact text "null" is blanked; a null rule_desc stays null.
				if (rule_desc != null) {
					if (rule_desc.equals("null")) {
						rule_desc = "";
					}
				}
				// The has() guards keep the previous value when the key is absent, where
				// optBoolean alone would force false.
				if (objJson.has("push_msg_flag")) {
					push_msg_flag = objJson.optBoolean("push_msg_flag");
				}
				if (objJson.has("valid")) {
					valid = objJson.optBoolean("valid");
				}

				// condition_type is stored raw, without the defaulting applied to status.
				condition_type = getStringValue(objJson, "condition_type");

				// optJSONArray yields null for a missing key, and getConditionsListNew then
				// returns null, so both conditions and linkageExecuteType remain null.
				conditions = getConditionsListNew(objJson.optJSONArray("conditions"), "2");
				if (conditions != null && conditions.length > 0) {
					// A single condition whose getLinkageConditionType is "2" marks the rule
					// HAND_JOB; otherwise it is AUTO. Null slots left by unrecognized conditions
					// are skipped.
					boolean isHandJob = false;
					for (int n = 0; n < conditions.length; n++) {
						if (conditions[n] != null) {
							if ("2".equals(conditions[n]
									.getLinkageConditionType())) {
								isHandJob = true;
							}
						}
					}
					if (isHandJob) {
						linkageExecuteType = LINKAGE_CONDITION_TYPE_HAND_JOB;
					} else {
						linkageExecuteType = LINKAGE_CONDITION_TYPE_AUTO;
					}
				}
				actions = getLinkageActionListNew(objJson.optJSONArray("actions"), "2");
				
				// Each element is cast to Integer. A non-integer element such as 1.5 or "8"
				// throws, and the outer catch abandons the rest of the parse with start_time
				// already allocated and only partly filled.
				if (objJson.has("start_time")) {
					JSONArray startTimeArray = objJson.getJSONArray("start_time");
					if (startTimeArray != null) {
						start_time = new int[startTimeArray.length()];
						for (int i = 0; i < startTimeArray.length(); i++) {
							start_time[i] = (Integer) startTimeArray.get(i);
						}
					}
				}
				if (objJson.has("end_time")) {
					JSONArray endTimeArray = objJson.getJSONArray("end_time");
					if (endTimeArray != null) {
						end_time = new int[endTimeArray.length()];
						for (int i = 0; i < endTimeArray.length(); i++) {
							end_time[i] = (Integer) endTimeArray.get(i);
						}
					}
				}
				// Unlike the time arrays, week entries may be numeric strings. A string that fails
				// parseInt is skipped locally and leaves 0 in its slot, e.g. ["1","x",3] gives
				// {1,0,3}.
				if (objJson.has("week")) {
					JSONArray weekArray = objJson.optJSONArray("week");
					if (weekArray != null) {
						weeks = new int[weekArray.length()];
						for (int i = 0; i < weekArray.length(); i++) {
							if (weekArray.get(i) instanceof String) {
								try {
									weeks[i] = Integer.parseInt((String) weekArray.get(i));
								} catch (Exception e) {
								}
							} else {
								weeks[i] = (Integer) weekArray.get(i);
							}
						}
					}
				}
			} else if (rev.equals("1")) {
				// Recommended rules use rs_id, rs_name and backgroud_icon instead of the rule_*
				// keys, and this branch reads no rule_desc, week_type or recommend_id.
				linkageInfoType = LINKAGE_CONDITION_TYPE_RECOMMEND;
				if (!"LinkageInfo".equals(subElementName)) {
					return;
				}
				JSONObject objJson = (JSONObject) obj;
				if (objJson == null) {
					return;
				}
				rule_id = getStringValue(objJson, "rs_id");
				icon = getStringValue(objJson, "backgroud_icon");
				// Only the lower-case text "null" is replaced here, unlike the case-insensitive
				// check in the rev "2" branch.
				if (icon != null) {
					if (icon.equals("null")) {
						icon = "0";
					}
				} else {
					icon = "0";
				}
				rule_name = getStringValue(objJson, "rs_name");
				condition_type = getStringValue(objJson, "condition_type");

				status = getStringValue(objJson, "status");
				if (status == null) {
					status = "2";
				} else if (status.equals("") || status.equalsIgnoreCase("null")) {
					status = "2";
				}

				if (objJson.has("push_msg_flag")) {
					push_msg_flag = objJson.optBoolean("push_msg_flag");
				}

				if (objJson.has("valid")) {
					valid = objJson.optBoolean("valid");
				}

				// getJSONArray throws when conditions or actions is absent or not an array, so in
				// this branch a missing key ends parsing through the outer catch and leaves the
				// later fields unset.
				JSONArray conditionArray = objJson.getJSONArray("conditions");
				conditions = getConditionsListNew(conditionArray, "1");

				JSONArray actionArray = objJson.getJSONArray("actions");
				actions = getLinkageActionListNew(actionArray, "1");
				// Same HAND_JOB/AUTO rule as the rev "2" branch, applied after actions are already
				// parsed.
				if (conditions != null && conditions.length > 0) {
					boolean isHandJob = false;
					for (int n = 0; n < conditions.length; n++) {
						if (conditions[n] != null) {
							if ("2".equals(conditions[n]
									.getLinkageConditionType())) {
								isHandJob = true;
							}
						}
					}
					if (isHandJob) {
						linkageExecuteType = LINKAGE_CONDITION_TYPE_HAND_JOB;
					} else {
						linkageExecuteType = LINKAGE_CONDITION_TYPE_AUTO;
					}
				}
				if (objJson.has("start_time")) {
					JSONArray startTimeArray = objJson.optJSONArray("start_time");
					if (startTimeArray != null) {
						start_time = new int[startTimeArray.length()];
						for (int i = 0; i < startTimeArray.length(); i++) {
							start_time[i] = (Integer) startTimeArray.get(i);
						}
					}
				}
				if (objJson.has("end_time")) {
					JSONArray endTimeArray = objJson.optJSONArray("end_time");
					if (endTimeArray != null) {
						end_time = new int[endTimeArray.length()];
						for (int i = 0; i < endTimeArray.length(); i++) {
							end_time[i] = (Integer) endTimeArray.get(i);
						}
					}
				}
				// Week entries here must be Integers; a string entry throws and ends the parse.
				if (objJson.has("week")) {
					JSONArray weekArray = objJson.optJSONArray("week");
					if (weekArray != null) {
						weeks = new int[weekArray.length()];
						for (int i = 0; i < weekArray.length(); i++) {
							weeks[i] = (Integer) weekArray.get(i);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public String getLinkageExecuteType() {
		return linkageExecuteType;
	}

	/**
	 * Returns the live set, so a caller's changes affect this instance.
	 */
	public Set<String> getGadgetTypeIdsAll() {
		return gadgetTypeIdsAll;
	}

	public String getLinkageInfoType() {
		return linkageInfoType;
	}

	/**
	 * Builds each element through LinkageCondition.fromString. Returns null for a null or empty
	 * array, and also when any element fails, because c is assigned only after the whole loop
	 * succeeds.
	 */
	private LinkageCondition[] getConditionsList(JSONArray jsonArray) {
		LinkageCondition[] c = null;
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		try {
			LinkageCondition[] parsed = new LinkageCondition[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				parsed[i] = new LinkageCondition();
				JSONObject objJson = jsonArray.getJSONObject(i);
				parsed[i].fromString(objJson, "LinkageCondition");
			}
			c = parsed;
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Same all-or-nothing pattern as getConditionsList, using LinkageAction.fromString per
	 * element.
	 */
	private LinkageAction[] getLinkageActionList(JSONArray jsonArray) {
		LinkageAction[] c = null;
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		try {
			LinkageAction[] parsed = new LinkageAction[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				parsed[i] = new LinkageAction();
				JSONObject objJson = jsonArray.getJSONObject(i);
				parsed[i].fromString(objJson, "LinkageAction");
			}
			c = parsed;
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * The result keeps the input length and index alignment, so an entry with a missing or
	 * unrecognized trigger_type or general code stays null. trigger_type "1" selects an
	 * attribute-change condition, and "2" selects by the general code. Any exception, including
	 * one from a handler such as getTimerConditionObj, discards the whole array and returns null.
	 */
	LinkageCondition[] getConditionsListNew(JSONArray conditionArray, String rev) {
		LinkageCondition[] c = null;
		if (conditionArray == null || conditionArray.length() == 0) {
			return null;
		}
		try {
			LinkageCondition[] parsed = new LinkageCondition[conditionArray.length()];
			for (int i = 0; i < conditionArray.length(); i++) {
				JSONObject conditionObj = conditionArray.getJSONObject(i);
				if (conditionObj != null) {
					String trigger_type = getStringValue(conditionObj, "trigger_type");
					if (trigger_type != null) {
						if ("1".equals(trigger_type)) {
							getAttrChangeCondititonObj(parsed, i, conditionObj, rev);
						} else if ("2".equals(trigger_type)) {
							String general = getStringValue(conditionObj, "general");
							if (general != null) {
								if ("0x10001".equals(general)) {
									getHandJobConditionObj(parsed, i);
								} else if ("0x10002".equals(general)) {
									getLocationConditionObj(parsed, i, conditionObj);
								} else if ("0x10003".equals(general)) {
									getWeatherConditionObj(parsed, i, conditionObj);
								} else if ("0x10004".equals(general)) {
									getTimerConditionObj(parsed, i, conditionObj);
								}
							}
						}
					}
				}
			}
			c = parsed;
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Same shape as getConditionsListNew. A slot stays null when its entry is not an object, lacks
	 * cmd, has another cmd, or is "mfa" without action_type 2 to 5. cmd "device" builds a gadget
	 * action using rev, and any exception returns null for the whole list.
	 */
	public LinkageAction[] getLinkageActionListNew(JSONArray actionArray, String rev) {
		LinkageAction[] c = null;
		if (actionArray == null || actionArray.length() == 0) {
			return null;
		}
		try {
			LinkageAction[] parsed = new LinkageAction[actionArray.length()];
			for (int i = 0; i < actionArray.length(); i++) {
				JSONObject actionObj = actionArray.optJSONObject(i);
				if (actionObj == null) {
					continue;
				}
				String cmd = getStringValue(actionObj, "cmd");
				if (cmd == null) {
					continue;
				}
				if ("device".equals(cmd)) {
					getExecuteActionObj(parsed, i, actionObj, rev);
				} else if ("mfa".equals(cmd)) {
					String action_type = getStringValue(actionObj, "action_type");
					if (action_type == null) {
						continue;
					}
					if ("2".equals(action_type)) {
						getEnableRuleActionObj(parsed, i, actionObj);
					} else if ("3".equals(action_type)) {
						getEnableMessagePushActionObj(parsed, i, actionObj);
					} else if ("4".equals(action_type)) {
						getExecuteDelayActionObj(parsed, i, actionObj);
					} else if ("5".equals(action_type)) {
						getNotifyAppActionObj(parsed, i, actionObj);
					}
				}
			}
			c = parsed;
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * True only for the two exact descriptions, compared case-sensitively; a null rule_desc gives
	 * false.
	 */
	public boolean isPreview() {
		if ("Leave home".equals(rule_desc) || "Sleep time".equals(rule_desc)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the elements of the named array as strings. Returns null when the object is null,
	 * the key is missing, the array is empty or any read throws, so a partial array is never
	 * returned.
	 */
	private String[] getAttributeValues(JSONObject actionObj, String paramString) {
		String[] valueArray = null;
		if (actionObj != null) {
			try {
				if (actionObj.has(paramString)) {
					JSONArray valueJsonArray = actionObj.getJSONArray(paramString);
					if (valueJsonArray != null && valueJsonArray.length() > 0) {
						String[] parsed = new String[valueJsonArray.length()];
						for (int j = 0; j < valueJsonArray.length(); j++) {
							parsed[j] = valueJsonArray.getString(j);
						}
						valueArray = parsed;
					}
				}
			} catch (Exception e) {
			}
		}
		return valueArray;
	}

	/**
	 * Fills c[i] and, as a side effect, adds to gadgetTypeIdsAll every non-null id from
	 * gadget_type_ids, plus the type of the gadget that DataPool finds for gadget_id, when it
	 * finds one.
	 */
	private void getAttrChangeCondititonObj(LinkageCondition[] c, int i, JSONObject conditionObj, String rev) {
		String attribute_id = getStringValue(conditionObj, "attribute_id");
		String option = getStringValue(conditionObj, "option");
		String class_id = getStringValue(conditionObj, "class_id");
		String gadget_id = getStringValue(conditionObj, "gadget_id");
		String[] values = getAttributeValues(conditionObj, "value");

		String[] gadgetTypeIds = getAttributeValues(conditionObj, "gadget_type_ids");

		LinkageCondition.GadgetAttrChange.Builder gadgetAttrChangeBuilder = new LinkageCondition.GadgetAttrChange.Builder();
		gadgetAttrChangeBuilder.attribute_id(attribute_id).value(values).option(option).class_id(class_id)
				.gadget_id(gadget_id).gadgetTypeIds(gadgetTypeIds);

		c[i] = new LinkageCondition(gadgetAttrChangeBuilder.build());

		// 将当前设备类型加入
		if (gadgetTypeIds != null) {
			for (int j = 0; j < gadgetTypeIds.length; j++) {
				if (gadgetTypeIds[j] != null) {
					gadgetTypeIdsAll.add(gadgetTypeIds[j]);
				}
			}
		}

		if (gadget_id != null) {
			GadgetInfo mGadgetInfo = DataPool.gadgetInfoById(gadget_id);
			if (mGadgetInfo != null) {
				gadgetTypeIdsAll.add(mGadgetInfo.getGadgetTypeID());
			}
		}
	}

	/**
	 * 处理当conditionObj中条件为手动触发时的情形
	 * 
	 * @param c
	 * @param i
	 */
	private void getHandJobConditionObj(LinkageCondition[] c, int i) {
		// No JSON fields are read; the condition carries only its kind.
		LinkageCondition.HandJob handJobBuilder = new LinkageCondition.HandJob();
		c[i] = new LinkageCondition(handJobBuilder);
	}

	/**
	 * 处理当conditionObj中条件为天气触发时的情形
	 * 
	 * @param c
	 * @param i
	 * @param conditionObj
	 */
	private void getWeatherConditionObj(LinkageCondition[] c, int i, JSONObject conditionObj) {
		// Only the type key is read, and it is passed as the weather value.
		String type = getStringValue(conditionObj, "type");
		LinkageCondition.Weather.Builder weatherBuilder = new LinkageCondition.Weather.Builder();
		weatherBuilder.weather(type);

		c[i] = new LinkageCondition(weatherBuilder.build());
	}

	/**
	 * 处理当conditionObj中条件为覆盖范围内的行为触发时的情形
	 * 
	 * @param c
	 * @param i
	 * @param conditionObj
	 */
	private void getLocationConditionObj(LinkageCondition[] c, int i, JSONObject conditionObj) {
		// Only the type key is read, and it becomes the location type.
		String type = getStringValue(conditionObj, "type");
		LinkageCondition.Location.Builder locationBuilder = new LinkageCondition.Location.Builder();
		locationBuilder.type(type);

		c[i] = new LinkageCondition(locationBuilder.build());
	}

	/**
	 * 处理当conditionObj中条件为时间触发时的情形
	 * 
	 * @param c
	 * @param i
	 * @param conditionObj
	 * @throws JSONException
	 */
	private void getTimerConditionObj(LinkageCondition[] c, int i, JSONObject conditionObj) throws JSONException {
		// Without a timer object, time stays null and week stays an empty array. Week entries must
		// be Integers. A JSONException or ClassCastException propagates to getConditionsListNew,
		// which then returns null for the entire list.
		String timer_id = getStringValue(conditionObj, "timer_id");
		String time = null;
		int[] week = new int[0];
		if (conditionObj.has("timer")) {
			JSONObject timerObj = conditionObj.getJSONObject("timer");
			time = getStringValue(timerObj, "time");
			if (timerObj.has("week")) {
				JSONArray weekArray = timerObj.getJSONArray("week");
				if (weekArray != null) {
					week = new int[weekArray.length()];
					for (int j = 0; j < weekArray.length(); j++) {
						week[j] = (Integer) weekArray.get(j);
					}
				}
			}
		}
		LinkageCondition.Timer.Builder timerBuilder = new LinkageCondition.Timer.Builder();
		timerBuilder.timerId(timer_id).week(week).time(time);

		c[i] = new LinkageCondition(timerBuilder.build());
	}

	/**
	 * 处理当actionObj中含义为执行行为的情形
	 * 
	 * @param c
	 * @param i
	 * @param conditionObj
	 * @param rev
	 */
	private void getExecuteActionObj(LinkageAction[] c, int i, JSONObject conditionObj, String rev) {
		// action_id and param are first read from the top level as defaults, and a nested action
		// then overrides them. Under rev "1" action must be an array whose first element is used;
		// under rev "2" it may be an array (first element) or a single object. A nested entry
		// without action_id overrides the default with null.
		String action_id = getStringValue(conditionObj, "action_id");
		String[] values = getAttributeValues(conditionObj, "param");
		// Failures in this block, such as a non-array action under rev "1", are caught locally, so
		// the action is still built from the values read so far.
		try {
			if (rev.equals("1")) {
				if (conditionObj.has("action")) {
					JSONArray jsonArray = conditionObj.getJSONArray("action");
					if (jsonArray != null && jsonArray.length() > 0) {
						JSONObject actionobingj = (JSONObject) jsonArray.get(0);
						if (actionobingj != null) {
							action_id = getStringValue(actionobingj, "action_id");
							values = getAttributeValues(actionobingj, "param");
						}
					}
				}
			} else if (rev.equals("2")) {
				if (conditionObj.has("action")) {
					Object action = conditionObj.opt("action");

					if (action instanceof JSONArray) {
						JSONArray jsonArray = conditionObj.getJSONArray("action");
						if (jsonArray != null && jsonArray.length() > 0) {
							JSONObject actionobingj = (JSONObject) jsonArray.get(0);
							if (actionobingj != null) {
								action_id = getStringValue(actionobingj, "action_id");
								values = getAttributeValues(actionobingj, "param");
							}
						}
					} else if (action instanceof JSONObject) {
						JSONObject jsonObject = conditionObj.getJSONObject("action");
						if (jsonObject != null) {
							action_id = getStringValue(jsonObject, "action_id");
							values = getAttributeValues(jsonObject, "param");
						}
					}
				}
			}
		} catch (Exception e) {
		}

		String class_id = getStringValue(conditionObj, "class_id");
		String gadget_id = getStringValue(conditionObj, "gadget_id");
		// These ids, and the type found for gadget_id, feed gadgetTypeIdsAll exactly as in
		// getAttrChangeCondititonObj.
		String[] gadgetTypeIds = getAttributeValues(conditionObj, "gadget_type_ids");

		LinkageAction.ExecuteGadgetAction.Builder executeGadgetActionBuilder = new LinkageAction.ExecuteGadgetAction.Builder();
		executeGadgetActionBuilder.actionId(action_id).value(values).classId(class_id).gadgetId(gadget_id);
		executeGadgetActionBuilder.gadgetTypeIds(gadgetTypeIds);

		c[i] = new LinkageAction(executeGadgetActionBuilder.build());
		// 将当前设备类型加入
		if (gadgetTypeIds != null) {
			for (int j = 0; j < gadgetTypeIds.length; j++) {
				if (gadgetTypeIds[j] != null) {
					gadgetTypeIdsAll.add(gadgetTypeIds[j]);
				}
			}
		}

		if (gadget_id != null) {
			GadgetInfo mGadgetInfo = DataPool.gadgetInfoById(gadget_id);
			if (mGadgetInfo != null) {
				gadgetTypeIdsAll.add(mGadgetInfo.getGadgetTypeID());
			}
		}
	}

	/**
	 * 处理当actionObj中含义为使能联动规则的情形
	 * 
	 * @param c
	 * @param i
	 * @param actionObj
	 */
	private void getEnableRuleActionObj(LinkageAction[] c, int i, JSONObject actionObj) {
		String id = getStringValue(actionObj, "id");
		// valid is read as a string and passed on without parsing.
		String valid = getStringValue(actionObj, "valid");

		LinkageAction.EnableRule.Builder enableRuleBuilder = new LinkageAction.EnableRule.Builder();
		enableRuleBuilder.ruleId(id).valid(valid);

		c[i] = new LinkageAction(enableRuleBuilder.build());
	}

	/**
	 * 处理当actionObj中含义为使能消息推送的情形
	 * 
	 * @param c
	 * @param i
	 * @param actionObj
	 */
	private void getEnableMessagePushActionObj(LinkageAction[] c, int i, JSONObject actionObj) {
		String id = getStringValue(actionObj, "id");
		// As in getEnableRuleActionObj, id and valid are passed on as raw strings, here as the
		// message id and flag.
		String valid = getStringValue(actionObj, "valid");

		LinkageAction.EnableMessagePush.Builder enableMessagePushBuilder = new LinkageAction.EnableMessagePush.Builder();
		enableMessagePushBuilder.messageId(id).valid(valid);

		c[i] = new LinkageAction(enableMessagePushBuilder.build());
	}

	/**
	 * 处理当actionObj中含义为延时执行的情形
	 * 
	 * @param c
	 * @param i
	 * @param actionObj
	 */
	private void getExecuteDelayActionObj(LinkageAction[] c, int i, JSONObject actionObj) {
		String timer_id = getStringValue(actionObj, "timer_id");
		LinkageAction.ExecuteDelay.Builder executeDelayBuilder = new LinkageAction.ExecuteDelay.Builder();

		// delay is allocated before the loop, so a non-Integer element stops the filling: [5, "x",
		// 7] yields {5, 0, 0}. The exception is swallowed, so the action is still built.
		int[] delay = new int[0];
		try {
			if (actionObj.has("delay")) {
				JSONArray delayArray = actionObj.getJSONArray("delay");
				if (delayArray != null) {
					delay = new int[delayArray.length()];
					for (int j = 0; j < delayArray.length(); j++) {
						delay[j] = (Integer) delayArray.get(j);
					}
				}
			}
		} catch (Exception e) {
		}
		executeDelayBuilder.delay(delay).timerId(timer_id);
		c[i] = new LinkageAction(executeDelayBuilder.build());
	}

	/**
	 * 处理当actionObj中含义为通知APP的情形
	 * 
	 * @param c
	 * @param i
	 * @param actionObj
	 * @throws JSONException
	 */
	private void getNotifyAppActionObj(LinkageAction[] c, int i, JSONObject actionObj) throws JSONException {
		// Only the title key is read.
		String title = getStringValue(actionObj, "title");
		LinkageAction.NotifyApp.Builder notifyAppBuilder = new LinkageAction.NotifyApp.Builder();
		notifyAppBuilder.title(title);

		c[i] = new LinkageAction(notifyAppBuilder.build());
	}

	/**
	 * getId/setId and getName/setName map to rule_id and rule_name, which the rev "1" branch fills
	 * from rs_id and rs_name.
	 */
	public String getId() {
		return rule_id;
	}

	public void setId(String id) {
		this.rule_id = id;
	}

	public String getName() {
		return rule_name;
	}

	public void setName(String name) {
		this.rule_name = name;
	}

	public boolean getValid() {
		return valid;
	}

	public void setValid(boolean active) {
		this.valid = active;
	}

	public String getIcon() {
		return icon;
	}

	public String getWeekType() {
		return week_type;
	}

	public String getRecommendId() {
		return recommend_id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public LinkageCondition[] getConditions() {
		return conditions;
	}

	public void setConditions(LinkageCondition[] conditions) {
		this.conditions = conditions;
	}

	public LinkageAction[] getActions() {
		return actions;
	}

	public String getStatus() {
		return this.status;
	}

	public void setActions(LinkageAction[] actions) {
		this.actions = actions;
	}

	public boolean getPushMsgFlag() {
		return push_msg_flag;
	}

	public void setPushMsgFlag(boolean push_msg_flag) {
		this.push_msg_flag = push_msg_flag;
	}

	public void setConditionType(String type) {
		this.condition_type = type;
	}

	public String getConditionType() {
		return condition_type;
	}

	public String getDescription() {
		return rule_desc;
	}

	public void setDescription(String description) {
		this.rule_desc = description;
	}

	public int[] getStartTime() {
		return tryDelwithNull(start_time);
	}

	/**
	 * Returns the stored array itself when one is present, so callers share it; null becomes a new
	 * empty array, so these getters never return null.
	 */
	private int[] tryDelwithNull(int[] objs) {
		int[] returnTime = new int[0];
		if (objs != null) {
			returnTime = objs;
		}
		return returnTime;
	}

	public void setStartTime(int[] startTime) {
		this.start_time = startTime;
	}

	public int[] getEndTime() {
		return tryDelwithNull(end_time);
	}

	public void setEndTime(int[] endTime) {
		this.end_time = endTime;
	}

	public int[] getWeeks() {
		return tryDelwithNull(weeks);
	}

	public void setWeeks(int[] weeks) {
		this.weeks = weeks;
	}

	@Override
	public String toString() {
		// Example: id "7", name "Night" and push true give "id:7/name:Night/push:true".
		return "id:" + rule_id + "/name:" + rule_name + "/push:" + push_msg_flag;
	}

	/**
	 * Collects fields for the private constructor. The setters only assign and return this, with
	 * no validation. Each build call makes a new LinkageInfo that holds the same array references.
	 */
	public final static class Builder {
		private String rule_name;
		private String rule_desc;
		private String icon;
		private String week_type;
		private String recommend_id;
		private boolean push_msg_flag;
		private boolean valid;
		private LinkageCondition[] conditions;
		private LinkageAction[] actions;
		private int[] start_time;

		private int[] end_time;

		private int[] weeks;

		private String ruleId;

		public Builder ruleName(String rule_name) {
			this.rule_name = rule_name;
			return this;
		}

		public Builder ruleDesc(String rule_desc) {
			this.rule_desc = rule_desc;
			return this;
		}

		public Builder pushMsgFlag(boolean push_msg_flag) {
			this.push_msg_flag = push_msg_flag;
			return this;
		}

		public Builder valid(boolean valid) {
			this.valid = valid;
			return this;
		}

		public Builder icon(String icon) {
			this.icon = icon;
			return this;
		}

		public Builder weekType(String week_type) {
			this.week_type = week_type;
			return this;
		}

		public Builder recommendId(String recommend_id) {
			this.recommend_id = recommend_id;
			return this;
		}

		public Builder conditions(LinkageCondition[] conditions) {
			this.conditions = conditions;
			return this;
		}

		public Builder actions(LinkageAction[] actions) {
			this.actions = actions;
			return this;
		}

		public Builder startTime(int[] startTime) {
			this.start_time = startTime;
			return this;
		}

		public Builder endTime(int[] endTime) {
			this.end_time = endTime;
			return this;
		}

		public Builder weeks(int[] weeks) {
			this.weeks = weeks;
			return this;
		}

		public Builder ruleId(String ruleId) {
			this.ruleId = ruleId;
			return this;
		}

		public LinkageInfo build() {
			return new LinkageInfo(this);
		}
	}

}
