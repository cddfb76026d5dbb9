package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.AccountInfo2;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

/**
 * Builds the SDK's result objects and looks accounts up.
 */
public final class AuthInfoFactory {
    /**
     * A success carries the ST and its ttl; a failure carries the error code in place of the ST.
     */
    public static STInfo createStInfo(boolean success, String stOrCode, String ttl) {
        STInfo info = new STInfo();
        info.setStinfo(success);
        if (success) {
            info.setSt(stOrCode);
            info.setStTTL(ttl);
        } else {
            info.setErrorCode(stOrCode);
        }
        return info;
    }

    /**
     * First system account of the given type, or null.
     */
    public static Account findAccount(Context context, String accountType) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
            return accounts.length > 0 ? accounts[0] : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The system account with this name, or null.
     */
    public static Account getAccount(Context context, String name) {
        Account account = findAccount(context, LenovoUtils.getAccountPackageName(context));
        return account != null && account.name.equals(name) ? account : null;
    }

    /**
     * Data stored with a newly signed-in account: its sign-in type (1 phone, 2 e-mail).
     */
    public static Bundle getAccountInfo(Context context, String account) {
        Bundle data = new Bundle();
        data.putString("Signintype", String.valueOf(LenovoUtils.getAccountType(account)));
        return data;
    }

    /**
     * Asks the server whose ST this is; a found user id is remembered for the ST.
     */
    public static AccountInfo2 queryAccountInfo(Context context, String st, String rid) {
        AccountInfo2 info = AccountApi.requestUserInfo(context, st, rid);
        if (info.getErrorCode() == null) {
            AccountStorage.saveStUserId(context, st, info.getUserId());
        }
        return info;
    }
}
