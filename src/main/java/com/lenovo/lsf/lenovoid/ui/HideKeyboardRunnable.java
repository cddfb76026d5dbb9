/*
 * Hides the soft keyboard for whichever view holds focus in the login activity. LoginThread posts
 * it to the UI thread once the ST request succeeds. HIDE_NOT_ALWAYS asks the system not to hide a
 * keyboard that was forced open.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {
    final LoginThread loginThread;

    HideKeyboardRunnable(LoginThread loginThread) {
        this.loginThread = loginThread;
    }

    public final void run() {
        View currentFocus = this.loginThread.activity.getCurrentFocus();
        // With nothing focused there is no window token to use.
        if (currentFocus != null) {
            ((InputMethodManager) this.loginThread.activity.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
