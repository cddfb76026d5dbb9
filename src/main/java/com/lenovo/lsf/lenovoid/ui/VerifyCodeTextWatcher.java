/*
 * Watches the code field of UpdateAccountNameActivityStepThird. Each change first clears any shown
 * error, then enables commit only while the field holds at least one character.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing a code clears a shown error; commit is possible only with a code.
 */
final class VerifyCodeTextWatcher implements TextWatcher {
    final UpdateAccountNameActivityStepThird activity;

    VerifyCodeTextWatcher(UpdateAccountNameActivityStepThird activity) {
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
        // Whitespace counts, so a single space enables commit.
        activity.commitButton.setEnabled(s.length() > 0);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
