/*
 * Focus handler for the password outline. Gaining focus only clears a shown error, leaving the
 * outline drawable to the watchers, and losing focus restores the plain outline.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    final PsLoginCommonActivity activity;

    PasswordFocusListener(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (this.activity.hasError) {
                this.activity.hideError();
            }
        } else {
            this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
