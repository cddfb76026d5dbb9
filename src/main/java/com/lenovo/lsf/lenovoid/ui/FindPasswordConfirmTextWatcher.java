/*
 * Watches the verification code field on the confirm screen. It clears any shown error and updates
 * the OK button from both fields, then applies two overrides afterwards.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FindPasswordConfirmTextWatcher implements TextWatcher
{
    final FindPasswordConfirmActivity activity;
    
    FindPasswordConfirmTextWatcher(FindPasswordConfirmActivity activity)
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
        if (activity.errorShown)
        {
            // Unlike the password watcher, this one resets the background of the code field
            // itself.
            activity.verifyCodeInput.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
            activity.hideErrorTip();
        }
        String verifyPassword = charsequence.toString();
        String newPassword = activity.newPasswordInput.getText().toString();
        activity.updateOkButtonState(verifyPassword, newPassword);
        // A non-null msgKey enables the button whatever updateOkButtonState decided.
        if (activity.msgKey !=null)
        {
        	activity.okButton.setEnabled(true);
        	activity.okButton.setTextColor(Color.parseColor("#ffffff"));
        }
        // This runs last, so empty code text disables the button even when msgKey is set; for
        // example, msgKey set and text "" ends disabled.
        if(charsequence.toString().equals(""))
        {
        	activity.okButton.setEnabled(false);
        	activity.okButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
