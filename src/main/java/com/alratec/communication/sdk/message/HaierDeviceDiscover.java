/*
 * Holds the id, MAC, name and type identifier of a device to be discovered, as a MessageBase bean
 * with a getter and a setter for each of its four string fields, all null until set.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

/**
 * The device that a discovery request looks for: its id, MAC, name and type identifier.
 */
public class HaierDeviceDiscover extends MessageBase {
    /**
     * No field is checked, and the setters accept null.
     */
    private String id;
    private String mac;
    private String name;
    private String typeIdentifer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeIdentifer() {
        return typeIdentifer;
    }

    public void setTypeIdentifer(String typeIdentifer) {
        this.typeIdentifer = typeIdentifer;
    }
}
