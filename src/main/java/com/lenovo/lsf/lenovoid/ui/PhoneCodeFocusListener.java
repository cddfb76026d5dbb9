/*
 * Focus handler for the authen-code outline of PsLoginPhoneCodeActivity. Gaining focus switches it
 * to the focused drawable and clears the error when visible is set; losing focus restores the
 * plain drawable.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneCodeFocusListener implements View.OnFocusChangeListener {
    final PsLoginPhoneCodeActivity activity;

    PhoneCodeFocusListener(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        this.activity = psLoginPhoneCodeActivity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.authenCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
            if (this.activity.visible) {
                this.activity.clearError();
            }
        } else {
            this.activity.authenCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
