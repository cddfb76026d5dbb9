/*
 * Models one do-not-disturb period of a gadget, filled either from a JSON row by fromString or
 * field by field through the setters. Times are kept as the strings the JSON carried, with no
 * parsing, and status is a plain int.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

/**
 * A do-not-disturb period of a gadget: its id, the gadget, start and end time, and whether it is on.
 */
public class GadgetHinderInfo extends MessageBase {
    private String id;
    private String gadgetId;
    private String startTime;
    private String endTime;
    private int status;

    /**
     * Parses only for table "GadgetHinderInfo".
     */
    public void fromString(Object object, String table) {
        // Other tables and null input leave every field as it was.
        if (!"GadgetHinderInfo".equals(table) || object == null) {
            return;
        }
        JSONObject jobj = (JSONObject) object;
        id = getStringValue(jobj, "id");
        gadgetId = getStringValue(jobj, "gadget_id");
        // The JSON keys use underscores (start_time, end_time) while the fields are camel case.
        startTime = getStringValue(jobj, "start_time");
        endTime = getStringValue(jobj, "end_time");
        // A missing or non-numeric status becomes 0 rather than throwing.
        status = jobj.optInt("status", 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
