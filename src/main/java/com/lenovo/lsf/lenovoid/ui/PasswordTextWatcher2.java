/*
 * Keeps the rename's password step in line with the password field. Each text change clears any
 * shown error, and the commit button is enabled only while the field holds at least one character.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing the password clears a shown error; commit is possible only with a password.
 */
final class PasswordTextWatcher2 implements TextWatcher {
    final UpdateAccountNameActivityStepForth activity;

    PasswordTextWatcher2(UpdateAccountNameActivityStepForth activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checking hasError first means clearError runs only when an error is actually shown.
        if (activity.hasError) {
            activity.clearError();
        }
        activity.commitButton.setEnabled(s.length() > 0);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
