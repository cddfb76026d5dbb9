/*
 * Switches the password row's background between its focused and normal drawables as the watched
 * view gains or loses focus. Each drawable is looked up by name on every change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FocusBackgroundListener implements android.view.View.OnFocusChangeListener {

    final AccountInfoActivity activity;

    FocusBackgroundListener(AccountInfoActivity accountInfoActivity) {
        activity = accountInfoActivity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            activity.pwRelative.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
        else
            activity.pwRelative.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background"));
    }
}
