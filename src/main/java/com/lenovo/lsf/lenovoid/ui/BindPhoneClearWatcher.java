/*
 * Watches the phone number input. Any edit clears a shown phone error, and the send-verification
 * button is enabled with white text only while the field has text. An empty field disables the
 * button and greys its text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class BindPhoneClearWatcher implements TextWatcher {
    final SetSafemailOrBindPhoneNumActivity activity;

    BindPhoneClearWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The error is cleared on the first edit after it was shown, so the message does not stay
        // next to changed input.
        if (this.activity.hasError) {
            SetSafemailOrBindPhoneNumActivity.clearPhoneError(this.activity);
        }
        // A case-insensitive compare with "" matches only the empty string, so this is an
        // emptiness check.
        if (!"".equalsIgnoreCase(charSequence.toString())) {
            activity.sendVerifyButton.setEnabled(true);
            activity.sendVerifyButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.sendVerifyButton.setEnabled(false);
            activity.sendVerifyButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

    public final void afterTextChanged(Editable editable) {
    }
}
