package com.lenovo.lsf.lenovoid.server;

/**
 * Personal info of the user; errorCode is null on success. gender is "1" (male) or "2".
 */
public class ProfileResponse {
    String errorCode;
    String nickName;
    String gender;
    String birthday;
    String region;

    public String getErrorCode() {
        return errorCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRegion() {
        return region;
    }
}
