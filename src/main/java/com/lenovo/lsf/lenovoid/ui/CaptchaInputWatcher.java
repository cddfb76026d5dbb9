/*
 * Text watcher for the image captcha field of RealnameAuthActivity: after any change it hides the
 * captcha error text and gives the field its focused background, so an earlier error disappears as
 * soon as the user edits.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Typing in the image captcha field hides its error.
 */
final class CaptchaInputWatcher implements TextWatcher {
    final RealnameAuthActivity activity;

    CaptchaInputWatcher(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs on every edit, including clearing the field; INVISIBLE keeps the error's space in
        // the layout.
        activity.imageErrorText.setVisibility(View.INVISIBLE);
        activity.captchaEdit.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
    }
}
