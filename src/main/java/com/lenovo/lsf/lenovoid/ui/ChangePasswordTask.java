/*
 * Signs in with the activity's account and password on a worker thread while a modifying-password
 * loading dialog is shown. LenovoUtils.getSignInType chooses the sign-in type from the account.
 * Afterwards the task closes the dialog and always tells the activity it finished. Only on a
 * failed ApiResult does it show a login-failure toast and clear the input.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

final class ChangePasswordTask extends AsyncTask {

    final ApkAccountInfoActivity activity;

    private ChangePasswordTask(ApkAccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    ChangePasswordTask(ApkAccountInfoActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final void onPostExecute(Object output) {
        ApiResult result = (ApiResult) output;
        LoadingDialog2.dismissLoading();
        ApkAccountInfoActivity.onChangePasswordTaskFinished(activity);
        if (result.failed) {
            ToastUtil.showToast(activity, "string_login_failuer");
            activity.clearInput();
        }
    }

    @Override
    protected final void onPreExecute() {
        LoadingDialog2.showLoading(activity,
                ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The account, password and loginExtra are read from the activity when the task runs, so
        // they must be set before execute.
        int signInType = LenovoUtils.getSignInType(activity, activity.account);
        return LoginHelper.login(activity, activity.account, activity.password, signInType, false,
                activity.loginExtra);
    }
}
