/*
 * Toggles the password field between masked and visible text on each click. It swaps the button
 * icon and flips pwdVisible so that the next click reverses the change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PasswordToggleListener implements android.view.View.OnClickListener {

    final AccountInfoActivity activity;

    PasswordToggleListener(AccountInfoActivity accountInfoActivity) {
        activity = accountInfoActivity;
    }

    public final void onClick(View view) {
        if (activity.pwdVisible) {
            // 129 is a text input with the password variation, which masks it. 145 is text with
            // the visible-password variation.
            activity.passwordEdit.setInputType(129);
            activity.showPwButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "password_visible_icon"));
            activity.pwdVisible = false;
        } else {
            activity.passwordEdit.setInputType(145);
            activity.showPwButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "password_invisible_icon"));
            activity.pwdVisible = true;
        }
        // Puts the cursor after the last character, for example at position 8 for an 8-character
        // entry, so typing continues at the end.
        activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
    }
}
