/*
 * Describes one action a gadget supports, parsed from JSON. fromString reads the id, description,
 * IFTTT flag and push flag. It then passes the nested values object to the inherited
 * readAttrActionParam, which fills the value type, range flag and value lists.
 */
package com.alratec.communication.sdk.message;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Describe the actions on Gadget
 */
public class GadgetActionDescription extends GadgetAttrActionParam implements Serializable {

    private String action_id;

    private String description;

    private boolean ifttt_action;

    private boolean push_msg_flag;


    public String getId() {
        return action_id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isIftttAction() {
        return ifttt_action;
    }

    protected void fromString(Object jObj, String path) {
        // Parsing is skipped for a null object or any path other than GadgetActionDescription.
        // Every key is required, so a missing one ends parsing in the empty catch and the fields
        // after it keep their previous values.
        if (jObj == null || !"GadgetActionDescription".equals(path)) return;
        try {
            JSONObject obj = (JSONObject) jObj;
            action_id = obj.getString("action_id");
            description = obj.getString("description");
            ifttt_action = obj.getBoolean("ifttt_action");
            push_msg_flag = obj.getBoolean("push_msg_flag");
            readAttrActionParam(obj.getJSONObject("values"));
        } catch (Exception ex) {
        }
    }

    @Override
    public String toString() {
        // Only this class's four fields are printed; the inherited value type and value lists are
        // left out.
        return "GadgetActionDescription{" +
                "action_id='" + action_id + '\'' +
                ", description='" + description + '\'' +
                ", ifttt_action=" + ifttt_action + '\'' +
                ", push_msg_flag=" + push_msg_flag + '\'' +
                '}';
    }
}
