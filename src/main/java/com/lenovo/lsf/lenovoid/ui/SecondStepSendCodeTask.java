/*
 * Resends a verification code from the second phone registration step; the background request
 * comes from AccountRequestTask. onPreExecute disables the resend button. onPostExecute closes the
 * loading views, resets the button and parses the returned code. Then 0 starts the 60-second
 * resend countdown, 140 shows a captcha error, 160 opens the captcha dialog with a retry callback,
 * and any other value shows the raw code.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.api.ApiResult2;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.Logger2;

import java.util.Locale;

final class SecondStepSendCodeTask extends AccountRequestTask {

    /**
     * Numeric form of the last result; it is 0 both for success and for any code that does not
     * start with "uss".
     */
    int errorCode;

    final RegistByPhoneActivitySecondStep activity4;

    private SecondStepSendCodeTask(RegistByPhoneActivitySecondStep activity) {
        super(activity, (byte) 0);
        this.activity4 = activity;
    }

    SecondStepSendCodeTask(RegistByPhoneActivitySecondStep activity, byte b) {
        this(activity);
    }

    @Override
    protected void onPreExecute() {
        // Disabled before the request starts, so the button cannot trigger a second send while
        // this one runs.
        activity4.resendButton.setEnabled(false);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ApiResult2 apiResult = (ApiResult2) result;
        LoadingDialog2.dismissLoading();
        // Without a progressView, everything after closing the loading dialog is skipped: the
        // result is neither parsed nor shown.
        if (activity4.progressView == null) {
            return;
        }
        activity4.progressView.hide();
        // The button is reset before the code is checked; on success it is disabled again just
        // below while the countdown runs.
        activity4.resetResendButton();
        String retStr = apiResult.getCode();
        String error = retStr.toLowerCase(Locale.US).replace("-", "_");
        Logger2.logError("RegistByPhoneActivity", error);
        // codes look like "uss_0140"; the digits after the prefix are the error number
        if (error != null && error.substring(0, 3).equalsIgnoreCase("USS")) {
            errorCode = Integer.valueOf(error.substring(4));
        } else {
            errorCode = 0;
        }
        Logger2.logError("RegistByPhoneActivity", "ret--" + errorCode);
        if (errorCode == 0) {
            activity4.captchaKey = null;
            activity4.captchaCode = null;
            activity4.helper.dismiss();
            // The button stays disabled until the timer's onFinish calls resetResendButton about
            // 60 seconds later.
            activity4.resendButton.setEnabled(false);
            activity4.timer = new ResendCountDownTimer(activity4);
            activity4.timer.start();
        } else if(errorCode == 140) {
            activity4.helper.showError(errorCode);
        } else if(errorCode == 160) {
            activity4.helper.show();
            // The task itself is passed so the callback can reach activity4, set the captcha and
            // resend.
            activity4.helper.setCallback(new SecondStepCaptchaCallback(this));
        } else {
            activity4.showErrorCode(retStr);

        }
    }
}
