/*
 * Hides the soft keyboard of LoginThread2's activity and is posted to the UI thread after a login
 * that has no requestId. When no view has focus there is no window token, so nothing is done.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardAfterLoginRunnable implements Runnable {

    final LoginThread2 loginThread;

    HideKeyboardAfterLoginRunnable(LoginThread2 loginThread)
    {
        this.loginThread = loginThread;
    }

    public final void run()
    {
   	View view = loginThread.activity.getCurrentFocus();
    	if (view != null) {
    		InputMethodManager imm = (InputMethodManager) loginThread.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }       
}
