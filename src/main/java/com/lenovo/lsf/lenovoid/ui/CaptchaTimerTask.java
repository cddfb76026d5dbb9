/*
 * Counts down the same remainingSeconds field as the captcha countdown, posting message 0 to
 * resendHandler on each tick. At zero it resets the captcha button, cancels resendTimer, enables
 * and shows the resend layout and posts message 1.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

final class CaptchaTimerTask extends TimerTask {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    CaptchaTimerTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.remainingSeconds > 0) {
            activity.remainingSeconds--;
            activity.resendHandler.sendEmptyMessage(0);
        } else {
            activity.resetCaptchaButton();
            activity.resendTimer.cancel();
            activity.enableResendLayout();
            activity.showResendLayout();
            activity.resendHandler.sendEmptyMessage(1);
        }
    }
}
