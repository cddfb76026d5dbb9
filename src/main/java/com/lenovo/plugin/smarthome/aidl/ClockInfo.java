/*
 * Holds one timer: its id, the device action it starts, its start time, its weekday numbers, its
 * device id, its status and its name. An instance is filled through the setters, from a JSON
 * object through fromString, or from a Parcel. fromString hands the nested "begin_action" object
 * to GadgetControlRequest.fromString and the "week" array to readWeek. writeToParcel and the
 * Parcel constructor share one field order, and the action travels inside as a Parcelable.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClockInfo implements Parcelable {

    /**
     * 定时器id
     */
    private String time_id;

    /**
     * 开始执行的设备控制命令
     */
    private GadgetControlRequest begin_action;

    /**
     * 开始时间
     */
    private String begin_time;

    /**
     * 定时时间的星期信息
     */
    private int[] week;

    /**
     * 设备ID
     */
    private String gadget_id;

    /**
     * 定时器状态
     */
    private String status;

    /**
     * 定时器名字
     */
    private String name;

    public ClockInfo() {

    }

    /**
     * 获取定时器 ID
     *
     * @return ID
     */
    public String getId() {
        return time_id;
    }

    /**
     * 设置定时器 ID
     *
     * @param id ID
     */
    public void setId(String id) {
        time_id = id;
    }

    /**
     * 获取定时器动作
     *
     * @return 动作
     */
    public GadgetControlRequest getAction() {
        return begin_action;
    }

    /**
     * 设置定时器动作
     *
     * @param action 动作
     */
    public void setAction(GadgetControlRequest action) {
        begin_action = action;
    }

    /**
     * 获取定时器时间
     *
     * @return 时间
     */
    public String getTime() {
        return begin_time;
    }

    /**
     * 设置定时器时间
     *
     * @param time 时间
     */
    public void setTime(String time) {
        begin_time = time;
    }

    /**
     * 获取定时器星期
     */
    public int[] getWeek() {
        // Returns the stored array itself, so a caller that changes its elements also changes this
        // timer.
        return week;
    }

    /**
     * 设置定时器星期
     *
     * @param week 星期
     */
    public void setWeek(int[] week) {
        this.week = week;
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public String getGadgetId() {
        return gadget_id;
    }

    /**
     * 设置设备ID
     *
     * @param id 设备ID
     */
    public void setGadgetId(String id) {
        gadget_id = id;
    }

    /**
     * 获取定时器状态
     *
     * @return 定时器状态
     */
    public String getStatus() {
        return status;
    }

    /**
     * 设置定时器状态
     *
     * @param status 定时器状态
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 获取定时器名字
     *
     * @return 定时器名字
     */
    public String getName() {
        return name;
    }

    /**
     * 设置定时器名字
     *
     * @param name 定时器名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 从Json对象读取ClockInfo
     *
     * @param data    需要反序列化的Json对象
     * @param objName 对应的类型
     */
    public void fromString(Object data, String objName) {
        // Silently does nothing when objName is not "ClockInfo" or data is null. If data is not a
        // JSONObject, the cast throws and the outer catch swallows the exception, so the fields
        // keep their previous values.
        try {
            if (!"ClockInfo".equals(objName)) {
                return;
            }

            JSONObject json = (JSONObject) data;
            if (null == json) {
                return;
            }

            time_id = JsonUtils.getStringValue(json, "time_id");

            // This inner try means a missing or malformed begin_action only sets the action to
            // null, and parsing goes on with the remaining fields.
            try {
                // 如果没有begin_action，getJSONObject会抛异常
                JSONObject begin_action_data = json.getJSONObject("begin_action");
                begin_action = new GadgetControlRequest();
                begin_action.fromString(begin_action_data, "GadgetControlRequest");
            } catch (Exception ignore) {
                begin_action = null;
            }

            begin_time = JsonUtils.getStringValue(json, "begin_time");
            // getJSONArray throws when "week" is missing or is not an array. The outer catch then
            // ends parsing, so gadget_id, status and name keep their earlier values.
            JSONArray weekArray = json.getJSONArray("week");
            readWeek(weekArray);
            gadget_id = JsonUtils.getStringValue(json, "gadget_id");
            // getString throws when "status" is absent, which also skips reading name.
            status = json.getString("status");
            name = JsonUtils.getStringValue(json, "name");
        } catch (Exception ignore) {
        }
    }

    /**
     * 读取星期数据
     *
     * @param dayJsonArray JSONArray
     */
    private void readWeek(JSONArray dayJsonArray) {

        try {
            // An empty array leaves week as it was (null on a new object). For example, [1,3,5]
            // gives {1,3,5}. If any element cannot be read as an int, the catch sets week to null
            // and drops the partly filled array.
            if (dayJsonArray.length() > 0) {
                week = new int[dayJsonArray.length()];
                for (int i = 0; i < dayJsonArray.length(); i++) {
                    week[i] = dayJsonArray.getInt(i);
                }
            }
        } catch (Exception e) {
            week = null;
        }
    }

    @Override
    public String toString() {
        // The action is left out; only the plain fields and the week array appear in the text.
        return "id:" + time_id + "/time:" + begin_time + "/week:"
                + Arrays.toString(week) + "/gadget:" + gadget_id + "/status:" + status
                + "/name:" + name;
    }

    /*************************************************************Parcel**************************************************************/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. writeParcelable stores the action's
        // class name with its data, and a null action comes back as null.
        dest.writeString(time_id);
        dest.writeParcelable(begin_action, flags);
        dest.writeString(begin_time);
        // writeIntArray with createIntArray keeps a null array distinct from an empty one after
        // the round trip.
        dest.writeIntArray(week);
        dest.writeString(gadget_id);
        dest.writeString(status);
        dest.writeString(name);
    }

    protected ClockInfo(Parcel in) {
        time_id = in.readString();
        // The class loader of GadgetControlRequest resolves the class name that writeParcelable
        // stored.
        begin_action = in.readParcelable(GadgetControlRequest.class.getClassLoader());
        begin_time = in.readString();
        week = in.createIntArray();
        gadget_id = in.readString();
        status = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClockInfo> CREATOR = new Creator<ClockInfo>() {
        @Override
        public ClockInfo createFromParcel(Parcel source) {
            return new ClockInfo(source);
        }

        @Override
        public ClockInfo[] newArray(int size) {
            return new ClockInfo[size];
        }
    };
}
