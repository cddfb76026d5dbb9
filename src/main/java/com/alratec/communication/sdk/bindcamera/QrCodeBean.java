package com.alratec.communication.sdk.bindcamera;

import com.alratec.communication.message.MessageBase;
import com.google.gson.annotations.Expose;

/**
 * Content of the QR code a camera scans to bind itself: the account's id and token, written as JSON
 * by toString().
 */
public class QrCodeBean extends MessageBase {
    @Expose
    private String lenovoId;
    @Expose
    private String token;

    public void setLenovoId(String lenovoId) {
        this.lenovoId = lenovoId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
