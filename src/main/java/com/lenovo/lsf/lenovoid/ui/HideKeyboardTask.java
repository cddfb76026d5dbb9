/*
 * Hides the soft keyboard for the focused view of the login activity. LoginThread posts it to the
 * UI thread when login succeeds without an rid.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTask implements Runnable {
    final LoginThread loginThread;

    HideKeyboardTask(LoginThread loginThread) {
        this.loginThread = loginThread;
    }

    public final void run() {
        View currentFocus = this.loginThread.activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (currentFocus != null) {
            ((InputMethodManager) this.loginThread.activity.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
