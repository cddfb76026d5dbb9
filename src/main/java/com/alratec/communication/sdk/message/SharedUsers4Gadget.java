/*
 * Parses the users a gadget is shared with. fromString reads gadget_id and a users array, and the
 * package-level getUserList turns each entry into a UserInfo. toString lists each user after the
 * gadget id.
 */
package com.alratec.communication.sdk.message;

import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.message.MessageBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedUsers4Gadget extends MessageBase {

    private UserInfo[] users;

    private String gadget_id;

    public String getGadgetId() {
        return gadget_id;
    }

    public UserInfo[] getUserList() {
        return users;
    }

    public void fromString(Object info, String table) {
        if(!"SharedUsers4Gadget".equals(table)) {
            return;
        }
        try {

            JSONObject jObject = (JSONObject)info;
            gadget_id = getStringValue(jObject, "gadget_id");
            JSONArray jArray = jObject.getJSONArray("users");
            users = getUserList(jArray);

        }catch (Exception e) {

        }

    }

    UserInfo[] getUserList(JSONArray user) {
        // A null or empty array gives null rather than an empty array, so callers of getUserList()
        // must check for null.
        if(user == null || user.length() == 0) {
            return null;
        }
        UserInfo[] users = new UserInfo[user.length()];
        for(int i = 0;i<user.length();i++) {
            users[i] = new UserInfo();
            // A failing entry still leaves a blank UserInfo in its slot, so the array length
            // always matches the JSON array.
            try {
                users[i].fromString(user.getJSONObject(i), "UserInfo");
            } catch (Exception e) {
            }
        }
        return users;
    }

    @Override
    public String toString() {
        // Example: gadget g1 with one user a, id 1 and member value m gives
        // {Id:g1[{name:a/id:1/man:m},]}; each entry ends with a comma.
        String msg = "[";
        for (int i = 0; users != null && i < users.length; i++) {
            msg += ("{name:" + users[i].getUserName() + "/id:" + users[i].getUserId() + "/man:" + users[i].getMember()+"},");
        }
        msg += "]";
        msg = ("{Id:"+ gadget_id + msg);
        msg += "}";
        return msg;
    }
}
