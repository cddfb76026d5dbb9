/*
 * Copies the fields of an Android Wi-Fi ScanResult into a Parcelable value so scan results can
 * cross Binder as plain strings, ints and a long. The ScanResult constructor is the only public
 * way in, and the Parcel constructor rebuilds an instance written by writeToParcel.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

public class OctopusWifiScanResult implements Parcelable {
    /**
     * The fields are public and also have getters, so callers may change them directly.
     */
    public String SSID;
    public String capabilities;
    public int level;
    public int frequency;
    public int channelWidth;
    public int centerFreq0;
    public int centerFreq1;
    public long timestamp;

    /**
     * These numbers match the ScanResult channel width codes that channelWidth holds; for example,
     * 2 means 80 MHz and 4 means 80+80 MHz.
     */
    public static final int CHANNEL_WIDTH_20MHZ = 0;
    public static final int CHANNEL_WIDTH_40MHZ = 1;
    public static final int CHANNEL_WIDTH_80MHZ = 2;
    public static final int CHANNEL_WIDTH_160MHZ = 3;
    public static final int CHANNEL_WIDTH_80MHZ_PLUS_MHZ = 4;

    /**
     * A null result leaves the strings null and the numbers zero. level is the signal in dBm,
     * frequency is in MHz, and timestamp is ScanResult's value in microseconds since boot.
     */
    public OctopusWifiScanResult(ScanResult result) {
        if (result != null) {
            this.SSID = result.SSID;
            this.capabilities = result.capabilities;
            this.level = result.level;
            this.frequency = result.frequency;
            this.channelWidth = result.channelWidth;
            this.centerFreq0 = result.centerFreq0;
            this.centerFreq1 = result.centerFreq1;
            this.timestamp = result.timestamp;
        }
    }

    public String getSSID() {
        return this.SSID;
    }

    public String getCapabilities() {
        return this.capabilities;
    }

    public int getLevel() {
        return this.level;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getChannelWidth() {
        return channelWidth;
    }

    public int getCenterFreq0() {
        return centerFreq0;
    }

    public int getCenterFreq1() {
        return centerFreq1;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight values in a fixed order, with timestamp as a long; the Parcel constructor must
     * read them in the same order and with the same widths.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.SSID);
        dest.writeString(this.capabilities);
        dest.writeInt(this.level);
        dest.writeInt(this.frequency);
        dest.writeInt(this.channelWidth);
        dest.writeInt(this.centerFreq0);
        dest.writeInt(this.centerFreq1);
        dest.writeLong(this.timestamp);
    }

    protected OctopusWifiScanResult(Parcel in) {
        this.SSID = in.readString();
        this.capabilities = in.readString();
        this.level = in.readInt();
        this.frequency = in.readInt();
        this.channelWidth = in.readInt();
        this.centerFreq0 = in.readInt();
        this.centerFreq1 = in.readInt();
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<OctopusWifiScanResult> CREATOR=new Parcelable.Creator<OctopusWifiScanResult>() {
        @Override
        public OctopusWifiScanResult createFromParcel(Parcel source) {
            return new OctopusWifiScanResult(source);
        }

        @Override
        public OctopusWifiScanResult[] newArray(int size) {
            return new OctopusWifiScanResult[size];
        }
    };

}
