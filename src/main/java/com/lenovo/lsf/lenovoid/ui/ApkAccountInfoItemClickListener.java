/*
 * Forwards list item clicks to ApkAccountInfoActivity.onServiceItemClick with only the clicked
 * position; the parent, view and row id are not passed on.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.AdapterView;

final class ApkAccountInfoItemClickListener implements AdapterView.OnItemClickListener {

	ApkAccountInfoItemClickListener(ApkAccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ApkAccountInfoActivity.onServiceItemClick(activity, position);
	}

	// instance fields
	final ApkAccountInfoActivity activity;
}
