/*
 * Background thread started by SsoUserAuth.parseBundleResult after a token arrives. It resolves
 * the user id for that token through SsoUserAuth.getUserId, which may cache it, and updates the
 * BusyIndicator when a real id comes back. Exceptions are only logged.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.common.ui.widget.BusyIndicator;
import com.lenovo.lsf.lenovoid.utility.Logger2;

final class StCacheThread extends Thread {
    final Context context;
    final String authToken;
    /**
     * parseBundleResult fills this with the rid, and run passes it as getUserId's rid argument.
     */
    final String userId;

    StCacheThread(Context context, String authToken, String userId) {
        this.context = context;
        this.authToken = authToken;
        this.userId = userId;
    }

    @Override
    public final void run() {
        try {
            // getUserId gives error codes ("USS-...") in place of an id on failure.
            String id = SsoUserAuth.getUserId(this.context, this.authToken, this.userId);
            if (id != null && !id.regionMatches(true, 0, "USS", 0, 3)) {
                BusyIndicator.getInstance();
                BusyIndicator.update();
            }
        } catch (Exception e) {
            Logger2.logDebug("SSOSingleUserAuth", e.toString());
        }

    }
}
