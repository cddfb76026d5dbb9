/*
 * Looks up service tickets and user ids through the system AccountManager when SSO is available.
 * getStInfo either works synchronously through getStData or starts an SsoStThread for
 * listener-based calls. getStData serves a cached ticket while it is still fresh and otherwise
 * asks the authenticator. parseBundleResult turns an AccountManager future into an STInfo for a
 * listener and starts a StCacheThread to resolve the user id in the background. Errors appear as
 * USS code strings, both inside STInfo and as return values of getUserId.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.common.ui.widget.BusyIndicator;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountInfo2;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;
import com.lenovo.lsf.lenovoid.utility.SourceUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class SsoUserAuth {
    /**
     * Returns 1 when no account for the account package is found and 2 otherwise.
     */
    public static int getStatus(Context context) {
        if (AuthInfoFactory.findAccount(context, LenovoUtils.getAccountPackageName(context)) == null) {
            Logger2.logDebug("SSOSingleUserAuth", "getStatus offline");
            return 1;
        }
        return 2;
    }

    public static String getAccountName(Context context) {
        Account account;
        return (account = AuthInfoFactory.findAccount(context, LenovoUtils.getAccountPackageName(context))) == null ? null : account.name;
    }

    /**
     * Tries three sources in order. First is the AccountManager user data, when the app is a
     * Lenovo user app. Next is the id cached for this ticket. Last is a server query, whose id is
     * then saved under the account name. Failures come back as code strings such as USS-C0202 (no
     * account) or USS-C0206 (no query result), so callers test for the USS prefix.
     */
    public static String getUserId(Context context, String st, String rid) {
        Account account;
        if (LenovoUtils.isLenovoUserApp(context)) {
            Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 0");

            try {
                if ((account = AuthInfoFactory.findAccount(context, LenovoUtils.getAccountPackageName(context))) != null) {
                    AccountManager manager = AccountManager.get(context);
                    String userData;
                    if (!TextUtils.isEmpty(userData = manager.getUserData(account, "LenovoUser#Userid"))) {
                        return userData;
                    }
                } else {
                    return "USS-C0202";
                }
            } catch (Exception e) {
                ;
            }
        }

        Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 1");
        AccountStorage.getInstance();
        String cachedUserId;
        if (!TextUtils.isEmpty(cachedUserId = AccountStorage.getUserIdBySt(context, st))) {
            return cachedUserId;
        } else {
            Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 2");
            String accountName = getAccountName(context);
            Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 3");
            AccountInfo2 info = AuthInfoFactory.queryAccountInfo(context, st, rid);
            StringBuilder message = (new StringBuilder()).append("info == ");
            Logger2.logDebug("SSOSingleUserAuth", message.append(info).toString());
            if (info != null) {
                String userId = info.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    Logger2.logDebug("SSOSingleUserAuth", "getUserId  case 4");
                    AccountStorage.getInstance();
                    // Saving under accountName lets the ticket lookup above answer later calls
                    // without a server request.
                    AccountStorage.saveUserId(context, accountName, userId);
                    return userId;
                }

                // The query returned no id, so its error code is returned in place of one.
                return info.getErrorCode();
            } else {
                return "USS-C0206";
            }
        }
    }

    /**
     * Returns a failure with a null code when there is no account, when the authenticator returns
     * nothing or an intent, or when any exception occurs. Only a returned token that does not
     * start with USS counts as success.
     */
    private static STInfo getStData(Context context, String rid, boolean noCache) {
        try {
            Account account;
            if ((account = AuthInfoFactory.findAccount(context, LenovoUtils.getAccountPackageName(context))) == null) {
                Logger2.logDebug("SSOSingleUserAuth", "account == null");
                return AuthInfoFactory.createStInfo(false, null, null);
            }

            AccountStorage.getInstance();
            // Token, issue time and ttl are cached per account name and rid.
            String token = AccountStorage.getTokenValue(context, account.name, rid, "authtoken");
            AccountStorage.getInstance();
            String tokenTime = AccountStorage.getTokenValue(context, account.name, rid, "authtokenTime");
            AccountStorage.getInstance();
            String tokenTtl = AccountStorage.getTokenValue(context, account.name, rid, "authtokenTtl");
            if (noCache) {
                AccountStorage.getInstance();
                // A forced refresh drops the cached token from storage before the authenticator is
                // asked.
                AccountStorage.invalidateToken(context, token);
            } else {
                boolean cacheValid = false;
                if (token != null) {
                    Logger2.logInfo("UserAuthHelper", "getStData(): cache soldtime == " + tokenTime);
                    Logger2.logInfo("UserAuthHelper", "getStData(): cache soldttl == " + tokenTtl);
                    if (tokenTime != null && tokenTtl != null) {
                        // Time and ttl are in seconds; e.g. issued at 1000000 with ttl 86400 gives
                        // validUntil 1079200, and the cache serves until then.
                        long issuedAt = Long.valueOf(tokenTime);
                        // the cached token counts as expired 7200 s before its ttl runs out
                        long validUntil = Long.valueOf(tokenTtl) + issuedAt - 7200L;
                        Time time = new Time();
                        time.setToNow();
                        long now = time.toMillis(false) / 1000L;
                        // A clock behind the issue time makes the stored time unusable, so the
                        // cache is skipped and a new token is requested.
                        if (now < issuedAt) {
                            Logger2.logInfo("UserAuthHelper", "getStData(): system time changed, st is invalid");
                        } else if (now < validUntil) {
                            Logger2.logInfo("UserAuthHelper", "getStData(): cache stdata is valid");
                            cacheValid = true;
                        }
                    }
                }

                if (cacheValid) {
                    return AuthInfoFactory.createStInfo(true, token, tokenTtl);
                }
            }

            Bundle options;
            (options = new Bundle()).putString("source", SourceUtil.getSource(context));
            options.putString("androidPackageName", context.getPackageName());
            options.putString("androidApplicationName", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            // Tells the authenticator whether it may answer from its own cache.
            options.putBoolean("get_st_no_from_catche", noCache);
            AccountManager manager = AccountManager.get(context);
            Bundle result;
            // An Activity context lets the authenticator show UI and waits with no timeout. Other
            // contexts wait up to 120 s, using the boolean overload from API 14 and the
            // null-activity overload before it.
            if (context instanceof Activity) {
                result = manager.getAuthToken(account, rid, options, (Activity) context, null, null).getResult();
            } else if (Build.VERSION.SDK_INT < 14) {
                result = manager.getAuthToken(account, rid, options, null, null, null).getResult(120L, TimeUnit.SECONDS);
            } else {
                result = manager.getAuthToken(account, rid, options, false, null, null).getResult(120L, TimeUnit.SECONDS);
            }

            if (result == null) {
                Logger2.logDebug("SSOSingleUserAuth", "getAuthToken result == null");
                return AuthInfoFactory.createStInfo(false, null, null);
            }

            Intent intent;
            // Without an intent, the bundle carries either a token or an error. With one, user
            // action is needed, so the intent is launched and the call reports failure.
            if ((intent = (Intent) result.getParcelable("intent")) == null) {
                token = result.getString("authtoken");
                String errorCode = result.getString("errorCode");
                Logger2.logDebug("SSOSingleUserAuth", "syncGetStData error code === " + errorCode);
                tokenTtl = result.getString("authtoken_ttl");
                // Error codes can arrive in the authtoken field, so a token is accepted only when
                // it does not start with USS.
                if (token != null && !token.substring(0, 3).equalsIgnoreCase("USS")) {
                    return AuthInfoFactory.createStInfo(true, token, tokenTtl);
                }

                if ("USS-0195".equalsIgnoreCase(errorCode)) {
                    return AuthInfoFactory.createStInfo(false, "USS-0195", null);
                }

                String code = "";
                // The first five characters are dropped, e.g. "USS-0120" becomes "120"; a null or
                // shorter token gives an empty code.
                if (token != null && token.length() >= 5) {
                    code = token.substring(5);
                }

                Logger2.logDebug("SSOSingleUserAuth", "syncGetStData errorCode === " + code);
                ErrorManager.getInstance().applyErrorCode(code, context);
                return AuthInfoFactory.createStInfo(false, code, null);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UserAuthManager.getInstance();
                UserAuthManager.startIntent(context, intent);
                return AuthInfoFactory.createStInfo(false, null, null);
            }
        } catch (Exception e) {
            Logger2.logDebug("SSOSingleUserAuth", "syncGetStData exception === " + e.toString());
            StringBuilder message;
            (message = (new StringBuilder()).append("syncGetStData").append(" exception === ")).append(e.toString());
            return AuthInfoFactory.createStInfo(false, null, null);
        }
    }

    /**
     * A null listener makes the call blocking and returns the real result. With a listener, the
     * returned value is a freshly constructed STInfo and the work moves to an SsoStThread.
     */
    public static STInfo getStInfo(Context context, String rid, boolean noCache, OnSTInfoListener listener, Bundle options) {
        if (listener == null) {
            STInfo info = getStData(context, rid, noCache);
            // The user id is resolved only after a success, and the indicator updates only when it
            // is a real id rather than a USS code.
            String userId = info.isStinfo() ? getUserId(context, info.getSt(), rid) : null;
            if (userId != null && !userId.regionMatches(true, 0, "USS", 0, 3)) {
                BusyIndicator.getInstance();
                BusyIndicator.update();
            }

            return info;
        } else {
            STInfo info = new STInfo();
            (new SsoStThread(noCache, context, rid, options, listener)).start();
            return info;
        }
    }

    /**
     * Maps the future to an STInfo whose second value is the ticket on success and the error code
     * otherwise.
     */
    static void parseBundleResult(AccountManagerFuture future, OnSTInfoListener listener, String rid, Context context) {
        Logger2.logDebug("SSOSingleUserAuth", "[sdk parseBuddleResultInfo] ==AccountManagerCallback==");
        String ttl = null;
        boolean success = false;
        String code;
        String message;
        try {
            Bundle result = (Bundle) future.getResult();
            if (result == null) {
                // A null bundle is treated as an authenticator failure and ends as USS-C0208.
                throw new AuthenticatorException();
            }

            code = result.getString("errorCode");
            // An explicit errorCode takes precedence over any token in the same bundle.
            if (code != null && !"".equals(code)) {
                Logger2.logDebug("SSOSingleUserAuth", "[sdk parseBuddleResult] errorCode:********** " + code);
                message = result.getString("errorMessage");
            } else {
                code = result.getString("authtoken");
                if (code != null) {
                    success = true;
                    ttl = result.getString("authtoken_ttl");
                    // Resolves and caches the user id on its own thread, so this callback does not
                    // wait for it.
                    new StCacheThread(context, code, rid).start();
                    message = null;
                } else {
                    code = "USS-C1000";
                    message = null;
                }
            }
        } catch (IOException e) {
            Logger2.logDebug("SSOSingleUserAuth", "[sdk parseBuddleResult] IOException:" + e.getMessage());
            code = "USS-C1000";
            message = null;
        } catch (OperationCanceledException e) {
            Logger2.logInfo("SSOSingleUserAuth", "[sdk parseBuddleResult] android.accounts.OperationCanceledException");
            code = "USS-C0001";
            message = "OperationCanceledException";
        } catch (AuthenticatorException e) {
            Logger2.logInfo("SSOSingleUserAuth", "[sdk parseBuddleResult] AuthenticatorException:" + e.getMessage());
            code = "USS-C0208";
            message = "AuthenticatorException";
        } catch (Exception e) {
            Logger2.logInfo("SSOSingleUserAuth", "[sdk parseBuddleResult] AuthenticatorException:" + e.getMessage());
            code = "USS-C0208";
            message = "AuthenticatorException";
        }

        if (!success) {
            // Only failures are recorded in ErrorManager; a success leaves the current error
            // untouched.
            ErrorManager.getInstance().setError(code, message);
        }

        // With a null listener, the side effects above still happen but no result is delivered.
        if (listener != null) {
            listener.onFinished(AuthInfoFactory.createStInfo(success, code, ttl));
        }
    }
}
