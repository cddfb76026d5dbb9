/*
 * Describes one command to run an action on a device. msg_type and version start with built-in
 * defaults, and the gadget id, class id, action id and parameter array are filled in. fromString
 * reads JSON shaped like
 * {"msg_type":…,"version":…,"request":{"gadget_id":…,"action":{"class_id":…,"action_id":…,"param":[…]}}},
 * and hands the inner "action" object to actionFromString. The same fields also travel through a
 * Parcel in a fixed order, and ClockInfo embeds this object as its begin_action.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import org.json.JSONObject;

public class GadgetControlRequest implements Parcelable {

    /**
     * 消息协议类型
     */
    private String msg_type = "execute_gadget_action";
    /**
     * 消息协议版本
     */
    private String version = "v1.0.1";

    /**
     * 智能硬件的ID
     */
    private String gadget_id;
    /**
     * 控制的类别
     */
    private String class_id;

    /**
     * 设备控制行为ID
     */
    private String action_id;

    /**
     * 设备控制行为的参数
     */
    protected String[] param;

    public GadgetControlRequest() {
    }

    /**
     * 获取控制的协议消息类型
     *
     * @return 协议具体类型
     */
    public String getMsgType() {
        return msg_type;
    }

    /**
     * 消息协议版本号
     *
     * @return 版本号
     */
    public String getVersion() {
        return version;
    }

    /**
     * 获取设备ID
     */
    public String getGadgetId() {
        return gadget_id;
    }

    /**
     * 设置设备ID
     *
     * @param gadgetId 设备ID
     */
    public void setGadgetId(String gadgetId) {
        this.gadget_id = gadgetId;
    }

    /**
     * 获取类型ID
     *
     * @return 类型ID
     */
    public String getClassId() {
        return class_id;
    }

    /**
     * 设置类型ID
     *
     * @param classId 类型ID
     */
    public void setClassId(String classId) {
        class_id = classId;
    }

    /**
     * 设置行为ID
     *
     * @param actionId 行为ID
     */
    public void setActionId(String actionId) {
        action_id = actionId;
    }

    /**
     * 获取行为ID
     *
     * @return 行为ID
     */
    public String getActionId() {
        return action_id;
    }

    /**
     * 设置控制命令参数
     */
    public void setParam(String[] param) {
        this.param = param;
    }

    /**
     * 获取控制命令参数
     *
     * @return 控制命令参数
     */
    public String[] getParam() {
        return param;
    }

    /**
     * 从Json对象读取GadgetControlRequest
     *
     * @param data    需要反序列化的Json对象
     * @param objName 对应的类型
     */
    public void fromString(JSONObject data, String objName) {
        // Silently does nothing when objName is not "GadgetControlRequest" or data is null; any
        // exception while parsing is swallowed.
        try {
            if (!"GadgetControlRequest".equals(objName)) {
                return;
            }

            if (null == data) {
                return;
            }
            // 基本属性
            msg_type = JsonUtils.getStringValue(data, "msg_type");
            version = JsonUtils.getStringValue(data, "version");

            // optJSONObject returns null instead of throwing when "request" is absent or is not an
            // object. In that case only msg_type and version are updated.
            JSONObject request_data = data.optJSONObject("request");
            if (null != request_data) {
                gadget_id = JsonUtils.getStringValue(request_data, "gadget_id");
                // getJSONObject throws when "action" is missing, so class_id, action_id and param
                // keep their earlier values.
                JSONObject action_data = request_data.getJSONObject("action");
                actionFromString(action_data);
            }

        } catch (Exception ignored) {
        }
    }

    private void actionFromString(JSONObject data) {
        if (null == data) {
            return;
        }

        try {
            class_id = JsonUtils.getStringValue(data, "class_id");
            action_id = JsonUtils.getStringValue(data, "action_id");
            // If "param" is missing, getJSONArray throws after class_id and action_id are already
            // set, and param keeps its earlier value.
            param = JsonUtils.array2String(data.getJSONArray("param"));
        } catch (Exception ignored) {
        }
    }

    @Override
    public String toString() {

        // Shows only the first parameter, or null when param is null or empty; for example, param
        // {"1","2"} prints "/value:1".
        return "gadget id:" + gadget_id + "/action id:" + action_id +
                "/value:" + (param != null && param.length > 0 ? param[0] : null);
    }

    /*************************************************************Parcel**************************************************************/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these six fields in this exact order. writeStringArray with
        // createStringArray also carries a null param array through as null.
        dest.writeString(msg_type);
        dest.writeString(version);
        dest.writeString(gadget_id);
        dest.writeString(class_id);
        dest.writeString(action_id);
        dest.writeStringArray(param);
    }

    protected GadgetControlRequest(Parcel in) {
        msg_type = in.readString();
        version = in.readString();
        gadget_id = in.readString();
        class_id = in.readString();
        action_id = in.readString();
        param = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GadgetControlRequest> CREATOR = new Creator<GadgetControlRequest>() {
        @Override
        public GadgetControlRequest createFromParcel(Parcel source) {
            return new GadgetControlRequest(source);
        }

        @Override
        public GadgetControlRequest[] newArray(int size) {
            return new GadgetControlRequest[size];
        }
    };
}
