/*
 * Resends the verification code from the confirm screen in the background, using whatever captcha
 * key and code the activity holds at that moment. The integer status is handled on the UI thread.
 * Zero starts the countdown and clears the captcha values, and 160 reopens the captcha dialog with
 * a callback that stores new values and resends; other failures show an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FindPasswordCaptchaTask extends AsyncTask
{
    final FindPasswordConfirmActivity activity;
    
    private FindPasswordCaptchaTask(FindPasswordConfirmActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    FindPasswordCaptchaTask(FindPasswordConfirmActivity activity, byte unused)
    {
        this(activity);
    }
    
    final protected Object doInBackground(Object[] params)
    {
        return AccountApi.sendVerifyCode(activity, activity.account, 2, "+86", null, activity.captchaKey, activity.captchaCode); 
    }
    
    protected final void onPostExecute(Object object)
    {
    	// Runs before the status check, and the SMS observer is unregistered whatever the outcome.
    	activity.onSendCodeFinished();
        if (activity.smsObserver != null)
        {
        	activity.smsObserver.unregisterObserver();
        }
        int i = ((Integer)object).intValue();
        Logger2.logInfo("FindPasswordConfirmActivity", String.valueOf(i));
        switch (i)
        {
            default:
                // Codes 160 and 140 are handled inside the default branch, since only 135 and 0
                // have their own cases.
                if (i == 160)
                {
                	activity.utilityHelper.refreshCaptcha();
                	activity.utilityHelper.setCallback(new FindPasswordCaptchaCallback(this));
                	activity.utilityHelper.show();
                } 
                else if (i == 140)
                {
                	activity.utilityHelper.showError(i);
                } 
                else
                {
                	activity.showError(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_failed_get_captcha"), false);
                }
                break;
            case 135:
            	activity.showError(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_invalid_param_request"), false);
                break;
            case 0:
                Logger2.logDebug("FindPasswordConfirmActivity", "--send--");
                activity.startCountdown();
                // The captcha values are single-use: after a successful send they are cleared, so
                // the next resend starts without them.
                activity.captchaKey = null;
                activity.captchaCode = null;
            	activity.utilityHelper.dismiss();
                break;
        }
    }
    
    protected final void onPreExecute()
    {
    }
}
