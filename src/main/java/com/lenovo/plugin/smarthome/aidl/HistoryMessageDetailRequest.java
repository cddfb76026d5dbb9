/*
 * Carries the parameters of one history query across a Parcel: source id, start and end time, a
 * count limit, the event source type and a list of attribute ids. Every field is a plain getter
 * and setter pair with no checks, and all values, the count included, are strings. writeToParcel
 * puts event_source_type first, not in the order the fields are declared, and the Parcel
 * constructor reads in that same order.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 历史消息的请求 Interface
 */
public class HistoryMessageDetailRequest implements Parcelable {

    /**
     * 历史详细请求参数
     */
    protected String source_id; // 历史数据source ID
    protected String start_time; // 历史请求开始时间
    protected String end_time; // 历史请求结束时间

    /**
     * Kept as a String and passed on as given; nothing here checks that it holds a number.
     */
    protected String num; //一次交互请求的最大事件量
    protected String event_source_type; //历史数据的事件Sourcetype
    /**
     * An array of attribute ids, or null; writeStringArray and createStringArray carry either form
     * through the Parcel.
     */
    protected String[] attributed_id; //历史数据中对应Sourcetype的attributed ID key

    /**
     * get only history we expected
     *
     * @return
     */
    public String[] getAttributeId() {
        return attributed_id;
    }

    public void setAttributeId(String[] attributeId) {
        this.attributed_id = attributeId;
    }


    /**
     * 获取消息配置表ID
     *
     * @return
     */
    public String getSourceId() {
        return this.source_id;
    }

    public void setSourceId(String source_id) {
        this.source_id = source_id;
    }

    /***
     * READ START time
     */
    public String getStartTime() {
        return this.start_time;
    }

    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }


    /**
     * read end time of the history request
     *
     * @return
     */

    public String getEndTime() {
        return this.end_time;
    }

    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }


    /**
     * read will return most num in a time
     *
     * @return
     */

    public String getNum() {
        return this.num;
    }

    public void setNum(String num) {
        this.num = num;
    }


    /**
     * event source type
     *
     * @return
     */
    public String getEventSourceType() {
        return this.event_source_type;
    }

    public void setEventSourceType(String event_source_type) {
        this.event_source_type = event_source_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // event_source_type goes first, unlike the field order above;
        // HistoryMessageDetailRequest(Parcel) reads it first too, and the two must change
        // together.
        dest.writeString(this.event_source_type);
        dest.writeString(this.source_id);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.num);
        dest.writeStringArray(this.attributed_id);
    }

    public HistoryMessageDetailRequest() {
    }

    /**
     * Reads the six fields in the order writeToParcel wrote them.
     */
    protected HistoryMessageDetailRequest(Parcel in) {
        this.event_source_type = in.readString();
        this.source_id = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.num = in.readString();
        this.attributed_id = in.createStringArray();
    }

    public static final Creator<HistoryMessageDetailRequest> CREATOR = new Creator<HistoryMessageDetailRequest>() {
        @Override
        public HistoryMessageDetailRequest createFromParcel(Parcel source) {
            return new HistoryMessageDetailRequest(source);
        }

        @Override
        public HistoryMessageDetailRequest[] newArray(int size) {
            return new HistoryMessageDetailRequest[size];
        }
    };
}
