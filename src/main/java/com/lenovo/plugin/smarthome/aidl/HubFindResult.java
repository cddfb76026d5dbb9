/*
 * Describes a hub found on the network by its MAC address, IP address and an optional hub type,
 * and carries those three strings across Binder.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HubFindResult implements Parcelable {
    String mMacAddr;
    String mIpAddr;
    String mHubType;

    /**
     * Leaves mHubType null, which is still written and read back as null, so the parcel layout
     * stays three strings either way.
     */
    public HubFindResult(String macAddr, String ipAddr) {
        mMacAddr = macAddr;
        mIpAddr = ipAddr;
    }

    public HubFindResult(String macAddr, String ipAddr, String hubType) {
        mMacAddr = macAddr;
        mIpAddr = ipAddr;
        mHubType = hubType;
    }

    public String getMac() {
        return mMacAddr;
    }

    public String getIp() {
        return mIpAddr;
    }

    /**
     * Returns the type given to the three-argument constructor, or null when the two-argument one
     * was used.
     */
    public String getHubTpyeForUpnp(){
        return mHubType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMacAddr);
        dest.writeString(this.mIpAddr);
        dest.writeString(this.mHubType);
    }

    /**
     * Reads MAC, IP and type in the same order writeToParcel writes them.
     */
    protected HubFindResult(Parcel in) {
        this.mMacAddr = in.readString();
        this.mIpAddr = in.readString();
        this.mHubType = in.readString();
    }

    public static final Parcelable.Creator<HubFindResult> CREATOR = new Parcelable.Creator<HubFindResult>() {
        @Override
        public HubFindResult createFromParcel(Parcel source) {
            return new HubFindResult(source);
        }

        @Override
        public HubFindResult[] newArray(int size) {
            return new HubFindResult[size];
        }
    };
}
