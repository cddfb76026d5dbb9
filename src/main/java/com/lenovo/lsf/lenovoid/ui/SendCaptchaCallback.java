/*
 * Handles the answer to the image captcha that SendCaptchaTask asks for on the bind screen.
 * Confirm stores the id and code in emailCaptchaKey and emailCaptchaCode and restarts the
 * safe-mail bind through startBindSafemail. Cancel clears both and dismisses the loading helper.
 */
package com.lenovo.lsf.lenovoid.ui;

final class SendCaptchaCallback implements com.lenovo.lsf.lenovoid.utility.CaptchaCallback {
    final SendCaptchaTask sendCaptchaTask;

    SendCaptchaCallback(SendCaptchaTask sendCaptchaTask) {
        this.sendCaptchaTask = sendCaptchaTask;
    }

    @Override
    public void onConfirm(String captchaId, String captchaCode) {
        sendCaptchaTask.activity.emailCaptchaKey = captchaId;
        sendCaptchaTask.activity.emailCaptchaCode = captchaCode;
        SetSafemailOrBindPhoneNumActivity.startBindSafemail(sendCaptchaTask.activity);
    }

    @Override
    public void onCancel() {
        sendCaptchaTask.activity.emailCaptchaKey = null;
        sendCaptchaTask.activity.emailCaptchaCode = null;
        sendCaptchaTask.activity.loadingHelper.dismiss();
    }
}
