/*
 * Gathers the values that identify client and device to the account server. Only the source tag is
 * kept as state, for the whole process once set; every other value is read fresh from the package
 * manager, settings, Build or locale on each call.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Client and device facts sent to the account server.
 */
public final class SourceUtil {
    private static String source;

    public static void setSource(String value) {
        // Null is ignored, so once set the tag cannot be cleared.
        if (value != null) {
            source = value;
        }
    }

    /**
     * The caller's source tag, or "package/versionName" of this app.
     */
    public static String getSource(Context context) {
        // E.g. package com.example.app at version 2.1 gives "com.example.app/2.1".
        return source != null ? source : context.getPackageName() + "/" + getClientVersion(context);
    }

    public static String getClientVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // A failed lookup gives an empty version instead of an exception.
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is sent as an empty string.
        return id == null ? "" : id;
    }

    public static String getDeviceIdType(Context context) {
        return "androidid";
    }

    public static String getDeviceCategory() {
        return "phone";
    }

    public static String getDeviceVendor() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Language of the device as "ll-CC", e.g. "zh-CN".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // With no country only the language is returned, e.g. "en" rather than "en-US".
        return locale.getCountry().length() > 0 ? locale.getLanguage() + "-" + locale.getCountry() : locale.getLanguage();
    }
}
