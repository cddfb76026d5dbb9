/*
 * Watches the password field of the change-password completion screen and enables the submit
 * button only while the field holds text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PasswordTextWatcher implements TextWatcher {

    final ChangePasswordCompleteActivity activity;

    PasswordTextWatcher(ChangePasswordCompleteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // The focus background and the password-state refresh are applied only while the field has
        // focus. Typing in any state still updates the button.
        if (activity.focused) {
            activity.passwordInput.setBackgroundResource(
                    ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
            ChangePasswordCompleteActivity.refreshPasswordState(activity);
        }

        // The empty-string comparison holds only for empty text. In that case the button is
        // disabled with translucent black text; otherwise it is enabled with white text, even when
        // the text is only whitespace.
        if ("".equalsIgnoreCase(text.toString())) {
            activity.submitButton.setEnabled(false);
            activity.submitButton.setTextColor(Color.parseColor("#42000000"));
        } else {
            activity.submitButton.setEnabled(true);
            activity.submitButton.setTextColor(Color.parseColor("#ffffff"));
        }

    }
}
