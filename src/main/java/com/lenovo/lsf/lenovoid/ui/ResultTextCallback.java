package com.lenovo.lsf.lenovoid.ui;

/**
 * Copies each code delivered through SmsCodeListener straight into the confirm screen's resultText
 * field, replacing any text already typed.
 */
final class ResultTextCallback implements SmsCodeListener {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    ResultTextCallback(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCodeReceived(String code) {
        activity.resultText.setText(code);
    }
}
