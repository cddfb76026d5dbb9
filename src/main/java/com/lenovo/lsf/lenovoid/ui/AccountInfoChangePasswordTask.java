/*
 * Submits a password change for the current account in the background and routes the outcome back
 * to the account info activity. onPreExecute closes any open dialog and shows a loading indicator.
 * doInBackground calls the account API with the activity's account name, tgt and password.
 * onPostExecute maps the integer result to a follow-up action. On success the saved registration
 * password entry is removed and the activity moves on via startRealmTask; every other code shows a
 * toast and reopens the password dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Modify the password task
 */
final class AccountInfoChangePasswordTask extends AsyncTask {

	private AccountInfoChangePasswordTask(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	AccountInfoChangePasswordTask(AccountInfoActivity activity, byte ignored) {
		this(activity);
	}

	protected final Object doInBackground(Object params[]) {
		return AccountApi.modifyPassword(activity, activity.curAccountName,
				3, activity.tgt,
				activity.password, "+86");
	}

	protected final void onPreExecute() {
		// Dismissed first so any dialog already shown does not remain under the loading indicator.
		DialogUtil.dismissDialog();
		LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_modifying_password"));
	}

	protected final void onPostExecute(Object obj) {
		Integer result = (Integer) obj;
		LoadingDialog2.dismissLoading();
		// The activity's reference to this task is cleared before branching, whatever the result.
		AccountInfoActivity.clearTgtTask(activity);
		// Unboxing requires doInBackground to have returned a non-null Integer.
		int i = result.intValue();
		if (i == 0) {
			SharedPreferences prefs = activity.getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("lenovoid_reg_pwd_key");
			// commit writes synchronously, so the entry is gone before the realm task starts.
			editor.commit();
			activity.startRealmTask();
		} else if (i == 103) {
			// account does not exist
			ToastUtil.showToast(activity, "string_no_account");
			activity.showPwdDialog();
		} else if (i == 101) {
			// password error
			ToastUtil.showToast(activity, "string_wrong_password");
			activity.showPwdDialog();
		} else if (i == 111) {
			// The remaining branches differ only in the toast key, and each lets the user try
			// again through the password dialog.
			ToastUtil.showToast(activity, "string_invalid_account");
			activity.showPwdDialog();
		} else if (i == 135) {
			ToastUtil.showToast(activity, "string_invalid_param_request");
			activity.showPwdDialog();
		} else if (i == 151) {
			ToastUtil.showToast(activity, "string_repeated_request_failed");
			activity.showPwdDialog();
		} else {
			ToastUtil.showToast(activity, "string_get_back_password_failed");
			activity.showPwdDialog();
		}
	}

	// instance fields
	final AccountInfoActivity activity;

}
