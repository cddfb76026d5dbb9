/*
 * Parses an over-the-air update notice from a JSONObject into URL, status, description and version
 * strings, which the getters expose read-only; fromString fills them only when the table name is
 * OtaUpdateInfo.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class OtaUpdateInfo extends MessageBase {
    String updateUrl;
    String updateStatus;
    String updateDescription;
    String updateVersion;

    public void fromString(Object info, String table) {
        // Any exception, for example info not being a JSONObject, is swallowed. Fields assigned
        // before the failure keep their new values, and the rest keep their old ones.
        try {
            if (!"OtaUpdateInfo".equals(table))
            return;
            JSONObject jObj = (JSONObject) info;
            if (jObj == null)
                return;
            updateUrl = getStringValue(jObj, "update_url");
            updateStatus = getStringValue(jObj, "update_status");
            updateDescription = getStringValue(jObj, "update_description");
            updateVersion = getStringValue(jObj, "update_version");
        } catch (Exception e) {
        }
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }
}
