/*
 * AccountManager callback for a logout. It logs the future's result and clears
 * NormalUserAuthHelper.logoutPending; if getResult throws, the exception is swallowed and the flag
 * stays set.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import com.lenovo.lsf.lenovoid.utility.Logger2;

final class LogoutCallback implements AccountManagerCallback {
    @Override
    public final void run(AccountManagerFuture future) {
        try {
            Logger2.logInfo("NormalSingleUserAuthHelper", " Logout AccountManagerCallback:" + future.getResult());
            NormalUserAuthHelper.logoutPending = false;
        } catch (Exception e) {
            ;
        }

    }
}
