/*
 * Handles a click on the back control of the account info screen; if the normal back handling
 * throws, the activity is finished instead.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {

    final AccountInfoActivity activity;

    BackClickListener(AccountInfoActivity accountInfoActivity) {
        activity = accountInfoActivity;
    }

    public final void onClick(View view) {
        try {
            activity.onBackPressed();
        } catch (Exception e) {
            activity.finish();
        }
    }
}
