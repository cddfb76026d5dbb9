package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;

/**
 * "Phone" in the other-login dialog: sign in with phone number and password.
 */
final class OtherLoginPhoneClickListener implements View.OnClickListener {
    final PsLoginActivity activity;

    OtherLoginPhoneClickListener(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DialogUtil.dismissDialog();
        activity.startLoginCommon("phone");
    }
}
