/*
 * Loads the user's profile in the background. When the profile has no error code and holds a
 * nickname, it shows the nickname and stores it with the cached user id in the activity's
 * encrypted preferences. A null profile, an error code, an empty nickname or a finishing activity
 * leave both the screen and the preferences untouched.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ProfileResponse;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;

/**
 * Load the user information task
 */
final class AccountInfoUserTask extends AsyncTask {

	private AccountInfoUserTask(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	AccountInfoUserTask(AccountInfoActivity activity, byte ignored) {
		this(activity);
	}

	protected final Object doInBackground(Object[] params) {
		STInfo stInfo = NormalUserAuth.getStData(activity, "realm.example", true);
		return AccountApi.getProfile(activity, "realm.example", stInfo.getSt());
	}

	protected final void onPreExecute() {
	}

	protected final void onPostExecute(Object result) {
		ProfileResponse profileResponse = (ProfileResponse) result;
		// The task slot is cleared before any early return.
		AccountInfoActivity.clearPhoneTask(activity);
		if (activity.isFinishing()) {
			return;
		}
		if (profileResponse != null) {
			String userId = null;
			if (TextUtils.isEmpty(profileResponse.getErrorCode())) {
				if (TextUtils.isEmpty(profileResponse.getNickName())) {
					return;
				}
				activity.aliasView.setText(profileResponse.getNickName());

				// The id comes from the local cache, not from the profile response.
				userId = NormalUserAuth.getCachedUserId(activity);

				activity.prefs.putEncryptedString(activity, "Userid", userId);
				activity.prefs.putEncryptedString(activity, "nick_name", profileResponse.getNickName());
			}
		}
	}

	// instance fields
	final AccountInfoActivity activity;

}
