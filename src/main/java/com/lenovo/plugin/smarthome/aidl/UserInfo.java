/*
 * Holds one user's identity, profile strings and push switches, filled either from a server JSON
 * object by fromString or from a Parcel through CREATOR and the Parcel constructor. writeToParcel
 * and the Parcel constructor share one fixed field order, so the two must change together.
 * fromString and unparcelling are independent ways in, and neither calls the other. Only user_info
 * and push_msg_flag have public setters.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import org.json.JSONObject;

/**
 * User record from the server's "user" object (user_id, user_name, nick_name, img_url, member,
 * user_info, push_msg_flag and the per-type push switches msgpush_store, msgpush_share,
 * msgpush_event), also carried across processes in a Parcel. member "1" marks the owner in a
 * gadget's share list.
 */
public class UserInfo implements Parcelable {

    protected String user_id;
    protected String user_name;
    protected String nick_name;
    protected String img_url;
    protected String member;
    protected String user_info;
    /**
     * A fresh UserInfo starts with false here, and fromString also gives false when the key is
     * absent, so false cannot tell "switched off" from "never sent".
     */
    protected boolean push_msg_flag;
    protected boolean msgpush_store;
    protected boolean msgpush_share;
    protected boolean msgpush_event;

    public String getUserId() {
        return user_id;
    }

    public String getUserName() {
        return user_name;
    }

    public String getNickName() {
        return nick_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getMember() {
        return member;
    }

    public String getUserInfo() {
        return user_info;
    }

    public void setUserInfo(String user_info) {
        this.user_info = user_info;
    }

    public boolean getPushMsgFlag() {
        return push_msg_flag;
    }

    public void setPushMsgFlag(boolean push_msg_flag) {
        this.push_msg_flag = push_msg_flag;
    }

    public boolean isMsgpushStore() {
        return msgpush_store;
    }

    public boolean isMsgpushShare() {
        return msgpush_share;
    }

    public boolean isMsgpushEvent() {
        return msgpush_event;
    }

    /**
     * Ignored unless type is exactly "UserInfo". Missing strings read as null and missing flags
     * as false; a non-JSONObject obj is swallowed, leaving every field unchanged.
     */
    public void fromString(Object obj, String type) {
        try {
            // The type check runs before the cast, so a wrong type tag returns without touching
            // obj, whatever it is.
            if (!"UserInfo".equals(type)) return;
            JSONObject json = (JSONObject) obj;
            if (json == null) return;
            // Fields are assigned in place one at a time, so an exception part-way through leaves
            // the earlier fields updated and the later ones holding their old values.
            user_id = JsonUtils.getStringValue(json, "user_id");
            user_name = JsonUtils.getStringValue(json, "user_name");
            nick_name = JsonUtils.getStringValue(json, "nick_name");
            img_url = JsonUtils.getStringValue(json, "img_url");
            member = JsonUtils.getStringValue(json, "member");
            user_info = JsonUtils.getStringValue(json, "user_info");
            // optBoolean gives false for a missing key and for any value that is neither a boolean
            // nor the string "true" or "false"; for example, {"push_msg_flag":1} yields false.
            push_msg_flag = json.optBoolean("push_msg_flag");
            msgpush_store = json.optBoolean("msgpush_store");
            msgpush_share = json.optBoolean("msgpush_share");
            msgpush_event = json.optBoolean("msgpush_event");
        } catch (Exception e) {

        }
    }

    /**
     * Debug text only, leaving out img_url, user_info and the three msgpush_ flags; for example,
     * it gives "UserInfo:id:7/name:a/nick:null/member:1/push:false".
     */
    public String toString() {
        String ret = "";
        ret += ("UserInfo");
        ret += (":id:" + user_id);
        ret += ("/name:" + user_name);
        ret += ("/nick:" + nick_name);
        ret += ("/member:" + member);
        ret += ("/push:" + push_msg_flag);
        return ret;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match UserInfo(Parcel). Booleans travel as one byte each.
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeString(this.nick_name);
        dest.writeString(this.img_url);
        dest.writeString(this.member);
        dest.writeString(this.user_info);
        // Each flag must be read back with readByte() != 0 in this same position: true goes out as
        // 1, and any nonzero byte reads back as true.
        dest.writeByte(this.push_msg_flag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.msgpush_store ? (byte) 1 : (byte) 0);
        dest.writeByte(this.msgpush_share ? (byte) 1 : (byte) 0);
        dest.writeByte(this.msgpush_event ? (byte) 1 : (byte) 0);
    }

    public UserInfo() {
    }

    /**
     * The six strings and then the four flag bytes are read in exactly the order writeToParcel
     * writes them. A reordered or extra field on either side shifts every later value.
     */
    protected UserInfo(Parcel in) {
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.nick_name = in.readString();
        this.img_url = in.readString();
        this.member = in.readString();
        this.user_info = in.readString();
        this.push_msg_flag = in.readByte() != 0;
        this.msgpush_store = in.readByte() != 0;
        this.msgpush_share = in.readByte() != 0;
        this.msgpush_event = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild UserInfo values from a Parcel, and
     * newArray lets it build typed arrays of them.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
