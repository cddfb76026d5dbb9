/*
 * Describes the outcome of a firmware update for one gadget: an error code and description, a
 * download URL, a new version and MD5 checksum, and the current version and update status.
 * fromString fills it from a JSON object under the "GadgetFirmwareUpdateResponse" tag. toString
 * prints it as a slash-separated line. Every value is kept as a string, so no numeric parsing can
 * fail.
 */
package com.alratec.communication.message;

import org.json.JSONObject;

public class GadgetFirmwareUpdateResponse extends MessageBase {
    private String error_code;
    private String error_desc;
    private String gadget_id;
    private String firmware_url;
    private String firmware_new_version;
    private String firmware_md5;
    private String firmware_version;
    private String firmware_update_status;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    public String getGadget_id() {
        return gadget_id;
    }

    public void setGadget_id(String gadget_id) {
        this.gadget_id = gadget_id;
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

    public String getFirmware_update_status() {
        return firmware_update_status;
    }

    public void setFirmware_update_status(String firmware_update_status) {
        this.firmware_update_status = firmware_update_status;
    }

    public void fromString(Object obj, String msgType) {
        // Any other tag returns at once without touching the fields.
        if(!"GadgetFirmwareUpdateResponse".equals(msgType))
            return;

        try
        {
            // Only this cast can throw inside the try, since getStringValue catches its own
            // errors. A wrong type therefore changes nothing, while a null obj passes the cast and
            // sets every field to null.
            JSONObject json = (JSONObject)obj;
            // Each field is overwritten even when its key is absent, becoming null, so values from
            // a setter or an earlier parse do not survive.
            error_code=getStringValue(json,"error_code");
            error_desc=getStringValue(json,"error_desc");
            gadget_id=getStringValue(json,"gadget_id");
            firmware_url=getStringValue(json,"firmware_url");
            firmware_new_version=getStringValue(json,"firmware_new_version");
            firmware_md5=getStringValue(json,"firmware_md5");
            firmware_version=getStringValue(json,"firmware_version");
            firmware_update_status=getStringValue(json,"firmware_update_status");
        }catch (Exception ex)
        {}
    }

    public String toString() {
        // Prints the fields in declaration order, e.g. error_code "0" and gadget_id "g7" appear as
        // "{error_code:0/error_desc:.../gadget_id:g7/..."; unset fields show "null".
        String result = "{error_code:"+error_code+
                "/error_desc:"+error_desc+
                "/gadget_id:"+gadget_id+
                "/firmware_url:"+firmware_url+
                "/firmware_new_version:"+firmware_new_version+
                "/firmware_md5:"+firmware_md5+
                "/firmware_version:"+firmware_version+
                "/firmware_update_status:"+firmware_update_status+"}";
        return result;
    }
}
