/*
 * Updates PsLoginPhoneCodeActivity as the watched text changes, reading accountEdit,
 * authenCodeEdit and verifyCodeEdit after trimming. Empty watched text hides the clear button and
 * disables both login and getSmsCodeText. Otherwise three cases on the other fields set the button
 * states, and getSmsCodeText is only re-enabled once smsTimer has finished.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneCodeWatcher implements TextWatcher {
    final PsLoginPhoneCodeActivity activity;

    PhoneCodeWatcher(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        this.activity = psLoginPhoneCodeActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // When visible is set, an edit switches the account outline to focused and runs
        // clearError.
        if (this.activity.visible) {
            this.activity.accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
            this.activity.clearError();
        }
        if ("".equalsIgnoreCase(s.toString())) {
            this.activity.clearAccountButton.setVisibility(View.INVISIBLE);
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            this.activity.getSmsCodeText.setEnabled(false);
            return;
        }
        this.activity.clearAccountButton.setVisibility(View.VISIBLE);
        // When both other fields are filled, login is enabled and getSmsCodeText re-enables once
        // smsTimer has finished.
        if (!"".equals(this.activity.authenCodeEdit.getText().toString().trim()) && !"".equals(this.activity.verifyCodeEdit.getText().toString().trim())) {
            if (this.activity.smsTimer.isFinished() && !this.activity.accountEdit.getText().toString().trim().equals("")) {
                this.activity.getSmsCodeText.setEnabled(true);
            }
            // Login here needs only the watched text plus both codes; accountEdit is read only for
            // the getSmsCodeText check.
            this.activity.loginButton.setEnabled(true);
            this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
        } else if (this.activity.accountEdit.getText().toString().trim().equals("") || "".equals(this.activity.verifyCodeEdit.getText().toString().trim())) {
            this.activity.getSmsCodeText.setEnabled(false);
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        } else {
            if (this.activity.smsTimer.isFinished()) {
                this.activity.getSmsCodeText.setEnabled(true);
            }
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
