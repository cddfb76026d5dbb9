/*
 * Captcha dialog callback for the find-password screen. Cancelling closes the dialog, and
 * confirming retries the code request with the entered captcha key and code.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaCallback;

final class CaptchaRequestCallback implements CaptchaCallback
{
    final CaptchaRequestTask task;
    
    CaptchaRequestCallback(CaptchaRequestTask captchaRequestTask)
    {
        super();
        task = captchaRequestTask;
    }
    
    @Override
    public final void onCancel()
    {
        task.activity.utilityHelper.dismiss();
    }
    
    @Override
    public final void onConfirm(String captchaKey, String captchaCode)
    {
        task.activity.startCaptchaRequest(captchaKey, captchaCode);
    }
}
