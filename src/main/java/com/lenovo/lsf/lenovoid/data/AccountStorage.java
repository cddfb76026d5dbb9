package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Signed-in accounts of the SDK, kept in private SharedPreferences. The first stored name is the
 * current account. Per account it keeps values such as "TgtData", "Userid" and "Signintype", per
 * account and realm the cached ST ("authtoken", "authtokenTime", "authtokenTtl"), and the user id
 * of each ST handed out.
 */
public final class AccountStorage {
    private static final String PREFS = "lenovoid_accounts";
    private static final String ACCOUNTS = "accounts";
    private static final AccountStorage instance = new AccountStorage();

    private AccountStorage() {
    }

    public static AccountStorage getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<String> names(Context context) {
        String joined = prefs(context).getString(ACCOUNTS, "");
        List<String> names = new ArrayList<String>();
        if (!TextUtils.isEmpty(joined)) {
            names.addAll(Arrays.asList(joined.split("\n")));
        }
        return names;
    }

    /**
     * Stored account names, the current one first (empty when none is stored).
     */
    public static synchronized String[] getAccountNames(Context context) {
        List<String> names = names(context);
        return names.toArray(new String[names.size()]);
    }

    /**
     * Stores the account (if new) and makes it the current one.
     */
    public static synchronized void addAccount(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<String> names = names(context);
        names.remove(account);
        names.add(0, account);
        prefs(context).edit().putString(ACCOUNTS, TextUtils.join("\n", names)).commit();
    }

    /**
     * Forgets the account and everything stored for it.
     */
    public static synchronized void removeAccount(Context context, String account) {
        if (account == null) {
            return;
        }
        List<String> names = names(context);
        names.remove(account);
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(ACCOUNTS, TextUtils.join("\n", names));
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith("acct\n" + account + "\n") || key.startsWith("token\n" + account + "\n")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public static synchronized String getUserData(Context context, String key, String account) {
        if (account == null) {
            return null;
        }
        return prefs(context).getString("acct\n" + account + "\n" + key, null);
    }

    public static synchronized void setUserData(Context context, String key, String account, String value) {
        if (account == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove("acct\n" + account + "\n" + key);
        } else {
            editor.putString("acct\n" + account + "\n" + key, value);
        }
        editor.commit();
    }

    /**
     * Makes account the current one and stores its values from data (key to string) plus
     * key = account.
     */
    public synchronized void saveUserData(Context context, String type, String key, String account, Bundle data) {
        addAccount(context, account);
        setUserData(context, key, account, account);
        if (data != null) {
            for (String name : data.keySet()) {
                Object value = data.get(name);
                if (value != null) {
                    setUserData(context, name, account, value.toString());
                }
            }
        }
    }

    /**
     * Values not tied to an account, such as the last "UserName" signed in.
     */
    public static synchronized void putString(Context context, String key, String value) {
        prefs(context).edit().putString("global\n" + key, value).commit();
    }

    public static synchronized String getString(Context context, String key) {
        return prefs(context).getString("global\n" + key, null);
    }

    public static synchronized String getTokenValue(Context context, String account, String rid, String key) {
        return prefs(context).getString("token\n" + account + "\n" + rid + "\n" + key, null);
    }

    public static synchronized void setTokenValue(Context context, String account, String rid, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove("token\n" + account + "\n" + rid + "\n" + key);
        } else {
            editor.putString("token\n" + account + "\n" + rid + "\n" + key, value);
        }
        editor.commit();
    }

    /**
     * Drops every cached ST equal to token, with its time and ttl.
     */
    public static synchronized void invalidateToken(Context context, String token) {
        if (token == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("token\n") && key.endsWith("\nauthtoken") && token.equals(entry.getValue())) {
                String base = key.substring(0, key.length() - "authtoken".length());
                editor.remove(key).remove(base + "authtokenTime").remove(base + "authtokenTtl");
            }
        }
        editor.remove("st\n" + token);
        editor.commit();
    }

    public static synchronized void saveStUserId(Context context, String st, String userId) {
        if (st != null && userId != null) {
            prefs(context).edit().putString("st\n" + st, userId).commit();
        }
    }

    public static synchronized String getUserIdBySt(Context context, String st) {
        return st == null ? null : prefs(context).getString("st\n" + st, null);
    }

    public static synchronized void saveUserId(Context context, String account, String userId) {
        setUserData(context, "Userid", account, userId);
    }
}
