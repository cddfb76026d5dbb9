/*
 * Watches the password field on the first change-password screen. While the input is focused it
 * clears the error state, and it enables the next button only when the field holds text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class ChangePasswordTextWatcher implements TextWatcher
{
    final ChangePasswordFirstActivity activity;
    
    ChangePasswordTextWatcher(ChangePasswordFirstActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    public final void afterTextChanged(Editable editable)
    {
    }
    
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
    
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // The focus flag, not an error flag, gates the background reset and error hiding, so these
        // run on every edit while the field is focused.
        if (activity.inputFocused)
        {
        	activity.inputLayout.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable", "edite_background_focus"));
        	activity.hideError();
        }
        if (!"".equalsIgnoreCase(charsequence.toString()))
        {
            activity.nextButton.setEnabled(true);
            activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
            return;
        }
        // Empty text disables the button and switches its text to the second, dimmer color.
        activity.nextButton.setEnabled(false);
        activity.nextButton.setTextColor(Color.parseColor("#42000000"));
    }
}
