/*
 * Extends MessageBase with a msg_type field. fromString fills it from a JSONObject only when the
 * caller names this exact class as the data model.
 */
package com.alratec.communication.message;

import org.json.JSONObject;

public class WebSocketMessageBase extends MessageBase {
    protected String msg_type;

    public String getMsgType() {
        return msg_type;
    }

    public void setMsgType(String msg_type) {
        this.msg_type = msg_type;
    }

    /**
     * Returns unchanged unless dataModelName is exactly "WebSocketMessageBase". A non-JSONObject
     * argument, or any exception from getStringValue, is caught and ignored, so msg_type keeps its
     * earlier value.
     */
    public void fromString(Object object, String dataModelName) {
        if (!WebSocketMessageBase.class.getSimpleName().equals(dataModelName)) {
            return;
        }

        try {
            JSONObject jo = (JSONObject) object;
            this.msg_type = getStringValue(jo, "msg_type");
        } catch (Exception e) {
        }
    }

    /**
     * A type of "ping" prints as {msg_type:ping}, and a null type prints as {msg_type:null}.
     */
    public String toString() {
        String str = "{";
        str += "msg_type:" + this.msg_type;

        str += "}";
        return str;
    }
}
