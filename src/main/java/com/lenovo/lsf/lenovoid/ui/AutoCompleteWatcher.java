/*
 * Handles edits of the account field with email-style completion. After the same error,
 * clear-button and login-button updates as AccountWatcher, it builds a suggestion list from the
 * text before any "@" and installs it as the field's adapter. The list holds the bare prefix
 * first, then the prefix joined with each entry of the activity's emails array. The drop-down
 * height is sized from the list length, capped at five rows, and an empty prefix falls back to the
 * saved-account adapter.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AutoCompleteWatcher implements TextWatcher {
    final PsLoginCommonActivity activity;

    AutoCompleteWatcher(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.activity.hasError) {
            this.activity.accountLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
            this.activity.hideError();
        }
        if ("".equalsIgnoreCase(s.toString())) {
            this.activity.clearAccountButton.setVisibility(View.INVISIBLE);
            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        } else {
            this.activity.clearAccountButton.setVisibility(View.VISIBLE);
            if ("".equals(this.activity.passwordInput.getText().toString())) {
                this.activity.loginButton.setEnabled(false);
                this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            } else {
                this.activity.loginButton.setEnabled(true);
                this.activity.loginButton.setSelected(true);
                this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        String charSequence;
        // Only the part before the first "@" is kept, so "bob@x" and "bob" give the same prefix
        // "bob", and "@x" gives an empty one.
        if (s.toString().contains("@")) {
            charSequence = s.toString().substring(0, s.toString().indexOf("@"));
        } else {
            charSequence = s.toString();
        }
        // Suggestions: the text before "@" followed by each entry of emails
        String[] strArr = new String[(this.activity.emails.length + 1)];
        for (int i = 1; i < strArr.length; i++) {
            strArr[i] = charSequence + this.activity.emails[i - 1];
        }
        // Slot 0 holds the prefix alone, so with two emails the list is prefix, prefix+emails[0],
        // prefix+emails[1].
        strArr[0] = charSequence;
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, ResourceUtil.getResourceId(this.activity, "layout", "autocomplete_item"), strArr);
        // An empty prefix, from empty text or text starting with "@", shows the saved accounts;
        // the new suggestion adapter is then dropped.
        if (charSequence.equalsIgnoreCase("")) {
            this.activity.accountInput.setAdapter(this.activity.accountAdapter);
        } else {
            this.activity.accountInput.setAdapter(arrayAdapter);
        }
        // Height is line height × rows × 1.6 with rows capped at 5: a 40 px line and 3 entries
        // give 192 px, while 8 entries give 40 × 5 × 1.6 = 320 px. Rows count the suggestion array
        // even when the history adapter was installed.
        if (strArr.length <= 5) {
            this.activity.accountInput.setDropDownHeight((int) (this.activity.accountInput.getLineHeight() * strArr.length * 1.6d));
        } else {
            this.activity.accountInput.setDropDownHeight((int) (this.activity.accountInput.getLineHeight() * 5 * 1.6d));
        }
    }
}
