/*
 * On each edit of the watched field, clears a shown error by putting the focused background back
 * on the captcha layout and resetting the activity's error state. It then passes the new text to
 * the activity's onInputChanged.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class EmailFocusWatcher implements TextWatcher{
    final RegistByEmailActivity activity;
    EmailFocusWatcher(RegistByEmailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skipped when no error is shown, so ordinary typing only reaches onInputChanged.
        if (activity.errorShown) {
            activity.captchaLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
            RegistByEmailActivity.clearErrorState(activity);
        }
        RegistByEmailActivity.onInputChanged(activity, s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
