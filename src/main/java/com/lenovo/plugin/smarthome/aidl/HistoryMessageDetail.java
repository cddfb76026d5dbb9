/*
 * Represents one history source, its id and name, together with the events recorded for it.
 * fromString reads the two strings and the "events" array, then getHistoryDetailEvents builds one
 * HistoryMessageDetailEvent per array element through that class's own fromString. The boolean
 * result tells the caller whether any events were loaded. The Parcel form holds the two strings
 * followed by the typed event array.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能设备HistoryMessageDetail历史数据interface
 * 智能设备HistoryMessageDetail指定时间戳中设备的事件和对应的属性
 */
public class HistoryMessageDetail implements Parcelable {

    protected String source_id;
    protected String source_name; //历史数据的name
    protected HistoryMessageDetailEvent[] events; //多个event对象
    /**
     * 获取消息配置表ID
     *
     * @return 消息配置表ID
     */
    public String getSource_id() {
        return source_id;
    }

    /**
     * 设置消息配置表ID
     *
     * @param source_id
     */
    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    /**
     * 获取historyMessageSourceName
     *
     * @return 消息配置表Name
     */
    public String getSource_name() {
        return source_name;
    }

    /**
     * 设置 historyMessageSourceName
     *
     * @param source_name
     */
    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    /**
     * Returns the events array that fromString built, or null when the last parse found none.
     */
    public HistoryMessageDetailEvent[] getEvent_params() {
        return events;
    }

    /**
     * jsonEvents must not be null, since its length is taken before the try. Each slot is filled
     * before its element is read, so if element 1 of 3 is not a JSON object the result is [parsed
     * event, empty event, null]. The catch returns that partly filled array.
     */
    public HistoryMessageDetailEvent[] getHistoryDetailEvents(JSONArray jsonEvents) {
        HistoryMessageDetailEvent[] values = new HistoryMessageDetailEvent[jsonEvents.length()];
        try {
            for (int i = 0; i < jsonEvents.length(); i++) {
                HistoryMessageDetailEvent event = new HistoryMessageDetailEvent();
                values[i] = event;
                event.fromString(jsonEvents.getJSONObject(i), "HistoryMessageDetailEvent");
            }
        } catch (Exception e) {
            return values;
        }
        return values;
    }


    /**
     * 智能设备为JSON转化成HistoryMessageDetail
     * HistoryMessageDetail object转化为JSONObject，使用JSON规范如下
     * source_id:string prop //历史数据Configuration分配ID
     * source_name:string prop //历史数据表name
     * events:HistoryMessageDetailEvent prop // 详细的历史数据Event事件对象表格
     *
     * @param jsonObject HistoryMessageDetail转化为JSONObject
     * @param objectType HistoryMessageDetail称为JSONObject中标志字符串
     * @return true 转化成功并含有事件
     * false 智能设备HistoryMessageDetail转化失败或没有事件
     */
    public boolean fromString(JSONObject jsonObject, String objectType) {
        // A null objectType throws on equals, and the catch turns that into false.
        try {
            if (!objectType.equals("HistoryMessageDetail")) {
                return false;
            }
            if (jsonObject == null) {
                return false;
            }

            // The id and name are stored before the events are checked, so a false result can
            // still leave them updated.
            this.source_id = JsonUtils.getStringValue(jsonObject, "source_id");
            this.source_name = JsonUtils.getStringValue(jsonObject, "source_name");
            // getJSONArray throws when "events" is missing or not an array, which ends in the
            // catch and returns false.
            JSONArray historyEvents = jsonObject.getJSONArray("events");
            if (null == historyEvents || historyEvents.length() == 0) {
                // An empty array clears any earlier events and returns false, so false also means
                // that no events were found.
                events = null;
                return false;
            } else {
                // getHistoryDetailEvents handles its own failures, so once the array is non-empty
                // the method returns true even if some elements could not be parsed.
                events = getHistoryDetailEvents(historyEvents);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel layout is id, name, then the event array, which HistoryMessageDetail(Parcel)
     * reads in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source_id);
        dest.writeString(this.source_name);
        dest.writeTypedArray(this.events, flags);
    }

    public HistoryMessageDetail() {
    }

    protected HistoryMessageDetail(Parcel in) {
        this.source_id = in.readString();
        this.source_name = in.readString();
        this.events = in.createTypedArray(HistoryMessageDetailEvent.CREATOR);
    }

    public static final Creator<HistoryMessageDetail> CREATOR = new Creator<HistoryMessageDetail>() {
        @Override
        public HistoryMessageDetail createFromParcel(Parcel source) {
            return new HistoryMessageDetail(source);
        }

        @Override
        public HistoryMessageDetail[] newArray(int size) {
            return new HistoryMessageDetail[size];
        }
    };
}
