/*
 * Turns the results of the one-key login task into listener callbacks on the main thread.
 * NormalUserAuth.showLoginFlow creates it and hands it to an AuthTask. Success messages go
 * straight to the listener. Error and timeout messages pass through handleError, which reads the
 * static NormalUserAuth.handleBySelf flag to choose between reporting the failure and falling back
 * to SSO or the login screen.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.tasks.AuthResult;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SourceUtil;

final class AuthHandler extends Handler {
    Context context = null;
    OnSTInfoListener listener;
    /**
     * Holds the rid that showLoginFlow passes in; handleError uses it as the rid for the SSO
     * retry.
     */
    private String userId;

    public AuthHandler(Context context, OnSTInfoListener listener, String userId) {
        // Binding to the main looper makes handleMessage, and with it the listener and
        // startActivity calls, run on the UI thread whichever thread sends the messages.
        super(context.getMainLooper());
        this.context = context;
        this.listener = listener;
        this.userId = userId;
    }

    private void handleError(String error) {
        // With USS-0195 or the handle-by-self mode there is no fallback, and the error string
        // itself becomes the failed STInfo.
        if (!NormalUserAuth.handleBySelf && !"USS-0195".equals(error)) {
            if (RegionUtil.isSsoAvailable(this.context)) {
                RetryCallback callback = new RetryCallback(this);
                SsoUserAuth.getStInfo(this.context, this.userId, false, callback, null);
                return;
            }

            // Without SSO, the listener is parked in PsLoginActivity, which is launched as a new
            // task so that a non-Activity context can start it.
            PsLoginActivity.setStInfoListener(this.listener);
            Intent intent;
            (intent = new Intent(this.context, PsLoginActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras;
            (extras = new Bundle()).putBoolean("autonLoginTimeout", true);
            extras.putString("source", SourceUtil.getSource(this.context));
            intent.putExtras(extras);
            this.context.startActivity(intent);
        } else {
            NormalUserAuth.notifyListener(this.listener, AuthInfoFactory.createStInfo(false, error, null));
        }

    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2000:
                AuthResult result;
                String st = (result = (AuthResult) message.obj).st;
                String ttl = result.ttl;
                NormalUserAuth.notifyListener(this.listener, AuthInfoFactory.createStInfo(true, st, ttl));
                break;
            case 2001:
                String userId = (String) message.obj;
                // USS codes are shortened before ErrorManager sees them, e.g. "USS-0120" becomes
                // "120"; the full string still goes to handleError.
                if (userId != null && userId.substring(0, 3).equalsIgnoreCase("USS")) {
                    String code = userId.substring(5);
                    ErrorManager.getInstance().applyErrorCode(code, this.context);
                }

                this.handleError(userId);
                break;
            case 2003:
                // A timeout has no server code, so the localized register_time_out text becomes
                // the error.
                this.handleError(this.context.getResources().getString(ResourceUtil.getResourceId(this.context, "string", "register_time_out")));
                break;
            case 2006:
                String error;
                if ((error = (String) message.obj) != null && error.substring(0, 3).equalsIgnoreCase("USS")) {
                    String errorCode = error.substring(5);
                    ErrorManager.getInstance().applyErrorCode(errorCode, this.context);
                }

                this.handleError(error);
        }

        super.handleMessage(message);
    }
}
