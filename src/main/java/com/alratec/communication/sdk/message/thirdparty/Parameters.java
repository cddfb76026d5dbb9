/*
 * Groups three beans as static nested classes of an otherwise empty Parameters holder. BindInfo
 * carries account-binding data: eight of its fields can be loaded from a JSON object through
 * fromString, and the rest come only from setters. UnBindInfo and StatisticsPair are plain
 * getter-and-setter beans with no parsing and no MessageBase parent.
 */
package com.alratec.communication.sdk.message.thirdparty;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class Parameters {

    /**
     * BindInfo is the only class here that extends MessageBase, which is where its getStringValue
     * calls resolve.
     */
    public static class BindInfo extends MessageBase {
        String lenovoUserId;
        String vendor;
        String thirdPartyLenovoAppId;
        String thirdPartyUserId;
        String thirdpartyLenovoAuthorization;
        String thirdPartyUserName;
        String thirdPartyNickName;
        String thirdPartyName;
        String accessToken;
        String tokenType;
        String accessTokenType;
        String accessTokenExpiresIn;
        String refreshToken;
        String refreshTokenExpiresIn;
        String apiServerUrl;
        String authServerUrl;
        String inputEmailId;
        /**
         * This is held as a single string. Nothing here parses it into parts or fills it from
         * JSON.
         */
        String thirdPartyUserInfo;

        /**
         * Only the eight keys below are read. lenovoUserId, vendor, accessTokenType, both
         * expires-in values, refreshToken, both server URLs, inputEmailId and thirdPartyUserInfo
         * are untouched, so values set earlier through setters survive a parse.
         */
        public void fromString(Object jo, String name) {

            // The check compares against the literal "Parameters.BindInfo", not getSimpleName,
            // which would give "BindInfo". Passing "BindInfo" returns without reading anything.
            if(!"Parameters.BindInfo".equals(name))
                return;

            // Unlike the other fromString methods, this one has no try block. A jo that is not a
            // JSONObject throws ClassCastException to the caller. Any exception from a
            // getStringValue call also propagates, leaving the fields assigned before it already
            // set.
            JSONObject json = (JSONObject) jo;
            if (json == null)
                return;

            thirdPartyUserId = getStringValue(json, "thirdparty_user_id");
            thirdPartyUserName = getStringValue(json, "thirdparty_user_name");

            thirdPartyNickName = getStringValue(json, "thirdparty_nick_name");
            thirdPartyName = getStringValue(json, "thirdparty_name");
            thirdPartyLenovoAppId = getStringValue(json, "thirdparty_lenovo_app_id");
            thirdpartyLenovoAuthorization = getStringValue(json, "thirdparty_lenovo_authorization");

            // The key "token_type" fills tokenType. accessTokenType is a separate field that only
            // setAccessTokenType fills.
            accessToken = getStringValue(json, "access_token");
            tokenType = getStringValue(json, "token_type");
        }

        public String getThirdpartyLenovoAuthorization() {
            return thirdpartyLenovoAuthorization;
        }

        public void setThirdpartyLenovoAuthorization(String thirdpartyLenovoAuthorization) {
            this.thirdpartyLenovoAuthorization = thirdpartyLenovoAuthorization;
        }

        public String getThirdPartyUserName() {
            return thirdPartyUserName;
        }

        public void setThirdPartyUserName(String thirdPartyUserName) {
            this.thirdPartyUserName = thirdPartyUserName;
        }

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public void setThirdPartyName(String thirdPartyName) {
            this.thirdPartyName = thirdPartyName;
        }

        public String getAccessTokenType() {
            return accessTokenType;
        }

        public void setAccessTokenType(String accessTokenType) {
            this.accessTokenType = accessTokenType;
        }

        public String getLenovoUserId() {
            return lenovoUserId;
        }

        public void setLenovoUserId(String lenovoUserId) {
            this.lenovoUserId = lenovoUserId;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getThirdPartyLenovoAppId() {
            return thirdPartyLenovoAppId;
        }

        public void setThirdPartyLenovoAppId(String thirdPartyLenovoAppId) {
            this.thirdPartyLenovoAppId = thirdPartyLenovoAppId;
        }

        public String getThirdPartyUserId() {
            return thirdPartyUserId;
        }

        public void setThirdPartyUserId(String thirdPartyUserId) {
            this.thirdPartyUserId = thirdPartyUserId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getTokenType() {
            return tokenType;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public String getAccessTokenExpiresIn() {
            return accessTokenExpiresIn;
        }

        public void setAccessTokenExpiresIn(String accessTokenExpiresIn) {
            this.accessTokenExpiresIn = accessTokenExpiresIn;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getRefreshTokenExpiresIn() {
            return refreshTokenExpiresIn;
        }

        public void setRefreshTokenExpiresIn(String refreshTokenExpiresIn) {
            this.refreshTokenExpiresIn = refreshTokenExpiresIn;
        }

        public String getApiServerUrl() {
            return apiServerUrl;
        }

        public void setApiServerUrl(String apiServerUrl) {
            this.apiServerUrl = apiServerUrl;
        }

        public String getAuthServerUrl() {
            return authServerUrl;
        }

        public void setAuthServerUrl(String authServerUrl) {
            this.authServerUrl = authServerUrl;
        }

        public String getInputEmailId() {
            return inputEmailId;
        }

        public void setInputEmailId(String inputEmailId) {
            this.inputEmailId = inputEmailId;
        }

        public String getThirdPartyNickName() {
            return thirdPartyNickName;
        }

        public void setThirdPartyNickName(String thirdPartyNickName) {
            this.thirdPartyNickName = thirdPartyNickName;
        }

        public String getThirdPartyUserInfo() {
            return thirdPartyUserInfo;
        }

        public void setThirdPartyUserInfo(String thirdPartyUserInfo) {
            this.thirdPartyUserInfo = thirdPartyUserInfo;
        }

        /**
         * The text lists 14 of the 18 fields. thirdpartyLenovoAuthorization, thirdPartyUserName,
         * thirdPartyName and accessTokenType are left out, so their values never appear in text
         * built from it.
         */
        @Override
        public String toString() {
            return "BindInfo{" +
                    "lenovoUserId='" + lenovoUserId + '\'' +
                    ", vendor='" + vendor + '\'' +
                    ", thirdPartyLenovoAppId='" + thirdPartyLenovoAppId + '\'' +
                    ", thirdPartyUserId='" + thirdPartyUserId + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    ", tokenType='" + tokenType + '\'' +
                    ", accessTokenExpiresIn='" + accessTokenExpiresIn + '\'' +
                    ", refreshToken='" + refreshToken + '\'' +
                    ", refreshTokenExpiresIn='" + refreshTokenExpiresIn + '\'' +
                    ", apiServerUrl='" + apiServerUrl + '\'' +
                    ", authServerUrl='" + authServerUrl + '\'' +
                    ", inputEmailId='" + inputEmailId + '\'' +
                    ", thirdPartyNickName='" + thirdPartyNickName + '\'' +
                    ", thirdPartyUserInfo='" + thirdPartyUserInfo + '\'' +
                    '}';
        }
    }

    /**
     * UnBindInfo has no fromString and no MessageBase parent, so it is filled only field by field
     * through setters. Its seven fields are a subset of BindInfo's: user id, vendor, app id,
     * third-party user id, access token, token type and refresh token.
     */
    public static class UnBindInfo{
        String lenovoUserId;
        String vendor;
        String thirdPartyLenovoAppId;
        String thirdPartyUserId;
        String accessToken;
        String tokenType;
        String refreshToken;

        /**
         * This constructor does nothing beyond leaving every field null.
         */
        public UnBindInfo() {

        }

        public String getLenovoUserId() {
            return lenovoUserId;
        }

        public void setLenovoUserId(String lenovoUserId) {
            this.lenovoUserId = lenovoUserId;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getThirdPartyLenovoAppId() {
            return thirdPartyLenovoAppId;
        }

        public void setThirdPartyLenovoAppId(String thirdPartyLenovoAppId) {
            this.thirdPartyLenovoAppId = thirdPartyLenovoAppId;
        }

        public String getThirdPartyUserId() {
            return thirdPartyUserId;
        }

        public void setThirdPartyUserId(String thirdPartyUserId) {
            this.thirdPartyUserId = thirdPartyUserId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getTokenType() {
            return tokenType;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }

    /**
     * Holds eight string fields with matching accessors. Values such as finishDuration, longitude
     * and latitude are kept as text, so any number format or unit is up to whoever sets them.
     */
    public static class StatisticsPair {
        String appVersion;
        String phoneVersion;
        String phoneSystemVersion;
        String finishDuration;
        String longitude;
        String Latitude;
        String deivceMac;
        String rootCause;

        public StatisticsPair(){

        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getPhoneVersion() {
            return phoneVersion;
        }

        public void setPhoneVersion(String phoneVersion) {
            this.phoneVersion = phoneVersion;
        }

        public String getPhoneSystemVersion() {
            return phoneSystemVersion;
        }

        public void setPhoneSystemVersion(String phoneSystemVersion) {
            this.phoneSystemVersion = phoneSystemVersion;
        }

        public String getFinishDuration() {
            return finishDuration;
        }

        public void setFinishDuration(String finishDuration) {
            this.finishDuration = finishDuration;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String latitude) {
            // The parameter is lower-case latitude and the field is Latitude, so this plain
            // assignment reaches the field without this. If the two names were made to match,
            // this. would be needed.
            Latitude = latitude;
        }

        /**
         * The accessor names keep the deivceMac spelling, so callers must use getDeivceMac and
         * setDeivceMac as written.
         */
        public String getDeivceMac() {
            return deivceMac;
        }

        public void setDeivceMac(String deivceMac) {
            this.deivceMac = deivceMac;
        }

        public String getRootCause() {
            return rootCause;
        }

        public void setRootCause(String rootCause) {
            this.rootCause = rootCause;
        }
    }
}
