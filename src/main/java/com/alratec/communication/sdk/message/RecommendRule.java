/*
 * Parses a recommended linkage rule: identity strings, condition and action arrays built by
 * LinkageInfo, and optional integer arrays for start time, end time and week. fromString reads the
 * fields in a fixed order inside one try block, so a failure at any step keeps everything parsed
 * before it and skips the rest. Getters expose the results, setters allow replacing the conditions
 * and actions, and toString prints every field.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendRule extends MessageBase{

    private String rsId;
    private String backgroundIcon;
    private String rsName;
    private String conditionType;

    /**
     * These three stay null when their key is absent or does not hold a JSON array.
     */
    private int[] startTime;
    private int[] endTime;
    private int[] weeks;

    private LinkageCondition[] conditions;
    private LinkageAction[] actions;

    public void fromString(Object object, String table) {
        try {
            if (!"RecommendRule".equals(table)) {
                return;
            }
            JSONObject jobj = (JSONObject)object;
            if (jobj == null)
                return;
            rsId = getStringValue(jobj, "rs_id");
            // The key string must match the incoming JSON exactly, so backgroud_icon is kept as
            // written.
            backgroundIcon = getStringValue(jobj, "backgroud_icon");
            rsName = getStringValue(jobj, "rs_name");
            conditionType = getStringValue(jobj, "condition_type");
            // Both calls use getJSONArray, which throws when the key is missing. Because they run
            // before the time arrays, a rule without conditions or actions also ends up with no
            // startTime, endTime or weeks.
            conditions = new LinkageInfo().getConditionsListNew(jobj.getJSONArray("conditions"), "1");
            actions = new LinkageInfo().getLinkageActionListNew(jobj.getJSONArray("actions"), "1");

            if(jobj.has("start_time")) {
                JSONArray timeJsonArray = jobj.optJSONArray("start_time");
                if(timeJsonArray != null) {
                    startTime = new int[timeJsonArray.length()];
                    for(int i = 0; i < timeJsonArray.length(); i++) {
                        // The cast requires each element to be held as an Integer; a Long, Double
                        // or String element throws ClassCastException. The catch then leaves
                        // startTime partly filled: for example [8, "30"] gives {8, 0}, and endTime
                        // and weeks are not read.
                        startTime[i] = (Integer) timeJsonArray.get(i);
                    }
                }
            }

            if(jobj.has("end_time")) {
                JSONArray timeJsonArray = jobj.optJSONArray("end_time");
                if(timeJsonArray != null) {
                    endTime = new int[timeJsonArray.length()];
                    for(int i = 0; i < timeJsonArray.length(); i++) {
                        endTime[i] = (Integer) timeJsonArray.get(i);
                    }
                }
            }

            if(jobj.has("week")) {
                JSONArray weeksTimeJsonArray = jobj.optJSONArray("week");
                if(weeksTimeJsonArray != null) {
                    weeks = new int[weeksTimeJsonArray.length()];
                    for(int i = 0; i < weeksTimeJsonArray.length(); i++) {
                        weeks[i] = (Integer) weeksTimeJsonArray.get(i);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public String getRsId() {
        return rsId;
    }

    public String getBackgroundIcon() {
        return backgroundIcon;
    }

    public String getRsName() {
        return rsName;
    }

    public String getConditionType() {
        return conditionType;
    }

    public int[] getStartTime() {
        return startTime;
    }

    public int[] getEndTime() {
        return endTime;
    }

    public int[] getWeeks() {
        return weeks;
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

    public void setActions(LinkageAction[] actions) {
        this.actions = actions;
    }

    @Override
    public String toString() {
        return "RecommendRule{" +
                "rsId='" + rsId + '\'' +
                ", backgroundIcon='" + backgroundIcon + '\'' +
                ", rsName='" + rsName + '\'' +
                ", conditionType='" + conditionType + '\'' +
                ", startTime=" + Arrays.toString(startTime) +
                ", endTime=" + Arrays.toString(endTime) +
                ", weeks=" + Arrays.toString(weeks) +
                ", conditions=" + Arrays.toString(conditions) +
                ", actions=" + Arrays.toString(actions) +
                '}';
    }
}
