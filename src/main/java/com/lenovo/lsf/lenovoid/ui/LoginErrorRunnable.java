/*
 * Turns a login error code into on-screen feedback. LoginThread posts it to the UI thread after
 * LoginHelper.login returns a code starting with "USS". Each listed code shows its own string
 * resource through showError, and codes are compared ignoring case, so "uss-0100" matches too.
 * Three codes also move focus and call markError, one code closes the activity with a failed
 * result, and any other code falls back to showStatus(1). Exceptions, including those from a null
 * errorCode, are caught and logged.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class LoginErrorRunnable implements Runnable {
    /**
     * Code from the login result, e.g. "USS-0101"; it is matched as a whole string, not by prefix.
     */
    final String errorCode;
    final LoginThread loginThread;

    LoginErrorRunnable(LoginThread loginThread, String str) {
        this.loginThread = loginThread;
        this.errorCode = str;
    }

    public final void run() {
        try {
            if (this.errorCode.equalsIgnoreCase("USS-0100")) {
                // Account errors move focus to the account field and pass true to markError. The
                // password error "USS-0101" passes false.
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error7"));
                this.loginThread.activity.accountInput.requestFocus();
                PsLoginCommonActivity.markError(this.loginThread.activity, true);
            } else if (this.errorCode.equalsIgnoreCase("USS-0101")) {
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error2"));
                this.loginThread.activity.passwordInput.requestFocus();
                PsLoginCommonActivity.markError(this.loginThread.activity, false);
            } else if (this.errorCode.equalsIgnoreCase("USS-0103")) {
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error1"));
                // Handled like "USS-0100": the account field is focused and flagged, and only the
                // message differs.
                this.loginThread.activity.accountInput.requestFocus();
                PsLoginCommonActivity.markError(this.loginThread.activity, true);
            } else if (this.errorCode.equalsIgnoreCase("USS-0151")) {
                // This and the following codes only show a message; focus and field marking stay
                // as they are.
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error6"));
            } else if (this.errorCode.equalsIgnoreCase("USS-0111")) {
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error8"));
            } else if (this.errorCode.equalsIgnoreCase("USS-0105")) {
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error3"));
            } else if (this.errorCode.equalsIgnoreCase("USS-0110")) {
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_onekey_imeiinvalid"));
            } else if (this.errorCode.equalsIgnoreCase("USS-0999")) {
                // active is cleared before the result is sent. This is the only branch that closes
                // the activity, with an STInfo that reports failure and carries the code.
                this.loginThread.activity.active = false;
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "psauthen_text20"));
                this.loginThread.activity.finishWithResult(true, false, AuthInfoFactory.createStInfo(false, this.errorCode, null));
            } else if (this.errorCode.equalsIgnoreCase("USS-C0250")) {
                PsLoginCommonActivity.showError(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "webview_ssl_invalid"));
            } else {
                // Codes outside the list get no specific message; showStatus(1) handles them.
                this.loginThread.activity.showStatus(1);
            }
        } catch (Exception e) {
            Logger2.logDebug("PsLoginCommonActivity", e.toString());
        }
    }
}
