/*
 * Holds a group's id, room id, name and icon, parsed from a JSONObject by fromString, read through
 * getters and printed by toString.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class GroupInfo extends MessageBase {
    
    private String group_id;
    private String room_id;
    private String group_name;
    private String icon;
    
    /**
     * Parses only under the "GroupInfo" alias with a non-null source. The alias check, cast and
     * reads are all inside the try, so any failure is swallowed: fields assigned before it keep
     * their new values and the rest stay unchanged.
     */
    public void fromString(Object obj, String alias) {
        
        try
        {
            if (!"GroupInfo".equals(alias))
            {
                return;    
            }
           
            JSONObject source = (JSONObject)obj;
            if(source == null)
                return;          
            
            group_id = getStringValue(source, "group_id");
            room_id = getStringValue(source, "room_id");
            group_name = getStringValue(source, "group_name");
            icon = getStringValue(source, "icon");
            
        }
        catch (Exception e)
        {
            
        }
    }
    
    public String getGroupId() {
        return group_id;
    }
    
    public String getRoomId() {
        return room_id;
    }
    
    public String getGroupName() {
        return group_name;
    }
    
    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        // A null field prints as null inside its quotes.
        return "GroupInfo{" +
                "group_id='" + group_id + '\'' +
                ", room_id='" + room_id + '\'' +
                ", group_name='" + group_name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
