package com.lenovo.lsf.lenovoid.ui;

/**
 * Passes the server's prompt text to showErrorText on the UI thread.
 */
final class ShowLoginMessageRunnable implements Runnable {

	final String message;
    final LoginThread2 loginThread;

    ShowLoginMessageRunnable(LoginThread2 loginThread, String message)
    {
        this.loginThread = loginThread;
		this.message = message;
    }

    public final void run()
    {
        PsLoginPhoneCodeActivity.showErrorText(loginThread.activity, message);
    }
}
