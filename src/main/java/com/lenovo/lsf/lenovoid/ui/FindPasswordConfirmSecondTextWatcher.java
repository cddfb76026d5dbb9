/*
 * Watches the new-password field on the confirm screen. It clears a shown error and rechecks the
 * OK button against this text and the verification code field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FindPasswordConfirmSecondTextWatcher implements TextWatcher
{
    final FindPasswordConfirmActivity activity;
    
    FindPasswordConfirmSecondTextWatcher(FindPasswordConfirmActivity activity)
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
        // Only when an error is showing does an edit restore the password background and hide the
        // tip.
        if (activity.errorShown)
        {
            activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
            activity.hideErrorTip();
        }
        // Each edit rereads the other field, so the button state reflects both inputs.
        String newPassword = charsequence.toString();
        String verifyPassword = activity.verifyCodeInput.getText().toString();
        activity.updateOkButtonState(newPassword, verifyPassword);
    }
}
