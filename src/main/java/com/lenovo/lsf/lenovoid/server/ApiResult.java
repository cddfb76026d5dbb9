package com.lenovo.lsf.lenovoid.server;

/**
 * Result of a sign-in call. code is the USS error code when failed, otherwise the TGT.
 */
public class ApiResult {
    public boolean failed;
    /** Set when code is a message to show as it is rather than an error code. */
    public boolean needPrompt;
    String code;
    String token;
    String ttl;
    String userId;
    String account;
    String email;
    String screenName;
    String profileImageUrl;

    /**
     * A failed result with the given error code, for failures found before any server call.
     */
    public static ApiResult failure(String code) {
        ApiResult result = new ApiResult();
        result.failed = true;
        result.code = code;
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getTtl() {
        return ttl;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
