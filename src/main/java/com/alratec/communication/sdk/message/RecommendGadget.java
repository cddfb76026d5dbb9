/*
 * Describes one recommended gadget type with its type id, name, price, small image and link, all
 * as strings. fromString fills every field from a JSON object when the table name is
 * RecommendGadget. The setters allow the same object to be built by hand, and the getters read it
 * back.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class RecommendGadget extends MessageBase{
    private String gadget_type_id;
    private String name;
    private String price;
    private String small_image;
    private String url;

    /**
     * Does nothing when the table name differs or object is null. An object that is not a
     * JSONObject raises a ClassCastException, which the catch swallows, leaving the fields as they
     * were.
     */
    public void fromString(Object object, String table) {
        try {
            if (!"RecommendGadget".equals(table)) {
                return;
            }
            JSONObject jobj = (JSONObject)object;
            if (jobj == null)
                return;
            gadget_type_id = getStringValue(jobj, "gadget_type_id");
            name = getStringValue(jobj, "name");
            price = getStringValue(jobj, "price");
            small_image = getStringValue(jobj, "small_image");
            url = getStringValue(jobj, "url");

        } catch (Exception e) {
        }
    }

    public void setGadgetTypeId(String gadget_type_id) {
        this.gadget_type_id = gadget_type_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSmallImage(String small_image) {
        this.small_image = small_image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGadgetTypeId() {
        return gadget_type_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSmallImage() {
        return small_image;
    }

    public String getUrl() {
        return url;
    }
}
