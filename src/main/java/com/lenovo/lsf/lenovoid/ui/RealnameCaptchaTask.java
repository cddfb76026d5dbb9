/*
 * Fetches a captcha image for the real-name screen and shows it in captchaImage, or shows an
 * image-code error when the fetch returns null.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.UUID;

final class RealnameCaptchaTask extends AsyncTask {

    final RealnameAuthActivity activity;

    private RealnameCaptchaTask(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    RealnameCaptchaTask(RealnameAuthActivity activity, byte unused) {
        this(activity);
    }

    protected final Object doInBackground(Object params[])
    {
        return AccountApi.getCaptchaImage(activity
                .getBaseContext(), activity.captchaKey);
    }

    protected final void onPostExecute(Object result)
    {
        Drawable drawable = (Drawable)result;
        // The activity's task reference is cleared before the result is examined, whether the
        // result is an image or null.
        RealnameAuthActivity.clearImageCodeTask(activity);
        if (drawable != null) {
            activity.captchaImage.setImageDrawable(drawable);
        } else {
            RealnameAuthActivity.showImageCodeError(activity, ResourceUtil
                    .getResourceId(activity, "string", "lenovouser_register_error6"));
        }
    }

    /**
     * Runs before doInBackground, so the fresh 20-char key is in captchaKey when the image is
     * requested. CheckImgCodeTask later sends the same key.
     */
    protected final void onPreExecute() {
        // Removing the dashes from the 36-character UUID text leaves 32 hex digits, and the first
        // 20 of them are kept.
        activity.captchaKey = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
    }
}
