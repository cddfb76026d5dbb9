/*
 * Keeps the login form in step with edits to the account text. It clears an error on the first
 * keystroke, shows the clear button only for non-empty text, and enables the login button only
 * when both account and password hold text. Each branch returns early, so one button state is
 * applied per edit.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AccountWatcher implements TextWatcher {
    final PsLoginCommonActivity activity;

    AccountWatcher(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing after an error restores the focused outline before hiding the message.
        if (this.activity.hasError) {
            this.activity.accountLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
            this.activity.hideError();
        }
        // With an empty account the login button is disabled whatever the password holds.
        if ("".equalsIgnoreCase(s.toString())) {
            this.activity.clearAccountButton.setVisibility(View.INVISIBLE);
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            return;
        }
        this.activity.clearAccountButton.setVisibility(View.VISIBLE);
        // The password outline tracks whether password text exists: plain when empty, focused when
        // filled.
        if ("".equals(this.activity.passwordInput.getText().toString())) {
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
            return;
        }
        // Both filled, e.g. account "a" and password "b": login becomes enabled and selected, with
        // white text.
        this.activity.loginButton.setEnabled(true);
        this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
        this.activity.loginButton.setSelected(true);
        this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
    }
}
