/*
 * Runs a one-minute countdown with a tick every half second. Each tick writes the remaining
 * seconds after the resend button's label, and when time runs out the button is reset.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.CountDownTimer;

/**
 * Counts down the interval before the verification code can be requested again.
 */
final class PhoneCodeCountDownTimer extends CountDownTimer {
	final ActivationbyPhoneActivity activity;
	
	public PhoneCodeCountDownTimer(ActivationbyPhoneActivity activity ) {
		super(60 * 1000, 500);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		ActivationbyPhoneActivity.resetResendButton(activity);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division rounds down, so 59,500 ms left shows as 59, and the last ticks show 0.
		long second = millisUntilFinished / 1000;
		activity.resendButton.setText(activity.resendText + "(" + second + ")");
	}
}
