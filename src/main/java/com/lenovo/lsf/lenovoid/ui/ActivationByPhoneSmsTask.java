/*
 * Handles the result of sending an SMS verification code on the phone activation screen; the send
 * itself happens in the UssAsyncTask base class. The resend button is disabled before the request
 * starts. On a zero result the activity's code helper is told the code was sent. Other codes
 * become a toast, or for code 180 a dialog that closes the screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.tasks.UssAsyncTask;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Send messages to users which contain verification code.
 */
final class ActivationByPhoneSmsTask extends UssAsyncTask {
	public ActivationByPhoneSmsTask(ActivationbyPhoneActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer) result;
		String errorCode = null;
		Logger2.logInfo("ActivationbyPhoneActivity", "result:" + resultCode);
		if (resultCode.intValue() == 0) {
			activity.smsCodeHelper.onCodeSent();
		} else {
			int num = resultCode.intValue();
			// A code with no matching com_lenovo_lsf_error_uss_0 string resource is reported as a
			// network error; for example, code 180 resolves to error_uss_0180 for the dialog text.
			int resourceId = ResourceUtil.getResourceIdByName(activity.getBaseContext(), "string", "com_lenovo_lsf_error_uss_0" + num);
			if (resourceId <= 0) {
				// Network error
				ToastUtil.showToast(activity, "error_net_exception");
			} else if (num == 180) {
				errorCode = "error_uss_0" + num;
				DialogUtil.showDialog(activity, null, ResourceUtil.getResourceId(activity, "string", errorCode), null, -1, ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_ok"), true, new ActivationByPhoneSmsCallback(this), false);
			} else {
				// Error warning information
				errorCode = "error_uss_0" + num;
				ToastUtil.showToast(activity, errorCode);
			}
		}
		// Runs for success and failure alike.
		ActivationbyPhoneActivity.onSmsTaskFinished(activity);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		// Disabled after the base preparation so it cannot be pressed again while this request is
		// in flight.
		activity.resendButton.setEnabled(false);
	}

	final ActivationbyPhoneActivity activity;
}
