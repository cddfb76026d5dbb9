package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import org.json.JSONObject;

/**
 * Room record: id, name, icon index and owning home. Parsed from the server's room JSON
 * (room_id, room_name, icon, home_id; the same keys Class2String.room2String writes) or carried
 * across processes in a Parcel.
 */
public class RoomInfo implements Parcelable {

    protected String room_id;
    protected String room_name;
    protected String icon;
    protected String home_id;
    protected String sort_flag;

    public String getId() {
        return room_id;
    }

    public void setId(String room_id) {
        this.room_id = room_id;
    }

    public String getName() {
        return room_name;
    }

    public void setName(String room_name) {
        this.room_name = room_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHomeId() {
        return home_id;
    }

    public void setHomeId(String home_id) {
        this.home_id = home_id;
    }

    public void setSortFlag(String sort_flag) {
        this.sort_flag = sort_flag;
    }

    /**
     * Ignored unless type is exactly "RoomInfo". If obj is not a JSONObject, the cast throws
     * inside the try and is swallowed, leaving every field unchanged.
     */
    public void fromString(Object obj, String type) {
        try {
            if (!"RoomInfo".equals(type)) return;
            JSONObject json = (JSONObject) obj;
            if (json == null) return;
            room_id = JsonUtils.getStringValue(json, "room_id");
            room_name = JsonUtils.getStringValue(json, "room_name");
            icon = JsonUtils.getStringValue(json, "icon");
            home_id = JsonUtils.getStringValue(json, "home_id");
        } catch (Exception e) {

        }
    }

    public String toString() {
        String ret = "";
        ret += ("RoomInfo");
        ret += (":id:" + room_id);
        ret += ("/name:" + room_name);
        ret += ("/icon:" + icon);
        ret += ("/home:" + home_id);
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match RoomInfo(Parcel).
        dest.writeString(this.room_id);
        dest.writeString(this.room_name);
        dest.writeString(this.icon);
        dest.writeString(this.home_id);
        dest.writeString(this.sort_flag);
    }

    public RoomInfo() {
    }

    protected RoomInfo(Parcel in) {
        this.room_id = in.readString();
        this.room_name = in.readString();
        this.icon = in.readString();
        this.home_id = in.readString();
        this.sort_flag = in.readString();
    }

    public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };
}
