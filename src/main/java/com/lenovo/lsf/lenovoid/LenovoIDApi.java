package com.lenovo.lsf.lenovoid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ApiResponse;
import com.lenovo.lsf.lenovoid.server.ProfileResponse;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;

/**
 * The account SDK as the app sees it: sign-in state, service tickets (ST) for a realm, the user's
 * id, name and profile, the account page and sign-out. Accounts are held by the system account
 * app when it is there (SSO), otherwise by the SDK itself.
 */
public final class LenovoIDApi {
    private static String realm;
    private static OnLogoutFinishListener logoutFinishListener;

    public static void init(Context context, String rid, OnInitFinishListener listener) {
        realm = rid;
        if (listener != null) {
            listener.onInitFinish();
        }
    }

    public static void unInit(Context context) {
        logoutFinishListener = null;
    }

    public static LOGIN_STATUS getStatus(Context context) {
        int status = RegionUtil.isSsoAvailable(context) ? SsoUserAuth.getStatus(context) : NormalUserAuth.getStatus(context);
        return status == 2 ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
    }

    public static String getUserName(Context context) {
        return RegionUtil.isSsoAvailable(context) ? SsoUserAuth.getAccountName(context) : NormalUserAuth.getAccountName(context);
    }

    /**
     * ST of rid for the signed-in account, or null; blocks, so call it off the UI thread.
     */
    public static String getStData(Context context, String rid) {
        STInfo info = RegionUtil.isSsoAvailable(context) ? SsoUserAuth.getStInfo(context, rid, false, null, null)
                : NormalUserAuth.getStData(context, rid, false);
        return info.isStinfo() ? info.getSt() : null;
    }

    /**
     * Gets an ST of rid and reports it to the listener (true and the ST, or false and the error
     * code). Without a signed-in account the sign-in screen is shown when showLogin, otherwise
     * the listener gets "USS-C0202".
     */
    public static void getStData(Activity activity, String rid, final OnAuthenListener listener, boolean showLogin) {
        if (!showLogin && getStatus(activity) == LOGIN_STATUS.OFFLINE) {
            listener.onFinished(false, "USS-C0202");
            return;
        }
        NormalUserAuth.startAuth(activity, rid, new OnSTInfoListener() {
            @Override
            public void onFinished(STInfo info) {
                listener.onFinished(info.isStinfo(), info.isStinfo() ? info.getSt() : info.getErrorCode());
            }
        }, false, new Bundle());
    }

    /**
     * User id of the account the ST belongs to; the id is null when it cannot be had.
     */
    public static AccountInfo getUserId(Context context, String st, String rid) {
        String userId = RegionUtil.isSsoAvailable(context) ? SsoUserAuth.getUserId(context, st, rid)
                : NormalUserAuth.getUserId(context, st, rid);
        return new AccountInfo(userId == null || LenovoUtils.isUssAccount(userId) ? null : userId);
    }

    /**
     * Nickname and portrait of the signed-in account, fetched off the calling thread; the
     * listener is called on that worker thread.
     */
    public static void getUkiInfo(final Activity activity, final OnUkiInfoListener listener, final String rid) {
        final Context context = activity.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                String account = getUserName(context);
                String st = getStData(context, rid);
                String alias = null;
                Bitmap avatar = LenovoUtils.loadBitmap(context, account);
                if (st != null) {
                    ProfileResponse profile = AccountApi.getProfile(context, rid, st);
                    alias = profile.getErrorCode() == null ? profile.getNickName() : null;
                    ApiResponse portrait = AccountApi.getPortrait(context, rid, st);
                    if (portrait.getError() == null && portrait.getPortraitUrl() != null) {
                        Bitmap downloaded = LenovoUtils.downloadBitmap(portrait.getPortraitUrl());
                        if (downloaded != null) {
                            avatar = downloaded;
                            LenovoUtils.saveBitmap(context, downloaded, account);
                        }
                    }
                }
                listener.onResult(new UkiInfo(alias, avatar));
            }
        }.start();
    }

    public static void showAccountPage(Activity activity, String rid) {
        Intent intent = new Intent(activity, AccountInfoActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("current_account", getUserName(activity));
        activity.startActivity(intent);
    }

    public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
        logoutFinishListener = listener;
    }

    /**
     * Signs the current account out (at the server too) off the UI thread; LoginHelper.logout then
     * tells the app. With no account signed in there is nothing to finish (the listener may itself
     * sign out again).
     */
    public static void setLogout(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                String account = NormalUserAuth.getAccountName(appContext);
                if (account == null) {
                    return;
                }
                LoginHelper.logout(appContext, account, true);
            }
        }.start();
    }

    /**
     * Calls the logout-finish listener on the main thread: the account was signed out, whichever
     * screen did it.
     */
    public static void logoutFinished() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (logoutFinishListener != null) {
                    logoutFinishListener.onLogoutFinish();
                }
            }
        });
    }
}
