package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

/**
 * A banner of the shopping protocol: its picture, the page it links to and its title.
 */
public class BannerInfo extends MessageBase {
    @Expose
    private String img;
    @Expose
    private String click_url;
    @Expose
    private String title;

    public void fromString(JSONObject jobj) {
        img = getStringValue(jobj, "img");
        click_url = getStringValue(jobj, "click_url");
        title = getStringValue(jobj, "title");
    }

    public String getImg() {
        return img;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getTitle() {
        return title;
    }
}
