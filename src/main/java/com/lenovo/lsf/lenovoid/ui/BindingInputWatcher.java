/*
 * Clears the error of AccountBindingActivity as soon as the watched text changes, and puts the
 * password outline back to its focused drawable. Edits made while errorShown is false leave the
 * screen untouched.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class BindingInputWatcher implements TextWatcher {
    final AccountBindingActivity activity;

    BindingInputWatcher(AccountBindingActivity accountBindingActivity) {
        this.activity = accountBindingActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (this.activity.errorShown) {
            this.activity.hideError();
            this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
        }
    }
}
