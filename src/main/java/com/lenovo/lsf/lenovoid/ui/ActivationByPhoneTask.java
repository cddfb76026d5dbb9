/*
 * Activates the phone number in the background and always closes the activation screen afterwards.
 * onPreExecute shows the activity's progress dialog. doInBackground passes the first two
 * parameters to the activation API. onPostExecute dismisses the dialog, shows a success toast or
 * the mapped error, and finishes the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * This class is used to activate the phone.
 */
final class ActivationByPhoneTask extends AsyncTask {
	protected final Object doInBackground(Object[] params) {
		// The parameters must arrive as a String array holding at least two values; the cast fails
		// for any other array type.
		String[] args = (String[]) params;
		return AccountApi.activatePhone(activity, args[0], args[1]);
	}

	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer) result;
		activity.progressDialog.dismiss();
		Logger2.logInfo("ActivationbyPhoneActivity", "result_activePhone:" + resultCode);
		String phoneError = null;
		if (resultCode.intValue() == 0) {
			ToastUtil.showToast(activity, "activing_success");
		} else {
			int num = resultCode.intValue();
			int resourceId = ResourceUtil.getResourceIdByName(activity.getBaseContext(), "string", "com_lenovo_lsf_error_uss_0" + num);
			// With no com_lenovo_lsf_error_uss_0 string for the code, the toast falls back to the
			// network error message; otherwise it uses error_uss_0 plus the code, for example
			// error_uss_0180 for 180.
			if (resourceId <= 0) {
				phoneError = "error_net_exception";
			} else {
				phoneError = "error_uss_0" + num;
			}
			ToastUtil.showToast(activity, phoneError);
		}
		// Reached on success and on failure alike, so a failed activation also leaves the screen.
		activity.finish();
	}

	protected final void onPreExecute() {
		DialogUtil.showDialog(activity, activity.progressDialog, activity.getString(ResourceUtil.getResourceId(activity, "string", "activing")));
	}
	
	private ActivationByPhoneTask(ActivationbyPhoneActivity activity) {
		super();
		this.activity = activity;
	}

	ActivationByPhoneTask(ActivationbyPhoneActivity activity, byte ignored) {
		this(activity);
	}

	// instance fields
	final ActivationbyPhoneActivity activity;

}
