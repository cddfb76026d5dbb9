/*
 * Requests a phone-binding verification code on a background thread and routes the numeric result
 * on the UI thread. Before routing, onPostExecute clears the activity's phoneBindTask. Result 0
 * opens the confirm screen, and 160 shows a captcha dialog whose callback retries with the entered
 * values. Every other code shows an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class BindPhoneCaptchaTask extends AsyncTask {
    final SetSafemailOrBindPhoneNumActivity activity;

    private BindPhoneCaptchaTask(SetSafemailOrBindPhoneNumActivity activity) {
        super();
        this.activity = activity;
    }

    protected final void onPostExecute(Object result) {
        // The background call returns an Integer code, and 0 means success.
        int resultCode = (Integer) result;
        LoadingDialog2.dismissLoading();
        // Clearing this reference lets the activity start a new bind task.
        this.activity.phoneBindTask = null;
        if (resultCode == 0) {
            // The captcha values are cleared after success so a later request does not send them
            // again.
            activity.phoneCaptchaKey = null;
            activity.phoneCaptchaCode = null;
            activity.loadingHelper.dismiss();
            Intent intent = new Intent(activity, SetSafemailOrBindPhoneNumConfirmActivity.class);
            intent.putExtra("currentAccount", activity.currentAccount);
            intent.putExtra("subAccount", activity.phoneNumber);
            // Request code 5 marks the confirm screen's result when it returns to the activity.
            activity.startActivityForResult(intent, 5);
            return;
        } else if (resultCode == 135) {
            this.activity.showPhoneError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
            return;
        } else if (resultCode == 140) {
            // Code 140 is shown through the loading helper's error display instead of the phone
            // field.
            activity.loadingHelper.showError(resultCode);
            return;
        } else if (resultCode == 160) {
            // Code 160 asks for a captcha. The dialog's callback stores the answer and calls
            // startBindPhone again.
            activity.loadingHelper.show();
            activity.loadingHelper.setCallback(new BindPhoneCaptchaCallback(this));
            return;
        } else {
            this.activity.showPhoneError(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
            return;
        }
    }

    protected final Object doInBackground(Object[] params) {
        // Mode 5 and prefix "+86" are fixed here. The captcha key and code are null until a 160
        // response leads the user to fill them in.
        return AccountApi.sendVerifyCode(this.activity, this.activity.phoneNumber, 5, "+86", this.activity.tgtData, this.activity.phoneCaptchaKey, this.activity.phoneCaptchaCode);
    }

    BindPhoneCaptchaTask(SetSafemailOrBindPhoneNumActivity activity, byte b) {
        this(activity);
    }
}
