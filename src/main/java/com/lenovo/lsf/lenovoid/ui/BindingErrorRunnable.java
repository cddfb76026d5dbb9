package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ErrorManager;

/**
 * Shows the binding's error code (e.g. "USS-0101") as its message, on the UI thread.
 */
final class BindingErrorRunnable implements Runnable {
    final AccountBindingThread thread;
    final String error;

    BindingErrorRunnable(AccountBindingThread thread, String error) {
        this.thread = thread;
        this.error = error;
    }

    @Override
    public final void run() {
        String code = error.length() > 5 ? error.substring(5) : error;
        thread.toast.setText(ErrorManager.getInstance().lookupErrorMessage(thread.activity, code));
        thread.toast.show();
    }
}
