/*
 * Carries the app's version and the phone's MAC, model, name and OS version as a request body
 * built on MessageBase. A caller fills each field through its setter before sending, and only the
 * OS type comes preset.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

/**
 * What the app tells the server about itself and the phone it runs on.
 */
public class AppUpdateVersionRequest extends MessageBase {
    /**
     * Version string of the app, left null until setApp_version is called.
     */
    private String app_version;
    private String device_mac;
    private String device_model;
    private String device_name;
    /**
     * Preset and given no setter, so every instance reports "android".
     */
    private String os_type = "android";
    private String os_version;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getOs_type() {
        return os_type;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }
}
