/*
 * Logs the current account in again with the password stored on the activity, showing a loading
 * dialog while the call runs. The sign-in type is derived from the current account name. On
 * failure a toast is shown and the password dialog reopens so the user can retry; success only
 * closes the dialogs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

final class ModifyPasswordTask extends AsyncTask {

    final AccountInfoActivity activity;

    private ModifyPasswordTask(AccountInfoActivity accountInfoActivity) {
        super();
        activity = accountInfoActivity;
    }

    ModifyPasswordTask(AccountInfoActivity accountInfoActivity, byte unused) {
        this(accountInfoActivity);
    }

    protected final void onPostExecute(Object result) {
        ApiResult apiResult = (ApiResult) result;
        // Both loading dialogs are closed before the result is checked, so neither stays up
        // whatever the outcome.
        LoadingDialog2.dismissLoading();
        AccountInfoActivity.dismissLoadingDialog(activity);
        if (apiResult.failed) {
            ToastUtil.showToast(activity, "string_login_failuer");
            activity.showPwdDialog();
        }
    }

    protected final void onPreExecute() {
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }

    protected final Object doInBackground(Object params[]) {
        int loginType = LenovoUtils.getSignInType(activity, activity.curAccountName);
        String accountName = activity.curAccountName;
        // The password entered in PasswordSubmitCallback.
        String password = activity.password;
        return LoginHelper.login(activity, accountName, password, loginType, false, activity.realm);
    }
}
