/*
 * Focus handler for the account field of PsLoginCommonActivity: gaining focus opens the
 * saved-account drop-down when history exists, switches the account outline to the focused
 * drawable and clears any shown error, and losing focus restores the plain outline. Any exception
 * thrown along the way is caught and only logged, so a failing resource lookup leaves the outline
 * as it was rather than ending the focus change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AccountFocusListener3 implements View.OnFocusChangeListener {
    final PsLoginCommonActivity activity;

    AccountFocusListener3(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        try {
            // "".endsWith(text) holds only when the text is empty. In that case the history
            // adapter replaces any suggestion adapter before showAccountDropDown runs.
            if (hasFocus && "".endsWith(this.activity.accountInput.getText().toString())) {
                this.activity.accountInput.setAdapter(this.activity.accountAdapter);
                // The drop-down is skipped for an empty history, so focusing never opens an empty
                // list.
                if (this.activity.accountHistory.length > 0) {
                    PsLoginCommonActivity.showAccountDropDown(this.activity);
                }
                this.activity.accountLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
                if (this.activity.hasError) {
                    this.activity.hideError();
                }
            } else if (hasFocus) {
                if (this.activity.accountHistory.length > 0) {
                    PsLoginCommonActivity.showAccountDropDown(this.activity);
                }
                this.activity.accountLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
                if (this.activity.hasError) {
                    this.activity.hideError();
                }
            } else {
                // Losing focus only restores the plain outline; the error state is left as it is.
                this.activity.accountLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
                "phone".equalsIgnoreCase(this.activity.type);
            }
        } catch (Exception e) {
            Logger2.logDebug("PsLoginCommonActivity", e.toString());
        }
    }
}
