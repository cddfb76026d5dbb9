package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;

/**
 * "E-mail" in the other-login dialog: sign in with e-mail and password.
 */
final class OtherLoginEmailClickListener implements View.OnClickListener {
    final PsLoginActivity activity;

    OtherLoginEmailClickListener(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DialogUtil.dismissDialog();
        activity.startLoginCommon("email");
    }
}
