/*
 * Handles the result of sending a verification code from the first phone registration step. The
 * request itself comes from BaseRequestTask. onPostExecute turns the returned code string into a
 * number and branches: 0 moves on with the number, 140 shows a captcha error, 160 opens the
 * captcha dialog with a callback that retries, and any other value shows the raw code.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.api.ApiResult2;
import com.lenovo.lsf.lenovoid.utility.Logger2;

import java.util.Locale;

final class PhoneSendCodeTask extends BaseRequestTask {


     /**
      * Numeric form of the last result; it is 0 both for success and for any code that does not
      * start with "uss".
      */
     int errorCode;

    final RegistByPhoneActivity activity3;;

    private PhoneSendCodeTask(RegistByPhoneActivity activity){
        super(activity, (byte)0);
        this.activity3 = activity;;    }

    PhoneSendCodeTask(RegistByPhoneActivity activity, byte b ){
        this(activity);
    }
    @Override
    protected final void onPostExecute(Object result) {
        ApiResult2 apiResult = (ApiResult2) result;
        RegistByPhoneActivity.onSendCodeFinished(activity3);
        String retStr = apiResult.getCode();
        String error = retStr.toLowerCase(Locale.US).replace("-", "_");
        Logger2.logError(activity3.logTag, retStr);
        // codes look like "uss_0140"; the digits after the prefix are the error number
        if (error != null && error.substring(0, 3).equalsIgnoreCase("USS")) {
            errorCode = Integer.valueOf(error.substring(4));
        } else {
            errorCode = 0;
        }
        Logger2.logError(activity3.logTag, "ret--" + errorCode);
        if (errorCode == 0) {
            // On success the captcha is cleared and its dialog closed, and the number the code
            // went to is handed to the activity.
            activity3.captchaKey = null;
            activity3.captchaCode = null;
            activity3.captchaHelper.dismiss();
            RegistByPhoneActivity.onCodeSent(activity3, getRequestKey());
        } else if(errorCode == 140) {
            activity3.captchaHelper.showError(errorCode);
        } else if(errorCode == 160) {
            activity3.captchaHelper.show();
            // The task itself is passed so the callback can reach activity3 and set the captcha
            // before retrying.
            activity3.captchaHelper.setCallback(new PhoneCaptchaCallback(this));
        } else {
            activity3.showErrorCode(retStr);

        }
    }
}
