package com.lenovo.lsf.lenovoid.config;

import android.content.Context;

/**
 * Server of the web sign-in pages (third-party login).
 */
public final class ServerChangeUtil {
    public static String getWebServer(Context context) {
        return ServerConfig.getDefaultUrl(context);
    }
}
