package com.lenovo.lsf.lenovoid.userauth.tasks;

/**
 * Successful one-key sign-in, carried in Message.obj of message 2000.
 */
public final class AuthResult {
    public String st;
    public String ttl;
    public String account;

    AuthResult(String st, String ttl, String account) {
        this.st = st;
        this.ttl = ttl;
        this.account = account;
    }
}
