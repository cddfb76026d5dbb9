/*
 * Carries the online state of one device, plus whether it is reached directly and its local IP.
 * fromString fills only gadget_id and status from JSON. directConnect and ipLocal come from their
 * setters. All four fields go through the Parcel, in the same order both ways.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 描述：在线状态
 */

public class GadgetStatus implements Parcelable {

    protected String gadget_id; //设备id
    protected boolean status; //在线状态
    /**
     * Starts false and stays false unless setDirectConnect changes it, because JSON parsing never
     * sets it.
     */
    protected boolean directConnect = false;
    protected String ipLocal;

    public void setIpLocal(String ip) {
        this.ipLocal = ip;
    }

    public String getIpLocal() {
        return this.ipLocal;
    }

    public void setGadgetId(String id) {
        this.gadget_id = id;
    }

    public String getGadgetId() {
        return this.gadget_id;
    }

    public boolean isOnLine() {
        return this.status;
    }

    public void setStatus(boolean on) {
        this.status = on;
    }

    public boolean getDirectConnection() {
        return this.directConnect;
    }

    public void setDirectConnect(boolean connect) {
        this.directConnect = connect;
    }

    public void fromString(Object jsonObject, String objectType) {

        // A null object or any type other than "GadgetStatus" leaves the fields unchanged.
        if (!"GadgetStatus".equals(objectType) || jsonObject == null)
            return;
        JSONObject gadgetState = (JSONObject) jsonObject;
        try {
            // If "gadget_id" reads but "status" is missing or not a boolean, the new id is kept
            // with the previous status.
            this.gadget_id = gadgetState.getString("gadget_id");
            this.status = gadgetState.getBoolean("status");
        } catch (Exception e) {

            return;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match GadgetStatus(Parcel): id, status byte, direct-connect byte, IP.
        dest.writeString(this.gadget_id);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.directConnect ? (byte) 1 : (byte) 0);
        dest.writeString(this.ipLocal);
    }

    public GadgetStatus() {
    }

    protected GadgetStatus(Parcel in) {
        this.gadget_id = in.readString();
        this.status = in.readByte() != 0;
        this.directConnect = in.readByte() != 0;
        this.ipLocal = in.readString();
    }

    public static final Creator<GadgetStatus> CREATOR = new Creator<GadgetStatus>() {
        @Override
        public GadgetStatus createFromParcel(Parcel source) {
            return new GadgetStatus(source);
        }

        @Override
        public GadgetStatus[] newArray(int size) {
            return new GadgetStatus[size];
        }
    };
}
