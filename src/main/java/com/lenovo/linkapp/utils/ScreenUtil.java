/*
 * Reports the default display's width or height in pixels by filling a DisplayMetrics from the
 * given context's WindowManager, querying the display afresh on each call.
 */
package com.lenovo.linkapp.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 类描述：查询屏幕的宽高参数工具类
 */
public class ScreenUtil {


    /**
     * 获取屏幕宽度
     *
     * @param activity Activity
     * @return
     */
    public static int getScreenWidth(Context activity) {
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param activity Activity
     * @return
     */
    public static int getScreenHeight(Context activity) {

        WindowManager manager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Values follow the current orientation, so width and height swap when the screen rotates.
        manager.getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }
}
