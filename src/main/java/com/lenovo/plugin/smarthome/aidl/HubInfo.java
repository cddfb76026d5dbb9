/*
 * Holds a hub's identity, owner, state, network and firmware details. fromString fills most fields
 * from a JSONObject, while room_id, home_id, ip_addr and checksum are never read from JSON and get
 * values only through setters or a parcel. writeToParcel and the Parcel constructor move all
 * seventeen fields across Binder in one fixed order, with the boolean packed as a byte.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import org.json.JSONObject;

public class HubInfo implements Parcelable {
    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * os_version, hub_type, firmware_version, model and activated have getters but no setters, so
     * only fromString or the Parcel constructor assign them.
     */
    public String getOsVersion() {
        return os_version;
    }

    public String getType() {
        return hub_type;
    }

    public String getFirmwareVersion() {
        return firmware_version;
    }

    public String getId() {
        return hub_id;
    }

    public void setId(String id) {
        hub_id = id;
    }


    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * model is filled from the JSON key hub_model, not from a key named model.
     */
    public String getModel() {
        return model;
    }


    public String getName() {
        return hub_name;
    }

    public void setName(String hub_name) {
        this.hub_name = hub_name;
    }

    public String getVendor() {
        return hub_vendor;
    }

    public void setVendor(String hub_vendor) {
        this.hub_vendor = hub_vendor;
    }

    public String getMac(){
        return hub_mac;
    }

    public void setMac(String mac){
        hub_mac = mac;
    }

    public String getFlag(){
        return hub_flag;
    }

    public void setFlag(String flag){
        hub_flag = flag;
    }

    public String getRoomId(){
        return room_id;
    }

    public void setRoomId(String roomId){
        room_id= roomId;
    }

    public String getHomeId(){
        return home_id;
    }

    public void setHomeId(String homeId){
        home_id = homeId;
    }

    public void setIpAddr(String ipAddr){
        ip_addr=ipAddr;
    }

    public String getIpAddr(){
        return ip_addr;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getUpgradePermit() {
        return upgradePermit;
    }

    public void setUpgradePermit(String upgradePermit) {
        this.upgradePermit = upgradePermit;
    }


    /**
     * The protected fields are visible to subclasses and the package; the private ones from
     * hub_flag onward are reached only through accessors.
     */
    protected String hub_id;
    protected String user_id;
    protected boolean activated;
    protected String model;
    protected String hub_name;
    protected String hub_vendor;
    protected String hub_mac;
    protected String firmware_version;
    private String hub_flag;
    private String room_id;
    private String home_id;
    private String hub_type;
    private String ip_addr;
    private String upgradePermit;
    private String auto;
    private String os_version;
    private String checksum;

    /**
     * Does nothing unless the second argument is exactly "HubInfo" and obj is non-null. The cast
     * to JSONObject sits before the try, so a non-JSONObject obj throws ClassCastException to the
     * caller, while errors during the reads are swallowed and leave later fields at their previous
     * values.
     */
    public void fromString(Object obj, String type) {
        if (!"HubInfo".equals(type)) return;
        if (obj == null) return;
        JSONObject json = (JSONObject) obj;
        try {
            hub_id = JsonUtils.getStringValue(json, "hub_id");
            user_id = JsonUtils.getStringValue(json, "user_id");
            // optBoolean yields false when "activated" is missing or not a boolean, so the
            // later lines still read model through os_version.
            activated = json.optBoolean("activated");
            model = JsonUtils.getStringValue(json, "hub_model");
            hub_name = JsonUtils.getStringValue(json, "hub_name");
            hub_vendor = JsonUtils.getStringValue(json, "hub_vendor");
            hub_mac = JsonUtils.getStringValue(json, "hub_mac");
            firmware_version = JsonUtils.getStringValue(json, "firmware_version");
            hub_flag = JsonUtils.getStringValue(json, "hub_flag");
            hub_type = JsonUtils.getStringValue(json, "hub_type");
            // The JSON key upgrade_permit fills upgradePermit; like hub_model, the key name
            // differs from the field name.
            upgradePermit=JsonUtils.getStringValue(json,"upgrade_permit");
            auto = JsonUtils.getStringValue(json,"auto");
            os_version = JsonUtils.getStringValue(json, "os_version");
        } catch (Exception e) {

        }

    }

    /**
     * ip_addr appears here even though fromString never sets it, so a hub parsed only from JSON
     * prints ip:null.
     */
    public String toString() {
        String ret = "";
        ret += ("Id:" + hub_id);
        ret += ("/model:" + model);
        ret += ("/name:" + hub_name);
        ret += ("/vendor:" + hub_vendor);
        ret += ("/version:" + firmware_version);
        ret += ("/flag:" + hub_flag);
        ret += ("/ip:" + ip_addr);
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen values in the order the Parcel constructor reads them; adding a field on
     * one side only misaligns every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hub_id);
        dest.writeString(this.user_id);
        // The boolean goes out as a byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.activated ? (byte) 1 : (byte) 0);
        dest.writeString(this.model);
        dest.writeString(this.hub_name);
        dest.writeString(this.hub_vendor);
        dest.writeString(this.hub_mac);
        dest.writeString(this.firmware_version);
        dest.writeString(this.hub_flag);
        dest.writeString(this.room_id);
        dest.writeString(this.home_id);
        dest.writeString(this.hub_type);
        dest.writeString(this.ip_addr);
        dest.writeString(this.upgradePermit);
        dest.writeString(this.auto);
        dest.writeString(this.os_version);
        dest.writeString(this.checksum);
    }

    public HubInfo() {
    }

    /**
     * Mirrors writeToParcel field for field; keep both lists in the same order when adding a
     * field.
     */
    protected HubInfo(Parcel in) {
        this.hub_id = in.readString();
        this.user_id = in.readString();
        this.activated = in.readByte() != 0;
        this.model = in.readString();
        this.hub_name = in.readString();
        this.hub_vendor = in.readString();
        this.hub_mac = in.readString();
        this.firmware_version = in.readString();
        this.hub_flag = in.readString();
        this.room_id = in.readString();
        this.home_id = in.readString();
        this.hub_type = in.readString();
        this.ip_addr = in.readString();
        this.upgradePermit =in.readString();
        this.auto = in.readString();
        this.os_version = in.readString();
        this.checksum = in.readString();
    }

    public static final Parcelable.Creator<HubInfo> CREATOR = new Parcelable.Creator<HubInfo>() {
        @Override
        public HubInfo createFromParcel(Parcel source) {
            return new HubInfo(source);
        }

        @Override
        public HubInfo[] newArray(int size) {
            return new HubInfo[size];
        }
    };
}
