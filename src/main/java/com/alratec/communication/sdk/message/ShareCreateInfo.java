/*
 * Holds a share code and its time-to-live, read from share_code and share_code_ttl; fromString
 * reports success as a boolean instead of ending silently.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class ShareCreateInfo extends MessageBase {
    private String mShareCode;
    private int mTimeout;

    public void setShareCode(String shareCode) {
        this.mShareCode = shareCode;
    }

    public String getmShareCode() {
        return mShareCode;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public int getTimeout() {
        return mTimeout;
    }

    /**
     * Returns false for a different table, a null info, a non-JSONObject or a missing key. If
     * share_code is read but share_code_ttl then fails, mShareCode already holds the new code.
     */
    public boolean fromString(Object info, String table) {
        try {
            if (!"ShareCreateInfo".equals(table) || info == null)
                return false;

            JSONObject jsonObject = (JSONObject) info;
            mShareCode = jsonObject.getString("share_code");
            mTimeout = jsonObject.getInt("share_code_ttl");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
