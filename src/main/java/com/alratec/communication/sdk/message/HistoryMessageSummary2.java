/*
 * Holds one history summary entry, filled by fromString from a JSON object tagged
 * "HistoryMessageSummary" or built through setters. fromString copies the source and event fields
 * and creates one PushMessageParams per element of the JSON "event_params" array. The delete and
 * visible flags, gadgetEventType and gadgetParamses are not touched by fromString and change only
 * through their setters, so they keep their values across re-parsing. Getters and setters pass
 * array references straight through without copying, and any exception during parsing is
 * swallowed.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史消息摘要消息
 */
public class HistoryMessageSummary2 extends MessageBase
{
    //====================字段====================

    /**
     * 消息源id
     */
    protected String source_id;
    /**
     * 消息源类型id
     */
    protected String source_type_id;
    /**
     * 消息源名称
     */
    protected String source_name;
    /**
     * 消息事件的类型
     */
    protected String event_type;
    /**
     * 消息事件的时间
     */
    protected String time;
    /**
     * 消息源类型
     */
    protected String event_source_type;

    /**
     * 日志参数数组
     */
    protected HistoryMessageLastSummaryLogs.LastPushMessageHistory.PushMessageParams[] event_params;

    protected boolean isDelete = false;
    protected boolean isVisible = false;
    protected String gadgetEventType;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setGadgetParamses(HistoryMessageLastSummaryLogs.LastGadgetHistory.GadgetParams[] mGadgetParamses) {
        this.gadgetParamses = mGadgetParamses;
    }

    public String getGadgetEventType() {
        return gadgetEventType;
    }

    public void setGadgetEventType(String gadgetEventType) {
        this.gadgetEventType = gadgetEventType;
    }

    HistoryMessageLastSummaryLogs.LastGadgetHistory.GadgetParams[] gadgetParamses;

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    //====================接口====================


    public HistoryMessageLastSummaryLogs.LastPushMessageHistory.PushMessageParams[] getEventParams() {
        return event_params;
    }

    public void setEventParams(HistoryMessageLastSummaryLogs.LastPushMessageHistory.PushMessageParams[] event_params) {
        this.event_params = event_params;
    }

    public String getSourceName() {
        return source_name;
    }

    public void setSourceName(String source_name) {
        this.source_name = source_name;
    }

    public String getSourceTypeId() {
        return source_type_id;
    }

    public void setSourceTypeId(String source_type_id) {
        this.source_type_id = source_type_id;
    }

    public String getSourceId() {
        return source_id;
    }

    public void setSourceId(String source_id) {
        this.source_id = source_id;
    }

    public String getEventType() {
        return event_type;
    }

    public void setEventType(String event_type) {
        this.event_type = event_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEventSourceType() {
        return event_source_type;
    }

    public void setEventSourceType(String event_source_type) {
        this.event_source_type = event_source_type;
    }

    //====================接口方法====================
    public void fromString(JSONObject jsonObject, String msg_type) {
        try{
            // The accepted tag is "HistoryMessageSummary", not this class's name, so callers must
            // pass that literal.
            if(!"HistoryMessageSummary".equals(msg_type))
                return;

            if(jsonObject == null)
                return;

            source_id = getStringValue(jsonObject,"source_id");

            source_type_id = getStringValue(jsonObject,"source_type_id");

            source_name = getStringValue(jsonObject,"source_name");

            event_type = getStringValue(jsonObject,"event_type");

            time = getStringValue(jsonObject,"time");

            // Read with getString only when present, so a missing key leaves any previous
            // event_source_type in place, while the five fields above are reassigned on every
            // parse.
            if(jsonObject.has("event_source_type")) {
                event_source_type = jsonObject.getString("event_source_type");
            }

            // An absent or empty "event_params" array sets event_params to null, clearing any
            // array from an earlier parse or from setEventParams.
            JSONArray jsonArray = jsonObject.has("event_params")?jsonObject.getJSONArray("event_params"):null;
            if(jsonArray == null || jsonArray.length() == 0) {
                event_params = null;
            }
            else
            {
                // Each slot is filled before the next is created; if element 3 is not a JSONObject
                // the cast throws and slots 3 onward stay null.
                event_params = new HistoryMessageLastSummaryLogs.LastPushMessageHistory.PushMessageParams[jsonArray.length()];
                for(int i=0; i<jsonArray.length(); i++)
                {
                    event_params[i] = new HistoryMessageLastSummaryLogs.LastPushMessageHistory.PushMessageParams();
                    event_params[i].fromString((JSONObject)jsonArray.get(i), "HistoryMessageDetailEventParameter");
                }
            }

        }
        catch (Exception e){

        }
    }

    @Override
    public String toString()
    {
        // For source_name "Lamp", source_type_id "3", source_id "7", event_type "on", time "12:00"
        // and no event source, this gives
        // "name:Lamp/source_type:3/id:7type:on/time;12:00/eventsource:null"; null fields print as
        // "null".
        return "name:"+source_name+"/source_type:"+source_type_id+"/id:"+source_id+"type:"+event_type+"/time;"+time+"/eventsource:"+event_source_type;
    }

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

    public HistoryMessageLastSummaryLogs.LastGadgetHistory.GadgetParams[] getGadgetParamses() {
        return gadgetParamses;
    }
}
