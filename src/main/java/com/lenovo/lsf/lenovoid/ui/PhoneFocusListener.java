/*
 * Focus handler for the account-name outline of PsLoginPhoneCodeActivity. Gaining focus switches
 * it to the focused drawable and clears the error when visible is set; losing focus restores the
 * plain drawable. Exceptions are caught and logged under the "PsLoginCommonActivity" tag.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneFocusListener implements View.OnFocusChangeListener {
    final PsLoginPhoneCodeActivity activity;

    PhoneFocusListener(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        this.activity = psLoginPhoneCodeActivity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        try {
            // The empty-text and non-empty-text branches of a focus gain take the same steps, so
            // the field's content does not change the result.
            if (hasFocus && "".endsWith(this.activity.accountEdit.getText().toString())) {
                this.activity.accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
                if (this.activity.visible) {
                    this.activity.clearError();
                }
            } else if (hasFocus) {
                this.activity.accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
                if (this.activity.visible) {
                    this.activity.clearError();
                }
            } else {
                this.activity.accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
            }
        } catch (Exception e) {
            Logger2.logDebug("PsLoginCommonActivity", e.toString());
        }
    }
}
