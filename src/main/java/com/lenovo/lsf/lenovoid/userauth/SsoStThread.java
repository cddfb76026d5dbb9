/*
 * Background thread carrying the arguments of one SSO ST request; run passes them to
 * SsoUserAuth.getStInfo and hands the STInfo it returns, with the stored listener, to
 * NormalUserAuth.deliverResult.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;

/**
 * Fetches an ST through SSO off the calling thread and delivers it to the listener.
 */
final class SsoStThread extends Thread {
    final boolean noCache;
    final Context context;
    final String rid;
    final Bundle options;
    final OnSTInfoListener listener;

    SsoStThread(boolean noCache, Context context, String rid, Bundle options, OnSTInfoListener listener) {
        this.noCache = noCache;
        this.context = context;
        this.rid = rid;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs once per start; nothing is retried or cached here.
        NormalUserAuth.deliverResult(context, listener, SsoUserAuth.getStInfo(context, rid, noCache, null, options));
    }
}
