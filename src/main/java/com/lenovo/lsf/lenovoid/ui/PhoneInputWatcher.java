/*
 * On each edit of the phone field, clears a shown error. While the field has text, it shows the
 * clear icon and enables the next button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneInputWatcher implements TextWatcher{

    final RegistByPhoneActivity activity;
    PhoneInputWatcher(RegistByPhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only while an error is shown: puts the focused background back on the phone layout and
        // clears the error state.
        if (activity.errorShown) {
            activity.phoneLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
            RegistByPhoneActivity.clearErrorState(activity);
        }
        // With text, the icon is visible and the button is enabled with white text. Empty text
        // hides the icon and disables the button with the "#42000000" text color.
        if (!"".equalsIgnoreCase(s.toString())) {
            activity.clearIcon.setVisibility(View.VISIBLE);
            activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
            activity.nextButton.setEnabled(true);
        } else {
            activity.clearIcon.setVisibility(View.INVISIBLE);
            activity.nextButton.setTextColor(Color.parseColor("#42000000"));
            activity.nextButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
