/*
 * Holds one smart-home device record: its ids, name, owner, hub and room placement, flags,
 * free-form data strings, online status and an attribute array. A record is filled from a JSON
 * object by fromString, or rebuilt in another process through CREATOR and the protected Parcel
 * constructor. writeToParcel and that constructor must handle the fields in the same order.
 * Equality and hashing look at gadget_id alone, so two records with the same id count as one
 * device in sets and maps.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GadgetInfo implements Parcelable, Serializable {
    /**
     * Not read from JSON and not written to the Parcel, so it is 0 on any copy built by CREATOR
     * and must be set again with the setter.
     */
    private int positionInDeviceList;
    private String gadget_id; //设备id
    private String gadget_type_id; //设备类型
    private String hub_id;  //设备所属网关id
    private String room_id; //设备所属房间
    private String gadget_name;
    private String user_id; //用户id
    private String client_data; //用户数据
    private boolean push_msg_flag;
    private String group_id;
    private long time_created;
    private boolean blklist;
    private String gadget_vendor; //设备供应商
    private String gadget_mac;
    private String gadget_info;  //设备信息
    private String value;
    private boolean state;
    private GadgetAttribute[] attributes;
    private String private_data;
    private String member;
    private String defaultName;
    private boolean isShared;
    /**
     * Only the value 1 means online. setOnLineState stores 1 or 0, and the Parcel keeps just that
     * distinction: a status of 2 reads as offline here and comes back as 0 after a Parcel round
     * trip.
     */
    private int status;  //设备是否在线，1为在线

    public int getPositionInDeviceList() {
        return positionInDeviceList;
    }

    public void setPositionInDeviceList(int positionInDeviceList) {
        this.positionInDeviceList = positionInDeviceList;
    }

    public GadgetAttribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(GadgetAttribute[] attributes) {
        this.attributes = attributes;
    }

    public boolean getState() {
        return state;
    }


    public void setState(boolean state) {
        this.state = state;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    /**
     * Compares with 1, so any value other than 1, including the default 0, reports offline.
     */
    public boolean isOnLine() {
        return this.status == 1;
    }

    /**
     * Maps true to 1 and false to 0, the two values isOnLine and writeToParcel expect.
     */
    public void setOnLineState(boolean value) {
        if (value)
            this.status = 1;
        else
            this.status = 0;
    }

    public long getTimeCreated() {
        return this.time_created;
    }


    public String getClientData() {
        return this.client_data;
    }

    public void setClientData(String client_data) {
        this.client_data = client_data;
    }

    public boolean getPushMsgFlag() {
        return this.push_msg_flag;
    }

    public void setPushMsgFlag(boolean push_msg_flag) {
        this.push_msg_flag = push_msg_flag;
    }

    /**
     * Stores the argument into group_id; the no-argument getGroupId reads it back.
     */
    public void getGroupId(String group_id) {
        this.group_id = group_id;
    }

    public String getId() {
        return this.gadget_id;
    }

    public void setId(String gadgetID) {
        this.gadget_id = gadgetID;
    }


    public String getGadgetTypeID() {
        return this.gadget_type_id;
    }

    public void setGadgetTypeID(String gadgetTypeID) {
        this.gadget_type_id = gadgetTypeID;
    }

    public String getHubID() {
        return this.hub_id;
    }

    public void setHubID(String hubID) {
        this.hub_id = hubID;
    }

    public String getRoomID() {
        return this.room_id;
    }

    public void setRoomID(String romID) {
        this.room_id = romID;
    }

    public String getName() {
        return this.gadget_name;
    }

    public void setName(String name) {
        this.gadget_name = name;
    }

    public String getUserId() {
        return this.user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    /**
     * Reports the blklist flag that fromString reads from the "blklist" key.
     */
    public boolean isRemoved() {
        return this.blklist;
    }

    public void setRemoveFlag(boolean value) {
        this.blklist = value;
    }

    public String getVendor() {
        return this.gadget_vendor;
    }


    public String getMacAddr() {
        return this.gadget_mac;
    }

    public String getGroupId() {
        return this.group_id;
    }

    public String getGadgetInfo() {
        return this.gadget_info;
    }

    public void setGadgetInfo(String gadgetInfo) {
        this.gadget_info = gadgetInfo;
    }

    public String getPrivateData() {
        return this.private_data;
    }

    public void setPrivateData(String privateData) {
        this.private_data = privateData;
    }

    public String getMember() {
        return this.member;
    }

    public String getDefaultName() {
        return this.defaultName;
    }

    public void setDefaultName(String value) {
        this.defaultName = value;
    }

    /**
     * Does nothing unless type is exactly "GadgetInfo". A jsonObject that is not a JSONObject
     * makes the cast throw, and the outer catch returns with every field unchanged. A failure
     * partway leaves the fields already assigned with their new values. state, value, isShared,
     * status, attributes and positionInDeviceList are never touched here and keep whatever they
     * held.
     */
    public void fromString(Object jsonObject, String type) {
        if (!"GadgetInfo".equals(type))
            return;
        try {
            JSONObject gadgetInfo = (JSONObject) jsonObject;
            this.gadget_id = JsonUtils.getStringValue(gadgetInfo, "gadget_id");
            this.gadget_type_id = JsonUtils.getStringValue(gadgetInfo, "gadget_type_id");
            this.hub_id = JsonUtils.getStringValue(gadgetInfo, "hub_id");
            this.room_id = JsonUtils.getStringValue(gadgetInfo, "room_id");
            this.gadget_name = JsonUtils.getStringValue(gadgetInfo, "gadget_name");
            this.user_id = JsonUtils.getStringValue(gadgetInfo, "user_id");
            this.client_data = JsonUtils.getStringValue(gadgetInfo, "client_data");
            // Each typed read has its own try, so a missing or non-boolean key falls back to false
            // (or 0 for time_created) and the remaining keys are still read.
            try {
                this.push_msg_flag = gadgetInfo.getBoolean("push_msg_flag");
            } catch (Exception e) {
                this.push_msg_flag = false;
            }

            try {
                this.time_created = gadgetInfo.getLong("time_created");
            } catch (Exception e) {
                this.time_created = 0;
            }

            try {
                this.blklist = gadgetInfo.getBoolean("blklist");
            } catch (Exception e) {
                this.blklist = false;
            }
            this.gadget_vendor = JsonUtils.getStringValue(gadgetInfo, "gadget_vendor");
            this.gadget_mac = JsonUtils.getStringValue(gadgetInfo, "gadget_mac");
            this.group_id = JsonUtils.getStringValue(gadgetInfo, "group_id");
            this.gadget_info = JsonUtils.getStringValue(gadgetInfo, "gadget_info");
            this.private_data = JsonUtils.getStringValue(gadgetInfo, "private_data");
            this.member = JsonUtils.getStringValue(gadgetInfo, "member");
            this.defaultName = JsonUtils.getStringValue(gadgetInfo, "default_name");
            // Runs after the "member" read: when that read leaves member null, it becomes "1".
            if (null == member)
                member = "1";
        } catch (Exception e) {

            return;
        }
    }


    /**
     * Builds a slash-separated summary of eight fields; nulls print as "null", so id "a1" with no
     * room gives "{Id:a1/Room:null/...".
     */
    @Override
    public String toString() {
        String s = "{";
        s += "Id:" + this.gadget_id + "/";
        s += "Room:" + this.room_id + "/";
        s += "name:" + this.gadget_name + "/";
        s += "hub:" + this.hub_id + "/";
        s += "MAC:" + this.gadget_mac + "/";
        s += "type:" + this.gadget_type_id + "/";
        s += "client:" + this.client_data + "/";
        s += "vendor:" + this.gadget_vendor;
        s += "}";
        return s;
    }


    /**
     * Two gadgets are equal when they have the same gadget id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so a subclass instance never equals a plain
        // GadgetInfo even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        GadgetInfo info = (GadgetInfo) o;
        // Two records whose ids are both null count as equal.
        return gadget_id == null ? info.gadget_id == null : gadget_id.equals(info.gadget_id);

    }

    @Override
    public int hashCode() {
        // Agrees with equals: same id, same hash, and a null id hashes to 0.
        return gadget_id == null ? 0 : gadget_id.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is the wire format read back by GadgetInfo(Parcel); adding or moving a field
     * means changing both places the same way. Booleans go out as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gadget_id);
        dest.writeString(this.gadget_type_id);
        dest.writeString(this.hub_id);
        dest.writeString(this.room_id);
        dest.writeString(this.gadget_name);
        dest.writeString(this.user_id);
        dest.writeString(this.client_data);
        dest.writeByte(this.push_msg_flag ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time_created);
        dest.writeByte(this.blklist ? (byte) 1 : (byte) 0);
        dest.writeString(this.gadget_vendor);
        dest.writeString(this.gadget_mac);
        dest.writeString(this.gadget_info);
        dest.writeString(this.private_data);
        dest.writeString(this.member);
        dest.writeString(this.defaultName);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeString(this.value);
        dest.writeByte(this.isShared ? (byte) 1 : (byte) 0);
        // Collapses status to 1 or 0, so only the online fact survives the trip.
        dest.writeByte((byte) (this.status == 1 ? 1 : 0));
        // writeTypedArray records the array length (or null) first, and createTypedArray in the
        // constructor uses it to rebuild the same number of GadgetAttribute entries.
        dest.writeTypedArray(this.attributes, flags);
    }


    /**
     * Leaves every field at its Java default (null, false, 0) until fromString or the setters fill
     * it.
     */
    public GadgetInfo() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; one step out of line
     * would shift every later value.
     */
    protected GadgetInfo(Parcel in) {
        this.gadget_id = in.readString();
        this.gadget_type_id = in.readString();
        this.hub_id = in.readString();
        this.room_id = in.readString();
        this.gadget_name = in.readString();
        this.user_id = in.readString();
        this.client_data = in.readString();
        this.push_msg_flag = in.readByte() != 0;
        this.time_created = in.readLong();
        this.blklist = in.readByte() != 0;
        this.gadget_vendor = in.readString();
        this.gadget_mac = in.readString();
        this.gadget_info = in.readString();
        this.private_data = in.readString();
        this.member = in.readString();
        this.defaultName = in.readString();
        this.state = in.readByte() != 0;
        this.value = in.readString();
        this.isShared = in.readByte() != 0;
        // The byte written for status is 1 or 0, so status here is always one of those two.
        this.status = in.readByte();
        this.attributes = in.createTypedArray(GadgetAttribute.CREATOR);
    }

    /**
     * Android finds this public static CREATOR by name to unparcel GadgetInfo objects and arrays.
     */
    public static final Creator<GadgetInfo> CREATOR = new Creator<GadgetInfo>() {
        @Override
        public GadgetInfo createFromParcel(Parcel source) {
            return new GadgetInfo(source);
        }

        @Override
        public GadgetInfo[] newArray(int size) {
            return new GadgetInfo[size];
        }
    };
}
