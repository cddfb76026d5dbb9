/*
 * Receives an SMS verification code and fills it into the activation screen's code field; a null
 * code leaves the field unchanged.
 */
package com.lenovo.lsf.lenovoid.ui;

final class ActivationByPhoneTextCallback implements SmsCodeListener {

	private ActivationByPhoneTextCallback(ActivationbyPhoneActivity activity) {
		super();
		this.activity = activity;
	}

	ActivationByPhoneTextCallback(ActivationbyPhoneActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onCodeReceived(String code) {
		if (code != null)
			activity.codeEdit.setText(code);
	}

	// instance fields
	final ActivationbyPhoneActivity activity;

}
