/*
 * Runs on the UI thread to set the loaded bitmap, wrapped in a rounded drawable, as the avatar
 * view's image; it reaches the activity through the loader that created it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.drawable.RoundedBitmapDrawable;

final class ApkAccountInfoImageUpdater implements Runnable {

	ApkAccountInfoImageUpdater(ApkAccountInfoImageLoader loader, Bitmap image) {
		super();
		this.loader = loader;
		this.image = image;
	}

	public final void run() {
		loader.activity.avatarView.setImageDrawable(new RoundedBitmapDrawable(image));
	}

	// instance fields
	final Bitmap image;
	final ApkAccountInfoImageLoader loader;
}
