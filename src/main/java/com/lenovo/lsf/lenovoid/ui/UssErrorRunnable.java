/*
 * Runs on the UI thread for the USS-0190 one-key error. It closes the progress dialog and shows
 * the send-failure dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

final class UssErrorRunnable implements Runnable {

    final BindingPollThread pollThread;

    UssErrorRunnable(BindingPollThread bindingPollThread) {
        pollThread = bindingPollThread;
    }

    public final void run() {
        pollThread.activity.dismissProgressDialog();
        AccountBindingActivity.showSendFailureDialog(pollThread.activity);
    }

}
