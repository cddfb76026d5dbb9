/*
 * Tells a gadget to install new firmware. It carries the download URL, target version and MD5
 * checksum alongside the current version, a gadget id, a sequence number, and default msg_type and
 * version values. fromString reads these from a JSON object tagged
 * "GadgetFirmwareUpgradeNotification", and toString prints them as one slash-separated line.
 */
package com.alratec.communication.message;

import org.json.JSONObject;

public class GadgetFirmwareUpgradeNotification extends MessageBase {
    /**
     * This and the next field are defaults for objects built with setters; fromString replaces
     * both, with null when the JSON lacks the key.
     */
    private String msg_type="upgrade_gadget_firmware";
    private String version="v1.0.1";
    private String gadget_id;
    /**
     * Stays 0 until it is set or parsed; a failed parse keeps whatever value it already had.
     */
    private int sequence_id;
    private String firmware_url;
    private String firmware_new_version;
    private String firmware_md5;
    private String firmware_version;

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

    public String getFirmware_url() {
        return firmware_url;
    }

    public void setFirmware_url(String firmware_url) {
        this.firmware_url = firmware_url;
    }

    public String getFirmware_new_version() {
        return firmware_new_version;
    }

    public void setFirmware_new_version(String firmware_new_version) {
        this.firmware_new_version = firmware_new_version;
    }

    public String getFirmware_md5() {
        return firmware_md5;
    }

    public void setFirmware_md5(String firmware_md5) {
        this.firmware_md5 = firmware_md5;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public void fromString(Object obj, String msgType) {
        // Any other tag leaves every field as it was.
        if(!"GadgetFirmwareUpgradeNotification".equals(msgType))
            return;
        try
        {
            // A wrong argument type fails here before any assignment; a null obj passes, and the
            // string fields below all become null.
            JSONObject json = (JSONObject)obj;
            // Fields are written as they are read. Because getStringValue returns null instead of
            // throwing, every string field is overwritten once the cast succeeds.
            msg_type=getStringValue(json,"msg_type");
            version=getStringValue(json,"version");
            gadget_id=getStringValue(json,"gadget_id");
            // If sequence_id is absent or not a number, it keeps its previous value and the URL,
            // new version, MD5 and version are still read.
            try
            {
                // parseInt(null) for a missing key also throws NumberFormatException, so an absent
                // key and bad text take the same path.
                sequence_id=Integer.parseInt(getStringValue(json,"sequence_id"));
            }catch (NumberFormatException nfe)
            {}
            firmware_url=getStringValue(json,"firmware_url");
            firmware_new_version=getStringValue(json,"firmware_new_version");
            firmware_md5=getStringValue(json,"firmware_md5");
            firmware_version=getStringValue(json,"firmware_version");

        }catch (Exception ex)
        {}
    }

    public String toString() {
        // firmware_update_status is not printed because this class does not hold it; sequence_id 4
        // appears as "/sequence_id:4/".
        String result = "{msg_type:"+msg_type+"/version:"+version+"/gadget_id:"+
                gadget_id+"/sequence_id:"+sequence_id+"/firmware_url:"+
                firmware_url+"/firmware_new_version:"+firmware_new_version+"/firmware_md5:"+
                firmware_md5+"/firmware_version:"+firmware_version+"}";
        return result;
    }
}
