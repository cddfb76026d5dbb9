/*
 * Device form helpers. isPortrait reads the current configuration's orientation and getDevicesType
 * returns Build.MODEL. isPad returns the fixed value false and isPhone returns the fixed value
 * true.
 */
package com.lenovo.linkapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class PadUtils {

    /*判断Configuration的orientation.*/
    public static boolean isPortrait(Context mContext) {

        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /*获取设备型号.*/
    public static String getDevicesType() {
        return Build.MODEL;
    }

    /*判断是不是平板*/
    public static boolean isPad(Context mContext) {
        return false;
    }

    public static boolean isPhone() {
        return true;
    }
}
