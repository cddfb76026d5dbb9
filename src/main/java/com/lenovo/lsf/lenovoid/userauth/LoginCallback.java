package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

/**
 * Passes an SSO sign-in result to the caller's listener, on the UI thread for an Activity.
 */
final class LoginCallback implements OnSTInfoListener {
    final Context context;
    final OnSTInfoListener listener;

    LoginCallback(Context context, OnSTInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onFinished(STInfo info) {
        if (listener != null) {
            NormalUserAuth.deliverResult(context, listener, info);
        }
    }
}
