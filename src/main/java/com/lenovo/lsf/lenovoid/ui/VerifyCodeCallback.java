package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaCallback;

/**
 * Takes the captcha answer for a VerifyCodeTask and sends the code request again with it.
 */
final class VerifyCodeCallback implements CaptchaCallback {

    final VerifyCodeTask task;

    VerifyCodeCallback(VerifyCodeTask verifyCodeTask) {
        task = verifyCodeTask;
    }

    public final void onConfirm(String captchaCode, String captchaKey) {
        task.stepActivity.tempText = captchaCode;
        task.stepActivity.tempText2 = captchaKey;
        // The stored code and key go into the next request as tempText and tempText2.
        task.stepActivity.requestVerifyCode();
    }

    public final void onCancel() {
        task.stepActivity.tempText = null;
        task.stepActivity.tempText2 = null;
        task.stepActivity.captchaDialog.dismiss();
        task.stepActivity.resendButton.setEnabled(true);
    }
}
