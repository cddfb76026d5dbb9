/*
 * Handles the captcha dialog that PhoneSendCodeTask opens on error 160. Confirming stores the
 * entered key and code on the activity and starts the send-code task again. Cancelling clears both
 * and closes the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaCallback;

final class PhoneCaptchaCallback implements CaptchaCallback{
    final PhoneSendCodeTask sendCodeTask;

    PhoneCaptchaCallback(PhoneSendCodeTask sendCodeTask){
        this.sendCodeTask = sendCodeTask;;
    }
    @Override
    public void onConfirm(String key, String captcha) {
        sendCodeTask.activity3.captchaKey = key;
        sendCodeTask.activity3.captchaCode = captcha;
        RegistByPhoneActivity.startSendCodeTask(sendCodeTask.activity3);
    }

    @Override
    public void onCancel() {
        // Cleared so that the next send request, which reads these fields, goes out without a
        // captcha.
        sendCodeTask.activity3.captchaKey = null;
        sendCodeTask.activity3.captchaCode = null;
        sendCodeTask.activity3.captchaHelper.dismiss();
    }
}
