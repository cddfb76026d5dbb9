package com.lenovo.lsf.lenovoid.ui;

/**
 * Shows a sign-in error message on the UI thread.
 */
final class ShowLoginErrorRunnable implements Runnable {
    final LoginThread2 loginThread;
    final String message;

    ShowLoginErrorRunnable(LoginThread2 loginThread, String message) {
        this.loginThread = loginThread;
        this.message = message;
    }

    @Override
    public final void run() {
        PsLoginPhoneCodeActivity.showErrorText(loginThread.activity, message);
    }
}
