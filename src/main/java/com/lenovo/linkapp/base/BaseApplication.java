/*
 * Sets up process-wide state when the application starts. It first stores static references to the
 * instance, a main-thread Handler, the main thread and its id. It then regenerates a stored random
 * key when an update flag is set, and initializes the communication SDK with its language, version
 * and gadget path. Last come the H5 plugin folder and AWS utilities. Other code reads these
 * through the static getters, which return null or 0 until onCreate has run.
 */
package com.lenovo.linkapp.base;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.AWSUtils;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityTool;
import com.alratec.communication.utils.SharedPreferencesUtil;

import java.io.File;
import java.security.SecureRandom;

/**
 * Application基类
 */

public class BaseApplication extends Application {


    public static int APP_STATUS_KILLED = 0x01;
    public static int APP_STATUS_NORMAL;

    /**
     * Starts as APP_STATUS_KILLED (1). APP_STATUS_NORMAL has no initializer, so it is 0.
     * setAppStatus can overwrite the status with any int.
     */
    public static int APP_STATUS = APP_STATUS_KILLED;

    private static BaseApplication mContext;
    //全局的Handler
    private static Handler mMainThreadHandler;
    //全局的线程
    private static Thread mMainThread;
    //全局的线程id
    private static int mMainThreadId;
    private String UPDATE_KEY = "should_update_key";

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();

        // These are set before anything else so the static getters work for every step below.
        // onCreate runs on the main thread, so the Handler binds to the main looper and myTid
        // gives that thread's id.
        mContext = this;
        mMainThreadHandler = new Handler();
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myTid();
        Logger.e("application oncreate");
        // Only while the stored update flag is true, a fresh key is written unencrypted under
        // "security_key". The flag is then cleared, so the key is not regenerated on later
        // launches until the flag is set again.
        if (SharedPreferencesUtil.getBoolean(this, UPDATE_KEY)) {
            SharedPreferencesUtil.putStringNoEncryption(this, "security_key", getKey());
            SharedPreferencesUtil.put(this, UPDATE_KEY, false);
        }
        Commander.initServices(mContext.getApplicationContext(), "api", true);
        Commander.setApplicationLanguage("en");
        Commander.setApplicationVersion(UIUtility.getMVersion(mContext));
        Commander.setGadgetTypePath(ConfigInfo.GADGET_ZIP_PATH);
        SecurityTool.setContext(this);
        Logger2.setEnabled(true);
        initH5File();
        AWSUtils.getInstance().init(getApplicationContext());
        SharedPreferencesUtils.put(this, "isHaveNewVersion", false);//每次重启application，都把最新版本赋值为false

        Logger2.setEnabled(true);
    }

    /**
     * Builds 16 characters. For each one, a uniform draw of 0 to 2 picks either a decimal digit, a
     * char at code 65 plus 0 to 24, or a char at code 97 plus 0 to 24.
     */
    private String getKey() {
        StringBuilder builder = new StringBuilder();
        SecureRandom secureRandom = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            int temp = secureRandom.nextInt(3);
            switch (temp) {
                case 0:
                    builder.append(secureRandom.nextInt(10));
                    break;
                case 1:
                    builder.append((char) (secureRandom.nextInt(25) + 65));
                    break;
                case 2:
                    builder.append((char) (secureRandom.nextInt(25) + 97));
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * Points the H5 plugin path at a Link_H5plugin folder under internal storage and the wallpaper
     * path at the files directory itself. The folder is created if absent, and any exception is
     * only logged, not rethrown.
     */
    private void initH5File() {
        try {
            ConfigInfo.H5_PLUG_FILEPATH = getFilesDir().getPath() + File.separator + "Link_H5plugin";
            ConfigInfo.ROOM_WALLPAPER_PATH = getFilesDir().getPath();
            File file = new File(ConfigInfo.H5_PLUG_FILEPATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }


    }

    public static BaseApplication getApplication() {
        return mContext;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static void setAppStatus(int status) {
        APP_STATUS = status;
    }
}
