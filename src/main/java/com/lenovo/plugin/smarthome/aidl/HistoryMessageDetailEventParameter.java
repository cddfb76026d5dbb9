/*
 * One attribute entry inside a history event: a key, a list of value strings, an attribute time, a
 * content string and an optional URL taken from a nested "ext" object. fromString fills these from
 * JSON and swallows all errors. The Parcel form holds the same five fields in a fixed order.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import org.json.JSONObject;

/**
 * @ingroup HistoryDataLevel
 * 历史数据历史数据属性点
 */
public class HistoryMessageDetailEventParameter implements Parcelable {


    protected String attribute_id; // 属性点key


    protected String[] value;  //属性点存储值

    private String attr_time;
    private String content;
    private String url;

    public String getKey() {
        return attribute_id;
    }

    public String[] getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getAttrTime() {
        return attr_time;
    }


    public void setValue(String[] value) {
        this.value = value;
    }


    public void fromString(JSONObject jsonObject, String objectType) {
        try {
            // Both guards return before any field changes; a null objectType throws and the catch
            // swallows it.
            if (!objectType.equals("HistoryMessageDetailEventParameter"))
                return;
            if (jsonObject == null)
                return;

            this.attribute_id = JsonUtils.getStringValue(jsonObject, "attribute_id");
            this.attr_time = JsonUtils.getStringValue(jsonObject, "attr_time");
            this.content = JsonUtils.getStringValue(jsonObject, "content");
            // "value" is read only when the key is present; otherwise the earlier value array
            // stays.
            if (jsonObject.has("value"))
                this.value = JsonUtils.array2String(jsonObject.getJSONArray("value"));

            if(jsonObject.has("ext")){

                // optJSONObject gives null when "ext" is not a JSON object, so url is left unset
                // in that case as well as when "url" is absent.
                JSONObject extJO =  jsonObject.optJSONObject("ext");
                if(extJO != null && extJO.has("url")){
                    this.url = extJO.getString("url");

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
        // The order here is the wire format that HistoryMessageDetailEventParameter(Parcel) reads:
        // key, value array, time, content, url.
        dest.writeString(this.attribute_id);
        dest.writeStringArray(this.value);
        dest.writeString(this.attr_time);
        dest.writeString(this.content);
        dest.writeString(this.url);
    }

    public HistoryMessageDetailEventParameter() {
    }

    protected HistoryMessageDetailEventParameter(Parcel in) {
        this.attribute_id = in.readString();
        // Reads back the string array that writeStringArray wrote, null included.
        this.value = in.createStringArray();
        this.attr_time = in.readString();
        this.content = in.readString();
        this.url = in.readString();
    }

    public static final Creator<HistoryMessageDetailEventParameter> CREATOR = new Creator<HistoryMessageDetailEventParameter>() {
        @Override
        public HistoryMessageDetailEventParameter createFromParcel(Parcel source) {
            return new HistoryMessageDetailEventParameter(source);
        }

        @Override
        public HistoryMessageDetailEventParameter[] newArray(int size) {
            return new HistoryMessageDetailEventParameter[size];
        }
    };
}
