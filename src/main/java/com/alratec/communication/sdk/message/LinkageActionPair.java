/*
 * Holds one linkage action, an action id plus its string parameters, which are filled either
 * through the setters or from a JSON object by fromString.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

/**
 * 联动关联对
 */
public class LinkageActionPair extends MessageBase {
    protected String action_id;//动作id
    protected String[] param;//参数


    public void setActionId(String action_id) {
        this.action_id = action_id;
    }

    public void setParam(String[] param) {
        this.param = param;
    }


    public String getActionId() {
        return action_id;
    }

    public String[] getParam() {
        return param;
    }


    /**
     * Reads "action_id" and then the "param" array; any exception returns false, and if only
     * "param" fails, action_id has already been overwritten.
     */
    boolean fromString(final JSONObject subEntity) {
        try {
            this.action_id = subEntity.getString("action_id");
            this.param = array2String(subEntity.getJSONArray("param"));
        } catch (Exception e) {
            return false;
        }

        return true;
    }

}
