/*
 * Reads one row of a shared-gadget JSON table into five string fields and exposes them read-only.
 * fromString is the only way the fields get values, and it leaves them untouched when the table
 * name differs or the object is null.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

/**
 * A gadget that another account shares with this one: the gadget, its type and name, and the owner.
 */
public class GadgetFromOthers extends MessageBase {
    private String gadget_id;
    private String gadget_type_id;
    private String gadget_name;
    private String owner_id;
    private String owner_name;

    /**
     * Parses only for table "GadgetFromOthers".
     */
    public void fromString(Object obj, String table) {
        // A wrong table name or null input returns early and keeps any values from an earlier
        // parse.
        if (!"GadgetFromOthers".equals(table) || obj == null) {
            return;
        }
        // The object must be a JSONObject; any other type fails here with a ClassCastException.
        JSONObject source = (JSONObject) obj;
        gadget_id = getStringValue(source, "gadget_id");
        gadget_type_id = getStringValue(source, "gadget_type_id");
        gadget_name = getStringValue(source, "gadget_name");
        owner_id = getStringValue(source, "owner_id");
        owner_name = getStringValue(source, "owner_name");
    }

    public String getGadgetId() {
        return gadget_id;
    }

    public String getGadgetTypeId() {
        return gadget_type_id;
    }

    public String getGadgetName() {
        return gadget_name;
    }

    public String getOwnerId() {
        return owner_id;
    }

    public String getOwnerName() {
        return owner_name;
    }
}
