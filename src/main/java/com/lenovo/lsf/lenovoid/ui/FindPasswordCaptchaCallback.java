/*
 * Captcha dialog callback for the confirm screen. Confirming stores the entered key and code on
 * the activity and resends the code; cancelling clears both and closes the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaCallback;

final class FindPasswordCaptchaCallback implements CaptchaCallback
{
    final FindPasswordCaptchaTask task;
    
    FindPasswordCaptchaCallback(FindPasswordCaptchaTask findPasswordCaptchaTask)
    {
        super();
        task = findPasswordCaptchaTask;
    }
    
    @Override
    public final void onCancel()
    {
    	// Clearing these makes the next FindPasswordCaptchaTask send null captcha values.
    	task.activity.captchaKey = null;
    	task.activity.captchaCode = null;
    	task.activity.utilityHelper.dismiss();
    }
    
    @Override
    public final void onConfirm(String captchaKey, String captchaCode)
    {
    	task.activity.captchaKey = captchaKey;
    	task.activity.captchaCode = captchaCode;
    	task.activity.sendVerifyCode();
    }
}
