/*
 * Requests a verification code for the new account name of UpdateAccountNameActivityStepSecond,
 * reading the current account's TGT on the UI thread before the network call. The activity's
 * tempText and tempText2 carry the image captcha key and code. When the server answers 160, the
 * captcha dialog gets a callback that stores them and starts a new task of this class, so the
 * request repeats with the captcha. Result 0 clears them and moves to the third step.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.CaptchaCallback;

/**
 * Sends a verification code to the new account name (with the image captcha when the server asks
 * for one); once sent, the code step follows.
 */
final class CaptchaRequestTask2 extends AsyncTask<Void, Void, Integer> {
    final UpdateAccountNameActivityStepSecond activity;
    private String tgt;

    private CaptchaRequestTask2(UpdateAccountNameActivityStepSecond activity) {
        this.activity = activity;
    }

    CaptchaRequestTask2(UpdateAccountNameActivityStepSecond activity, byte unused) {
        this(activity);
    }

    @Override
    protected final void onPreExecute() {
        // The TGT is read from stored user data for currentAccount in onPreExecute, on the UI
        // thread, before doInBackground uses it.
        tgt = AccountStorage.getUserData(activity, "TgtData", activity.currentAccount);
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        // tempText and tempText2 are null on the first try and hold the captcha answer on retries.
        return AccountApi.sendVerifyCode(activity, activity.newAccountName, 4, "+86", tgt, activity.tempText, activity.tempText2);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // The field is cleared first so the captcha callback below can start a new task.
        activity.captchaTask = null;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        int code = result.intValue();
        if (code == 0) {
            activity.tempText = null;
            activity.tempText2 = null;
            activity.captchaDialog.dismiss();
            activity.startStepThird();
        } else if (code == 160) {
            activity.captchaDialog.setCallback(new CaptchaCallback() {
                @Override
                public void onConfirm(String captchaKey, String captchaCode) {
                    activity.tempText = captchaKey;
                    activity.tempText2 = captchaCode;
                    // The null check keeps two quick confirms from running two requests at once.
                    if (activity.captchaTask == null) {
                        activity.captchaTask = new CaptchaRequestTask2(activity, (byte) 0);
                        activity.captchaTask.execute();
                    }
                }

                @Override
                public void onCancel() {
                    activity.tempText = null;
                    activity.tempText2 = null;
                    activity.captchaDialog.dismiss();
                }
            });
            activity.captchaDialog.show();
        } else if (code == 140) {
            // For 140 the code goes to the captcha dialog's own showError, and the stored captcha
            // values are kept.
            activity.captchaDialog.showError(code);
        } else if (code == 104) {
            activity.showError(activity.getStringId("string_username_has_exist"));
        } else {
            // Any other code, including negative ones, shows the generic failure message.
            activity.showError(activity.getStringId("string_failed_get_captcha"));
        }
    }
}
