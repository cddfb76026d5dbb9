/*
 * Switches the new-password field on the second phone step between plain and masked text on each
 * click. It flips the activity's shared passwordVisible flag, sets the text transformation and
 * icon that match the new state, and then moves the cursor to the end.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PasswordVisibilityToggle implements View.OnClickListener{
    final RegistByPhoneActivitySecondStep activity;

    PasswordVisibilityToggle(RegistByPhoneActivitySecondStep activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The flag lives on the activity, so it persists between clicks and any other reader sees
        // the current state.
        activity.passwordVisible = !activity.passwordVisible;
        // When passwordVisible is true the text is shown plainly and the invisible icon is set.
        if (activity.passwordVisible) {
            activity.newPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            activity.passwordVisibleIcon.setBackgroundResource(ResourceUtil.getResourceIdByName(activity, "drawable", "com_lenovo_lsf_password_invisible_icon"));

        } else{
            activity.newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.passwordVisibleIcon.setBackgroundResource(ResourceUtil.getResourceIdByName(activity, "drawable", "com_lenovo_lsf_password_visible_icon"));

        }
        // Puts the cursor after the last character, for example at 8 for an eight-character
        // password, so typing continues at the end.
        activity.newPasswordEditText.setSelection(activity.newPasswordEditText.length());
    }
}
