/*
 * Rebuilds the safe-mail input's suggestions after each edit and shows the clear button only while
 * the field has text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

final class SafemailAutoCompleteWatcher implements TextWatcher {
    final SetSafemailOrBindPhoneNumActivity activity;

    SafemailAutoCompleteWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (!"".equalsIgnoreCase(charSequence.toString())) {
            activity.clearAccountButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearAccountButton.setVisibility(View.INVISIBLE);
        }

        List<String> suggestions = new ArrayList();

        // Only the text before the first "@" is kept. For example, "bob@ex" becomes "bob", so a
        // partly typed domain is replaced by each full suffix.
        String inputPart = charSequence.toString();

        if (inputPart.contains("@")) {
            inputPart = inputPart.substring(0, charSequence.toString().indexOf("@"));
        }

        for (String suggestion : activity.emailSuggestionsArray) {
            suggestions.add(inputPart + suggestion);
        }
        // The kept text itself goes first, so the list is "bob", then the suffixed forms, then any
        // stored mailbox suggestions.
        suggestions.add(0, inputPart);
        if (activity.mailboxSuggestions.size() != 0) {
            suggestions.addAll(activity.mailboxSuggestions);
        }

        // A new adapter is built on every edit and replaces whatever adapter the field had,
        // including the one set by the focus listener.
        ArrayAdapter adapter = new ArrayAdapter(this.activity,
                ResourceUtil.getResourceIdByName(this.activity, "layout", "com_lenovo_lsf_autocomplete_item"), suggestions);
        this.activity.mailboxInput.setAdapter(adapter);
    }

    public final void afterTextChanged(Editable editable) {
    }
}
