/*
 * Holds one shared gadget record read from a JSONObject, together with the users it is shared
 * with. fromString fills the string fields through the inherited getStringValue. It then reads
 * push_msg_flag with a false fallback and defaults member to "1". Finally it builds one
 * MySharedUser per element of the users array, passing each to that class's own fromString with
 * the "MySharedUser" alias. Getters and setters expose every field, and toString prints all of
 * them, including the nested users.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class GadgetMyShared extends MessageBase {

    private String gadget_id;
    private String hub_id;
    private String user_id;
    private String gadget_type_id;
    private String gadget_name;
    /**
     * Stays false unless the source carries a value that getBoolean can read as a boolean.
     */
    private boolean push_msg_flag;
    private String room_id;
    private String client_data;
    private String private_data;
    private String firmware_version;
    private String firmware_update_status;
    private String member;

    /**
     * Parses only when alias is exactly "GadgetMyShared"; any other alias, or a null source,
     * returns with the object unchanged. The cast runs before the try, so a non-JSONObject
     * argument raises ClassCastException to the caller. Any exception inside the try is swallowed:
     * fields assigned up to that point keep their new values and later ones stay unchanged.
     */
    public void fromString(Object obj, String alias) {
        if (!"GadgetMyShared".equals(alias)) {
            return ;
        }
        
        JSONObject source = (JSONObject)obj;
        if(source == null)
            return;

        try {
            gadget_id = getStringValue(source, "gadget_id");
            hub_id = getStringValue(source, "hub_id");
            user_id = getStringValue(source, "user_id");
            gadget_type_id = getStringValue(source, "gadget_type_id");
            gadget_name = getStringValue(source, "gadget_name");
            room_id = getStringValue(source, "room_id");
            client_data = getStringValue(source, "client_data");
            private_data = getStringValue(source, "private_data");
            firmware_version = getStringValue(source, "firmware_version");
            firmware_update_status = getStringValue(source, "firmware_update_status");            
            member = getStringValue(source, "member");
            // A missing or non-boolean push_msg_flag makes getBoolean throw; the inner catch turns
            // that into false, so the member default and the users step still run.
            try {
                push_msg_flag = source.getBoolean("push_msg_flag");
            } catch (Exception e) {
                push_msg_flag = false;
            }
            
            // A null member lookup is stored as "1", so callers see "1" rather than null once
            // parsing reaches this step.
            if (member == null) {
                member = "1";
            }
            
            // The has check keeps a record without users from throwing. In that case, and when the
            // array is empty, mySharedUsers keeps whatever it held before, which is null on a
            // fresh object.
            if (source.has("users"))
            {
                JSONArray usersJaArray = source.getJSONArray("users");
                if(usersJaArray != null && usersJaArray.length() > 0)
                {
                    // The array is allocated before the loop, so a non-JSONObject element makes
                    // the cast throw and the outer catch ends parsing. The slots from that index
                    // on stay null; for example, a 3-element array whose second item is a string
                    // yields [user, null, null].
                    mySharedUsers = new MySharedUser[usersJaArray.length()];
                    for(int i = 0; i < usersJaArray.length(); i++)
                    {
                        MySharedUser myShared = new MySharedUser();
                        // Each element goes through MySharedUser.fromString with the alias it
                        // checks for; any other alias would leave the new user empty.
                        myShared.fromString((JSONObject)(usersJaArray.get(i)), "MySharedUser");
                        mySharedUsers[i] = myShared;
                    }    
                }
            }
        } catch (Exception e) {
            
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no users were parsed, so a missing list does not
        // break this output.
        return "GadgetMyShared{" +
                "gadget_id='" + gadget_id + '\'' +
                ", hub_id='" + hub_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", gadget_type_id='" + gadget_type_id + '\'' +
                ", gadget_name='" + gadget_name + '\'' +
                ", push_msg_flag=" + push_msg_flag +
                ", room_id='" + room_id + '\'' +
                ", client_data='" + client_data + '\'' +
                ", private_data='" + private_data + '\'' +
                ", firmware_version='" + firmware_version + '\'' +
                ", firmware_update_status='" + firmware_update_status + '\'' +
                ", member='" + member + '\'' +
                ", mySharedUsers=" + Arrays.toString(mySharedUsers) +
                '}';
    }

    public String getGadget_id() {
        return gadget_id;
    }

    public void setGadget_id(String gadget_id) {
        this.gadget_id = gadget_id;
    }

    public String getGadget_type_id() {
        return gadget_type_id;
    }

    public void setGadget_type_id(String gadget_type_id) {
        this.gadget_type_id = gadget_type_id;
    }

    public String getHub_id() {
        return hub_id;
    }

    public void setHub_id(String hub_id) {
        this.hub_id = hub_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getGadget_name() {
        return gadget_name;
    }

    public void setGadget_name(String gadget_name) {
        this.gadget_name = gadget_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClient_data() {
        return client_data;
    }

    public void setClient_data(String client_data) {
        this.client_data = client_data;
    }

    public String getPrivate_data() {
        return private_data;
    }

    public void setPrivate_data(String private_data) {
        this.private_data = private_data;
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
    
    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public boolean isPush_msg_flag() {
        return push_msg_flag;
    }

    public void setPush_msg_flag(boolean push_msg_flag) {
        this.push_msg_flag = push_msg_flag;
    }

    /**
     * One entry of the users array; its fields come from snake_case keys, with img_url feeding
     * imageUrl.
     */
    public static class MySharedUser extends MessageBase
    {
        private String userId;
        private String userName;
        private String nickName;
        private String imageUrl;
        private String member;
        private String status;
        private String time;
        
        /**
         * Reads only under the "MySharedUser" alias. The alias check, cast and reads all sit
         * inside the try, so a wrong argument type or a failing lookup is swallowed: fields read
         * before it keep their new values and the rest stay as they were.
         */
        public void fromString(Object obj, String alias) {
            try {
                if (!"MySharedUser".equals(alias))
                    return;

                JSONObject source = (JSONObject) obj;
                if (source == null)
                    return;

                userId = getStringValue(source, "user_id");
                userName = getStringValue(source, "user_name");
                nickName = getStringValue(source, "nick_name");
                // The source key is img_url, which differs from the field name.
                imageUrl = getStringValue(source, "img_url");
                member = getStringValue(source, "member");
                status = getStringValue(source, "status");
                time = getStringValue(source, "time");
            } catch (Exception e) {
            }
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getMember() {
            return member;
        }

        public void setMember(String member) {
            this.member = member;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
    
    /**
     * Null until fromString reads a non-empty users array or the setter assigns one.
     */
    private MySharedUser[] mySharedUsers;

    public MySharedUser[] getMySharedUsers() {
        return mySharedUsers;
    }

    /**
     * Stores the given array reference itself, so later changes the caller makes to it show
     * through getMySharedUsers.
     */
    public void setMySharedUsers(MySharedUser[] mySharedUsers) {
        this.mySharedUsers = mySharedUsers;
    }
}
