package com.lenovo.lsf.lenovoid.api;

import android.content.Context;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;

/**
 * Third-party accounts bound to the signed-in account (blocking; call off the UI thread).
 */
public final class ThirdPartyInfoFetcher {
    public static AccountListResponse fetch(Context context) {
        String account = NormalUserAuth.getAccountName(context);
        return AccountApi.getBoundAccounts(context, AccountStorage.getUserData(context, "TgtData", account));
    }
}
