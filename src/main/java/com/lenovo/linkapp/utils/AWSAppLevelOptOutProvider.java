/*
 * Supplies Pinpoint with an app-level opt-out flag kept in a private SharedPreferences file, keyed
 * by the endpoint id that AWSUtils.customEndPointID stores under UniqueId.
 */
package com.lenovo.linkapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.AppLevelOptOutProvider;
import com.lenovo.linkapp.util.ConfigInfo;

/**
 * 控制用户是否退订接收通知
 */
public class AWSAppLevelOptOutProvider implements AppLevelOptOutProvider {

    private boolean status = true;

    /**
     * Must match the suffix literal in AWSUtils.customEndPointID, since both build the same
     * preferences file name from it.
     */
    private  String PREFERENCES_AND_FILE_MANAGER_SUFFIX = "515d6767-01b7-49e5-8273-c8d11b0f331d";

    private Context context;

    public AWSAppLevelOptOutProvider (Context context) {
        this.context = context;
    }

    /**
     * 获取是否定退订接收通知的状态
     */
    @Override
    public boolean isOptedOut() {
        SharedPreferences preferences = context.getSharedPreferences( ConfigInfo.AWS_APP_ID + PREFERENCES_AND_FILE_MANAGER_SUFFIX, Context.MODE_PRIVATE);
        String id = preferences.getString("UniqueId","");
        // The flag is stored under the UniqueId value itself, and false is returned when nothing
        // has been stored for that id.
        return preferences.getBoolean(id,false);
    }

    /**
     * 控制退订接收通知的状态
     * @param status
     */
    public void setStatus (boolean status) {
        SharedPreferences preferences = context.getSharedPreferences( ConfigInfo.AWS_APP_ID + PREFERENCES_AND_FILE_MANAGER_SUFFIX, Context.MODE_PRIVATE);
        String id =preferences.getString("UniqueId","");
        // Without a stored UniqueId nothing is written, so the flag stays unset.
        if (!TextUtils.isEmpty(id)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(id, status);
            editor.commit();
        }

    }
}
