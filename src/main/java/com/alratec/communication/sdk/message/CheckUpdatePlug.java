/*
 * Parses a plug-in update check response from a JSON object into read-only fields. These cover the
 * update and current plug-in versions, the download address, platform, gadget type id and
 * checksum. The getters return null until fromString has run with the CheckUpdatePlug path, and
 * toString prints every field.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class CheckUpdatePlug extends MessageBase {
//plug可更新版本
    private String updatePlugVersion;
//plug可更新版本名称
    private String updatePlugVersionName;
//当前最新plug版本
    private String currentPlugVersion;
//plug下载地址
    private String downloadUrl;
//终端类型
    private String platform;
    /**
     * Gadget type id, read from the gadget_type_id key.
     */
    private String gadgetTypeId;
//插件校验码
    private String plugCheckSum;

    public void fromString(Object jobj, String path) {
        if (!"CheckUpdatePlug".equals(path)) return;
        // The cast sits outside the try block, so a non-JSONObject value with the right path
        // throws ClassCastException to the caller.
        JSONObject info = (JSONObject) jobj;
        if (info == null) return;
        // Keys are read in this order. If getStringValue throws, the fields already read keep
        // their new values and the remaining ones keep their old values.
        try {
            updatePlugVersion = getStringValue(info, "update_plug_version");
            updatePlugVersionName = getStringValue(info, "update_plug_version_name");
            currentPlugVersion = getStringValue(info, "current_plug_version");
            downloadUrl = getStringValue(info, "down_url");
            platform = getStringValue(info, "plat_form");
            gadgetTypeId = getStringValue(info, "gadget_type_id");
            plugCheckSum = getStringValue(info, "plug_check_sum");
        } catch (Exception e) {
        }
    }

    public String getUpdatePlugVersion() {
        return updatePlugVersion;
    }

    public String getUpdatePlugVersionName() {
        return updatePlugVersionName;
    }

    public String getCurrentPlugVersion() {
        return currentPlugVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getGadgetTypeId() {
        return gadgetTypeId;
    }

    public String getPlugCheckSum() {
        return plugCheckSum;
    }

    @Override
    public String toString() {
        return "CheckUpdatePlug{" +
                "updatePlugVersion='" + updatePlugVersion + '\'' +
                ", updatePlugVersionName='" + updatePlugVersionName + '\'' +
                ", currentPlugVersion='" + currentPlugVersion + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", platform='" + platform + '\'' +
                ", gadgetTypeId='" + gadgetTypeId + '\'' +
                ", plugCheckSum-'" + plugCheckSum + '\'' + '}';
    }
}
