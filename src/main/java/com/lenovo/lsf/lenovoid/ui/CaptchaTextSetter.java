/*
 * Puts a received SMS code into the registration screen's verification field, ignoring a null
 * code.
 */
package com.lenovo.lsf.lenovoid.ui;

final class CaptchaTextSetter implements SmsCodeListener {
    final RegistByPhoneActivitySecondStep activity;

    private CaptchaTextSetter(RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    public final void onCodeReceived(String text) {
        if (text != null) {
            activity.verifyCodeEditText.setText(text);
        }
    }

    /**
     * The byte argument is never read; this constructor only forwards to the private one.
     */
    CaptchaTextSetter(RegistByPhoneActivitySecondStep activity, byte b) {
        this(activity);
    }
}
