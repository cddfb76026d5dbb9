/*
 * Loads the current account's bitmap and, only when one is found, posts SetIconRunnable to the UI
 * thread to show it; a null bitmap leaves the logo untouched.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

final class LoadIconRunnable implements Runnable {

    final AccountInfoActivity activity;

    LoadIconRunnable(AccountInfoActivity accountInfoActivity) {
        activity = accountInfoActivity;
    }

    public final void run() {
        Bitmap bitmap = LenovoUtils.loadBitmap(activity, activity.curAccountName);
        if (bitmap != null) {
            activity.runOnUiThread(new SetIconRunnable(this, bitmap));
        }
    }
}
