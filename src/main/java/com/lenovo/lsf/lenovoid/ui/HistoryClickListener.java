/*
 * Opens the saved-account drop-down on click, clearing any shown error first. With an empty
 * account history the click does nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
    final PsLoginCommonActivity activity;

    HistoryClickListener(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
    }

    public final void onClick(View view) {
        if (this.activity.accountHistory.length > 0) {
            this.activity.hideError();
            PsLoginCommonActivity.showAccountDropDown(this.activity);
        }
    }
}
