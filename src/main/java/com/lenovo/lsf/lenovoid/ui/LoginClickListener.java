/*
 * Click handler that starts the phone-code login flow, passing the activity to the static
 * startPhoneCodeLogin.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final PsLoginCommonActivity activity;

    LoginClickListener(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
    }

    public final void onClick(View view) {
        // Taps flagged by isDoubleClick are dropped before they reach startPhoneCodeLogin.
        if (!this.activity.isDoubleClick()) {
            PsLoginCommonActivity.startPhoneCodeLogin(this.activity);
        }
    }
}
