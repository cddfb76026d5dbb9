/*
 * Reads a login reply tagged "LoginResponse", taking the user id, push-message flag, session id
 * and session lifetime, and exposes them through getters.
 */
package com.alratec.communication.message;

import org.json.JSONObject;

public class LoginResponse extends MessageBase{

    private String user_id;
    private String session_id;
    private boolean push_msg_flag;
    private int sid_ttl;

    public String getUserID()
{
    return user_id;
}
    public void setUserID(String uid)
    {
        user_id = uid;
    }
    public String getSessionId()
    {
        return session_id;
    }

    public void setSessionId(String sid)
    {
        session_id = sid;
    }

    public boolean getPushMsgFlag()
    {
        return push_msg_flag;
    }

    public void setPushMsgFlag(boolean bFlag)
    {
        push_msg_flag = bFlag;
    }

    public int getSidTimeout() { return sid_ttl; }

    public void fromString(Object obj, String msgType) {
        if(!"LoginResponse".equals(msgType))
            return;
        try
        {
            JSONObject msgObj = (JSONObject)obj;
            // user_id is required: getString throws when it is absent, and the outer catch then
            // skips every other field.
            user_id = msgObj.getString("user_id");
            // optBoolean yields false when the key is absent or not a boolean.
            push_msg_flag = msgObj.optBoolean("push_msg_flag");
            try
            {
                session_id = msgObj.getString("session_id");
                // If session_id is missing, sid_ttl is not read and takes the default. If only
                // sid_ttl is missing, session_id keeps its new value and sid_ttl still becomes
                // 28800.
                sid_ttl = msgObj.getInt("sid_ttl");
            }catch (Exception ex)
            {
                // default session lifetime: 8 hours in seconds
                sid_ttl = 3600*8;
            }

        }
        catch (Exception ex)
        {
        }
    }
}
