/*
 * Shows the send-failure dialog on the UI thread after polling returns a USS-0 code other than
 * USS-0-1.
 */
package com.lenovo.lsf.lenovoid.ui;

final class UssRetryRunnable implements Runnable {

    final BindingPollThread pollThread;

    UssRetryRunnable(BindingPollThread bindingPollThread) {
        pollThread = bindingPollThread;
    }

    public final void run() {
        AccountBindingActivity.showSendFailureDialog(pollThread.activity);
    }

}
