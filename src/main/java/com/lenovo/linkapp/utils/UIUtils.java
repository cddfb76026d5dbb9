/*
 * Static helpers reach app-wide resources through the application object from BaseApplication. The
 * one shared instance from getInstance handles screen navigation and toasts. Navigation builds the
 * intent with SecurityIntentBuilder and attaches extras through its encrypted-bundle call only
 * when extras are given. It then starts the target and plays a slide-in animation. The shared
 * instance also keeps a single Toast, so repeated messages update one toast instead of creating
 * new ones.
 */
package com.lenovo.linkapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.base.BaseApplication;
import com.alratec.communication.utils.SecurityIntentBuilder;

/**
 * Describe:UI操作工具类
 */

public class UIUtils {

    private static UIUtils uiUtils;
    private Toast mToast;
    /**
     * Creates the instance on the first call and returns that same one afterwards, so every caller
     * shares the Toast held in mToast.
     */
    public static UIUtils getInstance(){
        if(uiUtils ==null ){
            return uiUtils = new UIUtils();
        }else {
            return uiUtils;
        }
    }

    /**
     * 获取Context
     */
    public static Context getContext(){
        return BaseApplication.getApplication();
    }

    /**
     * 加载布局资源
     */
    public static View inflate(int resId){
        // Wrapping the application context in the app theme lets themed attributes resolve in the
        // inflated layout. With a null parent, the root's XML layout parameters are not applied
        // until the view is added to a parent.
        return LayoutInflater.from(new ContextThemeWrapper(UIUtils.getContext(), R.style.AppTheme)).inflate(resId,null);
    }

    /**
     * 获取资源对象
     */
    public static Resources getResources(){
        return getContext().getResources();
    }

    /**
     * 获取字符串
     */
    public static String getString(int resId){
        return getResources().getString(resId);
    }



    /**
     * A null activity makes this a no-op. The transition override comes right after startActivity,
     * so the slide animation replaces the default one for this switch.
     */
    public void gotoActivity(Activity context, Bundle extras, Class<?> cls){
        if(context == null){
            return;
        }
        SecurityIntentBuilder builder = new SecurityIntentBuilder(context, cls);
        Intent i = builder.build();
        if (extras != null) {
            SecurityIntentBuilder.setEncryptBundle(i, extras);
        }
        context.startActivity(i);
        context.overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
    }

    /**
     * Same flow as gotoActivity, but it also finishes fromActivity so it leaves the back stack.
     * fromActivity must be non-null here.
     */
    public void gotoActivityAndFinishMe(Activity fromActivity, Bundle extras, Class<?> cls) {
        SecurityIntentBuilder builder = new SecurityIntentBuilder(fromActivity, cls);
        Intent i = builder.build();
        if (extras != null) {
            SecurityIntentBuilder.setEncryptBundle(i, extras);
        }
        fromActivity.startActivity(i);
        fromActivity.finish();
        fromActivity.overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
    }




    /**
     * 弹出toast
     */
    public  void showToast(Context context, String msg, int time){
        // The first call creates the toast with the given context, and that toast is reused
        // afterwards. Later calls only change its text and duration, so their context argument is
        // not used. Gravity is set again on every call to keep it centred.
        if(mToast == null){
            mToast = Toast.makeText(context,msg,time);
        }else {
            mToast.setText(msg);
            mToast.setDuration(time);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }



}
