/*
 * Answers whether the device is online and over which kind of link, both from the
 * ConnectivityManager's active network.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected yet counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", ... (NetworkInfo.getTypeName), or "" without a network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give null, which both callers treat as no
        // network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
