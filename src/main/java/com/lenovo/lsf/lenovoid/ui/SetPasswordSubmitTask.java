/*
 * Signs in on a background thread with the account, the new password and the realm, showing a
 * loading dialog meanwhile. A failed result shows an error title, and success calls onPasswordSet.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class SetPasswordSubmitTask extends AsyncTask {
    final SetPasswordActivity activity;

    private SetPasswordSubmitTask(final SetPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    protected final void onPostExecute(final Object result) {
        final ApiResult credResult = (ApiResult) result;
        LoadingDialog2.dismissLoading();
        // The dialog is dismissed and the realm task reference cleared before either outcome, so a
        // new task can start.
        SetPasswordActivity.clearRealmTask(this.activity);
        // Only the failed flag decides the outcome; no error detail is shown.
        if (credResult.failed) {
            this.activity.showError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_lenovouser_onekey_error_titlt"));
            return;
        }
        this.activity.onPasswordSet();
    }

    protected final void onPreExecute() {
        LoadingDialog2.showLoading(this.activity, ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }

    protected final Object doInBackground(final Object[] params) {
        // The sign-in type is derived from the account text, and the boolean is passed as false.
        return LoginHelper.login(this.activity, this.activity.account, this.activity.password, LenovoUtils.getSignInType(this.activity, this.activity.account), false, this.activity.realm);
    }

    SetPasswordSubmitTask(final SetPasswordActivity activity, final byte b) {
        this(activity);
    }
}
