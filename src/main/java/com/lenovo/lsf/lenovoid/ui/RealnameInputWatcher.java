/*
 * Keeps the real-name screen's buttons in step with the account field. It resets the error state
 * for input 1, and shows the clear button while the text is non-empty. It enables sending only
 * once the countdown has finished, and enables authButton when the code field is also filled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RealnameInputWatcher implements TextWatcher {

    final RealnameAuthActivity activity;

    RealnameInputWatcher(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.errorShown) {
            RealnameAuthActivity.resetInputState(activity, 1);
        }
        // Comparing with "" while ignoring case is a plain empty check; the text is not trimmed
        // here, so spaces alone count as input.
        if (!"".equalsIgnoreCase(s.toString())) {
            activity.clearAccountButton.setVisibility(View.VISIBLE);
            if (activity.sendCodeCountdown.isFinished()) {
                activity.sendCodeText.setEnabled(true);
            }
            if (!"".equals(activity.authCodeEdit.getText().toString().trim())) {
                activity.authButton.setEnabled(true);
                activity.authButton.setSelected(true);
                activity.authButton.setTextColor(Color
                        .parseColor("#ffffff"));
            }
        } else {
            activity.clearAccountButton.setVisibility(View.INVISIBLE);
            // Empty text disables sending but leaves authButton as it was.
            activity.sendCodeText.setEnabled(false);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
