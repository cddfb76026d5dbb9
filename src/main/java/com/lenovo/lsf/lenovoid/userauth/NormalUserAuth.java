/*
 * Entry points for account state and service tickets when the account is kept locally through
 * AccountStorage rather than through SSO. startAuth either starts an AuthThread for an existing
 * account or runs showLoginFlow. showLoginFlow tries one-key SMS login through an AuthTask and
 * AuthHandler, then SSO, then the PsLoginActivity screen. The static flags noUiSsoLogin and
 * handleBySelf are set by showLoginFlow and read later by AuthHandler, so they carry over between
 * calls.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.common.ui.widget.BusyIndicator;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.tasks.AuthTask;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SmsUtil;
import com.lenovo.lsf.lenovoid.utility.SourceUtil;

public final class NormalUserAuth {
    /**
     * Updated only when the options request auto_onekey_login; otherwise the value from an earlier
     * call remains.
     */
    static boolean noUiSsoLogin = false;
    static boolean handleBySelf = false;

    /**
     * Returns 1 when no stored account name exists and 2 otherwise.
     */
    public static int getStatus(Context context) {
        if (getAccountName(context) == null) {
            Logger2.logDebug("NormalSingleUserAuth", "getStatus offline");
            return 1;
        }
        return 2;
    }

    public static String getAccountName(Context context) {
        String accountName = null;
        AccountStorage.getInstance();
        String[] accountNames;
        // Only the first stored account name is used; a null or empty array gives null.
        if ((accountNames = AccountStorage.getAccountNames(context)) != null && accountNames.length > 0) {
            accountName = accountNames[0];
        }

        return accountName;
    }

    public static String getCachedUserId(Context context) {
        String accountName;
        // Without an account, the result is the code string USS-C0202, not null.
        if ((accountName = getAccountName(context)) == null) {
            return "USS-C0202";
        }
        AccountStorage.getInstance();
        return AccountStorage.getUserData(context, "Userid", accountName);
    }

    public static String getUserId(Context context, String st, String rid) {
        AccountStorage.getInstance();
        String userId;
        // A locally cached mapping from the ticket wins; otherwise the id comes from a server
        // request made with st and rid.
        return (userId = AccountStorage.getUserIdBySt(context, st)) != null ? userId : AccountApi.requestUserInfo(context, st, rid).getUserId();
    }

    private static String getPackageSignature(Context context) {
        String signature = null;

        // Any failure, such as a missing package or signature, leaves the result null.
        try {
            // 64 = PackageManager.GET_SIGNATURES
            signature = LenovoUtils.getPublicKeyHash(context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toByteArray());
        } catch (Exception e) {
            ;
        }

        return signature;
    }

    /**
     * An Activity context gets the listener call on its UI thread; any other context gets it on
     * the calling thread.
     */
    static void deliverResult(Context context, OnSTInfoListener listener, STInfo info) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new DeliverRunnable(listener, info));
        } else {
            listener.onFinished(info);
        }
    }

    public static STInfo getStData(Context context, String rid, boolean noCache) {
        STInfo info = fetchStInfo(context, rid, getAccountName(context), noCache, null);
        // The indicator is updated whether or not the fetch succeeded.
        if (getAccountName(context) != null && getCachedUserId(context) != null) {
            BusyIndicator.getInstance();
            BusyIndicator.update();
        }

        return info;
    }

    public static STInfo fetchStInfo(Context context, String rid, String accountName, boolean noCache, String extra) {
        if (accountName == null) {
            return AuthInfoFactory.createStInfo(false, "USS-C0202", null);
        } else {
            // noCache selects a forced refresh; otherwise a cached ticket may be returned. A
            // success clears the recorded error.
            STInfo info = noCache ? NormalUserAuthHelper.refreshStData(context, rid, accountName, extra) : NormalUserAuthHelper.getStData(context, rid, accountName, null, extra, null);
            if (info.isStinfo()) {
                ErrorManager.getInstance().applyErrorCode("", context);
            }

            return info;
        }
    }

    public static void startAuth(Context context, String rid, OnSTInfoListener listener, boolean noCache, Bundle options) {
        String accountName;
        if ((accountName = getAccountName(context)) == null) {
            // With no account, the login flow runs on the caller's thread; with one, the fetch
            // happens on a new AuthThread.
            showLoginFlow(context, rid, listener, options);
        } else {
            (new AuthThread(context, rid, noCache, accountName, listener, options)).start();
        }
    }

    static void showLoginFlow(Context context, String rid, OnSTInfoListener listener, Bundle options) {
        // One-key login needs the auto_onekey_login option, a setting flag below 40, a ready SIM
        // and airplane mode off. When the SIM check fails and the caller handles results itself, a
        // sim_error failure is returned instead of the fallbacks below.
        if (options.getBoolean("auto_onekey_login", false)) {
            noUiSsoLogin = options.getBoolean("auto_onekey_login_no_ui_sso", false);
            if (LenovoUtils.getLenovoSettingFlag(context) < 40) {
                Logger2.logDebug("NormalSingleUserAuth", "showLoginRegisterDialog onekey");
                handleBySelf = options.getBoolean("auto_onekey_login_handle_by_self", false);
                if (SmsUtil.isSimReady(context) && !SmsUtil.isAirplaneModeOn(context)) {
                    long timeout;
                    // A missing timeout reads as 0 and, like any value outside 5 to 40, becomes
                    // 40; e.g. 3 becomes 40 while 20 stays.
                    if ((timeout = options.getLong("auto_onekey_login_time_out")) < 5L || timeout > 40L) {
                        timeout = 40L;
                    }

                    // Any running task is cancelled before the new one is registered, so only one
                    // one-key task is tracked at a time.
                    UserAuthManager.getInstance().cancelCurrentTask();
                    AuthHandler handler = new AuthHandler(context, listener, rid);
                    if (timeout < 5L || timeout > 40L) {
                        timeout = 40L;
                    }

                    String signature = getPackageSignature(context);
                    String packageName = context.getPackageName();
                    AuthTask task;
                    (task = new AuthTask(context, handler, timeout, rid, "native", packageName, signature)).start();
                    UserAuthManager.getInstance().setCurrentTask(task);
                    return;
                }

                if (handleBySelf) {
                    deliverResult(context, listener, AuthInfoFactory.createStInfo(false, context.getResources().getString(ResourceUtil.getResourceId(context, "string", "sim_error")), null));
                    return;
                }
            } else if (noUiSsoLogin) {
                // When the setting flag is 40 or more and no-UI SSO was requested, the caller gets
                // a failure with the over-limit text.
                deliverResult(context, listener, AuthInfoFactory.createStInfo(false, context.getResources().getString(ResourceUtil.getResourceId(context, "string", "auto_oneKeyLogin_times_more_than_limit")), null));
                return;
            }
        }

        if (RegionUtil.isSsoAvailable(context)) {
            // Clears the one-key flag in the caller's options bundle before handing it to SSO.
            options.putBoolean("auto_onekey_login", false);
            SsoUserAuth.getStInfo(context, rid, false, new LoginCallback(context, listener), options);
            return;
        }

        // The caller's options bundle is modified and reused as the activity extras.
        PsLoginActivity.setStInfoListener(listener);
        Intent intent;
        (intent = new Intent(context, PsLoginActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        options.putString("rid", rid);
        options.putString("source", SourceUtil.getSource(context));
        intent.putExtras(options);
        context.startActivity(intent);
    }

    static void notifyListener(OnSTInfoListener listener, STInfo info) {
        // A null listener is ignored, and any exception thrown by the listener is swallowed.
        if (listener != null) {
            try {
                listener.onFinished(info);
            } catch (Exception e) {
                ;
            }
        }
    }
}
