/*
 * Receives the captcha dialog's answer in the phone-binding flow. On confirm, it stores the
 * captcha key and code on the activity and starts the bind again; on cancel, it clears both and
 * closes the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaCallback;

final class BindPhoneCaptchaCallback implements CaptchaCallback {
    final BindPhoneCaptchaTask task;

    BindPhoneCaptchaCallback(BindPhoneCaptchaTask task) {
        this.task = task;
    }

    public final void onConfirm(String captchaKey, String captchaCode) {
        task.activity.phoneCaptchaKey = captchaKey;
        task.activity.phoneCaptchaCode = captchaCode;
        // The retry reads the captcha key and code just stored, so they must be assigned before
        // this call.
        SetSafemailOrBindPhoneNumActivity.startBindPhone(this.task.activity);
    }

    public final void onCancel() {
        task.activity.phoneCaptchaKey = null;
        task.activity.phoneCaptchaCode = null;
        task.activity.loadingHelper.dismiss();
    }
}
