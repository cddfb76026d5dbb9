/*
 * Holds app-wide values in static volatile fields so screens can pass them without a Bundle. The
 * current gadget id and the common string are one-shot: reading them clears them. The current
 * player falls back to the default player, which starts as an empty string.
 */
package com.lenovo.linkapp.utils;

public class BundleUtils {
    //公共变量
    private static volatile String mCommonString;
    private static volatile String mCurrentGadgetId;
    private static volatile String mCurrentPlayer;
    //设备表里设置的default_play_gateway_uid
    private static volatile String mDefaultPlayer = "";
    private static volatile Object mObject;
    //一个userid下的手机号
    private static volatile String userPoheNum;

    /**
     * Only a null current player is replaced by the default; setDefaultPlayDeviceId keeps both in
     * step.
     */
    public static String getCurrentPlayGid() {
        if (mCurrentPlayer == null) {
            mCurrentPlayer = getDefaultPlayGid();
        }
        return mCurrentPlayer;
    }

    public static void setCurrentPlayer(String currentPlayer) {
        BundleUtils.mCurrentPlayer = currentPlayer;
    }

    public static String getDefaultPlayGid() {
        return mDefaultPlayer;
    }

    public static void setDefaultPlayDeviceId(String defaultPlayer) {
        BundleUtils.mDefaultPlayer = defaultPlayer;
        setCurrentPlayer(defaultPlayer);
    }

    public static void setUserPoheNum(String poheNum) {
        userPoheNum = poheNum;
    }

    public static String getUserPoheNum() {
        return userPoheNum;
    }

    //获得最后一次点击的设备id
    public static String getGadgetIdCurrent() {
        // Returns a copy and clears the field, so a second call returns null until
        // setGadgetIdCurrent runs again.
        if (mCurrentGadgetId != null) {
            String str = new String(mCurrentGadgetId);
            mCurrentGadgetId = null;
            return str;
        } else {
            return null;
        }
    }

    //设置点击的设备id
    public static void setGadgetIdCurrent(String gadgetId) {
        mCurrentGadgetId = gadgetId;
    }

    public static void setCommonString(String strVal){
        mCommonString = strVal;
    }

    /**
     * kv is returned only when no value is pending; for example, setCommonString("a") followed by
     * two calls with "b" gives "a", then "b".
     */
    public static String getCommonString(String kv) {
        if (mCommonString != null) {
            String str = new String(mCommonString);
            mCommonString = null;
            return str;
        } else {
            return kv;
        }
    }

    public static void setObject(Object object) {
        mObject = object;
    }

    public static Object getObject() {
        return mObject;
    }

}
