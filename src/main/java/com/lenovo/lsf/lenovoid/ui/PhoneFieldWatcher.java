/*
 * Updates PsLoginPhoneCodeActivity as the watched text changes. Any edit while visible is set
 * restores the authen-code outline and clears the error. Login is enabled only when the watched
 * text, accountEdit and verifyCodeEdit are all non-empty, the last two after trimming;
 * getSmsCodeText is not touched.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneFieldWatcher implements TextWatcher {
    final PsLoginPhoneCodeActivity activity;

    PhoneFieldWatcher(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        this.activity = psLoginPhoneCodeActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.activity.visible) {
            this.activity.authenCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
            this.activity.clearError();
        }
        if ("".equalsIgnoreCase(s.toString())) {
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            return;
        }
        // The negated OR means neither partner is empty; e.g. an account of " 138 " trims to "138"
        // and counts as filled, while "  " does not.
        if (!("".equals(this.activity.accountEdit.getText().toString().trim()) || "".equals(this.activity.verifyCodeEdit.getText().toString().trim()))) {
            this.activity.loginButton.setEnabled(true);
            this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
