/*
 * Requests a verification code for the find-password account in the background, passing a captcha
 * key and code. It then routes the returned integer status on the UI thread: zero opens the
 * confirm screen, 160 reopens the captcha dialog with a retry callback, and the other statuses
 * show errors.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class CaptchaRequestTask extends AsyncTask
{
    final FindPasswordActivity activity;
    
    private CaptchaRequestTask(FindPasswordActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    CaptchaRequestTask(FindPasswordActivity activity, byte unused)
    {
        this(activity);
    }
    
    final protected Object doInBackground(Object[] params)
    {
        // Expects exactly two strings from execute: the captcha key at index 0 and the captcha
        // code at index 1.
        String args[] = (String[]) params;
        return AccountApi.sendVerifyCode(activity, activity.account, 2, "+86", null, args[0], args[1]);
    }
    
    protected final void onPostExecute(Object object)
    {
        int i = ((Integer) object).intValue();
        // Loading is dismissed only if the activity is still alive, but the activity is notified
        // that the request finished either way.
        if (!activity.isFinishing())
        {
            LoadingDialog2.dismissLoading();
        }
        activity.onCaptchaRequestFinished();
        switch (i)
        {
            default:
                activity.showError(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
                return;
            // Status 140 is shown inside the captcha dialog rather than on the screen.
            case 140:
                activity.utilityHelper.showError(i);
                return;
            // Status 160 refreshes the captcha image and reopens the dialog; confirming it calls
            // startCaptchaRequest again.
            case 160:
                activity.utilityHelper.refreshCaptcha();
                activity.utilityHelper.setCallback(new CaptchaRequestCallback(this));
                activity.utilityHelper.show();
                return;
            case 135:
                activity.showError(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
                return;
            case 0:
                activity.startConfirmActivity(activity.account);
                activity.utilityHelper.dismiss();
                break;
        }
    }
}
