/*
 * Holds the editable fields of a gadget-info change as a plain mutable object. Snake_case fields
 * each have a matching getter and setter, and a separate gadget id is stored through saveGadgetId.
 */
package com.alratec.communication.message;

public class ModifyGadgetInfoRequest {
    private String gadget_name;
    private String gadget_info;
    private String room_id;
    private String client_data;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean push_msg_flag;
    /**
     * Stays null until saveGadgetId is called, and getGadgetId returns that null.
     */
    private String mGadgetId = null;

    public String getGadget_name() {
        return gadget_name;
    }

    public void setGadget_name(String gadget_name) {
        this.gadget_name = gadget_name;
    }

    public String getGadget_info() {
        return gadget_info;
    }

    public void setGadget_info(String gadget_info) {
        this.gadget_info = gadget_info;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getClient_data() {
        return client_data;
    }

    public void setClient_data(String client_data) {
        this.client_data = client_data;
    }

    public boolean isPush_msg_flag() {
        return push_msg_flag;
    }

    public void setPush_msg_flag(boolean push_msg_flag) {
        this.push_msg_flag = push_msg_flag;
    }

    public String getGadgetId() {
        return mGadgetId;
    }

    /**
     * Its name starts with save, not set, so JavaBeans introspection treats gadgetId as a
     * read-only property.
     */
    public void saveGadgetId(String gadgetId) {
        this.mGadgetId = gadgetId;
    }
}
