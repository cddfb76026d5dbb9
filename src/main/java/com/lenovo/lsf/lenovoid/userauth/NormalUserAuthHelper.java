/*
 * Supplies an ST for an account and rid, serving it from three per-account cache entries (token,
 * issue time and ttl, both in seconds) when they are present and current, and otherwise from
 * refreshStData. refreshStData trades the stored TGT for a new ST and rewrites those entries so
 * the next getStData can reuse it. Every failure comes back as an STInfo holding an error code,
 * never as an exception.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.Logger2;

import org.json.JSONObject;

/**
 * ST cache of the accounts in AccountStorage: a cached ST is used until 7200 s before its ttl
 * runs out; otherwise a new one is fetched with the account's TGT.
 */
public final class NormalUserAuthHelper {
    static boolean logoutPending = false;

    public static STInfo getStData(Context context, String rid, String account, String unused, String extra, String unused2) {
        String token = AccountStorage.getTokenValue(context, account, rid, "authtoken");
        String time = AccountStorage.getTokenValue(context, account, rid, "authtokenTime");
        String ttl = AccountStorage.getTokenValue(context, account, rid, "authtokenTtl");
        if (token != null && time != null && ttl != null) {
            try {
                long issuedAt = Long.parseLong(time);
                long now = System.currentTimeMillis() / 1000L;
                // Reuse needs now at or after the issue time and below issuedAt + ttl - 7200; e.g.
                // issuedAt 1000 and ttl 86400 accept now from 1000 to 80199.
                if (now >= issuedAt && now < issuedAt + Long.parseLong(ttl) - 7200L) {
                    return AuthInfoFactory.createStInfo(true, token, ttl);
                }
            } catch (NumberFormatException e) {
                // A malformed time or ttl is logged and handled like a cache miss.
                Logger2.logDebug("NormalSingleUserAuthHelper", e.toString());
            }
        }
        return refreshStData(context, rid, account, extra);
    }

    /**
     * Fetches a new ST for rid. A TGT the server no longer accepts (USS-0120) signs the account
     * out locally, so that the login screen is shown again.
     */
    public static STInfo refreshStData(Context context, String rid, String account, String extra) {
        String tgt = AccountStorage.getUserData(context, "TgtData", account);
        // No stored TGT is reported with the same code as a TGT the server rejected.
        if (tgt == null) {
            return AuthInfoFactory.createStInfo(false, "USS-0120", null);
        }
        String old = AccountStorage.getTokenValue(context, account, rid, "authtoken");
        JSONObject reply = AccountApi.requestSt(context, tgt, rid, context.getPackageName());
        if (reply == null) {
            return AuthInfoFactory.createStInfo(false, "USS-C0203", null);
        }
        // A missing code reads as -1 and counts as failure; a missing error string becomes
        // USS-C1000.
        if (reply.optInt("code", -1) != 0) {
            String error = reply.optString("error", "USS-C1000");
            if ("USS-0120".equalsIgnoreCase(error)) {
                AccountStorage.removeAccount(context, account);
            }
            return AuthInfoFactory.createStInfo(false, error, null);
        }
        String st = reply.optString("st");
        // A missing ttl is stored as "0", and then getStData never reuses this ST, because
        // issuedAt + 0 - 7200 lies before any now.
        String ttl = reply.optString("ttl", "0");
        // The old ST is invalidated only after a successful reply, so a failed refresh leaves it
        // in place.
        AccountStorage.invalidateToken(context, old);
        AccountStorage.setTokenValue(context, account, rid, "authtoken", st);
        AccountStorage.setTokenValue(context, account, rid, "authtokenTime", String.valueOf(System.currentTimeMillis() / 1000L));
        AccountStorage.setTokenValue(context, account, rid, "authtokenTtl", ttl);
        AccountStorage.saveStUserId(context, st, reply.optString("userId", null));
        return AuthInfoFactory.createStInfo(true, st, ttl);
    }
}
