/*
 * Holds a gadget's firmware version and update status, along with a message type, a protocol
 * version and a sequence number. It can be filled from a JSON object or printed as a
 * slash-separated text line. Callers either set fields directly, which keeps the msg_type and
 * version defaults, or call fromString, which replaces every field, defaults included.
 */
package com.alratec.communication.message;

import org.json.JSONObject;

public class GadgetFirmwareNotification extends MessageBase {
    /**
     * Used when the object is built through setters; fromString overwrites it, with null if the
     * JSON has no msg_type key.
     */
    private String msg_type="update_gadget_firmware_version";
    private String version="v1.0.1";
    private String gadget_id;
    private int sequence_id;
    private String firmware_version;
    private String firmware_update_status;

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGadget_id() {
        return gadget_id;
    }

    public void setGadget_id(String gadget_id) {
        this.gadget_id = gadget_id;
    }

    public int getSequence_id() {
        return sequence_id;
    }

    public void setSequence_id(int sequence_id) {
        this.sequence_id = sequence_id;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getFirmware_update_status() {
        return firmware_update_status;
    }

    public void setFirmware_update_status(String firmware_update_status) {
        this.firmware_update_status = firmware_update_status;
    }

    public void fromString(Object obj, String msgType) {
        // The tag must be exactly the class's simple name; any other value leaves the object
        // untouched.
        if(!"GadgetFirmwareNotification".equals(msgType))
            return;

        try
        {
            // An argument that is not a JSONObject throws ClassCastException here, which is
            // swallowed below, so nothing changes.
            JSONObject json = (JSONObject)obj;
            String newMsgType=getStringValue(json,"msg_type");
            String newVersion=getStringValue(json,"version");
            String newGadgetId=getStringValue(json,"gadget_id");
            // A missing or non-numeric sequence_id makes parseInt throw before any field is
            // assigned, so the object keeps all of its previous values.
            int newSequenceId=Integer.parseInt(getStringValue(json,"sequence_id"));
            String newFirmwareVersion=getStringValue(json,"firmware_version");
            String newFirmwareUpdateStatus=getStringValue(json,"firmware_update_status");
            msg_type=newMsgType;
            version=newVersion;
            gadget_id=newGadgetId;
            sequence_id=newSequenceId;
            firmware_version=newFirmwareVersion;
            firmware_update_status=newFirmwareUpdateStatus;
        }catch (Exception ex)
        {}
    }

    public String toString() {
        // The output is not JSON: fields are joined with slashes and nulls print as "null", e.g.
        // gadget_id "g7" with sequence_id 3 gives "...gadget_id:g7/sequence_id:3/...".
        String result = "{msg_type:"+msg_type+"/version:"+version+"/gadget_id:"+gadget_id+
                "/sequence_id:"+sequence_id+"/firmware_version:"+firmware_version+"/firmware_update_status:"+
                firmware_update_status+"}";
        return result;
    }
}
