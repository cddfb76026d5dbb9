/*
 * Shows the send-failure dialog on the UI thread when polling reports state -2; the polling thread
 * has already closed the progress dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

final class PollTimeoutRunnable implements Runnable {

    final BindingPollThread pollThread;

    PollTimeoutRunnable(BindingPollThread bindingPollThread) {
        pollThread = bindingPollThread;
    }

    public final void run() {
        AccountBindingActivity.showSendFailureDialog(pollThread.activity);
    }

}
