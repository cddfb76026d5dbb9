/*
 * On each Timer run, decrements the confirm screen's shared remainingSeconds and posts message 0
 * to captchaHandler. At zero it instead resets the captcha button, cancels captchaTimer, enables
 * and shows the resend button and posts message 1.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

final class CaptchaCountdownTask extends TimerTask {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    CaptchaCountdownTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.remainingSeconds > 0) {
            activity.remainingSeconds--;
            activity.captchaHandler.sendEmptyMessage(0);
        } else {
            activity.resetCaptchaButton();
            activity.captchaTimer.cancel();
            activity.enableResendButton();
            activity.showResendButton();
            activity.captchaHandler.sendEmptyMessage(1);
        }
    }
}
