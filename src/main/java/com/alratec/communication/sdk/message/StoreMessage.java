/*
 * Represents one store message with its id, title, gadget type and update timestamp. fromString
 * fills them from a StoreMessage JSON object, and setters allow the same four fields to be set
 * directly.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class StoreMessage extends MessageBase {
    private String msgid;
    private String title;
    private String gadget_type_id;
    private String update_ts; //information updating timestamp

    /**
     * Returns without change for another table name or a null object. A value that is not a
     * JSONObject fails the cast, and the catch swallows the exception.
     */
    public void fromString(Object object, String table) {
        try {
            if (!"StoreMessage".equals(table)) {
                return;
            }
            JSONObject jobj = (JSONObject)object;
            if (jobj == null)
                return;
            msgid = getStringValue(jobj, "msgid");
            title = getStringValue(jobj, "title");
            gadget_type_id = getStringValue(jobj, "gadget_type_id");
            update_ts = getStringValue(jobj, "update_ts");
        } catch (Exception e) {
        }
    }

    public String getMsgId() {
        return msgid;
    }

    public void setMsgId(String msgid) {
        this.msgid = msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGadgetTypeId() {
        return gadget_type_id;
    }

    public void setGadgetTypeId(String gadget_type_id) {
        this.gadget_type_id = gadget_type_id;
    }

    public String getUpdateTs() {
        return update_ts;
    }

    public void setUpdateTs(String update_ts) {
        this.update_ts = update_ts;
    }
}
