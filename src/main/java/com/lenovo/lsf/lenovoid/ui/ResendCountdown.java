package com.lenovo.lsf.lenovoid.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60 seconds before a new code can be asked for: the button shows "resend(n)" and is enabled
 * again at the end.
 */
final class ResendCountdown extends CountDownTimer {
    final UpdateAccountNameActivityStepThird activity;
    final TextView button;

    ResendCountdown(UpdateAccountNameActivityStepThird activity, TextView button) {
        super(60000, 1000);
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setText(activity.resendText + "(" + millisUntilFinished / 1000 + ")");
    }

    @Override
    public void onFinish() {
        button.setText(activity.resendText);
        button.setEnabled(true);
    }
}
