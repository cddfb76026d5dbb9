/*
 * Turns a JSON object carrying up to three arrays, "gadget", "push_message" and "rule", into typed
 * history records, each with its own nested parameter records. Every level follows the same
 * pattern. Its fromString first checks that the type tag equals the expected class name and that
 * the object is non-null. It then reads the common source and event fields through getStringValue
 * and builds an array from "event_params" by creating each child and calling the child's
 * fromString with the child's tag. Parsing fills fields in place, so results are read through the
 * getters after fromString returns, and exceptions are caught and dropped at each level.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryMessageLastSummaryLogs extends MessageBase{

    //====================字段====================
    private LastGadgetHistory[] lastGadgetHistory;

    /**
     * Filled from "push_message" in the same way as lastGadgetHistory; null when the key is absent
     * or its array is empty.
     */
    private LastPushMessageHistory[] lastPushMessageHistory;

    /**
     * Filled from "rule" in the same way; null when the key is absent or its array is empty.
     */
    private LastRuleHistory[] lastRuleHistory;
    //====================接口====================

    public void fromString(JSONObject jsonObject, String msg_type) {
        try{

            // The tag must be exactly "HistoryMessageLastSummaryLogs"; any other value, including
            // null, leaves all three arrays as they were, since the constant is the receiver of
            // equals.
            if(!"HistoryMessageLastSummaryLogs".equals(msg_type))
                return;

            if(jsonObject == null)
                return;

            // The three sections share one try block, so an exception in the gadget section, such
            // as getJSONArray on a key whose value is not an array, skips the push_message and
            // rule sections as well.
            if(jsonObject.has("gadget")) {
                JSONArray gadgetHistoryArray = jsonObject.getJSONArray("gadget");
                if (gadgetHistoryArray != null && gadgetHistoryArray.length() > 0) {
                    // The array is stored in the field before it is filled, so if element 2 of 5
                    // is not a JSONObject the cast throws, and the field keeps slots 0 and 1
                    // filled and slots 2 to 4 null.
                    lastGadgetHistory = new LastGadgetHistory[gadgetHistoryArray.length()];

                    for (int i = 0; i < gadgetHistoryArray.length(); i++) {
                        JSONObject gadgetHistoryJson = (JSONObject) gadgetHistoryArray.get(i);
                        LastGadgetHistory gadgetHistory = new LastGadgetHistory();
                        // Each child checks its own tag, so the literal passed here must match the
                        // one LastGadgetHistory.fromString compares against, or the child stays
                        // empty.
                        gadgetHistory.fromString(gadgetHistoryJson, "LastGadgetHistory");
                        lastGadgetHistory[i] = gadgetHistory;
                    }
                }
            }

            // Same steps as the gadget section; an earlier array in this field is replaced only
            // when this key holds a non-empty array.
            if(jsonObject.has("push_message")) {
                JSONArray pushMessageHistoryArray = jsonObject.getJSONArray("push_message");
                if (pushMessageHistoryArray != null && pushMessageHistoryArray.length() > 0) {
                    lastPushMessageHistory = new LastPushMessageHistory[pushMessageHistoryArray.length()];

                    for (int i = 0; i < pushMessageHistoryArray.length(); i++) {
                        JSONObject gadgetHistoryJson = (JSONObject) pushMessageHistoryArray.get(i);
                        LastPushMessageHistory pushMessageHistory = new LastPushMessageHistory();
                        pushMessageHistory.fromString(gadgetHistoryJson, "LastPushMessageHistory");
                        lastPushMessageHistory[i] = pushMessageHistory;
                    }
                }
            }

            // Rule entries use the same layout; each element is read by
            // LastRuleHistory.fromString, whose parameters carry both attribute values and message
            // content.
            if(jsonObject.has("rule")) {
                JSONArray ruleHistoryArray = jsonObject.getJSONArray("rule");
                if (ruleHistoryArray != null && ruleHistoryArray.length() > 0) {
                    lastRuleHistory = new LastRuleHistory[ruleHistoryArray.length()];

                    for (int i = 0; i < ruleHistoryArray.length(); i++) {
                        JSONObject gadgetHistoryJson = (JSONObject) ruleHistoryArray.get(i);
                        LastRuleHistory ruleHistory = new LastRuleHistory();
                        ruleHistory.fromString(gadgetHistoryJson, "LastRuleHistory");
                        lastRuleHistory[i] = ruleHistory;
                    }
                }
            }

        }
        catch (Exception e) {

        }
    }

    /**
     * Reads the "value" array of a parameter object as strings, for example ["on","50"] gives a
     * two-element array. Returns null when the key is missing (getJSONArray throws), when the
     * array is empty, or when reading any element throws, so callers never get a partly filled
     * array.
     */
    private static String[] getAttributeValues(JSONObject jsonObject){
        try{
            JSONArray array = jsonObject.getJSONArray("value");
            if(array != null && array.length() > 0){
                String[] ret = new String[array.length()];
                for(int i = 0; i < array.length(); ++i){
                    ret[i] = array.getString(i);
                }
                return ret;
            }
            return null;
        }
        catch(Exception ex){
            return null;
        }
    }

    //====================接口方法====================


    public LastGadgetHistory[] getLastGadgetHistory() {
        // Returns the stored array itself, not a copy, so changes a caller makes to its slots are
        // seen by later callers.
        return lastGadgetHistory;
    }

    public LastPushMessageHistory[] getLastPushMessageHistory() {
        return lastPushMessageHistory;
    }

    public LastRuleHistory[] getLastRuleHistory() {
        return lastRuleHistory;
    }

    //====================static内部类====================

    public static class LastGadgetHistory extends MessageBase{

        /**
         * Source and event fields are package-private and are set in this class only by
         * fromString; each stays null if fromString returns early or throws before reaching it.
         */
        String sourceId;

        String sourceTypeId;

        String sourceName;

        String eventType;

        String time;

        /**
         * Null unless "event_params" holds a non-empty array; one GadgetParams per element, in
         * array order.
         */
        GadgetParams[] gadgetParamses;

        //====================接口====================

        public String getSourceId() {
            return sourceId;
        }

        public String getSourceTypeId() {
            return sourceTypeId;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getEventType() {
            return eventType;
        }

        public String getTime() {
            return time;
        }

        public GadgetParams[] getGadgetParamses() {
            return gadgetParamses;
        }

        //====================接口方法====================
        public void fromString(JSONObject jsonObject, String msg_type) {
            try{
                // Fields are assigned in the order below, so if a later step throws, earlier
                // fields are already set and later ones keep their prior values.
                if(!"LastGadgetHistory".equals(msg_type))
                    return;

                if(jsonObject == null)
                    return;
                sourceId = getStringValue(jsonObject,"source_id");

                sourceTypeId = getStringValue(jsonObject,"source_type_id");

                sourceName = getStringValue(jsonObject,"source_name");

                eventType = getStringValue(jsonObject,"event_type");

                time = getStringValue(jsonObject,"time");

                // has() guards against a missing key, but a non-array value makes getJSONArray
                // throw, which the catch below absorbs after the five string fields are already
                // set.
                if(jsonObject.has("event_params")){
                    JSONArray gadgetParamsArray = jsonObject.getJSONArray("event_params");
                    if(gadgetParamsArray != null && gadgetParamsArray.length() > 0){
                        gadgetParamses = new GadgetParams[gadgetParamsArray.length()];
                        for (int i = 0; i < gadgetParamsArray.length(); i++) {
                            JSONObject gadgetHistoryJson = (JSONObject) gadgetParamsArray.get(i);
                            GadgetParams gadgetHistory = new GadgetParams();
                            gadgetHistory.fromString(gadgetHistoryJson, "GadgetParams");
                            gadgetParamses[i] = gadgetHistory;
                        }
                    }
                }

            }
            catch (Exception e){

            }
        }



        //====================static内部类====================

        public static class GadgetParams extends MessageBase{

            /**
             * Attribute fields read from one entry of "event_params"; value is null when the entry
             * has no non-empty "value" array.
             */
            String attr_time;

            String attribute_id;

            String[] value;
            //====================接口====================

            public String getAttr_time() {
                return attr_time;
            }

            public String getAttribute_id() {
                return attribute_id;
            }

            public String[] getValue() {
                return value;
            }

            //====================接口方法====================
            public void fromString(JSONObject jsonObject, String msg_type) {
                try{
                    // Requires the tag "GadgetParams", which LastGadgetHistory.fromString passes
                    // for each element.
                    if(!"GadgetParams".equals(msg_type))
                        return;

                    if(jsonObject == null)
                        return;
                    attr_time = getStringValue(jsonObject,"attr_time");

                    attribute_id = getStringValue(jsonObject,"attribute_id");

                    // getAttributeValues catches its own errors and returns null, so a bad "value"
                    // array does not stop this method.
                    value = getAttributeValues(jsonObject);

                }
                catch (Exception e){

                }
            }
        }
    }

    public static class LastPushMessageHistory extends MessageBase{

        String sourceId;

        String sourceTypeId;

        String sourceName;

        String eventType;

        String time;

        /**
         * Null unless "event_params" holds a non-empty array of objects, one PushMessageParams per
         * element.
         */
        PushMessageParams[] pushMessageParams;



        //====================接口====================

        public String getSourceId() {
            return sourceId;
        }

        public String getSourceTypeId() {
            return sourceTypeId;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getEventType() {
            return eventType;
        }

        public String getTime() {
            return time;
        }

        public PushMessageParams[] getPushMessageParams() {
            return pushMessageParams;
        }

        //====================接口方法====================
        public void fromString(JSONObject jsonObject, String msg_type) {
            try{
                if(!"LastPushMessageHistory".equals(msg_type))
                    return;

                if(jsonObject == null)
                    return;
                sourceId = getStringValue(jsonObject,"source_id");

                sourceTypeId = getStringValue(jsonObject,"source_type_id");

                sourceName = getStringValue(jsonObject,"source_name");

                eventType = getStringValue(jsonObject,"event_type");

                time = getStringValue(jsonObject,"time");

                // Same shape as the gadget parameters, but each element is parsed as content plus
                // an optional ext url rather than attribute values.
                if(jsonObject.has("event_params")){
                    JSONArray pushMessageParamsArray = jsonObject.getJSONArray("event_params");
                    if(pushMessageParamsArray != null && pushMessageParamsArray.length() > 0){
                        pushMessageParams = new PushMessageParams[pushMessageParamsArray.length()];
                        for (int i = 0; i < pushMessageParamsArray.length(); i++) {
                            JSONObject gadgetHistoryJson = (JSONObject) pushMessageParamsArray.get(i);
                            PushMessageParams pushMessageParamsHistory = new PushMessageParams();
                            pushMessageParamsHistory.fromString(gadgetHistoryJson, "PushMessageParams");
                            pushMessageParams[i] = pushMessageParamsHistory;
                        }
                    }
                }

            }
            catch (Exception e){

            }
        }

        //====================static内部类====================

        public static class PushMessageParams extends MessageBase{

            /**
             * Text of the pushed message, read from the element's "content" key.
             */
            String content;

            /**
             * Read from the nested "ext" object, not from the element itself; null when ext or its
             * url key is missing.
             */
            String url;
            //====================接口====================

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            //====================接口方法====================
            public void fromString(JSONObject jsonObject, String msg_type) {
                try{
                    if(!"PushMessageParams".equals(msg_type))
                        return;

                    if(jsonObject == null)
                        return;
                    content = getStringValue(jsonObject,"content");

                    if(jsonObject.has("ext")){
                        // optJSONObject yields null rather than throwing when "ext" is not an
                        // object, so a string ext just leaves url null; getString is reached only
                        // after has("url") confirms the key.
                        JSONObject extObj = jsonObject.optJSONObject("ext");
                        if(extObj != null) {
                            if (extObj.has("url"))
                                url = extObj.getString("url");
                        }
                    }
                }
                catch (Exception e){

                }
            }
        }

    }

    public static class LastRuleHistory extends MessageBase{

        String sourceId;

        String sourceTypeId;

        String sourceName;

        String eventType;

        String time;

        /**
         * Null unless "event_params" holds a non-empty array; each RuleParams reads both attribute
         * fields and message fields from the same element.
         */
        RuleParams[] ruleParamses;

        //====================接口====================

        public String getSourceId() {
            return sourceId;
        }

        public String getSourceTypeId() {
            return sourceTypeId;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getEventType() {
            return eventType;
        }

        public String getTime() {
            return time;
        }

        public RuleParams[] getRuleParamses() {
            return ruleParamses;
        }

        //====================接口方法====================
        public void fromString(JSONObject jsonObject, String msg_type) {
            try{
                if(!"LastRuleHistory".equals(msg_type))
                    return;

                if(jsonObject == null)
                    return;

                sourceId = getStringValue(jsonObject,"source_id");

                sourceTypeId = getStringValue(jsonObject,"source_type_id");

                sourceName = getStringValue(jsonObject,"source_name");

                eventType = getStringValue(jsonObject,"event_type");

                time = getStringValue(jsonObject,"time");

                // Parsed like the gadget parameters; value and url stay null for an element that
                // lacks a "value" array or an ext url.
                if(jsonObject.has("event_params")){
                    JSONArray ruleParamsArray = jsonObject.getJSONArray("event_params");
                    if(ruleParamsArray != null && ruleParamsArray.length() > 0){
                        ruleParamses = new RuleParams[ruleParamsArray.length()];
                        for (int i = 0; i < ruleParamsArray.length(); i++) {
                            JSONObject gadgetHistoryJson = (JSONObject) ruleParamsArray.get(i);
                            RuleParams ruleParamsHistory = new RuleParams();
                            ruleParamsHistory.fromString(gadgetHistoryJson, "RuleParams");
                            ruleParamses[i] = ruleParamsHistory;
                        }
                    }
                }
            }
            catch (Exception e){

            }
        }

        //====================static内部类====================

        public static class RuleParams extends MessageBase{

            /**
             * Combines the fields of GadgetParams and PushMessageParams, all filled from a single
             * event_params element.
             */
            String attr_time;

            String attribute_id;

            String[] value;

            String content;

            String url;

            //====================接口====================

            public String getAttr_time() {
                return attr_time;
            }

            public String getAttribute_id() {
                return attribute_id;
            }

            public String[] getValue() {
                return value;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            //====================接口方法====================
            public void fromString(JSONObject jsonObject, String msg_type) {
                try{
                    if(!"RuleParams".equals(msg_type))
                        return;

                    if(jsonObject == null)
                        return;
                    attr_time = getStringValue(jsonObject,"attr_time");

                    attribute_id = getStringValue(jsonObject,"attribute_id");

                    // value is read before content and url, and its failures become null inside
                    // getAttributeValues, so a bad value array does not block the later fields.
                    value = getAttributeValues(jsonObject);

                    content = getStringValue(jsonObject,"content");

                    // Same ext handling as PushMessageParams: url comes from ext.url and stays
                    // unset when ext is missing or not an object.
                    if(jsonObject.has("ext")){
                        JSONObject extObj = jsonObject.optJSONObject("ext");
                        if(extObj != null) {
                            if (extObj.has("url"))
                                url = extObj.getString("url");
                        }
                    }

                }
                catch (Exception e){

                }
            }
        }

    }
}
