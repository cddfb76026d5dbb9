/*
 * A 60-second countdown for the resend button on the second phone step, ticking every 500 ms. Each
 * tick shows the resend text followed by the seconds left. When it finishes, the color changes and
 * the activity resets the button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.os.CountDownTimer;

final class ResendCountDownTimer extends CountDownTimer{
    final RegistByPhoneActivitySecondStep activity;

    public ResendCountDownTimer(RegistByPhoneActivitySecondStep activity) {
        super(60000, 500);
        this.activity = activity;
    }

    /**
     * Unlike the other constructor, this one also sets the button text to white as soon as the
     * timer is created.
     */
    public ResendCountDownTimer(RegistByPhoneActivitySecondStep activity, byte b) {
        super(60000, 500);
        this.activity = activity;
        activity.resendButton.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division: 59600 ms left shows as 59, and with 500 ms ticks each second's value
        // usually appears twice.
        long timeLeft = millisUntilFinished / 1000;
        activity.resendButton.setText(activity.resendText + "(" + timeLeft + ")");
        activity.resendButton.setTextColor(Color.parseColor("#2196F3"));
    }

    @Override
    public void onFinish() {
        activity.resendButton.setTextColor(Color.parseColor("#ffffff"));
        activity.resetResendButton();
    }
}
