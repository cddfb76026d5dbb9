/*
 * Finishes the base verification code request for the third name-change step. onPreExecute loads
 * the current account's stored TgtData and disables resend. onPostExecute clears sendTask and
 * branches on the code: 0 starts the countdown, 160 asks for a captcha, 140 shows a captcha error,
 * and any other code re-enables resend with an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class VerifyCodeTask extends BaseVerifyCodeTask {

    final UpdateAccountNameActivityStepThird stepActivity;

    private VerifyCodeTask(UpdateAccountNameActivityStepThird owner) {
        super(owner, (byte) 0);
        stepActivity = owner;
    }

    VerifyCodeTask(UpdateAccountNameActivityStepThird owner, byte unused) {
        this(owner);
    }

    protected void onPostExecute(Object result) {
        Integer integer = (Integer) result;
        LoadingDialog2.dismissLoading();
        stepActivity.sendTask = null;
        if (integer.intValue() == 0) {
            // On success the captcha key and code are cleared, so the next request goes out
            // without them.
            stepActivity.tempText = null;
            stepActivity.tempText2 = null;
            stepActivity.captchaDialog.dismiss();
            stepActivity.startCountdown();
        } else
        if (integer.intValue() == 160) {
            stepActivity.captchaDialog.show();
            // A fresh callback is attached on each 160 reply; confirming it retries through
            // requestVerifyCode with the captcha values set.
            stepActivity.captchaDialog.setCallback(new VerifyCodeCallback(this));
        } else
        if (integer.intValue() == 140) {
            stepActivity.captchaDialog.showError(integer.intValue());
        } else {
            stepActivity.resendButton.setEnabled(true);
            stepActivity.showError(ResourceUtil.getResourceIdByName(stepActivity, "string", "com_lenovo_lsf_error_verifycode_exception"));
        }
    }

    protected void onPreExecute() {
        AccountStorage.getInstance();
        tgtData = AccountStorage.getUserData(stepActivity, "TgtData", stepActivity.currentAccount);
        stepActivity.resendButton.setEnabled(false);
    }
}
