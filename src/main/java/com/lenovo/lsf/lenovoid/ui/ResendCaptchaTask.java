/*
 * Requests a fresh verification code for the confirm screen's account, sending any image-captcha
 * pair held in captchaId and captchaCode, and updates the screen from the returned code.
 * onPreExecute does nothing, so any loading state is the caller's job. A 160 result installs a
 * ResendCaptchaCallback whose confirm stores a new pair and calls submitCaptcha. This task and
 * that callback therefore repeat until a code other than 160 returns.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

final class ResendCaptchaTask extends AsyncTask<Void, Void, Integer> {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    ResendCaptchaTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Integer doInBackground(Void[] params) {
        // captchaId and captchaCode are null unless a captcha was just answered. They are read on
        // the background thread, so the callback must set them before submitCaptcha starts the
        // next task.
        return Integer.valueOf(com.lenovo.lsf.lenovoid.server.AccountApi.sendVerifyCode(activity,
                activity.account,
                5,
                "+86",
                activity.tgtData,
                activity.captchaId,
                activity.captchaCode));
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // Runs for every result before branching, so the send indicator never stays up.
        activity.hideSendLoading();
        int retValue = result.intValue();
        if (0 == retValue) {
            // The captcha pair is single-use. Clearing it after success means the next resend goes
            // out without one unless the server asks again.
            activity.captchaId = null;
            activity.captchaCode = null;
            activity.loadingHelper.dismiss();
            // A visible captcha layout goes to onCaptchaShown; otherwise the field is hidden and
            // resendButton is reset.
            if (activity.captchaLayout.getVisibility() != View.GONE) {
                activity.onCaptchaShown();
            } else {
                activity.hideCaptchaField();
                if (activity.resendButton != null) {
                    activity.resendButton.reset();
                }
            }
        } else if (135 == retValue) {
            if (activity.captchaLayout.getVisibility() == View.GONE) {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_invalid_param_request"));
            } else {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_invalid_param_request"));
            }
        } else if (140 == retValue) {
            // Code 140 goes to loadingHelper.showError with the raw code instead of the screen's
            // message area.
            activity.loadingHelper.showError(retValue);
        } else if (160 == retValue) {
            activity.loadingHelper.dismiss();
            activity.loadingHelper.setCallback(new ResendCaptchaCallback(this));
        } else if (activity.captchaLayout.getVisibility() == View.GONE) {
            activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                    .getResourceIdByName(activity, "string",
                            "com_lenovo_lsf_string_failed_get_captcha"));
        } else {
            activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                    .getResourceIdByName(activity, "string",
                            "com_lenovo_lsf_string_failed_get_captcha"));
        }
    }
}
