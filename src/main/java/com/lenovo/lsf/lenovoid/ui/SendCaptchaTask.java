/*
 * The result decides the next step. On success it opens the confirm screen, passing currentAccount
 * and the address as subAccount. Other codes show a message, hand off to the captcha helper, or
 * install a callback that retries. emailBindTask is cleared and the loading dialog closed for
 * every result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Sends a captcha to activity.emailAddress along with any captcha pair held in emailCaptchaKey and
 * emailCaptchaCode.
 */
final class SendCaptchaTask extends AsyncTask<Void, Void, Integer> {
    final SetSafemailOrBindPhoneNumActivity activity;

    SendCaptchaTask(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Integer doInBackground(Void[] params) {
        return Integer.valueOf(com.lenovo.lsf.lenovoid.server.AccountApi.sendVerifyCode(activity,
                activity.emailAddress, 5, "+86", activity.tgtData,
                activity.emailCaptchaKey, activity.emailCaptchaCode));
    }

    @Override
    protected final void onPostExecute(Integer ret) {
        activity.emailBindTask = null;
        com.lenovo.lsf.lenovoid.utility.LoadingDialog2.dismissLoading();
        // The raw code is logged at error level for every result, success included.
        com.lenovo.lsf.lenovoid.utility.Logger2.logError("SetSafemailOrBindPhoneNumActivity", "ret:" + ret.intValue());
        int retCode = ret.intValue();
        if (0 == retCode) {
            // The captcha pair is single-use. Clearing it means a later send starts without one
            // until the server asks again.
            activity.emailCaptchaKey = null;
            activity.emailCaptchaCode = null;
            activity.loadingHelper.dismiss();
            Intent intent = new Intent(activity, SetSafemailOrBindPhoneNumConfirmActivity.class);
            intent.putExtra("currentAccount", activity.currentAccount);
            intent.putExtra("subAccount", activity.emailAddress);
            // Request code 5 is what the bind screen's onActivityResult receives when the confirm
            // screen returns.
            activity.startActivityForResult(intent, 5);
        } else if (135 == retCode) {
            activity.showMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                    .getResourceIdByName(activity, "string",
                            "com_lenovo_lsf_string_invalid_param_request"));
        } else if (140 == retCode) {
            // Code 140 goes to the helper with the code itself rather than to showMessage.
            activity.loadingHelper.showError(retCode);
        } else if (160 == retCode) {
            // On 160 the helper is reset and a SendCaptchaCallback is installed. Its answer fills
            // emailCaptchaKey and emailCaptchaCode.
            activity.loadingHelper.dismiss();
            activity.loadingHelper.setCallback(new SendCaptchaCallback(this));
        } else {
            activity.showMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                    .getResourceIdByName(activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
        }
    }
}
