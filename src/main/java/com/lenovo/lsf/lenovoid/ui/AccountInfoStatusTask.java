/*
 * Asks the server for the user's real-name verification status in the background and reflects it
 * on the account info screen. The result string is split on underscores. The first part selects
 * the state, and an optional second part is shown in the number view. A first part other than -1
 * or 1 changes nothing on screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.Logger2;

/**
 * Check the real-name verification status
 */
final class AccountInfoStatusTask extends AsyncTask {

	private AccountInfoStatusTask(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	AccountInfoStatusTask(AccountInfoActivity activity, byte ignored) {
		this(activity);
	}

	protected final Object doInBackground(Object params[]) {
		STInfo stInfo = NormalUserAuth.getStData(activity, "realm.example", true);
		return AccountApi.getRealnameStatus(activity, "realm.example", stInfo.getSt());
	}

	protected final void onPreExecute() {
	}

	protected final void onPostExecute(Object result) {
		String s = (String) result;
		AccountInfoActivity.clearAccountTask(activity);
		// A null result or a finishing activity leaves the views as they were, after the task slot
		// has already been cleared.
		if (activity.isFinishing() || s == null) {
			return;
		}
		Logger2.logInfo("AccountInfoActivity", s);
		// Example: "1_abc" splits into "1" and "abc", which marks the user verified and shows abc
		// in the number view; "-1" marks the user unverified and still shows the row.
		String parts[] = s.split("_");
		if ("-1".equalsIgnoreCase(parts[0])) {
			activity.realnameVerified = false;
			activity.realnameLayout.setVisibility(View.VISIBLE);
			return;
		}
		if ("1".equalsIgnoreCase(parts[0])) {
			activity.realnameVerified = true;
			if (parts.length > 1) {
				activity.realnameLayout.setVisibility(View.VISIBLE);
				activity.realnameNumView.setText(parts[1]);
				return;
			}
			// A verified status without a value hides the row.
			activity.realnameLayout.setVisibility(View.GONE);
		}
	}

	// instance fields
	final AccountInfoActivity activity;

}
