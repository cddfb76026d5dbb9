/*
 * Dialog callback for the SMS code task: confirm, cancel and back each finish the phone activation
 * activity held by the task, so any way out of the dialog closes that screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;

final class ActivationByPhoneSmsCallback implements ActionCallback {
	ActivationByPhoneSmsCallback(ActivationByPhoneSmsTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onConfirm() {
		this.task.activity.finish();
	}

	@Override
	public final void onCancel() {
		this.task.activity.finish();
	}

	@Override
	public final void onBack() {
		this.task.activity.finish();
	}

	final ActivationByPhoneSmsTask task;
}
