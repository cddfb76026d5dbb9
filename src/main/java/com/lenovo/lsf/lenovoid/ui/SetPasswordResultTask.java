/*
 * Changes the password on a background thread while a loading dialog is shown, then maps the
 * numeric result. Result 0 hands off to loadRealm, five known failure codes each get their own
 * message, and any other code shows a generic failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class SetPasswordResultTask extends AsyncTask {
    final SetPasswordActivity activity;

    private SetPasswordResultTask(final SetPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    protected final void onPostExecute(final Object result) {
        final int ssoData = (Integer) result;
        LoadingDialog2.dismissLoading();
        // The dialog is dismissed and the task reference cleared before any branch, so the error
        // or the next step starts with no task pending.
        SetPasswordActivity.clearTgtTask(this.activity);
        if (ssoData == 0) {
            // Success continues the flow through loadRealm, which uses the password set here.
            this.activity.loadRealm();
        } else if (ssoData == 103) {
            this.activity.showError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_no_account"));
        } else if (ssoData == 101) {
            this.activity.showError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_wrong_password"));
        } else if (ssoData == 111) {
            this.activity.showError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_invalid_account"));
        } else if (ssoData == 135) {
            this.activity.showError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
        } else if (ssoData == 151) {
            this.activity.showError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_repeated_request_failed"));
        } else {
            this.activity.showError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_get_back_password_failed"));
        }
    }

    protected final void onPreExecute() {
        LoadingDialog2.showLoading(this.activity, ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }

    protected final Object doInBackground(final Object[] params) {
        // Mode 3 and prefix "+86" are fixed here, and the activity's tgt authorizes the change.
        return AccountApi.modifyPassword(this.activity, this.activity.account, 3, this.activity.tgt, this.activity.password, "+86");
    }

    SetPasswordResultTask(final SetPasswordActivity activity, final byte b) {
        this(activity);
    }



}
