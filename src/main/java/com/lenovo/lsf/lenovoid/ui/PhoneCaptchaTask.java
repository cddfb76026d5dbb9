/*
 * Loads a new captcha image for the phone-code login screen. onPreExecute stores a fresh key in
 * captchaKey on the UI thread, and doInBackground fetches the image for that key. onPostExecute
 * shows the image in localVerifyCodeView, or shows an error when the result is null.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.UUID;

final class PhoneCaptchaTask extends AsyncTask {

	final PsLoginPhoneCodeActivity activity;

    private PhoneCaptchaTask(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    PhoneCaptchaTask(PsLoginPhoneCodeActivity activity, byte unused) {
        this(activity);
    }
    
    protected final void onPreExecute(){
    	// A random UUID without its dashes is 32 hex characters, and the first 20 become the key
    	// that PhoneRegisterTask later sends with the typed code.
    	activity.captchaKey = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
    }

    protected final Object doInBackground(Object params[])
    {
        return AccountApi.getCaptchaImage(activity.getBaseContext(), activity.captchaKey);
    }

    protected final void onPostExecute(Object result)
    {
        Drawable drawable = (Drawable)result;
        PsLoginPhoneCodeActivity.clearConfigTask(activity);
        if (drawable != null) {
        	activity.localVerifyCodeView.setImageDrawable(drawable);
        } else {
        	activity.showError(ResourceUtil.getResourceId(activity, "string", "lenovouser_register_error6"));
        }
    }
}
