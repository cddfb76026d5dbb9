/*
 * Bundles a group name, an array of gadget ids, a room id and an icon behind plain accessors;
 * unlike the parsed messages nearby, it has no fromString of its own.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

public class GroupCreateRequest extends MessageBase {
    
    private String group_name;
    private String[] gadget_ids;
    private String room_id;
    private String icon;
    
    public String getGroupName() {
        return group_name;
    }
    public void setGroupName(String group_name) {
        this.group_name = group_name;
    }
    public String[] getGadgetIds() {
        return gadget_ids;
    }
    /**
     * Keeps the caller's array reference, so changes made to it afterwards are visible through
     * getGadgetIds.
     */
    public void setGadgetIds(String[] gadget_ids) {
        this.gadget_ids = gadget_ids;
    }
    public String getRoomId() {
        return room_id;
    }
    public void setRoomId(String room_id) {
        this.room_id = room_id;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
}
