/*
 * Watches the auth code field on the real-name screen and enables authButton only when both this
 * field and the trimmed account text are non-empty. The error state for input 2 is reset on any
 * change while an error is shown.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class RealnameSubmitWatcher implements TextWatcher {

    final RealnameAuthActivity activity;

    RealnameSubmitWatcher(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.errorShown) {
            RealnameAuthActivity.resetInputState(activity, 2);
        }
        if (!"".equalsIgnoreCase(s.toString())) {
            if (!"".equals(activity.accountEdit.getText().toString().trim())) {
                // Sending is re-enabled only after sendCodeCountdown has finished, so typing
                // cannot enable it in the middle of a countdown.
                if (activity.sendCodeCountdown.isFinished()) {
                    activity.sendCodeText.setEnabled(true);
                }
                activity.authButton.setEnabled(true);
                activity.authButton.setSelected(true);
                activity.authButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
                // An empty account disables both buttons, but the text colour is not reset here,
                // unlike in the empty-code branch.
                activity.sendCodeText.setEnabled(false);
                activity.authButton.setEnabled(false);
            }
        } else {
        	activity.authButton.setEnabled(false);
    		activity.authButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
