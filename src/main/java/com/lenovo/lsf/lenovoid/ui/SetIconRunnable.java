/*
 * Runs on the UI thread with a bitmap found by LoadIconRunnable. It shows the bitmap in the
 * account logo as a rounded drawable built with an 80 dp value converted to pixels.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.drawable.RoundedBitmapDrawable;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

final class SetIconRunnable implements Runnable {

    final LoadIconRunnable loader;
    final Bitmap bitmap;

    SetIconRunnable(LoadIconRunnable loadIconRunnable, Bitmap bitmap) {
        super();
        loader = loadIconRunnable;
        this.bitmap = bitmap;
    }

    public final void run() {
        RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(bitmap, LenovoUtils.dpToPx(loader.activity, 80F));
        loader.activity.accountLogo.setImageDrawable(roundedBitmapDrawable);
    }

}
