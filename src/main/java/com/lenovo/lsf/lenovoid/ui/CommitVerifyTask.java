/*
 * Verifies the code sent to the new account name while a loading dialog covers the screen. commit
 * starts the task with account, code and country. doInBackground sends the account and code to the
 * server with verification type 4. onPostExecute always dismisses the dialog first, then either
 * moves on to the fourth step or shows an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Checks the code sent to the new account name; a right code leads to the password step.
 */
final class CommitVerifyTask extends AsyncTask<String, Void, Integer> {
    final UpdateAccountNameActivityStepThird activity;

    private CommitVerifyTask(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    CommitVerifyTask(UpdateAccountNameActivityStepThird activity, byte unused) {
        this(activity);
    }

    final void commit(String account, String code, String country) {
        execute(account, code, country);
    }

    @Override
    protected final void onPreExecute() {
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_onekey_authenticating"));
    }

    @Override
    protected final Integer doInBackground(String... params) {
        // params[0] is the account and params[1] the code, in the order commit passes them. The 4
        // is handed to verifyCode unchanged.
        return AccountApi.verifyCode(activity, params[0], 4, params[1]);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        LoadingDialog2.dismissLoading();
        // 0 is success and 140 is a wrong code. Every other result gets the generic verification
        // error.
        if (result.intValue() == 0) {
            activity.startStepForth();
        } else if (result.intValue() == 140) {
            activity.showError(activity.getStringId("string_wrong_captcha"));
        } else {
            activity.showError(activity.getStringId("error_verifycode_exception"));
        }
    }
}
