package com.lenovo.lsf.lenovoid.config;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

/**
 * Base URL of the account server's web pages; the app may set another one in its manifest
 * meta-data "lenovoid:serverurl".
 */
public final class ServerConfig {
    static final String DEFAULT_URL = "https://uss.example/";

    public static String getDefaultUrl(Context context) {
        String url = LenovoUtils.getMetaDataString("lenovoid:serverurl", context);
        return url == null ? DEFAULT_URL : (url.endsWith("/") ? url : url + "/");
    }
}
