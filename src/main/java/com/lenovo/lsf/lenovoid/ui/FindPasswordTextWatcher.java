/*
 * Watches the account field on the find-password screen. It clears a shown error, and it shows the
 * clear button and enables next only while the field has text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FindPasswordTextWatcher implements TextWatcher
{
    final FindPasswordActivity activity;
    
    FindPasswordTextWatcher(FindPasswordActivity activity)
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
        // The error tip and background reset run only while an error is shown.
        if (activity.errorShown)
        {
        	activity.rootLayout.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable", "edite_background_focus"));
        	activity.hideErrorTip();
        }
        // Non-empty text shows the clear button and enables next. Empty text hides the clear
        // button, which keeps its layout space as INVISIBLE, and disables next with the dim text
        // color.
        if (!"".equalsIgnoreCase(charsequence.toString()))
        {
        	activity.clearAccountButton.setVisibility(View.VISIBLE);
            activity.nextButton.setEnabled(true);
            activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
            return;
        }
        activity.clearAccountButton.setVisibility(View.INVISIBLE);
        activity.nextButton.setEnabled(false);
        activity.nextButton.setTextColor(Color.parseColor("#42000000"));
    }
}
