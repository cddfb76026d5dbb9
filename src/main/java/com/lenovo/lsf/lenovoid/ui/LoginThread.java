/*
 * Runs the account/password login on a background thread and finishes PsLoginCommonActivity with
 * the result. LoginHelper.login is called first, and a code starting with "USS" is handed to
 * LoginErrorRunnable on the UI thread. Without an rid, a successful login finishes the activity at
 * once. With an rid, the login token is used to request an STInfo through
 * LoginHelper.requestStInfo, whose outcome picks the flags for finishWithResult. UI work is posted
 * with runOnUiThread, while finishWithResult is called from this thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.analytics.sdk.core.stats.StatsCollector;

final class LoginThread extends Thread {
    final PsLoginCommonActivity activity;
    /**
     * Passed through to LoginHelper.login; the only constructor sets it to false.
     */
    final boolean autoLogin;

    LoginThread(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
        this.autoLogin = false;
    }

    public final void run() {
        // Start time for both the loginTime and stTime debug logs, which measure from here.
        long currentTimeMillis = System.currentTimeMillis();
        ApiResult result = LoginHelper.login(this.activity, this.activity.account, this.activity.password, LenovoUtils.getAccountType(this.activity.account), this.autoLogin, this.activity.rid);
        String code = result.getCode();
        // Error codes start with "USS"
        if (code.substring(0, 3).equalsIgnoreCase("USS")) {
            LenovoUtils.getStrType(this.activity.account);
            this.activity.runOnUiThread(new LoginErrorRunnable(this, code));
            return;
        }
        Logger2.logInfo("PsLoginCommonActivity", "Login success !");
        Logger2.logDebug("PsLoginCommonActivity", "loginTime:" + (System.currentTimeMillis() - currentTimeMillis));
        LenovoUtils.getStrType(this.activity.account);
        LenovoUtils.getStrType(this.activity.account);
        new StatsCollector();
        // No rid means no ST request: the keyboard hide is posted and the activity finishes with
        // createStInfo(true, null, null).
        if (TextUtils.isEmpty(this.activity.rid)) {
            this.activity.runOnUiThread(new HideKeyboardTask(this));
            this.activity.finishWithResult(true, true, AuthInfoFactory.createStInfo(true, null, null));
            return;
        }
        // The account name is stored before the ST request, so it is kept even when that request
        // fails.
        AccountStorage.putString(this.activity, "UserName", this.activity.account);
        // The token from the login result is sent with rid and the calling and app package names
        // to request the STInfo.
        STInfo stInfo = LoginHelper.requestStInfo(this.activity, this.activity.rid, result.getToken(), null, this.activity.callPackageName, this.activity.appPackageName);
        String errorMessage;
        if (stInfo.isStinfo()) {
            Logger2.logDebug("PsLoginCommonActivity", "stTime:" + (System.currentTimeMillis() - currentTimeMillis));
            LenovoUtils.getStrType(this.activity.account);
            new StatsCollector();
            LenovoUtils.getStrType(this.activity.account);
            AccountStorage.getInstance().saveUserData(this.activity, "LenovoUser", "UserName", this.activity.account, AuthInfoFactory.getAccountInfo(this.activity, this.activity.account));
            // active is set after the user data is saved and before the result is delivered.
            this.activity.active = true;
            this.activity.runOnUiThread(new HideKeyboardRunnable(this));
            this.activity.finishWithResult(true, true, stInfo);
            return;
        } else {
            code = stInfo.getErrorCode();
            LenovoUtils.getStrType(this.activity.account);
            // startsWith here is case-sensitive while the "USS-0195" check ignores case. Both
            // codes finish without an error message and differ only in the first flag passed to
            // finishWithResult.
            if (code.startsWith("USS-0701")) {
                this.activity.finishWithResult(true, false, stInfo);
                return;
            } else if (code.equalsIgnoreCase("USS-0195")) {
                this.activity.finishWithResult(false, false, stInfo);
                return;
            } else {
                // substring(5) drops the first five characters, so "USS-0123" is looked up as
                // "123". The message is posted to the UI thread while the activity finishes.
                errorMessage = ErrorManager.getInstance().lookupErrorMessage(this.activity, code.substring(5));
                this.activity.runOnUiThread(new ErrorMessageRunnable(this, errorMessage));
                this.activity.finishWithResult(false, false, stInfo);
                return;
            }
        }
    }
}
