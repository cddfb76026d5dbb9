package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class ApkPasswordVisibilityListener implements View.OnClickListener {

	ApkPasswordVisibilityListener(ApkAccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Input type 129 hides the password characters and 145 shows them. The icon and the flag
		// change with the type.
		if (activity.passwordVisible) {
			activity.passwordEdit.setInputType(129);
			activity.passwordToggle.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "password_visible_icon"));
			activity.passwordVisible = false;
		} else {
			activity.passwordEdit.setInputType(145);
			activity.passwordToggle.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "password_invisible_icon"));
			activity.passwordVisible = true;
		}
		// Moves the cursor back to the end of the text after the input type changes.
		int length = activity.passwordEdit.getText().length();
		activity.passwordEdit.setSelection(length);
	}
	
	// instance fields
	final ApkAccountInfoActivity activity;
}
