/*
 * Dialog callback for the mail activation task: confirming, cancelling and going back each finish
 * the activity held by the task, so any way out of the dialog closes that screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;

final class ActivationByMailCallback implements ActionCallback {

	//构造方法，为变量实例赋值
	ActivationByMailCallback(ActivationByMailTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onCancel() {
		task.activity.finish();
	}

	@Override
	public final void onBack() {
		task.activity.finish();
	}

	@Override
	public final void onConfirm() {
		task.activity.finish();
	}

	final ActivationByMailTask task;
}
