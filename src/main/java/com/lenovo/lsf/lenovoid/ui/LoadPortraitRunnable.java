/*
 * Loads the cached portrait file for the activity on whichever thread runs it. When a bitmap is
 * found, it posts ApplyPortraitRunnable to the UI thread to display it; a missing file changes
 * nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

final class LoadPortraitRunnable implements Runnable {

    final MyselfInformationActivity activity;

    LoadPortraitRunnable(MyselfInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String portrait = MyselfInformationActivity.getPortraitName(activity);
        final Bitmap bitmap = LenovoUtils.loadBitmap(activity, portrait);
        if (bitmap != null) {
            activity.runOnUiThread(new ApplyPortraitRunnable(this, bitmap));
        }
    }
}
