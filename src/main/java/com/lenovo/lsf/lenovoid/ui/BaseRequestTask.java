/*
 * Sends a phone verification code in the background for the phone registration screen. The first
 * parameter is the phone number, which is passed with the activity's current captcha key and code
 * to AccountApi.sendVerifyCode, and the result goes to a subclass's onPostExecute.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;

class BaseRequestTask extends AsyncTask{
    private String requestKey;
    final RegistByPhoneActivity activity;
    private BaseRequestTask(RegistByPhoneActivity activity){
        this.activity = activity;
    }

    BaseRequestTask(RegistByPhoneActivity activity, byte b ){
        this(activity);
    }
    @Override
    protected Object doInBackground(Object... params) {
        // Kept so that getRequestKey can later report which number the code was requested for.
        requestKey = (String) params[0];
        return AccountApi.sendVerifyCode(activity.getBaseContext(),(String) params[0], activity.captchaKey, activity.captchaCode);
    }
    protected final String getRequestKey() {
        return requestKey;
    }
}
