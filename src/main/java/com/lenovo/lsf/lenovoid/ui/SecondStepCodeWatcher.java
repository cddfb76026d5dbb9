/*
 * On each edit of the verification code field, clears a shown error and enables the commit button
 * only when both the code and the new password have text. SecondStepPasswordWatcher applies the
 * same check from the password side, so the button is correct whichever field changed last.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class SecondStepCodeWatcher  implements TextWatcher {

    final RegistByPhoneActivitySecondStep activity;
    SecondStepCodeWatcher(RegistByPhoneActivitySecondStep activity){
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only while an error is shown: puts the focused background back on the code field and
        // hides the error message.
        if (activity.errorShown) {
            activity.verifyCodeEditText.setBackgroundResource(ResourceUtil.
                    getResourceId(activity, "drawable", "edite_background_focus"));
            activity.hideErrorMessage();
        }
        // Non-empty code with a non-empty password enables the button with white text. In every
        // other case, including an empty code, it is disabled with the "#42000000" color.
        if (!"".equalsIgnoreCase(s.toString())) {
            if (!"".equals(activity.newPasswordEditText.getText().toString())) {
                activity.commitButton.setEnabled(true);
                activity.commitButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
                activity.commitButton.setEnabled(false);
                activity.commitButton.setTextColor(Color.parseColor("#42000000"));
            }
        }else{
            activity.commitButton.setEnabled(false);
            activity.commitButton.setTextColor(Color.parseColor("#42000000"));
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
