/*
 * Reacts to each edit of the account field on the binding screen. It clears a shown error, toggles
 * the clear button, and swaps the field's autocomplete adapter for one that offers the typed local
 * part joined to each known email suffix.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AccountAutoCompleteWatcher implements TextWatcher {
	final AccountBindingActivity activity;

	AccountAutoCompleteWatcher(AccountBindingActivity activity) {
		super();
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		// Only while an error is displayed does typing remove it and restore the focused
		// background.
		if (activity.errorShown) {
			activity.hideError();
			activity.accountNameLayout.setBackgroundResource(
					ResourceUtil.getResourceId(activity, "drawable",
							"edite_background_focus"));
		}
		if (!"".equalsIgnoreCase(charsequence.toString())) {
			activity.clearAccountButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearAccountButton.setVisibility(View.INVISIBLE);
		}
		// Everything from the first @ onward is dropped, so typing "bob@x" leaves the prefix "bob"
		// and suggests "bob" followed by each suffix.
		if (charsequence.toString().contains("@")) {
			charsequence = charsequence.toString().substring(0,
					charsequence.toString().indexOf("@"));
		}
		// Slot 0 holds the bare prefix and slots 1..n hold the prefix plus suffix n-1, so two
		// suffixes give a three-entry array.
		String suggestions[] = new String[activity.emailSuffixes.length + 1];
		for (int index = 1; index < suggestions.length; index++) {
			suggestions[index] = (new StringBuilder()).append(charsequence)
					.append(activity.emailSuffixes[index - 1]).toString();
		}

		suggestions[0] = charsequence.toString();
		ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(activity,
				ResourceUtil.getResourceId(activity, "layout",
						"autocomplete_item"), suggestions);
		// An empty prefix, from empty text or text starting with @, falls back to the activity's
		// own adapter instead of the suggestions.
		if (charsequence.toString().equalsIgnoreCase("")) {
			activity.accountInput.setAdapter(activity.accountAdapter);
			return;
		} else {
			activity.accountInput.setAdapter(arrayadapter);
			return;
		}
	}
}
