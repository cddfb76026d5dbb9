/*
 * Swaps verifyCodeLayout's background between the focused and normal drawables as the verify-code
 * field gains or loses focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneCodeFocusListener2 implements OnFocusChangeListener {
	
	final PsLoginPhoneCodeActivity activity;

    PhoneCodeFocusListener2(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.verifyCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
            // An error is cleared on focus only while visible is true, and losing focus never
            // clears it.
            if(activity.visible) {
                activity.clearError();
            }
        } else {
            activity.verifyCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background"));
        }
	}
}
