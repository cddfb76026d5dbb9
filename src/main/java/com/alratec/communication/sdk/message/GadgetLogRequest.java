/*
 * Describes a query for one gadget's logged attribute values between a start and an end time
 * string, split into intervals. It is a plain MessageBase bean whose fields are set one by one
 * before use.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

/**
 * Asks for the logged values of a gadget's attributes between two dates, in intervals.
 */
public class GadgetLogRequest extends MessageBase {
    private String gadgetId;
    /**
     * Several attribute ids can be asked for at once; the setter stores the array reference as
     * given, without copying it.
     */
    private String[] gadgetAttributeId;
    private String startTime;
    private String endTime;
    /**
     * Stays 0 until setIntervals is called.
     */
    private int intervals;

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
    }

    public String[] getGadgetAttributeId() {
        return gadgetAttributeId;
    }

    public void setGadgetAttributeId(String[] gadgetAttributeId) {
        this.gadgetAttributeId = gadgetAttributeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIntervals() {
        return intervals;
    }

    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }
}
