/*
 * Requests a verification code for the new account name in the background and returns the server's
 * integer result. Subclasses fill tgtData before the request and handle the result on the UI
 * thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import java.util.Arrays;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.Logger2;

class BaseVerifyCodeTask extends AsyncTask {

    final UpdateAccountNameActivityStepThird activity;
    protected String tgtData;

    private BaseVerifyCodeTask(UpdateAccountNameActivityStepThird owner) {
        super();
        activity = owner;
    }

    BaseVerifyCodeTask(UpdateAccountNameActivityStepThird owner, byte unused) {
        this(owner);
    }

    protected Object doInBackground(Object params[]) {
        Logger2.logDebug("UpdateAccountNameActivityStepThird", "\u83B7\u53D6\u9A8C\u8BC1\u7801\uFF1A" + Arrays.toString((String[]) params));
        // The two temp text values hold the captcha key and code when the user has entered one,
        // and are null otherwise; the fixed 4 and "+86" are sent as given.
        int result = AccountApi.sendVerifyCode(activity, activity.newAccountName, 4, "+86", tgtData, activity.tempText, activity.tempText2);
        Logger2.logDebug("UpdateAccountNameActivityStepThird", "\u9A8C\u8BC1\u7801\u83B7\u53D6\u7ED3\u679C:" + result);
        return Integer.valueOf(result);
    }
}
