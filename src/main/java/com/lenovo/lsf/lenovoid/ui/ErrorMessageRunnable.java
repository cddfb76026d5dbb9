/*
 * Posted from the sign-in thread so that the error text, its visibility and the progress dialog
 * are changed on the UI thread. It reaches the activity through the thread object it was given.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * Shows a sign-in error message on the UI thread.
 */
final class ErrorMessageRunnable implements Runnable {
    final LoginThread loginThread;
    final String message;

    ErrorMessageRunnable(LoginThread loginThread, String message) {
        this.loginThread = loginThread;
        this.message = message;
    }

    @Override
    public final void run() {
        loginThread.activity.errorView.setText(message);
        loginThread.activity.errorView.setVisibility(View.VISIBLE);
        loginThread.activity.progressDialog.dismiss();
    }
}
