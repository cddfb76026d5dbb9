package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * A tap on the phone number field clears a shown error.
 */
final class AccountClickListener2 implements View.OnClickListener {
    final PsLoginPhoneCodeActivity activity;

    AccountClickListener2(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.visible) {
            activity.clearError();
        }
    }
}
