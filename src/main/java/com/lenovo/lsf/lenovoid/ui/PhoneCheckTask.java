/*
 * Checks whether a phone number is still available before a verification code is sent.
 * onPreExecute reads the number on the UI thread, and doInBackground asks
 * AccountApi.isMobileAvailable. onPostExecute closes the check dialog and either shows the
 * error_uss_0104 message or starts the send-code task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;

final class PhoneCheckTask extends AsyncTask {

    private String phoneNumber;

    final RegistByPhoneActivity activity;
    private PhoneCheckTask(RegistByPhoneActivity activity){
        this.activity = activity;;
    }

    PhoneCheckTask(RegistByPhoneActivity activity, byte b ){
        this(activity);
    }
    @Override
    protected Object doInBackground(Object... params) {
        return  AccountApi.isMobileAvailable(activity, phoneNumber);
    }

    @Override
    protected void onPostExecute(Object result) {
        RegistByPhoneActivity.mobileCheckDialog(activity);
        if (!(Boolean) result) {
            RegistByPhoneActivity.showErrorMessage(activity, activity.getStringByName("error_uss_0104"));
        } else {
            RegistByPhoneActivity.startSendCodeTask(activity);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Read here, on the UI thread before the background work starts, because views must not be
        // touched from doInBackground.
        phoneNumber = activity.phoneEditText.getText().toString();
    }
}
