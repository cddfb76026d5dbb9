/*
 * Plain mutable holder for a time-zone ID and a DST flag, both strings; each stays null until its
 * setter is called.
 */
package com.lenovo.plugin.smarthome;

public class TimeZoneInfo {
    private String timeZoneID;
    private String dstInfo;

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    public String getDstInfo() {
        return dstInfo;
    }

    public void setDstInfo(String dstInfo) {
        this.dstInfo = dstInfo;
    }
}
