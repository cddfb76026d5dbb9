package com.alratec.communication.message;

import org.json.JSONObject;

/**
 * Firmware version report for one gadget. msg_type and version start with fixed defaults, but
 * fromString overwrites them, with null if the keys are absent.
 */
public class GadgetFirmwareNotification extends MessageBase {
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
        // Parses only when msgType is exactly this class name; any other tag leaves every field
        // untouched.
        if(!"GadgetFirmwareNotification".equals(msgType))
            return;

        try
        {
            JSONObject json = (JSONObject)obj;
            msg_type=getStringValue(json,"msg_type");
            version=getStringValue(json,"version");
            gadget_id=getStringValue(json,"gadget_id");
            // A missing or non-numeric sequence_id makes parseInt throw. The catch then keeps the
            // old sequence_id and both firmware fields, while the fields above are already
            // replaced.
            sequence_id=Integer.parseInt(getStringValue(json,"sequence_id"));
            firmware_version=getStringValue(json,"firmware_version");
            firmware_update_status=getStringValue(json,"firmware_update_status");
        }catch (Exception ex)
        {}
    }

    public String toString() {
        // Replaces MessageBase's Gson output with a slash-separated debug form whose keys are
        // unquoted, so it is not JSON.
        String result = "{msg_type:"+msg_type+"/version:"+version+"/gadget_id:"+gadget_id+
                "/sequence_id:"+sequence_id+"/firmware_version:"+firmware_version+"/firmware_update_status:"+
                firmware_update_status+"}";
        return result;
    }
}
