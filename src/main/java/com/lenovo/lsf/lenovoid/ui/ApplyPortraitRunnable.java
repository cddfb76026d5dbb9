package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.drawable.RoundedBitmapDrawable;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

/**
 * Runnable to set or change the current portrait.
 */
final class ApplyPortraitRunnable implements Runnable {
    final LoadPortraitRunnable loadRunnable;
    final Bitmap bitmap;

    /**
     * Constructor to create a runnable, which sets
     * the current portrait with the given bitmap.
     *
     * @param loadPortraitRunnable is used to access the activity.
     * @param bitmap the bitmap of the new portrait.
     */
    ApplyPortraitRunnable(LoadPortraitRunnable loadPortraitRunnable, Bitmap bitmap) {
        loadRunnable = loadPortraitRunnable;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // 44 dp, the same radius LoadPortraitTask uses, converted for the screen density, e.g. 88
        // px at density 2.0.
        float dp = LenovoUtils.dpToPx(loadRunnable.activity, 44.0F);
        RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(bitmap, dp);
        loadRunnable.activity.portraitView.setImageDrawable(drawable);
    }
}
