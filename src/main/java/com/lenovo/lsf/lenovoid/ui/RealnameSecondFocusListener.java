/*
 * Swaps authCodeLayout's background between the focused and normal drawables as the code field
 * gains or loses focus, the same pattern RealnameFocusListener applies to accountLayout.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class RealnameSecondFocusListener implements OnFocusChangeListener{

	final RealnameAuthActivity activity;

    RealnameSecondFocusListener(RealnameAuthActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.authCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));								
		} else {
			activity.authCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background"));
		}
	}
	    
}
