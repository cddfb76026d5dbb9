/*
 * Swaps the background of the activity's edit layout as the watched view gains or loses focus. It
 * uses the focused drawable while focus is held and the plain drawable otherwise, so the frame
 * follows the field's focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class ApkEditFocusListener implements View.OnFocusChangeListener {

	ApkEditFocusListener(ApkAccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.editLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
		} else {
			activity.editLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background"));
		}
	}

	final ApkAccountInfoActivity activity;
}
