/*
 * Handles the captcha dialog that SecondStepSendCodeTask opens on error 160. Confirming stores the
 * key and entered code on the activity and calls sendVerifyCode again. Cancelling clears both and
 * closes the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaCallback;

final class SecondStepCaptchaCallback implements CaptchaCallback{
    final SecondStepSendCodeTask sendCodeTask;

    SecondStepCaptchaCallback(SecondStepSendCodeTask sendCodeTask){
        this.sendCodeTask = sendCodeTask;
    }

    @Override
    public void onCancel() {
        // Cleared so that a later resend goes out without the discarded captcha.
        sendCodeTask.activity4.captchaKey = null;
        sendCodeTask.activity4.captchaCode = null;
        sendCodeTask.activity4.helper.dismiss();
    }

    @Override
    public void onConfirm(String key, String captcha) {
        sendCodeTask.activity4.captchaKey = key;
        sendCodeTask.activity4.captchaCode = captcha;
        sendCodeTask.activity4.sendVerifyCode();
    }
}
