package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.common.ui.widget.BusyIndicator;
import com.lenovo.lsf.lenovoid.utility.Logger2;

/**
 * Runs SsoUserAuth.getUserId off the callback thread, since it may call queryAccountInfo. userId
 * receives the rid from parseBundleResult. Exceptions are only logged.
 */
final class StCacheThread extends Thread {
    final Context context;
    final String authToken;
    final String userId;

    StCacheThread(Context context, String authToken, String userId) {
        this.context = context;
        this.authToken = authToken;
        this.userId = userId;
    }

    @Override
    public final void run() {
        try {
            if (SsoUserAuth.getUserId(this.context, this.authToken, this.userId) != null) {
                BusyIndicator.getInstance();
                BusyIndicator.update();
            }
        } catch (Exception e) {
            Logger2.logDebug("SSOSingleUserAuth", e.toString());
        }

    }
}
