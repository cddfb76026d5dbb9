package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing the new account name clears a shown error; "next" is possible only with a name.
 */
final class NewAccountTextWatcher implements TextWatcher {
    final UpdateAccountNameActivityStepSecond activity;

    NewAccountTextWatcher(UpdateAccountNameActivityStepSecond activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.hasError) {
            activity.clearError();
        }
        activity.nextButton.setEnabled(s.length() > 0);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
