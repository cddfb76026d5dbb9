/*
 * Holds the history of one device attribute: its id and a list of time/value entries. fromString
 * reads a JSON object and hands the "value_list" array to getValueList, which turns each entry
 * into a GadgetLogAttributeValue. The Parcel path writes the id and then the typed array, and the
 * Parcel constructor reads them back in that order.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ingroup HistoryDataLevel
 * 智能设备历史数据interface, 历史数据中的每个属性
 */
public class GadgetLogAttribute implements Parcelable {

    protected String attributed_id;  // 属性名称，例如power
    protected GadgetLogAttributeValue[] value_list; //属性值表



    /**
     * get attribute id
     * @return
     *         attribute ID  string
     */
    public String getAttributeID() {
        return this.attributed_id;
    }

    /**
     * set attribute id
     * @param attributeID
     */
    public void setAttributeID(String attributeID) {
        this.attributed_id = attributeID;
    }


    /**
     * get attribute value list
     * @return
     *         attribute value list
     */
    public GadgetLogAttributeValue[] getAttributeValueList() {
        return this.value_list;
    }

    /**
     * set value list
     * @param logAttributeValueList
     */
    public void setAttributeValueList(GadgetLogAttributeValue[] logAttributeValueList) {
        this.value_list = logAttributeValueList;
    }


    /**
     * 智能设备为JSON转化成GadgetLogAttribute
     * GadgetLogAttribute object转化为JSONObject，使用JSON规范如下
     *     attributed_id:string prop // 属性名称，例如power
     *     value_list:array prop //属性值表
     *
     * @param jsonObject GadgetLogAttribute转化为JSONObject
     * @param objectType GadgetLogAttribute称为JSONObject中标志字符串
     */
    public void fromString(Object jsonObject, String objectType) {
        // Any objectType other than "GadgetLogAttribute" leaves the object unchanged.
        if (!"GadgetLogAttribute".equals(objectType))
            return;

        try{
            JSONObject attribute = (JSONObject) jsonObject;
            // getString throws when the key is missing, and the catch then returns with both
            // fields as before. If the id reads but "value_list" is missing or not an array, the
            // new id is kept beside the old value_list.
            this.attributed_id = attribute.getString("attributed_id");
            this.value_list = getValueList(attribute.getJSONArray("value_list"));
        } catch (Exception e) {
            return;
        }
    }


    // Returns null when the array is empty or any entry fails to parse.
    private GadgetLogAttributeValue[] getValueList(JSONArray jsonObject) {
        GadgetLogAttributeValue[] valueList = null;
        if (jsonObject==null ||jsonObject.length()==0)
            return valueList;

        try {
            // Entries go into a local array that is copied to valueList only after every entry
            // parses; a bad entry at index 2 of 5 therefore gives null, never a half-filled array.
            GadgetLogAttributeValue[] values = new GadgetLogAttributeValue[jsonObject.length()];
            for (int i=0; i<jsonObject.length();i++){
                GadgetLogAttributeValue attributeValue = new GadgetLogAttributeValue();
                JSONObject json = jsonObject.getJSONObject(i);
                // Each entry needs both "time" and "value" keys. org.json's getString turns
                // non-string values such as numbers into text.
                attributeValue.setTime(json.getString("time"));
                attributeValue.setValue(json.getString("value"));
                values[i]=attributeValue;
            }
            valueList = values;
        }catch (Exception e){

        }
        return valueList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout is the id followed by the typed array; GadgetLogAttribute(Parcel) must
        // read them in that order.
        dest.writeString(this.attributed_id);
        dest.writeTypedArray(this.value_list, flags);
    }

    public GadgetLogAttribute() {
    }

    protected GadgetLogAttribute(Parcel in) {
        this.attributed_id = in.readString();
        // GadgetLogAttributeValue.CREATOR rebuilds each entry that writeTypedArray stored.
        this.value_list = in.createTypedArray(GadgetLogAttributeValue.CREATOR);
    }

    public static final Creator<GadgetLogAttribute> CREATOR = new Creator<GadgetLogAttribute>() {
        @Override
        public GadgetLogAttribute createFromParcel(Parcel source) {
            return new GadgetLogAttribute(source);
        }

        @Override
        public GadgetLogAttribute[] newArray(int size) {
            return new GadgetLogAttribute[size];
        }
    };

}
