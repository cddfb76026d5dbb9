/*
 * Receives the "right" or "mistake" string that PhoneRegisterTask posts after an SMS code request.
 * On "right" it starts smsTimer, but only while visible is false; "mistake" is only logged.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.Logger2;

final class LoginResultHandler extends Handler {

	final PsLoginPhoneCodeActivity activity;

    LoginResultHandler(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);	
		String mssage = (String) msg.obj;
		Logger2.error("====" + mssage);
		if (mssage.equals("right")) {
				// 如果按钮时不可用的，才开始倒计时
                if(!activity.visible) {
                    activity.smsTimer.start();
                }
			}
		if (mssage.equals("mistake")) {
			Logger2.error("errorlogs=====" + mssage);
		}
	}
}
