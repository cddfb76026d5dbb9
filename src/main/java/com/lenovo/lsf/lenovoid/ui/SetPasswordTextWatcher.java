/*
 * Watches the password input. If an error is shown, each edit restores the focused background and
 * hides the error tip. The login button is enabled with white text only while the field has text,
 * and is disabled and greyed when it is empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class SetPasswordTextWatcher implements TextWatcher {
    final SetPasswordActivity activity;

    SetPasswordTextWatcher(SetPasswordActivity activity) {
        this.activity = activity;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The background and tip are reset only while errorShown is set, so edits without an error
        // leave the layout unchanged.
        if (activity.errorShown) {
            activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
            activity.hideErrorTip();
        }
        // This exact compare with "" is an emptiness check, the same test the other watchers make
        // with equalsIgnoreCase.
        if (!"".equals(s.toString())) {
            activity.loginButton.setEnabled(true);
            activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.loginButton.setEnabled(false);
            activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

    public final void afterTextChanged(Editable s) {

    }
}
