/*
 * Click listener that closes the mail activation activity whenever the view it is set on is
 * clicked.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class ActivationByMailClickListener implements View.OnClickListener {

	ActivationByMailClickListener(ActivationbyMailActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}

	// instance fields
	final ActivationbyMailActivity activity;
}
