/*
 * Holds one device attribute: its id, its value as an array of strings, a display name and an
 * update time. fromString fills the id, time and value from JSON. valueName is set only through
 * setDisplayName, copyFrom or a Parcel. copyFrom takes another attribute's fields and duplicates
 * its value array. writeToParcel and the Parcel constructor share one field order.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能设备的属性
 */
public class GadgetAttribute implements Parcelable {

    /**
     * 属性ID
     */
    private String attribute_id;

    /**
     * 属性当前值
     */
    private String[] value;

    /**
     * 属性值的显示名
     */
    private String valueName;

    /**
     * 属性值更新的时间
     */
    private String attr_time;

    @Override
    public String toString() {
        return "GadgetAttribute{" +
                "attribute_id='" + attribute_id + '\'' +
                ", value=" + Arrays.toString(value) +
                ", valueName='" + valueName + '\'' +
                ", attr_time='" + attr_time + '\'' +
                '}';
    }

    /**
     * 获取设备属性ID
     *
     * @return 属性Id
     */
    public String getAttributeID() {
        return attribute_id;
    }

    public void setGadgetAttributeID(String attr_id) {
        attribute_id = attr_id;
    }

    /**
     * 获取设备属性当前值
     *
     * @return 属性值
     */
    public String[] getAttributeValue() {
        return value;
    }

    public void setAttributeValue(String[] attrValue) {
        value = attrValue;
    }

    /**
     * 获取属性值更新的时间
     *
     * @return 属性值更新的时间
     */
    public String getTime() {
        return attr_time;
    }

    /**
     * 获取属性值的显示名
     *
     * @return 显示名
     */
    public String getDisplayName() {
        return valueName;
    }

    public void setDisplayName(String displayName) {
        this.valueName = displayName;
    }

    /**
     * 从Json对象读取GadgetAttribute
     *
     * @param data    需要反序列化的Json对象
     * @param objName 对应的类型
     */
    public void fromString(Object data, String objName) {

        // Returns before the try when the type name does not match, leaving every field untouched.
        if (!"GadgetAttribute".equals(objName)) {
            return;
        }

        // Null data, data that is not a JSONObject, or a missing "attribute_id" all throw here.
        // The catch then leaves attr_time and value unread.
        try {
            JSONObject json = (JSONObject) data;

            attribute_id = json.getString("attribute_id");

            attr_time = JsonUtils.getStringValue(json, "attr_time");

            // Always replaces value, so an absent or empty "value" array clears any value set
            // earlier, because getAttributeValues returns null.
            value = getAttributeValues(json);
        } catch (Exception ignored) {
        }
    }

    /**
     * 拷贝另外一个GadgetAttribute的值
     *
     * @param from 拷贝源头
     */
    public void copyFrom(GadgetAttribute from) {
        // A null source is a no-op.
        if (null == from) {
            return;
        }

        this.attribute_id = from.attribute_id;
        this.valueName = from.valueName;
        this.attr_time = from.attr_time;

        // A new array is filled element by element, so changing either array later does not affect
        // the other. When the source value is null or empty, this object keeps its own earlier
        // value.
        if ((null != from.value) && (from.value.length > 0)) {
            this.value = new String[from.value.length];
            for (int i = 0; i < this.value.length; i++) {
                this.value[i] = from.value[i];
            }
        }
    }

    /**
     * Returns null when "value" is missing or not an array, when the array is empty, or when
     * reading any element fails. For example, ["on","1"] gives {"on","1"}.
     */
    private String[] getAttributeValues(JSONObject json) {

        String[] result = null;

        try {
            JSONArray valueArray = json.getJSONArray("value");

            if (valueArray != null && valueArray.length() > 0) {
                String[] values = new String[valueArray.length()];
                for (int i = 0; i < valueArray.length(); i++) {
                    values[i] = valueArray.getString(i);
                }
                result = values;
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /*************************************************************Parcel**************************************************************/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: id, value array, display name,
        // time.
        dest.writeString(attribute_id);
        dest.writeStringArray(value);
        dest.writeString(valueName);
        dest.writeString(attr_time);
    }

    public GadgetAttribute() {
    }

    protected GadgetAttribute(Parcel in) {
        attribute_id = in.readString();
        value = in.createStringArray();
        valueName = in.readString();
        attr_time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GadgetAttribute> CREATOR = new Creator<GadgetAttribute>() {
        @Override
        public GadgetAttribute createFromParcel(Parcel source) {
            return new GadgetAttribute(source);
        }

        @Override
        public GadgetAttribute[] newArray(int size) {
            return new GadgetAttribute[size];
        }
    };
}
