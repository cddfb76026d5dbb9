package com.lenovo.lsf.lenovoid.server;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.lenovo.lsf.lenovoid.api.AccountEntry;
import com.lenovo.lsf.lenovoid.api.AccountListResponse;
import com.lenovo.lsf.lenovoid.api.ApiResult2;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.OneKeyInfo;
import com.lenovo.lsf.lenovoid.utility.SourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Client of the account server (uss). Every call is POST https://uss.example/{path} with a JSON
 * body and a JSON reply. Each reply holds "code" (0 = success, otherwise the USS error number,
 * e.g. 103 = no such account) and, on failure, "error" (the code as "USS-0103"; an unknown or
 * expired TGT is 120, an ST 540, except at userinfo/st: 120). Every request
 * body also carries "source" (the calling app). A call that cannot reach the server gives -1
 * (int results) or "USS-C0203" (code strings).
 *
 * Endpoints (request -> reply fields besides code/error):
 *  login              {account, password, type}                -> {tgt, ttl, userId, account}
 *  login/code         {account, code, rid}                     -> {tgt, ttl, userId, account}
 *  login/third        {accessToken, appKey, thirdName}         -> {tgt, ttl, userId, account, email, screenName, profileImageUrl}
 *  logout             {tgt}                                    -> {}
 *  st                 {tgt, rid, packageName}                  -> {st, ttl, userId}
 *  userinfo           {account, tgt}                           -> {account, userId, activated, deputy: {account}}
 *  userinfo/st        {st, rid}                                -> {account, userId}
 *  account/check      {account}                                -> {}  (0 = registered, 103 = free, 100 = invalid)
 *  account/action     {account, type, code, password}          -> {}
 *  account/activate   {account, code}                          -> {}
 *  account/activation/send {account}                           -> {}
 *  account/bind       {tgt, account, code, country}            -> {}
 *  account/unbind     {tgt, account, country}                  -> {}
 *  account/rename     {tgt, account, newAccount, code, password} -> {tgt, account}
 *  register           {account, password, code, captchaKey, country} -> {}
 *  captcha            {key}                                    -> {image: base64 PNG}
 *  code/send          {account, type, country, tgt, captchaKey, captchaCode[, rid]} -> {}
 *                     (type 1 register, 2 find password, 3 sms sign-in (with rid), 4 new account
 *                      name, 5 bind, 6 real name; 160 = captcha needed, 140 = wrong captcha,
 *                      104 = account name taken)
 *  code/verify        {account, type, code}                    -> {}
 *  password/check     {st, realm, password}                    -> {}
 *  password/set       {account, type, tgt, password, country}  -> {}
 *  password/reset     {account, type, code, password, country} -> {}
 *  profile            {st, realm}                              -> {nickName, gender, birthday, region}
 *  profile/update     {st, realm, field, value}                -> {}  (field nickName|gender|birthday|region)
 *  portrait           {st, realm}                              -> {url, version}
 *  portrait/upload    {st, realm, image: base64}               -> {url, version}
 *  realname/status    {st, realm}                              -> {status: "-1" | "1_<masked phone>"}
 *  realname/auth      {st, realm, phone, code, country}        -> {result: "1" | "-1"}
 *                     (the phone registered in the user's name, with the code sent to it, type 6)
 *  thirdparty/list    {tgt}                                    -> {accounts: [{provider, tid, name}]}
 *  thirdparty/unbind  {account, provider, tid}                 -> {}
 *  thirdparty/bind    {account, password, appKey, accessToken, refreshToken, oauthVersion,
 *                      thirdName, thirdDesc, retry, type}      -> {tgt, account}
 *                     (a name no account holds is registered; type 1 checks no password)
 *  onekey/info        {}                                       -> {key, body, numbers: [..], password, invalidTime}
 *  onekey/result      {key}                                    -> {result: "account:tgt:status:passwordSet"}
 *                     (-1 "USS-0-1" until the server got the SMS; status -2 = expired)
 */
public final class AccountApi {
    private static final String TAG = "AccountApi";
    static final String SERVER = "https://uss.example/";

    /**
     * Posts the name/value pairs as a JSON object. Returns the reply, or null when the server
     * could not be reached or did not answer with JSON.
     */
    static JSONObject post(Context context, String path, Object... pairs) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                body.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
            if (context != null) {
                body.put("source", SourceUtil.getSource(context));
            }
            connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            Logger2.logError(TAG, path + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static int code(JSONObject reply) {
        return reply == null ? -1 : reply.optInt("code", -1);
    }

    /**
     * Null on success, otherwise the USS error code of the reply.
     */
    static String error(JSONObject reply) {
        if (reply == null) {
            return "USS-C0203";
        }
        int code = reply.optInt("code", -1);
        if (code == 0) {
            return null;
        }
        String error = reply.optString("error", "");
        return error.length() > 0 ? error : String.format("USS-%04d", code);
    }

    static String opt(JSONObject reply, String name) {
        return reply == null || reply.isNull(name) ? null : reply.optString(name, null);
    }

    private static String tgtOf(Context context, String account) {
        return AccountStorage.getUserData(context, "TgtData", account);
    }

    // ---- sign-in ----

    static ApiResult toApiResult(JSONObject reply) {
        ApiResult result = new ApiResult();
        String error = error(reply);
        result.failed = error != null;
        result.code = error != null ? error : opt(reply, "tgt");
        result.token = opt(reply, "tgt");
        result.ttl = opt(reply, "ttl");
        result.userId = opt(reply, "userId");
        result.account = opt(reply, "account");
        result.email = opt(reply, "email");
        result.screenName = opt(reply, "screenName");
        result.profileImageUrl = opt(reply, "profileImageUrl");
        return result;
    }

    public static ApiResult login(Context context, String account, String password, int type) {
        return toApiResult(post(context, "login", "account", account, "password", password, "type", type));
    }

    public static ApiResult loginByCode(Context context, String account, String rid, String code) {
        return toApiResult(post(context, "login/code", "account", account, "code", code, "rid", rid));
    }

    public static ApiResult thirdSsoLogin(Context context, String accessToken, String appKey, String thirdName) {
        return toApiResult(post(context, "login/third", "accessToken", accessToken, "appKey", appKey, "thirdName", thirdName));
    }

    public static int logout(Context context, String tgt) {
        return code(post(context, "logout", "tgt", tgt));
    }

    /**
     * Exchanges a TGT for an ST of the realm rid.
     */
    public static JSONObject requestSt(Context context, String tgt, String rid, String packageName) {
        return post(context, "st", "tgt", tgt, "rid", rid, "packageName", packageName);
    }

    static AccountInfo2 toAccountInfo(JSONObject reply) {
        AccountInfo2 info = new AccountInfo2();
        info.errorCode = error(reply);
        info.accountName = opt(reply, "account");
        info.userId = opt(reply, "userId");
        info.activated = reply != null && reply.optBoolean("activated", true);
        JSONObject deputy = reply == null ? null : reply.optJSONObject("deputy");
        if (deputy != null) {
            info.deputyAccount = new AccountInfo2();
            info.deputyAccount.accountName = opt(deputy, "account");
        }
        return info;
    }

    public static AccountInfo2 getUserInfo(Context context, String account, String tgt) {
        return toAccountInfo(post(context, "userinfo", "account", account, "tgt", tgt));
    }

    public static AccountInfo2 requestUserInfo(Context context, String st, String rid) {
        return toAccountInfo(post(context, "userinfo/st", "st", st, "rid", rid));
    }

    // ---- accounts ----

    /**
     * 0 when the account is registered, 103 when it is free, 100 for an invalid name.
     */
    public static int checkAccount(Context context, String account) {
        return code(post(context, "account/check", "account", account));
    }

    /**
     * True when the phone number is not registered yet.
     */
    public static boolean isMobileAvailable(Context context, String phone) {
        return checkAccount(context, phone) == 103;
    }

    public static int performAction(Context context, String account, int type, String verifyCode, String password) {
        return code(post(context, "account/action", "account", account, "type", type, "code", verifyCode, "password", password));
    }

    public static int activatePhone(Context context, String account, String code) {
        return code(post(context, "account/activate", "account", account, "code", code));
    }

    /**
     * Sends the activation mail or SMS again for the account.
     */
    public static Integer requestByKey(Context context, String account) {
        return Integer.valueOf(code(post(context, "account/activation/send", "account", account)));
    }

    public static int bindAccount(Context context, String tgt, String account, String code, String country) {
        return code(post(context, "account/bind", "tgt", tgt, "account", account, "code", code, "country", country));
    }

    public static int unbindAccount(Context context, String tgt, String account, String country) {
        return code(post(context, "account/unbind", "tgt", tgt, "account", account, "country", country));
    }

    /**
     * Renames the account; on success the new name and TGT are returned, otherwise the error code.
     */
    public static ApiResult renameAccount(Context context, String account, String tgt, String newAccount, String code, String password) {
        return toApiResult(post(context, "account/rename", "tgt", tgt, "account", account, "newAccount", newAccount, "code", code, "password", password));
    }

    public static int register(Context context, String account, String password, String code, String captchaKey, String country) {
        return code(post(context, "register", "account", account, "password", password, "code", code, "captchaKey", captchaKey, "country", country));
    }

    // ---- captcha and verification codes ----

    public static Drawable getCaptchaImage(Context context, String key) {
        String image = opt(post(context, "captcha", "key", key), "image");
        if (image == null) {
            return null;
        }
        byte[] data = Base64.decode(image, Base64.DEFAULT);
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    /**
     * Sends a verification code of the given type to the account (SMS or mail). 0 = sent,
     * 160 = an image captcha is required first, 140 = wrong captcha.
     */
    public static int sendVerifyCode(Context context, String account, int type, String country, String tgt, String captchaKey, String captchaCode) {
        return code(post(context, "code/send", "account", account, "type", type, "country", country, "tgt", tgt, "captchaKey", captchaKey, "captchaCode", captchaCode));
    }

    /**
     * Sends the registration code to a phone; the result's code is "USS-0000" or the USS error code.
     */
    public static ApiResult2 sendVerifyCode(Context context, String phone, String captchaKey, String captchaCode) {
        String error = error(post(context, "code/send", "account", phone, "type", 1, "country", "+86", "captchaKey", captchaKey, "captchaCode", captchaCode));
        return new ApiResult2(error == null ? "USS-0000" : error);
    }

    /**
     * Sends the sign-in code to a phone. Returns {"status":1} when sent, else {"status":0,
     * "message": the error's text (or code)} as a JSON string.
     */
    public static String sendSmsCode(Context context, String phone, String realm, String captchaKey, String captchaCode) {
        String error = error(post(context, "code/send", "account", phone, "type", 3, "country", "+86", "rid", realm, "captchaKey", captchaKey, "captchaCode", captchaCode));
        try {
            JSONObject status = new JSONObject().put("status", error == null ? 1 : 0);
            if (error != null) {
                int text = context.getResources().getIdentifier("com_lenovo_lsf_error_" + error.toLowerCase(Locale.US).replace('-', '_'), "string", context.getPackageName());
                status.put("message", text != 0 ? context.getString(text) : error);
            }
            return status.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int verifyCode(Context context, String account, int type, String code) {
        return code(post(context, "code/verify", "account", account, "type", type, "code", code));
    }

    // ---- passwords ----

    /**
     * Null when the password is right, otherwise the error code.
     */
    public static String checkPassword(Context context, String rid, String password, String realm, String st) {
        return error(post(context, "password/check", "st", st, "realm", realm, "password", password));
    }

    public static int modifyPassword(Context context, String account, int type, String tgt, String password, String country) {
        return code(post(context, "password/set", "account", account, "type", type, "tgt", tgt, "password", password, "country", country));
    }

    /**
     * Sets a new password for the signed-in account, using its stored TGT.
     */
    public static int changePassword(Context context, String rid, String password, String account) {
        return modifyPassword(context, account, 3, tgtOf(context, account), password, "+86");
    }

    public static int resetPassword(Context context, String account, int type, String code, String password, String country) {
        return code(post(context, "password/reset", "account", account, "type", type, "code", code, "password", password, "country", country));
    }

    // ---- profile ----

    public static ProfileResponse getProfile(Context context, String realm, String st) {
        JSONObject reply = post(context, "profile", "st", st, "realm", realm);
        ProfileResponse profile = new ProfileResponse();
        profile.errorCode = error(reply);
        profile.nickName = opt(reply, "nickName");
        profile.gender = opt(reply, "gender");
        profile.birthday = opt(reply, "birthday");
        profile.region = opt(reply, "region");
        return profile;
    }

    private static String updateProfile(Context context, String realm, String st, String field, String value) {
        return error(post(context, "profile/update", "st", st, "realm", realm, "field", field, "value", value));
    }

    /**
     * The four setters give null on success, otherwise the error code (USS-0540: ST expired).
     */
    public static String setNickName(Context context, String realm, String st, String nickName) {
        return updateProfile(context, realm, st, "nickName", nickName);
    }

    public static String setGender(Context context, String realm, String st, String gender) {
        return updateProfile(context, realm, st, "gender", gender);
    }

    public static String setBirthday(Context context, String realm, String st, String birthday) {
        return updateProfile(context, realm, st, "birthday", birthday);
    }

    public static String updateAddress(Context context, String realm, String st, String address) {
        return updateProfile(context, realm, st, "region", address);
    }

    static ApiResponse toApiResponse(JSONObject reply) {
        ApiResponse response = new ApiResponse();
        response.error = error(reply);
        response.portraitUrl = opt(reply, "url");
        response.version = opt(reply, "version");
        return response;
    }

    public static ApiResponse getPortrait(Context context, String realm, String st) {
        return toApiResponse(post(context, "portrait", "st", st, "realm", realm));
    }

    public static ApiResponse uploadPortrait(Context context, String realm, String st, String path) {
        String image;
        try {
            File file = new File(path);
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            image = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            ApiResponse response = new ApiResponse();
            response.error = "USS-C1000";
            return response;
        }
        return toApiResponse(post(context, "portrait/upload", "st", st, "realm", realm, "image", image));
    }

    // ---- real name ----

    /**
     * "-1" when not verified, "1" or "1_<masked id>" when verified; null on failure.
     */
    public static String getRealnameStatus(Context context, String realm, String st) {
        JSONObject reply = post(context, "realname/status", "st", st, "realm", realm);
        return error(reply) == null ? opt(reply, "status") : null;
    }

    /**
     * "1" verified now, "-1" verified before, otherwise the error code.
     */
    public static String realnameAuthenticate(Context context, String realm, String st, String phone, String code, String country) {
        JSONObject reply = post(context, "realname/auth", "st", st, "realm", realm, "phone", phone, "code", code, "country", country);
        String error = error(reply);
        return error != null ? error : opt(reply, "result");
    }

    // ---- third-party accounts ----

    public static AccountListResponse getBoundAccounts(Context context, String tgt) {
        JSONObject reply = post(context, "thirdparty/list", "tgt", tgt);
        AccountListResponse response = new AccountListResponse();
        response.error = error(reply);
        if (response.error == null) {
            response.accounts = new ArrayList<AccountEntry>();
            JSONArray accounts = reply.optJSONArray("accounts");
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                JSONObject entry = accounts.optJSONObject(i);
                response.accounts.add(new AccountEntry(opt(entry, "provider"), opt(entry, "tid"), opt(entry, "name")));
            }
        }
        return response;
    }

    public static Integer unbindThird(Context context, String account, String provider, String tid) {
        return Integer.valueOf(code(post(context, "thirdparty/unbind", "account", account, "provider", provider, "tid", tid)));
    }

    public static JSONObject bindThirdParty(Context context, String account, String password, String appKey, String accessToken,
                                            String refreshToken, String oauthVersion, String thirdName, String thirdDesc,
                                            boolean retry, int type) {
        return post(context, "thirdparty/bind", "account", account, "password", password, "appKey", appKey,
                "accessToken", accessToken, "refreshToken", refreshToken, "oauthVersion", oauthVersion,
                "thirdName", thirdName, "thirdDesc", thirdDesc, "retry", retry, "type", type);
    }

    // ---- one-key (SMS) sign-in ----

    /**
     * The SMS the phone must send to sign in without a password; errorMessage is set on failure.
     */
    public static OneKeyInfo requestOneKeyInfo(Context context) {
        JSONObject reply = post(context, "onekey/info");
        OneKeyInfo info = new OneKeyInfo();
        String error = error(reply);
        if (error != null) {
            info.setErrorMessage(error);
            return info;
        }
        info.setKey(opt(reply, "key"));
        info.setSendBody(reply.optString("body", ""));
        info.setPassword(reply.optString("password", ""));
        info.setInvalidTime(reply.optString("invalidTime", "0"));
        ArrayList numbers = new ArrayList();
        JSONArray list = reply.optJSONArray("numbers");
        for (int i = 0; list != null && i < list.length(); i++) {
            numbers.add(list.optString(i));
        }
        info.setNumberSendList(numbers);
        return info;
    }

    /**
     * "account:tgt:status:passwordSet" once the server saw the SMS (status -1 = not yet), else
     * the error code ("USS-0-1" = keep polling).
     */
    public static String getOneKeyRegisterResult(Context context, String key) {
        JSONObject reply = post(context, "onekey/result", "key", key);
        String error = error(reply);
        return error != null ? error : opt(reply, "result");
    }
}
