/*
 * Listener handed to an SSO retry; it forwards the resulting STInfo to the listener of its
 * AuthHandler through NormalUserAuth.notifyListener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

/**
 * Passes the SSO retry's result to the AuthHandler's listener.
 */
final class RetryCallback implements OnSTInfoListener {
    final AuthHandler handler;

    RetryCallback(AuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onFinished(STInfo info) {
        NormalUserAuth.notifyListener(handler.listener, info);
    }
}
