/*
 * Holds a home's id and name, filled from a JSONObject by fromString or carried across Binder as
 * two strings in id-then-name order.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import org.json.JSONObject;

public class HomeInfo implements Parcelable {

    /**
     * getId and setId read and write home_id, while getName and setName use home_name.
     */
    public String getId() {
        return home_id;
    }

    public void setId(String home_id) {
        this.home_id = home_id;
    }

    public String getName() {
        return home_name;
    }

    public void setName(String home_name) {

        this.home_name = home_name;
    }


    protected String home_id;
    protected String home_name;

    /**
     * Acts only when the second argument is exactly "HomeInfo". An obj that is not a JSONObject
     * makes the cast throw inside the try, so the call returns with both fields unchanged.
     */
    public void fromString(Object obj, String type) {
        try {
            if (!"HomeInfo".equals(type)) return;
            JSONObject json = (JSONObject) obj;
            if (json == null) return;
            home_id = JsonUtils.getStringValue(json, "home_id");
            home_name = JsonUtils.getStringValue(json, "home_name");

        } catch (Exception e) {

        }


    }

    public String toString() {
        String ret = "";
        ret += ("HomeInfo");
        ret += (":id:" + home_id);
        ret += ("/name:" + home_name);
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.home_id);
        dest.writeString(this.home_name);
    }

    public HomeInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; swapping either side would exchange id and
     * name.
     */
    protected HomeInfo(Parcel in) {
        this.home_id = in.readString();
        this.home_name = in.readString();
    }

    public static final Parcelable.Creator<HomeInfo> CREATOR = new Parcelable.Creator<HomeInfo>() {
        @Override
        public HomeInfo createFromParcel(Parcel source) {
            return new HomeInfo(source);
        }

        @Override
        public HomeInfo[] newArray(int size) {
            return new HomeInfo[size];
        }
    };
}
