/*
 * Hides the soft keyboard of LoginThread2's activity once the ST request succeeds, and runs
 * through runOnUiThread. It uses the focused view's window token and skips the call when nothing
 * holds focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable2 implements Runnable {

    final LoginThread2 loginThread;

    HideKeyboardRunnable2(LoginThread2 loginThread)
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
