/*
 * Restyles the account-name field of the binding screen as focus moves. On gaining focus it may
 * attach the suggestion adapter, open the drop-down and hide a shown error. On losing focus it
 * restores the plain background and the account icon.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AccountFocusListener implements View.OnFocusChangeListener {
    final AccountBindingActivity activity;

    AccountFocusListener(AccountBindingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // "".endsWith(x) holds only when x is empty, so the suggestion adapter is attached
            // only while nothing has been typed.
            if ("".endsWith(this.activity.accountInput.getText().toString())) {
                this.activity.accountInput.setAdapter(this.activity.accountAdapter);
            }

            // The drop-down opens whenever suggestions exist, even if the field already holds
            // text.
            if (this.activity.suggestedAccounts.length > 0) {
                this.activity.accountInput.showDropDown();
            }

            this.activity.accountNameLayout.setBackgroundResource(
                    ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
            if (this.activity.errorShown) {
                this.activity.hideError();
            }
        } else {
            this.activity.accountNameLayout.setBackgroundResource(
                    ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
            this.activity.accountIcon.setImageResource(
                    ResourceUtil.getResourceId(this.activity, "drawable", "text_field_icon_accountname"));
        }

    }
}
