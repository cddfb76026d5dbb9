/*
 * Wraps one row of the account setting screen: its container, looked up by resource id, and the
 * hint text view inside it. Callers change the hint text and whether the row accepts clicks.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.ViewGroup;
import android.widget.TextView;

/*
*the information of the item
*/

final class AccountSettingItemView {

	public AccountSettingItemView(AccountSettingActivity activity, int resId) {
		super();
		this.activity = activity;
		// The container must be found here, because the hint lookup on the next line runs on it.
		container = (ViewGroup) activity.findViewById(resId);
		hint = (TextView) container.findViewById(android.R.id.hint);
	}

	protected final void setHint(int hintId) {
		hint.setText(hintId);
	}

	protected final void setHint(String hintText) {
		hint.setText(hintText);
	}

	protected final void setClickable(boolean clickable) {
		container.setClickable(clickable);
	}

	// instance fields
	final AccountSettingActivity activity;
	private ViewGroup container;
	private TextView hint;
}
