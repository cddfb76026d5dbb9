/*
 * Loads a fresh captcha image for the email registration screen. onPreExecute runs first on the UI
 * thread and puts a new captcha key on the activity. doInBackground then fetches the image for
 * that key, and onPostExecute tells the activity that loading ended and shows either the image or
 * an error text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;

import java.util.UUID;

final class CaptchaLoadTask extends AsyncTask {
    final RegistByEmailActivity activity;

    private CaptchaLoadTask(RegistByEmailActivity activity){
        this.activity = activity;;
    }

    CaptchaLoadTask(RegistByEmailActivity activity, byte b ){
        this(activity);
    }
    @Override
    protected final Drawable doInBackground(Object... params) {
        return AccountApi.getCaptchaImage(activity.getBaseContext(), activity.captchaKey);
    }

    @Override
    protected final void onPostExecute(final Object drawable) {
        RegistByEmailActivity.onCaptchaLoaded(activity);
        // With no image returned, the captcha view keeps its old content and the error text field
        // shows the named error string instead.
        if (drawable != null) {
            activity.captchaImageView.setImageDrawable((Drawable) drawable);
        } else {
            activity.errorTextView.setText(activity.getStringByName("lenovouser_register_error6"));
        }
    }

    @Override
    protected final void onPreExecute() {
        // A random UUID without hyphens has 32 hex characters, and the first 20 are kept, so every
        // load sends a new key to getCaptchaImage.
        activity.captchaKey = UUID.randomUUID().toString().replaceAll("-", "")
                .substring(0, 20);
    }
}
