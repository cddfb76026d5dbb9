package com.lenovo.lsf.lenovoid.api;

import java.util.List;

/**
 * Third-party accounts bound to the user; error is null on success.
 */
public class AccountListResponse {
    public List<AccountEntry> accounts;
    public String error;
}
