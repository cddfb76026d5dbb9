/*
 * Requests a verification code on a background thread for the phone registration screen. It sends
 * the first string parameter together with two fields read from the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;

class AccountRequestTask extends AsyncTask {
    /**
     * The byte argument is never read; this constructor only forwards to the private one.
     */
    AccountRequestTask(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep, byte b) {
        this(registByPhoneActivitySecondStep);
    }

    private AccountRequestTask(RegistByPhoneActivitySecondStep activity) {
        super();
        this.activity = activity;
    }

    protected Object doInBackground(Object[] objArr) {
        // The parameters must be strings, and only the first one is used.
        String[] params = (String[]) objArr;
        return AccountApi.sendVerifyCode(this.activity.getBaseContext(), params[0], this.activity.unusedText, this.activity.unusedLabel);
    }

    final RegistByPhoneActivitySecondStep activity;
}
