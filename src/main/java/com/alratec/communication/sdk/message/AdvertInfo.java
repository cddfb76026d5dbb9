package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

/**
 * An advert: its id, title, the picture (a remote URL, replaced by the local path once downloaded)
 * and the link it opens.
 */
public class AdvertInfo extends MessageBase {
    private String id;
    private String title;
    private String img_url;
    private String click_url;

    /**
     * Parses only for table "AdvertInfo".
     */
    public void fromString(Object object, String table) {
        if (!"AdvertInfo".equals(table) || object == null) {
            return;
        }
        JSONObject jobj = (JSONObject) object;
        id = getStringValue(jobj, "id");
        title = getStringValue(jobj, "title");
        img_url = getStringValue(jobj, "img_url");
        click_url = getStringValue(jobj, "click_url");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getClick_url() {
        return click_url;
    }
}
