package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

import java.util.Locale;

/**
 * Where the SDK runs: outside China accounts are e-mail ones and some checks differ.
 */
public final class RegionUtil {
    public static boolean isOverseas(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return !"CN".equalsIgnoreCase(locale.getCountry());
    }

    /**
     * True when the system account app holds the accounts (single sign-on).
     */
    public static boolean isSsoAvailable(Context context) {
        return LenovoUtils.isContactApkEnabled(context);
    }

    /**
     * Whether new accounts may be e-mail addresses.
     */
    public static boolean isMailAccountSupported(Context context) {
        LenovoSetBean settings = LenovoSetUtils.loadSettings(context);
        return settings == null || settings.login_coo_mail;
    }
}
