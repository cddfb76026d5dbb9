package com.lenovo.lsf.lenovoid.server;

/**
 * Account data from the server: name, user id, activation and the bound (deputy) account.
 * errorCode is null on success.
 */
public class AccountInfo2 {
    String errorCode;
    String accountName;
    String userId;
    boolean activated;
    AccountInfo2 deputyAccount;

    public String getErrorCode() {
        return errorCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isActivated() {
        return activated;
    }

    public AccountInfo2 getDeputyAccount() {
        return deputyAccount;
    }
}
