/*
 * On a click, closes the binding progress dialog and calls requestCancel on the binding activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class CancelBindingClickListener implements android.view.View.OnClickListener {

    final AccountBindingActivity activity;

    CancelBindingClickListener(AccountBindingActivity accountBindingActivity) {
        activity = accountBindingActivity;
    }

    public final void onClick(View view) {
        activity.dismissProgressDialog();
        AccountBindingActivity.requestCancel(activity);
    }
}
