/*
 * Fills a token-and-device record from one JSON object and exposes the values only through
 * getters. fromString acts only when the name passed is "BaiduAccountInfo". Any exception ends
 * parsing quietly and leaves whatever fields were already set.
 */
package com.alratec.communication.sdk.message.thirdparty;

import com.alratec.communication.message.MessageBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduAccountInfo extends MessageBase {
    String dumiToken;
    String[] deviceId;
    String expiresIn;
    String baiduId;
    String accessToken;

    public String getDumiToken(){return dumiToken; }

    public String[] getDeviceId(){ return deviceId; }

    public String getExpiresIn(){ return expiresIn; }

    public String getBaiduId(){ return baiduId; }

    public String getAccessToken(){ return accessToken; }

    /**
     * Steps run top to bottom. If "device_id" is present but is not an array, getJSONArray throws;
     * dumiToken is then already set, while expiresIn, baiduId and accessToken keep their previous
     * values.
     */
    public void fromString(Object jo, String name) {
        try {
            if (!BaiduAccountInfo.class.getSimpleName().equals(name)) {
                return;
            }

            JSONObject json = (JSONObject) jo;
            if (json == null) {
                return;
            }

            this.dumiToken = getStringValue(json, "dumi_token");

            if (json.has("device_id")) {

                JSONArray deviceIdJsonArray = json.getJSONArray("device_id");
                if (deviceIdJsonArray != null) {
                    // The array is sized from the JSON array: ["a","b"] gives two elements and []
                    // gives a zero-length array. An absent key leaves deviceId as it was, which is
                    // null on a fresh object.
                    this.deviceId = new String[deviceIdJsonArray.length()];
                    for (int i = 0; i < deviceIdJsonArray.length(); ++i) {
                        this.deviceId[i] = deviceIdJsonArray.getString(i);
                    }
                }
            }

            this.expiresIn = getStringValue(json, "expires_in");
            this.baiduId = getStringValue(json, "baidu_id");
            this.accessToken = getStringValue(json, "access_token");

        } catch (Exception e) {

        }
    }
}
