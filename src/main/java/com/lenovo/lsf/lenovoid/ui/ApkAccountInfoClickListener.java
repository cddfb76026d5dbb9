/*
 * Click listener that opens the account info screen's password dialog through
 * ApkAccountInfoActivity.showPasswordDialog, whatever view was clicked.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class ApkAccountInfoClickListener implements View.OnClickListener {

	ApkAccountInfoClickListener(ApkAccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		ApkAccountInfoActivity.showPasswordDialog(activity);
	}
	
	// instance fields
	final ApkAccountInfoActivity activity;
}
