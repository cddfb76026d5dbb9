/*
 * Mirrors the input field into the confirm screen's secondary button. Any text change clears a
 * shown secondary error. Non-empty text then enables the button with white text, while empty text
 * disables it with translucent black text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class SecondaryButtonTextWatcher implements TextWatcher {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    SecondaryButtonTextWatcher(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
                                    int before, int count) {
        if (activity.errorShown) {
            activity.clearSecondaryError();
        }
        // Only zero-length text disables the button, because an empty string equals, ignoring
        // case, nothing but another empty string. Whitespace alone still enables it.
        if (!"".equalsIgnoreCase(s.toString())) {
            activity.secondaryButton.setEnabled(true);
            activity.secondaryButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.secondaryButton.setEnabled(false);
            activity.secondaryButton.setTextColor(Color.parseColor("#42000000"));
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
