/*
 * Forwards each click on the views it is set on to AccountSettingActivity.handleClick, passing the
 * clicked view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class AccountSettingClickListener implements View.OnClickListener {

	AccountSettingClickListener(AccountSettingActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.handleClick(view);
	}

	final AccountSettingActivity activity;
}
