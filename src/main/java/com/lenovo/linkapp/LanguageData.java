package com.lenovo.linkapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language the user chose: its locale code (e.g. "en") and its display name (e.g.
 * "English"), kept in SharedPreferences. The offered languages come from two parallel string
 * arrays, so entry i of getLanguageNames goes with entry i of getLocals.
 */
public class LanguageData {

    private static final String PREFS_NAME = "language_setting";
    private static final String KEY_LOCAL = "language_local";
    private static final String KEY_COUNTRY = "language_country";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" while no language has been stored.
     */
    public static String getLanguageLocal(Context context) {
        return prefs(context).getString(KEY_LOCAL, "");
    }

    public static void setLanguageLocal(Context context, String local) {
        prefs(context).edit().putString(KEY_LOCAL, local).apply();
    }

    /**
     * Returns "" while no language name has been stored.
     */
    public static String getLanguageCountry(Context context) {
        return prefs(context).getString(KEY_COUNTRY, "");
    }

    public static void setLanguageCountry(Context context, String country) {
        prefs(context).edit().putString(KEY_COUNTRY, country).apply();
    }

    /**
     * Display names of the offered languages.
     */
    public static String[] getLanguageNames(Context context) {
        return context.getResources().getStringArray(R.array.language_names);
    }

    /**
     * Locale codes of the offered languages, in the order of getLanguageNames.
     */
    public static String[] getLocals(Context context) {
        return context.getResources().getStringArray(R.array.language_locals);
    }
}
