/*
 * Parses a gadget-sharing message: message id, user name, status, update timestamp, an invitor
 * flag and a list of shared gadgets. Each gadget_list element is handed to the nested GadgetList,
 * which reads its type id and gadget id the same way. The table name GadgetList is passed
 * explicitly so that its own check passes. The class has only getters; fromString is what fills
 * it.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareGadgetMessage extends MessageBase {

    String msgid;
    String username;
    String status;
    GadgetList[] gadgetLists;
    boolean is_invitor;
    String update_ts;

    public void fromString(Object info, String table) {
        try {
            if (!"ShareGadgetMessage".equals(table))
                return;
            JSONObject jObj = (JSONObject) info;
            if (jObj == null)
                return;
            msgid = getStringValue(jObj, "msgid");
            username = getStringValue(jObj, "username");
            status = getStringValue(jObj, "status");
            update_ts = getStringValue(jObj, "update_ts");
            if(jObj.has("gadget_list")) {
                // getJSONArray throws when gadget_list exists but is not an array, and the catch
                // then skips is_invitor as well.
                JSONArray fridesArray = jObj.getJSONArray("gadget_list");
                if(fridesArray != null) {
                    gadgetLists = new GadgetList[fridesArray.length()];
                    for(int i = 0; i < fridesArray.length(); i++) {
                        // Each element must be a JSONObject, or the cast fails. gadgetLists
                        // already points at the new array by then, so the field is left with null
                        // slots from the failing index onward, and is_invitor is left untouched.
                        JSONObject itemObj = (JSONObject) fridesArray.get(i);
                        GadgetList gadgetList = new GadgetList();
                        gadgetList.fromString(itemObj,  "GadgetList");
                        gadgetLists[i] = gadgetList;
                    }
                }
            }
            if(jObj.has("is_invitor")) {
                // optBoolean gives false when the value is neither a boolean nor a true/false
                // string. When the key is absent, the field keeps its previous value.
                is_invitor = jObj.optBoolean("is_invitor");
            }
        } catch (Exception e) {
        }
    }


    public String getMessageId() {
        return msgid;
    }

    public String getUserName() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public GadgetList[] getGadgetLists() {
        return gadgetLists;
    }

    public boolean getIsInvitor() {
        return is_invitor;
    }

    /**
     * Returns the same value as getIsInvitor.
     */
    public boolean isInvitor() {
        return is_invitor;
    }

    public String getUpdateTs() {
        return update_ts;
    }

    public static class GadgetList extends MessageBase {
        String gadget_type_id;
        String gadget_id;

        public void fromString(Object info, String table) {
            try {
                if (!"GadgetList".equals(table))
                    return;
                JSONObject jObj = (JSONObject) info;
                if (jObj == null)
                    return;
                gadget_type_id = getStringValue(jObj, "gadget_type_id");
                gadget_id = getStringValue(jObj, "gadget_id");
            } catch (Exception e) {
            }

        }

        public String getGadgetTypeId() {
            return gadget_type_id;
        }

        public String getGadgetId() {
            return gadget_id;
        }
    }
}
