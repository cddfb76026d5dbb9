/*
 * Runs on the UI thread after AuthThread finishes. A failure with code USS-0120, compared ignoring
 * case, restarts the login flow with the thread's context, rid, listener and options; every other
 * result goes to the listener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.STInfo;

final class AuthResultRunnable implements Runnable {
    final AuthThread parentThread;
    final STInfo info;

    AuthResultRunnable(AuthThread parentThread, STInfo info) {
        this.parentThread = parentThread;
        this.info = info;
    }

    @Override
    public final void run() {
        if (!this.info.isStinfo() && "USS-0120".equalsIgnoreCase(this.info.getErrorCode())) {
            NormalUserAuth.showLoginFlow(this.parentThread.context, this.parentThread.rid, this.parentThread.listener, this.parentThread.options);
        } else {
            this.parentThread.listener.onFinished(this.info);
        }

    }
}
