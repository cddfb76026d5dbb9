/*
 * Reads layout direction and locale from the application's resource configuration, to answer
 * right-to-left checks and to format integers.
 */
package com.lenovo.linkapp.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import com.lenovo.linkapp.base.BaseApplication;

import java.util.Locale;

public class LayoutHelper {

    /**
     * Layout direction is available from API 17, so older devices always count as left-to-right;
     * the && stops before the configuration call.
     */
    private static boolean ATLEAST_JB_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static boolean isRtl(){
        Resources resources = BaseApplication.getApplication().getResources();
        return ATLEAST_JB_MR1 && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(final Resources res) {
        return ATLEAST_JB_MR1 && res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static String formatNumber(int number) {
        Configuration configuration = BaseApplication.getApplication().getResources().getConfiguration();
        Locale locale = configuration.locale;
        // Digits follow the configuration locale rather than the default format locale.
        return String.format(locale, "%d", number);
    }
}
