/*
 * Carries a user's comment on a gadget: opinions text plus a list of selected items. fromString
 * fills only opinions and commit_items from a CommentInfo JSON object, while userId, gadgetId and
 * number are set only through their setters.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostCommentInfo extends MessageBase {
    private String userId;
    private String opinions;
    private String[] commit_items;
    private String gadgetId;

    private String number;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpinions() {
        return opinions;
    }

    public void setOpinions(String opinions) {
        this.opinions = opinions;
    }

    public String[] getCommit_items() {
        return commit_items;
    }

    public void setCommit_items(String[] commit_items) {
        this.commit_items = commit_items;
    }

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void fromString(Object object, String table) {
        try {
            if (!"CommentInfo".equals(table)) {
                return;
            }
            JSONObject jobj = (JSONObject)object;
            if (jobj == null)
                return;
            opinions = getStringValue(jobj, "opinions");

            // getJSONArray throws when commit_items is absent or is not an array; the catch below
            // then leaves opinions already updated but commit_items unchanged.
            JSONArray jArr = jobj.getJSONArray("commit_items");

            // array2String comes from MessageBase and turns the JSON array into the String array
            // held here.
            commit_items = array2String(jArr);

        } catch (Exception e) {
        }
    }
}
