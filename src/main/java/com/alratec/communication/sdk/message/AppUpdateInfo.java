/*
 * Holds an app update response parsed from JSON. fromString fills the code, new version, update
 * link and description lines, and the getters expose them.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class AppUpdateInfo extends MessageBase {
    String code;
    String newVersionCode;
    String updateUrl;
    String[] description;

    public String getCode() {
        return code;
    }

    public String getNewVersionCode() {
        return newVersionCode;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String[] getDescription() {
        return description;
    }

    public void fromString(Object jobj, String path) {
        try {
            // Only the AppUpdateInfo path is parsed. Another path, a null object or a
            // non-JSONObject value leaves every field unchanged, and a failure partway keeps the
            // fields set before it.
            if (!"AppUpdateInfo".equals(path)) return;
            JSONObject info = (JSONObject) jobj;
            if (info == null) return;
            code = getStringValue(info, "code");
            newVersionCode = getStringValue(info, "new_version");
            updateUrl = getStringValue(info, "update_url");
            // description stays null when the key is absent.
            if (info.has("description")) {
                description = array2String(info.getJSONArray("description"));
            }
        } catch (Exception e) {
        }
    }
}
