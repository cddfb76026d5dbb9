package com.lenovo.lsf.lenovoid.api;

/**
 * One third-party account bound to the user: provider (e.g. "qqsns", "sina"), its id and name.
 */
public class AccountEntry {
    private final String provider;
    private final String tid;
    private final String name;

    public AccountEntry(String provider, String tid, String name) {
        this.provider = provider == null ? "" : provider;
        this.tid = tid;
        this.name = name;
    }

    public String getProvider() {
        return provider;
    }

    public String getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }
}
