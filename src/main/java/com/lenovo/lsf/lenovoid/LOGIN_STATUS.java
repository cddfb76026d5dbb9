package com.lenovo.lsf.lenovoid;

/**
 * Sign-in state of the account SDK: ONLINE while an account is stored.
 */
public enum LOGIN_STATUS {
    ONLINE, OFFLINE
}
