/*
 * Reports the result of a mail activation request on the mail activation screen; the request
 * itself runs in the UssAsyncTask base class. A zero result code shows nothing. Any other code
 * becomes a message looked up by resource name. In every case the activity is told afterwards that
 * the task finished.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.tasks.UssAsyncTask;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/*
 * Handles the result of the mail activation request
 */

final class ActivationByMailTask extends UssAsyncTask {

	public ActivationByMailTask(ActivationbyMailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer) result;
		Logger2.logInfo("ActivationbyMailActivity", "result:" + resultCode);
		if (resultCode.intValue() == 0) {
			//active mail successfully
		} else {
			int code = resultCode.intValue();
			// Example: code 180 looks up com_lenovo_lsf_error_uss_0180, and when the lookup
			// returns zero or less the code is reported as a network error instead.
			int resourceId = ResourceUtil.getResourceIdByName(activity.getBaseContext(), "string", "com_lenovo_lsf_error_uss_0" + code);
			if (resourceId <= 0) {
				ToastUtil.showToast(activity, "error_net_exception");
			} else if (code == 180) {
				// Only code 180 gets a modal dialog, and its callback finishes the activity on any
				// button or back press.
				DialogUtil.showDialog(activity, null, ResourceUtil.getResourceId(activity, "string", "error_uss_0" + code), null, -1, ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_ok"), true, new ActivationByMailCallback(this), false);
			} else {
				ToastUtil.showToast(activity, "error_uss_0" + code);
			}
		}
		// Called after every branch, success included.
		ActivationbyMailActivity.onMailTaskFinished(activity);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	final ActivationbyMailActivity activity;
}
