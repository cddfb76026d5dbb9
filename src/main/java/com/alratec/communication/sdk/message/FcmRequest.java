/*
 * Holds a push token together with the phone's MAC and OS version as a MessageBase request. All
 * three fields start null and get values only through the setters, so a caller must fill each one
 * before the object is sent.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

/**
 * A push token registration: the token and the phone's MAC and OS version.
 */
public class FcmRequest extends MessageBase {
    private String mac;
    private String osVersion;
    private String token;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
