/*
 * Describes one account entry in a sharing list: account type, account, user name and image URL.
 * fromString fills all four from a ShareAccountList JSON object, and setters offer the same four
 * fields for building entries by hand.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class ShareAccountList extends MessageBase {
    /**
     * Type codes are kept as strings, so comparing one with the value from getAccountType needs
     * equals rather than ==.
     */
    public static final String ACCOUNT_TYPE_LENOVO = "1";
	public static final String ACCOUNT_TYPE_FACEBOOK = "2";
    public static final String ACCOUNT_TYPE_GOOGLE = "3";
	
    String account_type;
    String account;
    String username;
    String img_url;

    public void fromString(Object info, String table) {
        try {
            if (!"ShareAccountList".equals(table))
                return;
            JSONObject jObj = (JSONObject) info;
            if (jObj == null)
                return;
            // getStringValue is a MessageBase helper; fields read before an exception keep their
            // new values, because the catch below swallows it.
            account_type = getStringValue(jObj, "account_type");
            account = getStringValue(jObj, "account");
            username = getStringValue(jObj, "username");
            img_url = getStringValue(jObj, "img_url");

        } catch (Exception e) {
        }
    }


    public void setAccountType(String account_type) {
        this.account_type = account_type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountType() {
        return account_type;
    }

    public String getAccount() {
        return account;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getImgUrl() {
        return img_url;
    }

    public void setImgUrl(String img_url) {
        this.img_url = img_url;
    }
}
