/*
 * Resets the account password on a worker thread using the activity's account, verification code
 * and new password. Before starting, it dismisses any other dialog and shows a modifying-password
 * loading dialog. The server returns an integer code: 0 clears the stored registration-password
 * preference and reports success to the activity, while every other code shows a matching toast
 * and clears the input. The activity is always told the task finished before the code is examined.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

final class ResetPasswordTask extends AsyncTask {

    final ApkAccountInfoActivity activity;

    private ResetPasswordTask(ApkAccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    ResetPasswordTask(ApkAccountInfoActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The account, verification code and password are read from the activity when the task
        // runs, so they must be set before execute.
        return AccountApi.resetPassword(activity, activity.account, 3, activity.verifyCode, activity.password,
                "+86");
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        LoadingDialog2.dismissLoading();
        ApkAccountInfoActivity.onResetPasswordTaskFinished(activity);
        int resultCode = code.intValue();
        if (resultCode == 0) {
            // The key is removed with a synchronous commit before onResetPasswordSuccess runs, so
            // the stored value is already gone by then.
            SharedPreferences.Editor editor = activity.getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE).edit();
            editor.remove("lenovoid_reg_pwd_key");
            editor.commit();
            ApkAccountInfoActivity.onResetPasswordSuccess(activity);
        } else if (resultCode == 103) {
            ToastUtil.showToast(activity, "string_no_account");
            activity.clearInput();
        } else if (resultCode == 101) {
            ToastUtil.showToast(activity, "string_wrong_password");
            activity.clearInput();
        } else if (resultCode == 111) {
            ToastUtil.showToast(activity, "string_invalid_account");
            activity.clearInput();
        } else if (resultCode == 135) {
            ToastUtil.showToast(activity, "string_invalid_param_request");
            activity.clearInput();
        } else if (resultCode == 151) {
            ToastUtil.showToast(activity, "string_repeated_request_failed");
            activity.clearInput();
        } else {
            ToastUtil.showToast(activity, "string_get_back_password_failed");
            activity.clearInput();
        }

    }

    @Override
    protected final void onPreExecute() {
        DialogUtil.dismissDialog();
        LoadingDialog2.showLoading(activity,
                ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }
}
