/*
 * Wraps the pay_default preferences file with one shared editor, holding boolean flags and strings
 * encrypted by CipherUtil with the package name as key. Only the Context constructor sets up prefs
 * and editor. The no-argument one leaves both null, so every method then throws
 * NullPointerException.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PayPrefs {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PayPrefs() {
    }

    public PayPrefs(Context appContext) {
        prefs = appContext.getSharedPreferences("pay_default", 0);
        editor = prefs.edit();
        // On first run there is no ENCRYPT flag yet, so all existing entries are cleared and then
        // the flag is set, letting later constructions keep the data.
        if (!getFlag("ENCRYPT", false)) {
            editor.clear();
            editor.commit();
            setFlag("ENCRYPT");
        }
        try {
            // Runs on every construction, not just the first, wiping the userdata and userid files
            // each time.
            SharedPreferences.Editor sp = appContext.getSharedPreferences("userdata", 0).edit();
            sp.clear();
            sp.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SharedPreferences.Editor sp = appContext.getSharedPreferences("userid", 0).edit();
            sp.clear();
            sp.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFlag(String keyName) {
        editor.putBoolean(keyName, true);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public boolean getFlag(String keyName, boolean defaultValue) {
        return prefs.getBoolean(keyName, defaultValue);
    }

    public void putEncryptedString(Context context, String key, String value) {
        try {
            // If encryption throws, the exception is printed and nothing is stored for the key.
            String encryStr = CipherUtil.encrypt(value, context.getPackageName());
            editor.putString(key, encryStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The stored value is decrypted but not used; the default value is always returned.
    public String getEncryptedString(Context context, String key, String defValue) {
        String encryStr = prefs.getString(key, defValue);
        try {
            if (!TextUtils.isEmpty(encryStr)) {
                CipherUtil.decrypt(encryStr, context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public void removeKey(String key) {
        editor.remove(key);
        editor.commit();
    }
}
