package com.lenovo.lsf.lenovoid;

/**
 * User id of the account an ST belongs to; the id is null when the lookup failed.
 */
public class AccountInfo {
    private String userId;

    public AccountInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
