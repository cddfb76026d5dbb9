/*
 * Background thread that fetches a service ticket for a known account and reports it. It picks SSO
 * or the local helper, then normalizes the result so that a failure always carries an error code.
 * It syncs ErrorManager with the outcome. It then delivers the result through AuthResultRunnable
 * on the UI thread for Activity contexts, or directly on this thread otherwise.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.common.ui.widget.BusyIndicator;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;

final class AuthThread extends Thread {
    final Context context;
    final String rid;
    /**
     * startAuth passes its noCache value here; true selects refreshStData instead of the cached
     * getStData.
     */
    final boolean autoLogin;
    final String userId;
    final OnSTInfoListener listener;
    final Bundle options;

    AuthThread(Context context, String rid, boolean autoLogin, String userId, OnSTInfoListener listener, Bundle options) {
        this.context = context;
        this.rid = rid;
        this.autoLogin = autoLogin;
        this.userId = userId;
        this.listener = listener;
        this.options = options;
    }

    @Override
    public final void run() {
        STInfo info;
        String errorCode;
        if (RegionUtil.isSsoAvailable(this.context)) {
            info = SsoUserAuth.getStInfo(this.context, this.rid, this.autoLogin, null, null);
            info.isStinfo();
        } else {
            info = this.autoLogin ? NormalUserAuthHelper.refreshStData(this.context, this.rid, this.userId, null) : NormalUserAuthHelper.getStData(this.context, this.rid, this.userId, null, null, null);
        }

        // After these two steps a success always has a ticket and a failure always has a code, so
        // getErrorCode below is not null.
        if (info.isStinfo() && info.getSt() == null) {
            info = AuthInfoFactory.createStInfo(false, "USS-C0207", null);
        }

        if (!info.isStinfo() && info.getErrorCode() == null) {
            info = AuthInfoFactory.createStInfo(false, "USS-C1000", null);
        }

        if (!info.isStinfo()) {
            errorCode = info.getErrorCode();
            // A code shorter than five characters makes substring throw, and the catch only logs
            // it; e.g. "USS" is logged and not applied.
            if (!errorCode.equalsIgnoreCase("USS-0195") && errorCode.length() != 0) {
                try {
                    String code = errorCode.substring(5);
                    ErrorManager.getInstance().applyErrorCode(code, this.context);
                } catch (Exception e) {
                    Logger2.logError("NormalSingleUserAuth", errorCode);
                }
            }
        } else {
            // A success clears any recorded error.
            ErrorManager.getInstance().applyErrorCode("", this.context);
            if (NormalUserAuth.getCachedUserId(this.context) != null) {
                BusyIndicator.getInstance();
                BusyIndicator.update();
            }
        }

        if (this.context instanceof Activity) {
            try {
                ((Activity) this.context).runOnUiThread(new AuthResultRunnable(this, info));
            } catch (Exception e) {
                Logger2.logDebug("NormalSingleUserAuth", e.toString());
            }
        } else {
            this.listener.onFinished(info);
        }

    }
}
