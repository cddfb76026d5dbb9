/*
 * Maps a USS error code from LoginThread2 to feedback on the phone-code login screen, and runs on
 * the UI thread. Codes are compared against a fixed set, ignoring case. Some codes also move focus
 * to the field to correct and highlight it, one ends the activity with a failed ST result, and any
 * other code falls back to showStatus(1).
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class LoginErrorCodeRunnable implements Runnable{
	
	final String errorCode;

    final LoginThread2 loginThread;

    LoginErrorCodeRunnable(LoginThread2 loginThread, String errorCode)
    {
        this.loginThread = loginThread;
    	this.errorCode = errorCode;
    }

    public final void run()
    {
		// Any exception from the resource lookups or view calls is logged and swallowed, so it
		// cannot crash the UI thread.
		try {
	        if (this.errorCode.equalsIgnoreCase("USS-0100")) {
	        	loginThread.activity.showError(ResourceUtil.getResourceId(loginThread.activity, "string", "lenovouser_login_error7"));
	        	loginThread.activity.accountEdit.requestFocus();
	            // The number passed to highlightError picks which input is marked; in these
	            // branches 1 goes with accountEdit and 3 goes with authenCodeEdit.
	            loginThread.activity.highlightError(1);  
	        } else if(this.errorCode.equalsIgnoreCase("USS-0101")){
	        	loginThread.activity.showError(ResourceUtil.getResourceId(loginThread.activity, "string", "lenovouser_login_error2"));	
	        	loginThread.activity.authenCodeEdit.requestFocus();
	            loginThread.activity.highlightError(3);  
	        } else if(this.errorCode.equalsIgnoreCase("USS-0103")){
	        	loginThread.activity.showError(ResourceUtil.getResourceId(loginThread.activity, "string", "lenovouser_login_error1"));
	        	loginThread.activity.accountEdit.requestFocus();
	            loginThread.activity.highlightError(1);  
	        } else if(this.errorCode.equalsIgnoreCase("USS-0151")){
	        	loginThread.activity.showError(ResourceUtil.getResourceId(loginThread.activity, "string", "lenovouser_login_error6"));	
	        }else if(this.errorCode.equalsIgnoreCase("USS-0111")){
	        	loginThread.activity.showError(ResourceUtil.getResourceId(loginThread.activity, "string","lenovouser_login_error8"));
	        }else if(this.errorCode.equalsIgnoreCase("USS-0105")){
	        	loginThread.activity.showError(ResourceUtil.getResourceId(loginThread.activity, "string","lenovouser_login_error3"));
	        }else if(this.errorCode.equalsIgnoreCase("USS-0110")){
	        	loginThread.activity.showError(ResourceUtil.getResourceId(loginThread.activity, "string", "lenovouser_onekey_imeiinvalid"));
	        }
	        else if (this.errorCode.equalsIgnoreCase("USS-0999")) {
	        	// active is cleared before finishing, and the activity then finishes with an ST
	        	// info that is built as failed and carries this error code.
	        	loginThread.activity.active = false;
                loginThread.activity.showError(ResourceUtil.getResourceId(loginThread.activity, "string", "psauthen_text20"));
                loginThread.activity.finishWithResult(true, false, AuthInfoFactory.createStInfo(false, this.errorCode, null));
	        } else {
	            // Reached for any USS code that is not listed above.
	            loginThread.activity.showStatus(1);
	        }
		} catch (Exception e) {
			Logger2.logDebug("PsLoginCommonActivity", e.toString());
		}
		
    }
}
