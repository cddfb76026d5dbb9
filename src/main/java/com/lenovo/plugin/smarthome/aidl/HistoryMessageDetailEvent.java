/*
 * One history event: its type, source type id, time string and a list of parameters. fromString
 * needs all three strings and an "event_params" array, and it parses each array element with
 * HistoryMessageDetailEventParameter.fromString. Every failure is swallowed and nothing is
 * returned, so the caller must check the fields to see how far parsing got. The Parcel path writes
 * the three strings and then the parameter array.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ingroup HistoryDataLevel
 * 历史数据事件对象,为历史数据中历史对象
 */

public class HistoryMessageDetailEvent implements Parcelable {


    protected String event_type; // 历史数据事件点

    protected String source_type_id; //  历史数据Source类型

    protected String time; // String历史数据history

    protected HistoryMessageDetailEventParameter[] event_params; //针对历史事件的update的属性对表


    /**
     * 获取事件点type
     *
     * @return
     *         event_type string
     */
    public String getEventType() {
        return this.event_type;
    }

    /**
     * 获取sourcetype类型ID
     * @return
     *         source_type_id 使用string 标记历史数据所属的source类型
     */
    public String getSourceType() {
        return this.source_type_id;
    }

    /**
     * 返回历史数据event中的时间点
     **/
    public String getTime() {
        return this.time;
    }

    /**
     * 获取历史数据事件点详细的属性点
     * @return 属性点列表
     */
    public HistoryMessageDetailEventParameter[] getEvent_params() {
        return event_params;
    }

    /**
     * 设定eventParametersinterface
     **/
    public void setEvent_params(HistoryMessageDetailEventParameter[] eventParams) {
        this.event_params = eventParams;
    }

    /**
     * 智能设备为JSON转化成HistoryMessageDetailEvent
     * EventParam object转化为JSONObject，使用JSON规范如下
     * event_type:string prop //
     * source_type_id:string prop // 标记设备type
     * time:string prop // 数据的触发时间点
     * event_params:HistoryMessageDetailEventParameter prop //事件点参数表
     *
     * @param jsonObject HistoryMessageDetailEvent转化为JSONObject
     * @param objectType HistoryMessageDetailEvent称为JSONObject中标志字符串
     */
    public void fromString(JSONObject jsonObject, String objectType) {
        try {
            // A null objectType throws here and is swallowed, leaving the event unchanged.
            if (!objectType.equals("HistoryMessageDetailEvent")) {
                return;
            }

            if (jsonObject == null) {
                return;
            }

            // The three keys are required: getString throws on the first missing one, and the
            // fields after it keep their earlier values.
            this.event_type = jsonObject.getString("event_type");
            this.source_type_id = jsonObject.getString("source_type_id");
            this.time = jsonObject.getString("time");

            // A missing or non-array "event_params" throws and is swallowed, leaving the earlier
            // event_params in place.
            JSONArray eventParamsJson = jsonObject.getJSONArray("event_params");
            if (eventParamsJson == null || eventParamsJson.length() == 0) {
                // An empty parameter array is stored as null, not as a zero-length array.
                this.event_params = null;
                return;
            } else {
                // The array is assigned to the field before the loop and each slot is filled
                // before parsing. If element 1 of 3 is not a JSON object, the cast fails and the
                // field ends as [parsed, empty parameter, null].
                this.event_params = new HistoryMessageDetailEventParameter[eventParamsJson.length()];
                for (int i = 0; i < eventParamsJson.length(); i++) {
                    HistoryMessageDetailEventParameter historyMessageDetailEventParameter = new HistoryMessageDetailEventParameter();
                    this.event_params[i] = historyMessageDetailEventParameter;
                    historyMessageDetailEventParameter.fromString((JSONObject) eventParamsJson.get(i), "HistoryMessageDetailEventParameter");
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match HistoryMessageDetailEvent(Parcel): three strings, then the
        // typed parameter array.
        dest.writeString(this.event_type);
        dest.writeString(this.source_type_id);
        dest.writeString(this.time);
        dest.writeTypedArray(this.event_params, flags);
    }

    public HistoryMessageDetailEvent() {
    }

    protected HistoryMessageDetailEvent(Parcel in) {
        this.event_type = in.readString();
        this.source_type_id = in.readString();
        this.time = in.readString();
        // HistoryMessageDetailEventParameter.CREATOR rebuilds each entry that writeTypedArray
        // stored.
        this.event_params = in.createTypedArray(HistoryMessageDetailEventParameter.CREATOR);
    }

    public static final Creator<HistoryMessageDetailEvent> CREATOR = new Creator<HistoryMessageDetailEvent>() {
        @Override
        public HistoryMessageDetailEvent createFromParcel(Parcel source) {
            return new HistoryMessageDetailEvent(source);
        }

        @Override
        public HistoryMessageDetailEvent[] newArray(int size) {
            return new HistoryMessageDetailEvent[size];
        }
    };

}
