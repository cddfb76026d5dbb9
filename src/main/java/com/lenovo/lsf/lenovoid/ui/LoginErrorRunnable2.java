/*
 * Runs on the UI thread when the one-key info has no SMS body or no number. It closes the progress
 * dialog and shows the send-failure dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

final class LoginErrorRunnable2 implements Runnable {

    final BindingPollThread pollThread;

    LoginErrorRunnable2(BindingPollThread bindingPollThread) {
        pollThread = bindingPollThread;
    }

    public final void run() {
        pollThread.activity.dismissProgressDialog();
        AccountBindingActivity.showSendFailureDialog(pollThread.activity);
    }

}
