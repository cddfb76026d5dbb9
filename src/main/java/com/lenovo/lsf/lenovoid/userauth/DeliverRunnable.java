package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

/**
 * Hands a result to the listener on the thread that runs it.
 */
final class DeliverRunnable implements Runnable {
    final OnSTInfoListener listener;
    final STInfo info;

    DeliverRunnable(OnSTInfoListener listener, STInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        listener.onFinished(info);
    }
}
