/*
 * Describes one gadget attribute, parsed from JSON in the same way as actions. fromString reads
 * attribute_id, description, the IFTTT flag and the push flag. It then passes the nested values
 * object to readAttrActionParam, which fills the value type, range flag and value lists.
 */
package com.alratec.communication.sdk.message;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Describe the Attributes on Gadget
 */
public class GadgetAttributeDescription extends GadgetAttrActionParam implements Serializable {

    private String attribute_id;

    private String description;

    private boolean ifttt_attr;

    private boolean push_msg_flag;

    public String getId() {
        return attribute_id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isIftttAttr() {
        return ifttt_attr;
    }

    public boolean getPushMsgFlag(){return push_msg_flag;}

    protected void fromString(Object jObj, String path) {
        // Parsing runs only for a non-null object and the GadgetAttributeDescription path. Every
        // key is required, and a failure stops at that key, keeping the fields already read.
        if (jObj == null || !"GadgetAttributeDescription".equals(path)) return;
        try {
            JSONObject obj = (JSONObject) jObj;
            attribute_id = obj.getString("attribute_id");
            description = obj.getString("description");
            ifttt_attr = obj.getBoolean("ifttt_attr");
            push_msg_flag = obj.getBoolean("push_msg_flag");
            readAttrActionParam(obj.getJSONObject("values"));
        } catch (Exception ex) {
        }
    }


    @Override
    public String toString() {
        // The inherited value type, range flag and value lists are not included.
        return "GadgetAttributeDescription{" +
                "attribute_id='" + attribute_id + '\'' +
                ", description='" + description + '\'' +
                ", ifttt_attr=" + ifttt_attr +
                ", push_msg_flag=" + push_msg_flag +
                '}';
    }
}
