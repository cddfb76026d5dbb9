/*
 * Fetches one captcha image for an ImageCaptchaDialog off the main thread. A fresh id is made
 * first, the image is loaded for that id, and then it is shown, or a toast is raised if it failed.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;

import java.util.UUID;

final class CaptchaLoadTask extends AsyncTask {
    final ImageCaptchaDialog owner;

    private CaptchaLoadTask(final ImageCaptchaDialog owner) {
        super();
        this.owner = owner;
    }

    CaptchaLoadTask(final ImageCaptchaDialog owner, final byte flag) {
        this(owner);
    }

    @Override
    protected final void onPostExecute(final Object param) {
        final Drawable drawable = (Drawable) param;
        // Clearing the owner's task lets the next refreshCaptcha start a new load. While it is
        // set, refreshes are ignored.
        this.owner.loadTask = null;
        if (drawable != null) {
            this.owner.captchaImage.setImageDrawable(drawable);
            return;
        }
        this.owner.showToast(ResourceUtil.getResourceId(owner.context,
                "string", "lenovouser_register_error6"));
    }

    @Override
    protected final void onPreExecute() {
        // A UUID without dashes is 32 hex characters. The first 20 become the id that is sent with
        // the image request and later with the typed code.
        owner.captchaId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return AccountApi.getCaptchaImage(this.owner.context, this.owner.captchaId);
    }
}
