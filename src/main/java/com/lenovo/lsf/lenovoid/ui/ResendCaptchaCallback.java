/*
 * Receives the answer to the image captcha requested after a resend. On confirm it stores the id
 * and code on the confirm screen and calls submitCaptcha to try again. On cancel it clears both
 * and dismisses the loading helper.
 */
package com.lenovo.lsf.lenovoid.ui;

final class ResendCaptchaCallback implements com.lenovo.lsf.lenovoid.utility.CaptchaCallback {
    final ResendCaptchaTask resendTask;

    ResendCaptchaCallback(ResendCaptchaTask resendTask) {
        this.resendTask = resendTask;
    }

    @Override
    public void onConfirm(String captchaId, String captchaCode) {
        resendTask.activity.captchaId = captchaId;
        resendTask.activity.captchaCode = captchaCode;
        resendTask.activity.submitCaptcha();
    }

    @Override
    public void onCancel() {
        resendTask.activity.captchaId = null;
        resendTask.activity.captchaCode = null;
        resendTask.activity.loadingHelper.dismiss();
    }
}
