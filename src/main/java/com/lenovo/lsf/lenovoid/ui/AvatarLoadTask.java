/*
 * Downloads a bitmap in the background from the first string passed to execute. If a bitmap comes
 * back, it is shown in the binding activity's photo view as a rounded drawable; a null result
 * leaves the view as it was.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.drawable.RoundedBitmapDrawable;

final class AvatarLoadTask extends AsyncTask {

    final AccountBindingActivity activity;

    private AvatarLoadTask(AccountBindingActivity accountBindingActivity) {
        super();
        activity = accountBindingActivity;
    }

    AvatarLoadTask(AccountBindingActivity accountBindingActivity, byte unused) {
        this(accountBindingActivity);
    }

    /**
     * Only element 0 of the String array is read, so execute must be given at least one URL
     * string.
     */
    protected final Object doInBackground(Object params[]) {
        return AccountBindingActivity.downloadBitmap(((String[]) params)[0]);
    }

    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (bitmap != null)
            activity.photoView.setImageDrawable(new RoundedBitmapDrawable(bitmap));
    }
}
