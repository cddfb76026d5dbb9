/*
 * Checks the typed account against the server in the background and routes the result on the UI
 * thread. onPreExecute captures the password first, and doInBackground returns the check code.
 * onPostExecute clears the activity's task reference and progress dialog before branching: 0 and a
 * valid 103 start binding, and every other code shows a login error toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

public final class LoginTask extends AsyncTask {

    String password;
    final AccountBindingActivity activity;

    public LoginTask(AccountBindingActivity accountBindingActivity) {
        super();
        activity = accountBindingActivity;
    }

    protected final void onPostExecute(Object result) {
        Integer integer = (Integer) result;
        AccountBindingActivity.clearLoginTask(activity);
        activity.dismissProgressDialog();
        // For 103, an account containing "@" in a region without mail-account support stops with a
        // mail toast. An invalid password shows an input error, focuses the field and stops.
        // Otherwise the break falls through to startBinding.
        switch (integer.intValue()) {
            default:
                ToastUtil.showToast(activity, "lenovouser_login_error21");
                return;

            case 0:
                AccountBindingActivity.startBinding(activity);
                return;

            case 103:
                if (activity.account.contains("@") && !RegionUtil.isMailAccountSupported(activity)) {
                    ToastUtil.showToast(activity, "mail_unrigest");
                    return;
                }
                // password holds the trimmed text read in onPreExecute.
                if (!PhoneFormatUtil.isValidPassword(password)) {
                    AccountBindingActivity.showErrorMessage(activity, ResourceUtil.getResourceId(activity, "string", "input_password"));
                    activity.passwordInput.requestFocus();
                    AccountBindingActivity.markInputError(activity, false);
                    return;
                }
                break;
        }
        AccountBindingActivity.startBinding(activity);
    }

    protected final void onPreExecute() {
        password = activity.passwordInput.getText().toString().trim();
    }

    protected final Object doInBackground(Object params[]) {
        return Integer.valueOf(AccountApi.checkAccount(activity, activity.account));
    }
}
