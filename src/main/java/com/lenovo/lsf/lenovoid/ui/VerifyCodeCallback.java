/*
 * Receives the captcha dialog's outcome for a verification code request. Confirm stores the key
 * and code on the step activity and requests again. Cancel clears them, closes the dialog and
 * re-enables resend.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaCallback;

final class VerifyCodeCallback implements CaptchaCallback {

    final VerifyCodeTask task;

    VerifyCodeCallback(VerifyCodeTask verifyCodeTask) {
        task = verifyCodeTask;
    }

    public final void onConfirm(String captchaKey, String captchaCode) {
        task.stepActivity.tempText = captchaKey;
        task.stepActivity.tempText2 = captchaCode;
        // The stored key and code go into the next request as tempText and tempText2.
        task.stepActivity.requestVerifyCode();
    }

    /**
     * Clearing both values keeps a stale captcha out of any later request.
     */
    public final void onCancel() {
        task.stepActivity.tempText = null;
        task.stepActivity.tempText2 = null;
        task.stepActivity.captchaDialog.dismiss();
        task.stepActivity.resendButton.setEnabled(true);
    }
}
