/*
 * Opens the mailbox suggestion drop-down when the safe-mail input gains focus while it is empty
 * and suggestions exist. Any exception is logged at debug level and swallowed.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.Logger2;

final class AutoCompleteFocusListener implements View.OnFocusChangeListener {
    final SetSafemailOrBindPhoneNumActivity activity;

    AutoCompleteFocusListener(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        try {
            // All three conditions must hold. Losing focus, an empty suggestion list, or typed
            // text each leaves the drop-down closed and the current adapter in place.
            if (hasFocus && this.activity.mailboxSuggestions.size() != 0 && TextUtils.isEmpty(this.activity.mailboxInput.getText())) {
                activity.mailboxInput.setAdapter(this.activity.suggestionAdapter);
                activity.mailboxInput.showDropDown();
            }
        } catch (Exception e) {
            Logger2.logDebug("SetSafemailOrBindPhoneNumActivity", e.toString());
        }
    }
}
