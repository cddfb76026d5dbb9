/*
 * Holds a shopping banner's image and click URLs, its data and protocol versions, and its start
 * and end times, all as strings. Nothing here parses JSON, so the object is filled only through
 * its setters.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

public class ShoppingBanner extends MessageBase {
	
	private String imageUrl;
    private String clickUrl;
    private String dataVersion;
    private String protocolVersion;
    private String startTime;
    private String endTime;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public String getDataVersion() {
        return this.dataVersion;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    /**
     * Start and end times are kept exactly as the strings given; no format is checked or converted
     * here.
     */
    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    /**
     * Each setter returns this, so calls can be chained, e.g. new
     * ShoppingBanner().setImageUrl(a).setClickUrl(b).
     */
    public ShoppingBanner setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShoppingBanner setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    public ShoppingBanner setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
        return this;
    }

    public ShoppingBanner setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public ShoppingBanner setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public ShoppingBanner setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String toString() {
        // Prints every field quoted, with null for any field never set.
        return "ShoppingBanner{imageUrl=\'" + this.imageUrl + '\'' + ", clickUrl=\'" + this.clickUrl + '\'' + ", dataVersion=\'" + this.dataVersion + '\'' + ", protocolVersion=\'" + this.protocolVersion + '\'' + ", startTime=\'" + this.startTime + '\'' + ", endTime=\'" + this.endTime + '\'' + '}';
    }
}
