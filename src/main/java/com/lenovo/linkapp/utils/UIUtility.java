/*
 * Collects the app's shared UI helpers and its account sign-in flow behind static methods. Sign-in
 * starts in lenovoLogin or checkLenovoLogin, goes through the account SDK's auth callback to a
 * background AsyncTask that fetches a ticket, user id and name into static fields, then calls
 * Commander.login with mLoginCallback, which notifies cloud listeners and, on code 0, posts a
 * LoginEvent and pushes device and app info. The toast and notify helpers move their work onto the
 * main thread by comparing the current thread id with the application's main thread id and
 * otherwise posting to the application's main Handler. The remaining methods read resources,
 * package info and time through the application context, and a few instance methods map type or
 * scene ids to icons.
 */
package com.lenovo.linkapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.StringUtils;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.event.LoginEvent;
import com.lenovo.linkapp.model.LocationModel;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class UIUtility {
    /**
     * Built lazily by getSchame from the package name and then cached for the life of the process.
     */
    private static String scheme;
    /**
     * Overwritten by the constructor, lenovoLogin and checkLenovoLogin; no method in this class
     * reads it back.
     */
    private static Activity mActivity;
    /**
     * These three are written on an AsyncTask worker thread in getUserID or getUserIDForCheck and
     * read later in onPostExecute on the main thread and by mLoginCallback, so each holds the
     * value from the last lookup that reached it.
     */
    private static String userId;
    private static String username;
    private static String token;
    /**
     * Copy-on-write because it is iterated on an AsyncTask worker thread while add and remove may
     * run on other threads; addLenovoLoginListener keeps each listener in it at most once.
     */
    private static List<LenovoIdLoginListener> lenovoIdLoginListenerList = new CopyOnWriteArrayList<>();
    /**
     * Iterated by mLoginCallback on every cloud login response, and null entries are skipped
     * there.
     */
    private static List<CloudLoginListener> mCloudLoginListenerList = new ArrayList<>();
    /**
     * Cloud listeners hear every cloud login response, whatever the code i; the steps after them
     * run only for a successful login (i == 0). The try block stops at the first failing step and
     * skips the rest without rethrowing.
     */
    private static HttpsCmdCallback<Object> mLoginCallback = new HttpsCmdCallback<Object>() {
        @Override
        public void onResponse(Object o, int i) {
            Logger.d("object=" + o + ";code--->" + i);
            for (CloudLoginListener listener : mCloudLoginListenerList) {
                if (listener != null) {
                    listener.onCloudLogin(o, i);
                }
            }
            if (i != 0) {
                return;
            }
            Logger.e("login cloud  success");
            try {
                EventBus.getDefault().post(new LoginEvent());
                // Both requests pass null as the callback, so their results are not handled in
                // this class.
                Commander.gadgetListOnlineStatus(null, true);
                Commander.userGetInfo(null);
                ConfigInfo.SEND_FCMID_TO_SERVER = false;
                // The location is turned into JSON and sent with the trimmed version from
                // getMVersion, so a versionName of "x_1.2" is sent as "1.2".
                LocationModel locationModel = NetWorkUtils.getLocation(BaseApplication.getApplication().getApplicationContext());
                Commander.updateAppInformation(getMVersion(BaseApplication.getApplication().getApplicationContext()), NetWorkUtils.formatLocationToJson(locationModel));

                // Both AWSUtils calls use the userId stored by the most recent getUserID or
                // getUserIDForCheck run.
                AWSUtils.getInstance().customEndPointID(userId);
                AWSUtils.getInstance().updateDeviceInfo(userId);
            } catch (Exception e) {
                Logger.e(e.toString());
            }

        }
    };
    private static final int REQUEST_THIRDLOGIN_CODE = 5;
    /**
     * Created once from the application context and reused by updateToast, which swaps in a
     * freshly inflated view on every call.
     */
    private static Toast sToast;
    /**
     * A separate reused Toast for showNotify and showNotifyWithTime, so the centred notify style
     * never shares a Toast with updateToast.
     */
    private static Toast sToastNotify;

    /**
     * Constructing an instance only overwrites the shared static mActivity; the instance methods
     * below work on their own arguments and never read that field.
     */
    public UIUtility(Activity context) {
        mActivity = context;
    }

    /**
     * 使用联想账号登录apk
     *
     * @param activity
     */
    public static void lenovoLogin(final Activity activity) {
        mActivity = activity;
        // On success the session is marked through Constance and getUserID starts; USS-0x0001 is
        // ignored, USS-C0203 shows the network-unreachable toast, and any other failure code does
        // nothing.
        OnAuthenListener onAuthenListener = new OnAuthenListener() {
            @Override
            public void onFinished(boolean resultStatus, String response) {
                Logger.e("lenovoLogin response code is :" + resultStatus + "; " + response);
                if (resultStatus) {
                    Constance.setIsLenovoLogin(true);
                    getUserID(activity);
                } else if ("USS-0x0001".equalsIgnoreCase(response)) {
                    // 此错误码不做处理
                } else if ("USS-C0203".equalsIgnoreCase(response)) {
                    showToast(getString(R.string.network_unreachable));
                }
            }
        };

        // When an account is already online the SDK account page opens instead, so
        // onAuthenListener is only handed to getStData when no account is online.
        LOGIN_STATUS authStatus = LenovoIDApi.getStatus(activity);
        if (authStatus.equals(LOGIN_STATUS.ONLINE)) {
            LenovoIDApi.showAccountPage(activity, "YOUR_LENOVOID_REALM");
        } else {
            LenovoIDApi.getStData(activity, "YOUR_LENOVOID_REALM", onAuthenListener, true);
        }
    }

    /**
     * Runs the blocking ticket and user-id lookups off the main thread, then on the main thread
     * either logs in to the cloud through Commander.login or logs out. A null AccountInfo ends the
     * task early and neither login nor logout runs; by then token has already been overwritten,
     * while userId and username keep their earlier values.
     */
    private static void getUserID(final Activity activity) {
        new AsyncTask<Void, Void, AccountInfo>() {
            @Override
            protected AccountInfo doInBackground(Void... voids) {
                //返回ST
                token = LenovoIDApi.getStData(activity, "YOUR_LENOVOID_REALM");
                AccountInfo userCenterInfo = LenovoIDApi.getUserId(activity, token, "YOUR_LENOVOID_REALM");
                if (userCenterInfo == null) {
                    return null;
                }
                //返回用户ID
                userId = userCenterInfo.getUserId();
                username = LenovoIDApi.getUserName(activity);

                // These listeners run on the AsyncTask worker thread, not the main thread, so any
                // UI work inside onLenovoIdLogin must be posted. They are called after token,
                // userId and username are set but before the user name is saved to preferences.
                // Adding or removing a listener while this loop runs does not affect the
                // current pass.
                for (LenovoIdLoginListener listener : lenovoIdLoginListenerList) {
                    if (listener != null) {
                        listener.onLenovoIdLogin();
                    }
                }
                SharedPreferencesUtils.put(activity, "userName", username);
                return userCenterInfo;
            }

            @Override
            protected void onPostExecute(AccountInfo userCenterInfo) {
                if (userCenterInfo != null) {
                    // Login needs both a non-blank userId and a non-blank token; if either is
                    // blank, Commander.logout runs instead. The language argument is always "en"
                    // here.
                    if (!StringUtils.isBlank(userId) && !StringUtils.isBlank(token)) {
                        Commander.login(activity, username, userId, token, "en", mLoginCallback);
                    } else {
                        Commander.logout();
                    }
                }
            }
        }.execute();
    }


    /**
     * 添加联想账号登录监听
     *
     * @param listener
     */
    public static void addLenovoLoginListener(LenovoIdLoginListener listener) {
        // Adding a listener that is already in the list does nothing, so repeated registration
        // never causes a second callback per pass.
        if (!lenovoIdLoginListenerList.contains(listener)) {
            lenovoIdLoginListenerList.add(listener);
        }
    }

    public static void removeLoginListener(LenovoIdLoginListener listener) {
        // Removing a listener that was never added does nothing.
        if (lenovoIdLoginListenerList.contains(listener)) {
            lenovoIdLoginListenerList.remove(listener);
        }
    }

    public static void clearLenovoLoginListener() {
        // Empties the list so no listener runs on the next getUserID pass; a pass that is already
        // iterating keeps its own snapshot of the copy-on-write list.
        if (lenovoIdLoginListenerList != null) {
            lenovoIdLoginListenerList.clear();
        }
    }

    /**
     * Builds the package name plus ".openapp.lenovoid" once and afterwards returns the cached
     * value, even when a context for another package is passed.
     */
    private static String getSchame(Context activity) {
        if (scheme == null) {
            scheme = activity.getPackageName() + ".openapp.lenovoid";
            return scheme;
        } else {
            return scheme;
        }
    }

    /**
     * Receives the raw response object and result code of every Commander.login made with
     * mLoginCallback; mLoginCallback treats code 0 as success.
     */
    public interface CloudLoginListener {
        void onCloudLogin(Object obj, int code);
    }

    /**
     * Signals that getUserID has fetched an account; the callback itself carries no data.
     */
    public interface LenovoIdLoginListener {
        void onLenovoIdLogin();
    }

    /**
     * Checks the account session without showing any UI. If the SDK reports an online account, it
     * fetches a ticket and, when the response is non-blank, repeats the user-id lookup and cloud
     * login through getUserIDForCheck; a failed or blank ticket logs out of Commander. With no
     * online account it removes the listed preference keys and logs out. Unlike lenovoLogin, it
     * never opens the account page or shows a toast.
     */
    public static void checkLenovoLogin(final Activity activity) {
        mActivity = activity;
        LOGIN_STATUS authStatus = LenovoIDApi.getStatus(activity);
        boolean flag = authStatus.equals(LOGIN_STATUS.ONLINE);
        Logger.i("LenovoID  ----checkLenovoLogin flag: " + flag);
        if (flag) {
            OnAuthenListener onAuthenListener = new OnAuthenListener() {
                @Override
                public void onFinished(boolean resultStatus, String response) {
                    Logger.i("LenovoID----onFinished ret: " + resultStatus + ", data: " + response);
                    if (resultStatus) {
                        if (!StringUtils.isBlank(response)) {
                            getUserIDForCheck(activity);
                        } else {
                            Commander.logout();
                        }
                    } else {
                        Commander.logout();
                    }
                }
            };
            LenovoIDApi.getStData(activity, "YOUR_LENOVOID_REALM", onAuthenListener, true);
        } else {
            // no lenovo account online, clear account info
            SharedPreferencesUtil.clearByKey(activity, "user_id");
            SharedPreferencesUtil.clearByKey(activity, "user_name");
            SharedPreferencesUtil.clearByKey(activity, "language");
            SharedPreferencesUtil.clearByKey(activity, "lenovo_id");
            SharedPreferencesUtil.clearByKey(activity, "push_flag");
            SharedPreferencesUtil.clearByKey(activity, "app_version");
            SharedPreferencesUtil.clearByKey(activity, "my_interest");
            Commander.logout();
        }
    }

    /**
     * Does the same lookup as getUserID, but it does not notify LenovoIdLoginListeners or save the
     * user name, and a null AccountInfo here leads to Commander.logout instead of doing nothing.
     * It also logs the user id and name at info level.
     */
    private static void getUserIDForCheck(final Activity activity) {
        new AsyncTask<Void, Void, AccountInfo>() {
            @Override
            protected AccountInfo doInBackground(Void... voids) {
                //返回ST
                token = LenovoIDApi.getStData(activity, "YOUR_LENOVOID_REALM");
                AccountInfo userCenterInfo = LenovoIDApi.getUserId(activity, token, "YOUR_LENOVOID_REALM");
                if (userCenterInfo == null) {
                    return null;
                }
                //返回用户ID
                userId = userCenterInfo.getUserId();
                username = LenovoIDApi.getUserName(activity);
                Logger.i("LenovoID  ----doInBackground userid: " + userId + ", username: " + username);
                return userCenterInfo;
            }

            @Override
            protected void onPostExecute(AccountInfo userCenterInfo) {
                Logger.i("LenovoID  ----onPostExecute result " + userCenterInfo);
                if (userCenterInfo != null) {
                    if (!StringUtils.isBlank(userId) && !StringUtils.isBlank(token)) {
                        Commander.login(activity, username, userId, token, "en", mLoginCallback);
                    } else {
                        Commander.logout();
                    }
                } else {
                    Commander.logout();
                }
            }
        }.execute();
    }

    /**
     * Must run on the main thread, which the showToast overloads arrange. Each call inflates a new
     * layout, sets the text and duration, and places the toast at the bottom centre with a y
     * offset equal to the pixel size of R.dimen.dp_66.
     */
    public static void updateToast(String msg, int duration) {
        if (sToast == null) {
            sToast = new Toast(getContext());
        }
        View runSceneToast = LayoutInflater.from(getContext())
                .inflate(R.layout.toast_view_run_scene, null);
        TextView textView = (TextView) runSceneToast.findViewById(R.id.tv_automation_scene_run_toast);
        textView.setText(msg);
        sToast.setView(runSceneToast);
        sToast.setDuration(duration);
        int dimens = getDimens(R.dimen.dp_66);
        Logger.d("dev001--->" + dimens);
        sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dimens);
        sToast.show();
    }


    /**
     * 获取主线程
     *
     * @return
     */
    public static Thread getMainThread() {
        return BaseApplication.getMainThread();
    }

    /**
     * 获取主线程id
     *
     * @return
     */
    public static long getMainThreadId() {
        return BaseApplication.getMainThreadId();
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public static Context getContext() {
        // Returns the Application object, so these helpers work without any activity.
        return BaseApplication.getApplication();
    }

    // =======当前操作是否运行在主线程 begin========
    public static boolean isRunInMainThread() {
        // Process.myTid gives the calling thread's kernel id, which is compared with the id
        // returned by getMainThreadId.
        int tid = android.os.Process.myTid();
        return tid == getMainThreadId();
    }

    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before this method returns; from any other
        // thread it is queued on the main Handler and runs later, and the result of post is
        // ignored.
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }


    public static void showToast(final String msg) {

        // The same check also happens inside runInMainThread; either way updateToast ends up
        // running on the main thread.
        if (isRunInMainThread()) {
            updateToast(msg, Toast.LENGTH_SHORT);
        } else {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    updateToast(msg, Toast.LENGTH_SHORT);
                }
            });
        }

    }

    /**
     * duration goes straight to Toast.setDuration, so it is expected to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showToast(final String msg, final int duration) {

        if (isRunInMainThread()) {
            updateToast(msg, duration);
        } else {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    updateToast(msg, duration);
                }
            });
        }

    }

    /**
     * If the resource resolves to an empty string nothing is shown; an id that does not exist
     * throws from getString before that check.
     */
    public static void showToast(@StringRes int resId) {
        String msg = getContext().getString(resId);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        showToast(msg);
    }

    /**
     * Shows the centred success or failure toast with the long duration, and builds its view on
     * the main thread as well.
     */
    public static void showNotify(final boolean success, final String notifyTxt) {
        if (isRunInMainThread()) {
            View notifyView = createNotifyView(success, notifyTxt);
            showNotifyToast(notifyView, Toast.LENGTH_LONG);
        } else {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    View notifyView = createNotifyView(success, notifyTxt);
                    showNotifyToast(notifyView, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * delayTime is handed to Toast.setDuration, not to a Handler delay, so it is a toast duration
     * constant rather than a count of milliseconds.
     */
    public static void showNotifyWithTime(final boolean success, final String notifyTxt, final int delayTime) {
        if (isRunInMainThread()) {
            View notifyView = createNotifyView(success, notifyTxt);
            showNotifyToast(notifyView, delayTime);
        } else {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    View notifyView = createNotifyView(success, notifyTxt);
                    showNotifyToast(notifyView, delayTime);
                }
            });
        }
    }

    /**
     * Inflates custom_toast without a parent and shows exactly one of the two icons: success shows
     * successIcon and hides failIcon, and otherwise the reverse.
     */
    private static View createNotifyView(boolean success, String notifyTxt) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_toast, null);
        ImageView successIcon = (ImageView) rootView.findViewById(R.id.successIcon);
        ImageView failIcon = (ImageView) rootView.findViewById(R.id.failIcon);

        successIcon.setVisibility(success ? View.VISIBLE : View.GONE);
        failIcon.setVisibility(success ? View.GONE : View.VISIBLE);

        TextView textView = (TextView) rootView.findViewById(R.id.messageTip);
        textView.setText(notifyTxt);
        return rootView;
    }

    /**
     * Reuses sToastNotify, replaces its view each time, and centres it with no offset.
     */
    private static void showNotifyToast(View rootView, int delayTime) {
        if (sToastNotify == null) {
            sToastNotify = new Toast(getContext());
        }

        sToastNotify.setView(rootView);
        sToastNotify.setDuration(delayTime);
        sToastNotify.setGravity(Gravity.CENTER, 0, 0);
        sToastNotify.show();
    }

    /**
     * dp转换为px
     *
     * @param dp
     * @return
     */
    public static int dip2px(int dp) {
        Context context = getContext();

        // px/dp = ppi/160
        // px = dp*(ppi/160)
        // ppi = density * 160
        // px = dp*density

        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 10dp at
        // density 1.5 is 15.0 + 0.5 = 15.5, which casts to 15, while 11dp is 16.5 + 0.5 = 17.0,
        // which gives 17.
        return (int) (dp * density + 0.5f);
    }

    /**
     * px 转换为 dp
     *
     * @param px
     * @return
     */
    public static int px2dip(int px) {
        Context context = getContext();

        // px/dp = ppi/160
        // dp = px/(ppi/160)
        // ppi = density * 160
        // dp = px/density

        float density = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding: 25px at density 2.0 is 12.5 + 0.5 = 13.0, so 13dp. Negative
        // inputs truncate toward zero instead, so -3px at density 2.0 gives -1.
        return (int) (px / density + 0.5f);
    }

    // =======当前操作是否运行在主线程 end========

    /**
     * 获取Handler
     *
     * @return
     */
    public static Handler getHandler() {
        // All posting in this class goes through this main-thread Handler, and runInMainThread
        // depends on it to reach the main thread.
        return BaseApplication.getMainHandler();
    }

    /**
     * 延迟执行
     *
     * @param runnable
     * @param delayMillis
     * @return
     */
    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        // Returns the Handler's result, where false means the runnable was not queued, for example
        // because the looper is quitting.
        return getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * 线程执行
     *
     * @param runnable
     * @return
     */
    public static boolean post(Runnable runnable) {
        return getHandler().post(runnable);
    }

    /**
     * 移除回调
     *
     * @param runnable
     */
    public static void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of this exact Runnable instance from the main Handler; a run
        // already in progress is not stopped.
        getHandler().removeCallbacks(runnable);
    }

    /**
     * 获取View的布局资源
     *
     * @param layoutId
     * @return
     */
    public static View inflate(int layoutId) {
        // Inflated with the application context and no parent, so the view is not attached and the
        // layout params of its root element are not applied.
        return View.inflate(getContext(), layoutId, null);
    }

    /**
     * 获取资源类
     *
     * @return
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 获取字符数组
     *
     * @param resId
     * @return
     */
    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    /**
     * 获取尺寸
     *
     * @param resId
     * @return
     */
    public static int getDimens(int resId) {
        // getDimensionPixelSize rounds the dimension to whole pixels, and any non-zero size
        // becomes at least one pixel.
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * 获取图片
     *
     * @param resId
     * @return
     */
    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * 获取颜色
     *
     * @param resId
     * @return
     */
    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * 获取颜色的状态
     *
     * @param resId
     * @return
     */
    public static ColorStateList getColorStateList(int resId) {
        return getResources().getColorStateList(resId);
    }

    /**
     * 返回dialog
     */
    public static AlertDialog getDialog(Context context) {
        // Returns a dialog with no content that has not been shown; the caller sets its content
        // and calls show.
        return new AlertDialog.Builder(context).create();
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            // Reads this app's own package, so the NameNotFoundException branch that returns
            // "Unknown" is the only fallback.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }

    /**
     * 自定义修改版本信息
     *
     * @return 当前应用的版本名
     */
    public static String getMVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            // Keeps the text after the first underscore, so "abc_1.2.3" gives "1.2.3". With no
            // underscore indexOf returns -1, the substring starts at 0 and the whole name is
            // returned; a null or empty name gives "Unknown".
            return !TextUtils.isEmpty(versionName) ? versionName.substring(versionName.indexOf(("_")) + 1, versionName.length()) : "Unknown";
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }

    public static int getVersionCode(Context context) {  //获取版本号
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package info cannot be read.
            return 0;
        }
    }

    public static boolean getLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        // Tests whether the language code of the app's current configuration ends with "en": "en"
        // gives true and "zh" gives false.
        return locale.getLanguage().endsWith("en");
    }

    /**
     * @param edittext
     * @function 打开软键盘
     */
    public static void showSoftInput(EditText edittext) {
        // Uses the EditText's own context to reach the input method service; flag 0 requests the
        // keyboard without forcing it.
        InputMethodManager inputManager = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.showSoftInput(edittext, 0);
    }

    public static String getCurrentTime(String format) {
        Date nowTime = new Date();
        // A new SimpleDateFormat is built on each call, so no formatter is shared between threads;
        // an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        return df.format(nowTime);
    }


    /**
     * 获取当前的时区时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // The pattern has two spaces between the date part and the time part, and the output keeps
        // both.
        String DATE_FORMAT_DEFAULT = "yyyy-MM-dd  HH:mm:ss";
        return getCurrentTime(DATE_FORMAT_DEFAULT);
    }

    /**
     * Counts gadgets whose type id equals one of the four listed strings, but only while
     * Commander.checkLoginState returns 0; any other state or a null gadget array gives 0.
     */
    public int havePlayDevice() {
        int haveCameraNum = 0;
        int ret = Commander.checkLoginState();
        if (ret == 0) {
            GadgetInfo[] listGadgetInfo = DataPool.gadgetGetAll();
            if (listGadgetInfo != null) {
                int length = listGadgetInfo.length;
                for (int i = 0; i < length; i++) {
                    String classId = listGadgetInfo[i].getGadgetTypeID();
                    if ("200001".equals(classId)
                            || "200002".equals(classId)
                            || "200003".equals(classId)
                            || "200004".equals(classId)) {
                        haveCameraNum++;
                    }
                }
            }
        }
        return haveCameraNum;
    }

    // 判断页面是否在显示状态
    public static boolean isUIRunning(Activity activity) {
        // True only while the activity is neither finishing nor destroyed; the result and the
        // activity are logged at debug level.
        boolean flag = !activity.isDestroyed() && !activity.isFinishing();
        Logger.d("UIUtility isUIRunning:" + flag + activity);
        return flag;
    }

    /**
     * Starts target with the optional extras, optionally finishes the caller, then picks a
     * transition: isAnim uses left_in/right_out and otherwise right_in/left_out.
     * overridePendingTransition is called after startActivity and finish so that it applies to
     * this transition.
     */
    public void gotoActivity(Activity activity, Bundle bundle, Class<?> target, boolean finish,
                             boolean isAnim) {
        Intent intent = new Intent();
        intent.setClass(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
        if (isAnim) {
            activity.overridePendingTransition(R.anim.anim_activity_left_in,
                    R.anim.anim_activity_right_out);
        } else {
            activity.overridePendingTransition(R.anim.anim_activity_right_in,
                    R.anim.anim_activity_left_out);
        }
    }

    public void setDeviceTypeIcon(String deviceType, ImageView img) {
        // A switch on a String throws NullPointerException when deviceType is null. The numeric
        // and hex-style codes map to the same bulb and plug icons, and any unknown code falls back
        // to the bulb icon.
        switch (deviceType) {
            case "1":
                img.setImageResource(R.drawable.camera_ic);
                break;
            case "2":
                img.setImageResource(R.drawable.smart_bulb_ic);
                break;
            case "3":
                img.setImageResource(R.drawable.smart_plug_ic);
                break;
            case "4":
                img.setImageResource(R.drawable.notifications_device_ic);
                break;
            case "0x0002":
                img.setImageResource(R.drawable.smart_bulb_ic);
                break;
            case "0x0003":
                img.setImageResource(R.drawable.smart_plug_ic);
                break;
            case "102":
                img.setImageResource(R.drawable.smart_bulb_ic);
                break;
            case "103":
                img.setImageResource(R.drawable.smart_plug_ic);
                break;
            default:
                img.setImageResource(R.drawable.smart_bulb_ic);
                break;
        }
    }

    /**
     * 根据传过来的classid设置对应的icon图标
     * classid为空时是摄像头
     * 如果找不到就设置成默认图标
     */
    public void setDeviceTypeIconByGadgetTypeClassid(String gadget_type_classid, ImageView img) {
        Logger.i("--------&&&&&------setDeviceTypeIconByGadgetTypeClassid-----gadget_type_classid------" + gadget_type_classid);
        // The empty string is a valid case here, while a null classid throws NullPointerException
        // from the String switch; unknown ids show the bulb icon.
        switch (gadget_type_classid) {
            case "":   // 空classid是摄像头
                img.setImageResource(R.drawable.camera_ic);
                break;
            case "0x0002":
                img.setImageResource(R.drawable.smart_bulb_ic);
                break;
            case "0x0003":
                img.setImageResource(R.drawable.smart_plug_ic);
                break;
            case "4":
                img.setImageResource(R.drawable.notifications_device_ic);
                break;
            default:
                img.setImageResource(R.drawable.smart_bulb_ic);
                break;
        }
    }

    public void setDeviceTypeIconByGadgetTypeClassid(String gadget_type_classid, ImageView img, boolean isOn) {
        Logger.i("--------&&&&&------setDeviceTypeIconByGadgetTypeClassid-----gadget_type_classid------" + gadget_type_classid);
        // Only "0x0002" and "0x0003" depend on isOn, picking the UIConstants on or off icon; the
        // break inside each branch ends the switch, so neither case falls through to the next.
        switch (gadget_type_classid) {
            case "":   // 空classid是摄像头
                img.setImageResource(R.drawable.camera_ic);
                break;
            case "0x0002":
                if (isOn) {
                    img.setImageResource(UIConstants.getDevicesOnIcon(UIConstants.TYPE_LENOVO_SMART_BULB_US));
                    break;
                } else {
                    img.setImageResource(UIConstants.getDevicesOffIcon(UIConstants.TYPE_LENOVO_SMART_BULB_US));
                    break;
                }
            case "0x0003":
                if (isOn) {
                    img.setImageResource(UIConstants.getDevicesOnIcon(UIConstants.TYPE_LENOVO_SMART_PLUG_US));
                    break;
                } else {
                    img.setImageResource(UIConstants.getDevicesOffIcon(UIConstants.TYPE_LENOVO_SMART_PLUG_US));
                    break;
                }
            case "4":
                img.setImageResource(R.drawable.notifications_device_ic);
                break;
            default:
                img.setImageResource(R.drawable.smart_bulb_ic);
                break;
        }
    }

    /**
     * Finds a class id in order: from the gadget's type when gadgetInfo is given, otherwise from
     * the first entry of gadgetTypeList, and then from defindClassId if the id found is empty. An
     * empty result shows the bulb icon; any other id goes to the two-argument
     * setDeviceTypeIconByGadgetTypeClassid, so that method's empty-id camera case is never reached
     * from here.
     */
    public void setDeviceIcon(GadgetInfo gadgetInfo, String[] gadgetTypeList, ImageView img, String defindClassId) {
        GadgetType gadgetType;
        String classId;
        if (gadgetInfo != null) {
            gadgetType = DataPool.getGadgetTypeFromGadgetId(gadgetInfo.getId());
            classId = gadgetType.getClassIds();
        } else {
            if (gadgetTypeList != null && gadgetTypeList.length > 0) {
                if (gadgetTypeList[0] != null) {
                    gadgetType = DataPool.gadgetTypeById(gadgetTypeList[0]);
                    classId = gadgetType != null ? gadgetType.getClassIds() : null;
                } else {
                    classId = null;
                }
            } else {
                classId = null;
            }
        }
        if (TextUtils.isEmpty(classId)) {
            classId = defindClassId;
        }
        if (TextUtils.isEmpty(classId)) {
            img.setImageResource(R.drawable.smart_bulb_ic);
        } else {
            setDeviceTypeIconByGadgetTypeClassid(classId, img);
        }
    }

    /**
     * Ids 0 to 10 each set a disabled-style scene icon; any other id leaves the ImageView
     * unchanged.
     */
    public void setSceneIcon(int sceneId, ImageView img) {
        switch (sceneId) {
            case 0:
                img.setImageResource(R.drawable.disable_scene_sun_ic);
                break;
            case 1:
                img.setImageResource(R.drawable.disable_scene_sleeptime_ic);
                break;
            case 2:
                img.setImageResource(R.drawable.disable_scene_relax_ic);
                break;
            case 3:
                img.setImageResource(R.drawable.disable_scene_home_ic);
                break;
            case 4:
                img.setImageResource(R.drawable.disable_scene_party_ic);
                break;
            case 5:
                img.setImageResource(R.drawable.disable_scene_like_ic);
                break;
            case 6:
                img.setImageResource(R.drawable.disable_scene_popcorn_ic);
                break;
            case 7:
                img.setImageResource(R.drawable.disable_scene_dining_ic);
                break;
            case 8:
                img.setImageResource(R.drawable.disable_scene_travel_ic);
                break;
            case 9:
                img.setImageResource(R.drawable.disable_scene_leave_ic);
                break;
            case 10:
                img.setImageResource(R.drawable.disable_scene_security_ic);
                break;
        }
    }

    /**
     * Unboxes each element into a new array of the same size; a null element throws
     * NullPointerException during unboxing.
     */
    public int[] listChangeInt(List<Integer> action_object) {
        int[] arr = new int[action_object.size()];
        for (int i = 0; i < action_object.size(); i++) {
            arr[i] = action_object.get(i);
        }
        return arr;
    }

    /**
     * Parses an "H:M" string into [hour, minute], so "07:30" gives [7, 30]. Text after a second
     * colon is ignored, a string with no colon throws ArrayIndexOutOfBoundsException, and
     * non-numeric parts throw NumberFormatException.
     */
    public List<Integer> splitStr(String launch_time) {
        List<Integer> mTime = new ArrayList<>();
        String[] split = launch_time.split(":");
        String H = split[0];
        String M = split[1];
        mTime.add(Integer.valueOf(H));
        mTime.add(Integer.valueOf(M));
        return mTime;
    }

    /**
     * 时区的方法
     *
     * @param UTCTime
     * @return
     */
    public static String utc2Local(String UTCTime) {
        SimpleDateFormat utcFormater = null;

        // The device's 24-hour setting selects the "HH:mm" pattern; otherwise a 12-hour clock with
        // an AM/PM marker is used, and the output is in the default time zone.
        boolean is24 = TimeHelper.is24HourFormat(BaseApplication.getApplication());

        if (is24) {
            utcFormater = new SimpleDateFormat("yyyy/MM/dd/ HH:mm");
        } else {
            Calendar calendar = Calendar.getInstance();
            int ampm = calendar.get(Calendar.AM_PM);
            if (ampm == 0) {
                utcFormater = new SimpleDateFormat("yyyy/MM/dd/ hh:mm a");
            } else {
                utcFormater = new SimpleDateFormat("yyyy/MM/dd/ hh:mm a");
            }
        }

        // Multiplying by 1000 turns seconds into milliseconds, so "60" becomes 60000, one minute
        // after the epoch; a non-numeric string throws NumberFormatException.
        long timeStamp = (Long.valueOf(UTCTime) * 1000);
        return utcFormater.format(new Date(timeStamp));
    }

    /**
     * Maps result codes to the listed code strings: -8 and 42409 both give "42409", 42001 passes
     * through unchanged, and any value not listed gives an empty string.
     */
    public static String getCloudCode(int result) {
        String code = "";
        switch (result) {
            case -8:
                code = "42409";
                break;
            case 100:
                code = "42004";
                break;
            case 103:
                code = "42002";
                break;
            case 42001:
                code = "42001";
                break;
            case 42409:
                code = "42409";
                break;
        }
        return code;
    }
}
