/*
 * Loads the saved avatar bitmap for the activity's account on the calling thread. If one exists,
 * it posts an ApkAccountInfoImageUpdater to the UI thread to display it; nothing is posted when no
 * bitmap is found.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

final class ApkAccountInfoImageLoader implements Runnable {

	ApkAccountInfoImageLoader(ApkAccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		Bitmap bitmap = LenovoUtils.loadBitmap(activity, activity.account);
		if (bitmap != null)
			activity.runOnUiThread(new ApkAccountInfoImageUpdater(this, bitmap));
	}

	// instance fields
	final ApkAccountInfoActivity activity;
}
