package com.lenovo.lsf.lenovoid.ui;

/**
 * Puts a code read from an incoming SMS into the code field.
 */
final class SmsCodeCallback implements SmsCodeListener {
    final UpdateAccountNameActivityStepThird activity;

    SmsCodeCallback(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public final void onCodeReceived(String code) {
        if (code != null) {
            activity.verifyCodeEdit.setText(code);
        }
    }
}
