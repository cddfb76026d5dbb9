/*
 * Mutable holder filled through setters. Callers read st only when isStinfo is true, and read
 * errorCode otherwise, as both LenovoIDApi.getStData methods do.
 */
package com.lenovo.lsf.lenovoid;

/**
 * Service ticket (ST) for one realm. When isStinfo is false, errorCode tells why.
 */
public class STInfo {
    /**
     * Success flag that chooses which of st and errorCode carries the answer.
     */
    private boolean stinfo;
    private String st;
    private String stTTL;
    private String errorCode;
    private String userId;

    public boolean isStinfo() {
        return stinfo;
    }

    public void setStinfo(boolean stinfo) {
        this.stinfo = stinfo;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getStTTL() {
        return stTTL;
    }

    public void setStTTL(String stTTL) {
        this.stTTL = stTTL;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
