/*
 * Keeps the confirm screen's primary button in step with its input field. On each text change it
 * clears any shown error. It then enables the button with white text when the field holds
 * anything, or disables it with translucent black text when the field is empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class PrimaryButtonTextWatcher implements TextWatcher {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    PrimaryButtonTextWatcher(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
                                    int before, int count) {
        if (activity.errorShown) {
            activity.clearPrimaryError();
        }
        // Comparing with an empty string is true only for zero-length text, so a single space
        // still counts as input and enables the button.
        if (!"".equalsIgnoreCase(s.toString())) {
            activity.primaryButton.setEnabled(true);
            activity.primaryButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.primaryButton.setEnabled(false);
            activity.primaryButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
