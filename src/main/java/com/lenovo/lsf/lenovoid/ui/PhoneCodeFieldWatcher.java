/*
 * Updates PsLoginPhoneCodeActivity as the watched text changes, with accountEdit and
 * authenCodeEdit as partner fields read after trimming. Login is enabled only when the watched
 * text and both partners are non-empty. getSmsCodeText is enabled when the account is filled and
 * smsTimer has finished.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneCodeFieldWatcher implements TextWatcher {
    final PsLoginPhoneCodeActivity activity;

    PhoneCodeFieldWatcher(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        this.activity = psLoginPhoneCodeActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // While visible is set, an edit restores the verify-code outline and clears the error.
        if (this.activity.visible) {
            this.activity.verifyCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
            this.activity.clearError();
        }
        // Empty watched text disables both getSmsCodeText and login.
        if ("".equalsIgnoreCase(s.toString())) {
            this.activity.getSmsCodeText.setEnabled(false);
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            return;
        }
        if ("".equals(this.activity.accountEdit.getText().toString().trim()) || "".equals(this.activity.authenCodeEdit.getText().toString().trim())) {
            // This branch only ever enables getSmsCodeText, so a running timer leaves it in its
            // current state.
            if (!"".equals(this.activity.accountEdit.getText().toString().trim()) && this.activity.smsTimer.isFinished()) {
                this.activity.getSmsCodeText.setEnabled(true);
            }
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            return;
        }
        // E.g. account, authen code and watched text all filled while smsTimer still runs: login
        // is enabled but getSmsCodeText keeps its state.
        if (this.activity.smsTimer.isFinished()) {
            this.activity.getSmsCodeText.setEnabled(true);
        }
        this.activity.loginButton.setEnabled(true);
        this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
    }
}
