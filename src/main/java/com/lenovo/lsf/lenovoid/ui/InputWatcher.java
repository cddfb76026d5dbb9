/*
 * Updates the login form as the watched text changes, with accountInput as its partner field. An
 * error is cleared on the first edit. The login button is enabled only when both the watched text
 * and the account text are non-empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class InputWatcher implements TextWatcher {
    final PsLoginCommonActivity activity;

    InputWatcher(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.activity.hasError) {
            this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
            this.activity.hideError();
        }
        // Empty watched text disables login and restores the plain password outline, whatever the
        // account holds.
        if ("".equalsIgnoreCase(s.toString())) {
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
            return;
        }
        // With an empty account only the button is dimmed; the password outline keeps its current
        // drawable.
        if ("".equals(this.activity.accountInput.getText().toString())) {
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        } else {
            // Both filled: login is enabled and selected, and the password outline switches to the
            // focused drawable.
            this.activity.loginButton.setEnabled(true);
            this.activity.loginButton.setSelected(true);
            this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
            this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
        }
    }
}
