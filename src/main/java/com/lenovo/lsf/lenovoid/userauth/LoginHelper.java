package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

import org.json.JSONObject;

/**
 * Sign-in, sign-out and registration against the account server; a successful sign-in stores the
 * account with its TGT in AccountStorage and makes it the current account.
 */
public final class LoginHelper {

    private static void saveLogin(Context context, String account, ApiResult result, int signInType) {
        String name = result.getAccount() != null ? result.getAccount() : account;
        saveAccount(context, null, result.getUserId(), name, null, result.getToken(), result.getTtl());
        saveLoginInfo(context, name, result.getToken(), result.getTtl(), result.getUserId(), signInType);
    }

    /**
     * Signs in with a password. type is the sign-in type (1 phone, 2 e-mail).
     */
    public static ApiResult login(Context context, String account, String password, int type, boolean autoLogin, String rid) {
        ApiResult result = AccountApi.login(context, account, password, type);
        if (!result.failed) {
            saveLogin(context, account, result, type);
        }
        return result;
    }

    /**
     * Signs in with an SMS code instead of a password.
     */
    public static ApiResult login(Context context, String account, String rid, String code) {
        ApiResult result = AccountApi.loginByCode(context, account, rid, code);
        if (!result.failed) {
            saveLogin(context, account, result, 1);
        }
        return result;
    }

    public static ApiResult thirdSsoLogin(Context context, String accessToken, String appKey, String thirdName) {
        ApiResult result = AccountApi.thirdSsoLogin(context, accessToken, appKey, thirdName);
        if (!result.failed) {
            saveLogin(context, result.getAccount(), result, LenovoUtils.getThirdPartyLoginType(thirdName));
        }
        return result;
    }

    /**
     * Signs the account out here (and, when notifyServer, at the server, and tells the app);
     * returns the server's code, or 0 when it was not asked.
     */
    public static int logout(Context context, String account, boolean notifyServer) {
        String tgt = AccountStorage.getUserData(context, "TgtData", account);
        int code = 0;
        if (notifyServer && tgt != null) {
            code = AccountApi.logout(context, tgt);
        }
        AccountStorage.removeAccount(context, account);
        if (notifyServer) {
            LenovoIDApi.logoutFinished();
        }
        return code;
    }

    /**
     * Registers the account and signs it in. On failure the code is "USS-0" plus the server code.
     */
    public static ApiResult registAccount(Context context, String account, String password, String verifyCode, String country, String extra) {
        int code = AccountApi.register(context, account, password, verifyCode, null, country);
        if (code != 0) {
            return ApiResult.failure(code < 0 ? "USS-C0203" : "USS-0" + code);
        }
        return login(context, account, password, LenovoUtils.getAccountType(account), false, null);
    }

    /**
     * Exchanges the TGT for an ST of rid and caches it for the current account.
     */
    public static STInfo requestStInfo(Context context, String rid, String tgt, String extra, String callerPackage, String sign) {
        if (tgt == null) {
            return AuthInfoFactory.createStInfo(false, "USS-0120", null);
        }
        JSONObject reply = AccountApi.requestSt(context, tgt, rid, context.getPackageName());
        if (reply == null) {
            return AuthInfoFactory.createStInfo(false, "USS-C0203", null);
        }
        if (reply.optInt("code", -1) != 0) {
            return AuthInfoFactory.createStInfo(false, reply.optString("error", "USS-C1000"), null);
        }
        String st = reply.optString("st");
        String ttl = reply.optString("ttl", "0");
        String account = NormalUserAuth.getAccountName(context);
        if (account != null) {
            AccountStorage.setTokenValue(context, account, rid, "authtoken", st);
            AccountStorage.setTokenValue(context, account, rid, "authtokenTime", String.valueOf(System.currentTimeMillis() / 1000L));
            AccountStorage.setTokenValue(context, account, rid, "authtokenTtl", ttl);
        }
        AccountStorage.saveStUserId(context, st, reply.optString("userId", null));
        return AuthInfoFactory.createStInfo(true, st, ttl);
    }

    /**
     * ST of rid for an account signed in through a third party (its TGT is stored already).
     */
    public static STInfo thirdPartyLogin(Context context, String rid, String account, String extra, String packageName, String sign) {
        return requestStInfo(context, rid, AccountStorage.getUserData(context, "TgtData", account), extra, packageName, sign);
    }

    /**
     * The ST itself, or the error code.
     */
    public static String getRidResult(Context context, String rid, String account, String packageName, String sign) {
        STInfo info = thirdPartyLogin(context, rid, account, null, packageName, sign);
        return info.isStinfo() ? info.getSt() : info.getErrorCode();
    }

    /**
     * Binds a third-party sign-in to the account. Returns "tgt:account" (the account is then
     * signed in) or the USS error code.
     */
    public static String bindThirdPartyAccount(Context context, String account, String password, String appKey, String accessToken,
                                               String refreshToken, String oauthVersion, String thirdName, String thirdDesc,
                                               boolean retry, int type) {
        JSONObject reply = AccountApi.bindThirdParty(context, account, password, appKey, accessToken, refreshToken, oauthVersion,
                thirdName, thirdDesc, retry, type);
        if (reply == null) {
            return "USS-C0203";
        }
        if (reply.optInt("code", -1) != 0) {
            return reply.optString("error", "USS-C1000");
        }
        String name = reply.optString("account", account);
        String tgt = reply.optString("tgt", null);
        saveAccount(context, null, null, name, null, tgt, null);
        return tgt + ":" + name;
    }

    /**
     * Stores a signed-in account with its TGT and makes it current.
     */
    public static void saveAccount(Context context, String rid, String userId, String account, String extra, String tgt, String ttl) {
        AccountStorage.addAccount(context, account);
        AccountStorage.setUserData(context, "TgtData", account, tgt);
        if (userId != null) {
            AccountStorage.saveUserId(context, account, userId);
        }
    }

    public static void saveLoginInfo(Context context, String account, String tgt, String ttl, String userId, int signInType) {
        AccountStorage.setUserData(context, "TgtData", account, tgt);
        AccountStorage.setUserData(context, "TgtTtl", account, ttl);
        if (userId != null) {
            AccountStorage.saveUserId(context, account, userId);
        }
        AccountStorage.setUserData(context, "Signintype", account, String.valueOf(signInType));
    }
}
