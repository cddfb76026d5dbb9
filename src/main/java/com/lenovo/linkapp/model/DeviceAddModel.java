package com.lenovo.linkapp.model;

import com.alratec.communication.sdk.message.GadgetType;

/**
 * A row of the add-device list: a device type (type 0) or the expand row (type 1), with its
 * name, icon, the time-zone prefix of the market it is sold in and its order in that market.
 */
public class DeviceAddModel {

    private String name;
    private int iconResId;
    private GadgetType gadgetType;
    private int type;
    private int orderId;
    private String timeZoneId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public GadgetType getGadgetType() {
        return gadgetType;
    }

    public void setGadgetType(GadgetType gadgetType) {
        this.gadgetType = gadgetType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }
}
