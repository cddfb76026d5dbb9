/*
 * Loads the third-party accounts bound to the current user and updates the QQ and Sina rows of the
 * setting screen. onPreExecute reads the stored TgtData for the account, disables both rows and
 * shows a loading hint. doInBackground sends that value to the account API. onPostExecute
 * re-enables the rows and marks each one bound or unbound. The tgtData field carries the value
 * from the UI thread to the background call, so it relies on AsyncTask running onPreExecute first.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.api.AccountEntry;
import com.lenovo.lsf.lenovoid.api.AccountListResponse;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;


/*
 * load the task of the account setting
 */

final class AccountSettingLoadTask  extends AsyncTask {

	private AccountSettingLoadTask(AccountSettingActivity activity) {
		super();
		this.activity = activity;
	}

	AccountSettingLoadTask(AccountSettingActivity activity, byte ignored) {
		this(activity);
	}

	protected final Object doInBackground(Object[] params) {
		return AccountApi.getBoundAccounts(activity, this.tgtData);
	}

	protected final void onPreExecute() {
		AccountStorage.getInstance();
		this.tgtData = AccountStorage.getUserData(activity, "TgtData", activity.accountName);
		AccountSettingActivity.setQqClickable(activity, false);
		AccountSettingActivity.setSinaClickable(activity, false);
		activity.qqBindItem.setHint(activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_getting")));
		activity.sinaBindItem.setHint(activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_getting")));
	}

	protected final void onPostExecute(Object result) {
		AccountListResponse response = (AccountListResponse) result;
		// Both rows become clickable again here, before the success and failure branches split.
		AccountSettingActivity.onLoadFinished(activity);
		AccountSettingActivity.setQqClickable(activity, true);
		AccountSettingActivity.setSinaClickable(activity, true);
		// A load counts as successful only when the response is non-null, has no error and carries
		// an account list; an empty list still succeeds and leaves both rows unbound.
		if (response != null && response.error == null && response.accounts != null) {
			activity.thirdAccountsLoaded = true;
			// Both rows are reset to unbound first, so only providers present in this response end
			// up bound.
			AccountSettingActivity.setQqBound(activity, false);
			AccountSettingActivity.setSinaBound(activity, false);

			for (AccountEntry entry : response.accounts) {
				// Matching is by substring, and qq is tested before sina, so a provider containing
				// both binds QQ; when several entries match, the last tid wins.
				if (entry.getProvider().contains("qq")) { //取出QQ
					activity.qqTid = entry.getTid();
					AccountSettingActivity.setQqBound(activity, true);
					Logger2.logDebug("AccountSettingActivity", "tid_qqsns = " + activity.qqTid);
				} else if (entry.getProvider().contains("sina")) { //取出sina

					activity.sinaTid = entry.getTid();
					AccountSettingActivity.setSinaBound(activity, true);
					Logger2.logDebug("AccountSettingActivity", "tid_sina = " + activity.sinaTid);
				}
			}
		} else {
			// On failure both rows stay unbound, and their hints change from the loading text to
			// the failure text.
			activity.thirdAccountsLoaded = false;
			AccountSettingActivity.setQqBound(activity, false);
			AccountSettingActivity.setSinaBound(activity, false);
			activity.qqBindItem.setHint(activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_getting_failure")));
			activity.sinaBindItem.setHint(activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_getting_failure")));
		}
	}

	private String tgtData;
	final AccountSettingActivity activity;
}
