package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * A tap on the account field opens the list of accounts used on this phone, if there are any.
 */
final class AccountClickListener implements View.OnClickListener {
    final AccountBindingActivity activity;

    AccountClickListener(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.accountAdapter != null && activity.accountAdapter.getCount() > 0) {
            activity.accountInput.showDropDown();
        }
    }
}
