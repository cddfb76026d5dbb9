/*
 * Models a user's linked third-party accounts. BindedThirdPartyInfo is filled by setters with a
 * list of per-account records and a string-keyed map of bind flags. Each BindedThirdPartyUserInfo
 * parses itself from one JSON object and hands its "ext" object to an inner XimalayaAccountInfo
 * for profile fields. Every fromString here checks that the name equals its class's simple name
 * and swallows exceptions, so bad input leaves a record partly filled instead of failing.
 */
package com.alratec.communication.sdk.message.thirdparty;

import com.alratec.communication.message.MessageBase;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BindedThirdPartyInfo extends MessageBase {
    private List<BindedThirdPartyUserInfo> bindedThirdPartyUserInfoList;
    /**
     * The map passed to setBindStatus is stored by reference, and getBindStatus returns that same
     * object. Changes made through either side are therefore seen by the other.
     */
    private HashMap<String, Boolean> bindStatus;

    public BindedThirdPartyInfo() {

    }

    public void setBindedThirdPartyUserInfoList(List<BindedThirdPartyUserInfo> bindedThirdPartyUserInfoList) {
        this.bindedThirdPartyUserInfoList = bindedThirdPartyUserInfoList;
    }

    public void setBindStatus(HashMap<String, Boolean> bindStatus){
        this.bindStatus = bindStatus;
    }

    public List<BindedThirdPartyUserInfo> getBindedThirdPartyUserInfoList() {
        return bindedThirdPartyUserInfoList;
    }

    public HashMap<String, Boolean> getBindStatus(){
       return bindStatus;
    }

    @Override
    public String toString() {
        return "BindedThirdPartyInfo{" +
                "bindedThirdPartyUserInfoList=" + bindedThirdPartyUserInfoList +
                ", bindStatus=" + bindStatus +
                '}';
    }

    /**
     * This class is static nested, so instances can be built without an outer
     * BindedThirdPartyInfo, for example when assembling the list for
     * setBindedThirdPartyUserInfoList.
     */
    public static class BindedThirdPartyUserInfo extends MessageBase {
        private String vendor;
        private String thirdPartyLenovoAppId;
        private String thirdPartyUserId;

        private String thirdPartyUserName;

        private String thirdPartyNickName;

        private XimalayaAccountInfo ximalayaAccountInfo;

        public void fromString(Object jo, String name) {
            try {
                // getSimpleName on a nested class gives only "BindedThirdPartyUserInfo", without
                // the outer class name, so callers must pass exactly that string.
                if (!BindedThirdPartyUserInfo.class.getSimpleName().equals(name)) {
                    return;
                }

                JSONObject json = (JSONObject) jo;
                if (json == null) {
                    return;
                }

                // has plus isNull skips both a missing key and an explicit JSON null. If "ext"
                // holds a non-object value, getJSONObject throws, and because this step runs
                // first, the five string fields below are never read.
                if (json.has("ext") && !json.isNull("ext")) {
                    // The object is created inside an instance method, so this
                    // BindedThirdPartyUserInfo becomes the enclosing instance of the inner object.
                    ximalayaAccountInfo = new XimalayaAccountInfo();
                    ximalayaAccountInfo.fromString(json.getJSONObject("ext"), XimalayaAccountInfo.class.getSimpleName());
                }


                thirdPartyLenovoAppId = getStringValue(json, "thirdparty_lenovo_app_id");

                thirdPartyNickName = getStringValue(json, "thirdparty_nick_name");

                thirdPartyUserName = getStringValue(json, "thirdparty_user_name");

                thirdPartyUserId = getStringValue(json, "thirdparty_user_id");

                vendor = getStringValue(json, "vendor");
            } catch (Exception e) {

            }
        }

        public XimalayaAccountInfo getXimalayaAccountInfo() {
            return ximalayaAccountInfo;
        }

        public String getThirdPartyUserName() {
            return thirdPartyUserName;
        }

        public String getThirdPartyLenovoAppId() {
            return thirdPartyLenovoAppId;
        }

        public String getThirdPartyNickName() {
            return thirdPartyNickName;
        }

        public String getThirdPartyUserId() {
            return thirdPartyUserId;
        }

        public String getVendor() {
            return vendor;
        }

        /**
         * This is a non-static inner class, so creating one needs an existing
         * BindedThirdPartyUserInfo, as the parse above supplies.
         */
        public class XimalayaAccountInfo extends MessageBase {
            String avatarUrl;
            String id;
            String isVerified;
            String isVip;
            String kind;
            String nickName;

            public void fromString(Object jo, String name) {
                try {
                    if (!XimalayaAccountInfo.class.getSimpleName().equals(name)) {
                        return;
                    }

                    JSONObject json = (JSONObject) jo;
                    if (json == null) {
                        return;
                    }

                    // isVerified and isVip stay strings exactly as getStringValue returns them and
                    // are not turned into booleans.
                    this.avatarUrl = getStringValue(json, "avatar_url");
                    this.id = getStringValue(json, "id");
                    this.isVerified = getStringValue(json, "is_verified");
                    this.isVip = getStringValue(json, "is_vip");
                    this.kind = getStringValue(json, "kind");
                    // The key here is lower-case "nickname", unlike the snake_case
                    // "thirdparty_nick_name" read for the outer record.
                    this.nickName = getStringValue(json, "nickname");

                } catch (Exception e) {

                }
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getId() {
                return id;
            }

            public String getIsVerified() {
                return isVerified;
            }

            public String getIsVip() {
                return isVip;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
