/*
 * Watches the safe-mail input. Any edit clears a shown safe-mail error, and the verify button is
 * enabled with white text only while the field has text. An empty field disables the button and
 * greys its text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class SafemailClearWatcher implements TextWatcher {
    final SetSafemailOrBindPhoneNumActivity activity;

    SafemailClearWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The error is cleared on the first edit after it was shown, before the button state is
        // set.
        if (this.activity.hasError) {
            SetSafemailOrBindPhoneNumActivity.clearSafemailError(this.activity);
        }
        // A case-insensitive compare with "" matches only the empty string, so this is an
        // emptiness check.
        if (!"".equalsIgnoreCase(charSequence.toString())) {
            activity.verifyButton.setEnabled(true);
            activity.verifyButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.verifyButton.setEnabled(false);
            activity.verifyButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

    public final void afterTextChanged(Editable editable) {
    }
}
