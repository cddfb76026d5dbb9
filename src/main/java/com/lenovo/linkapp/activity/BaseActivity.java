/*
 * Base for the app's screens that wires shared behaviour into the lifecycle callbacks. onCreate
 * styles the status bar, calls the initView and loadData hooks, builds the no-network dialog, and
 * registers a connectivity receiver and a Commander listener, all undone in onDestroy. onResume
 * records the screen in the static mInstance, restarts communication services if their monitor is
 * not running and registers a local dialog receiver, which onPause removes. onStart keeps a weak
 * reference to the started screen, and getIntent hands subclasses decrypted intents.
 */
package com.lenovo.linkapp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.linkapp.LanguageData;
import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.profile.settings.SettingsActivity;
import com.lenovo.linkapp.activity.profile.settings.SettingsLanguage;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.event.LogoutEvent;
import com.lenovo.linkapp.event.SetLanguageEvent;
import com.lenovo.linkapp.updatedevice.BaseDialogReceiver;
import com.lenovo.linkapp.updatedevice.view.PromiptUpdateDeviceDialog;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.NetWorkUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;
import com.alratec.communication.utils.SecurityTool;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Most recently resumed screen; the Commander listener compares against it so only that screen
     * shows update dialogs.
     */
    protected static BaseActivity mInstance;
    /**
     * Shared main-thread handler from BaseApplication, set by the instance initializer before
     * onCreate; callbacks use this activity as their token so they can be removed per screen.
     */
    private Handler handler;

    /**
     * Held weakly, so remembering the last started screen does not keep it from being garbage
     * collected.
     */
    private static WeakReference<? extends Activity> sCurrentActivity;

    private NetWorkStateReceiver mNetworkReceiver;

    private Dialog mAlertDialog;// Used to display the network connection dialog

    public static BaseActivity getInstance() {
        return mInstance;
    }

    private LocalBroadcastManager broadcastManager;

    /**
     * One receiver per activity; this same object is registered in onResume and unregistered in
     * onPause.
     */
    private final DialogReceiver dialogReceiver = new DialogReceiver();

    /**
     * Returns null before any screen has started, or once the referenced screen has been
     * collected.
     */
    public static Activity getActivityContext() {
        if (sCurrentActivity == null) {
            return null;
        }
        return sCurrentActivity.get();
    }

    {
        handler = BaseApplication.getMainHandler();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Change the statusbar color
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (savedInstanceState != null) {
            if (BaseApplication.APP_STATUS == BaseApplication.APP_STATUS_KILLED){
            }
        }
        // Only language-settings screens subscribe to EventBus, so only they receive
        // onSetLanguageEvent; onDestroy makes the same check when unregistering.
        if(this instanceof SettingsLanguage) {
            EventBus.getDefault().register(this);
        }
        // Subclass hooks run after the status-bar setup, with initView always before loadData.
        initView(savedInstanceState);
        loadData();
        // The dialog is built before the receiver is registered because NetWorkStateReceiver uses
        // mAlertDialog without a null check.
        initAlertDialogAboutNetWork();
        registerNetworkReceiver();
        // Every created screen adds its own listener, and onDestroy removes it.
        Commander.addListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance = this;
        checkCommnicationService();
        // The screen in front shows the update failure dialogs that CountDownService sends.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(dialogReceiver, new IntentFilter(DialogReceiver.class.getName()));
    }

    /**
     * Restarts the communication services when their monitor service is not running.
     */
    private void checkCommnicationService() {
        // Looks for the monitor service by its class name; when it is absent, services are
        // initialised and the language, version and SecurityTool context set again.
        boolean running = isServiceRunning(this, "com.alratec.communication.service.CommunicationMonitor");
        if (!running){
            Commander.initServices(this.getApplicationContext(), "api", true);
            Commander.setApplicationLanguage("en");
            Commander.setApplicationVersion(UIUtility.getVersion(this));
            SecurityTool.setContext(this);
        }
    }

    /**
     * Scans at most 100 running services from ActivityManager and reports whether any has exactly
     * the given class name; an empty name or null context returns false.
     */
    private boolean isServiceRunning(Context mContext,String className) {

        if (TextUtils.isEmpty(className) || mContext == null){
            return false;
        }

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager
                .getRunningServices(100);
        Iterator<ActivityManager.RunningServiceInfo> l = servicesList.iterator();
        while (l.hasNext()) {
            ActivityManager.RunningServiceInfo si = l.next();
            if (className.equals(si.service.getClassName().toString())) {
                isRunning = true;
            }
        }
        return isRunning;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // broadcastManager is assigned in onResume, so this relies on resume always coming before
        // pause.
        broadcastManager.unregisterReceiver(dialogReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The previous reference is cleared before being replaced, so only the screen that started
        // last is held.
        if (null != sCurrentActivity) {
            sCurrentActivity.clear();
            sCurrentActivity = null;
        }
        sCurrentActivity = new WeakReference<>(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish call, including those in subclasses, so all screens close with
        // the same left-in/right-out animation.
        overridePendingTransition(R.anim.anim_activity_left_in, R.anim.anim_activity_right_out);
    }

    /**
     * Empty hooks called from onCreate; subclasses override them to set their content and load
     * data.
     */
    protected void initView(Bundle savedInstanceState) { }

    protected void loadData() { }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetLanguageEvent(SetLanguageEvent event) {
        Logger.d("onSetLanguageEvent--->" + event.isChange() +  ";originChange-->" + ConstantDef.originChange);
        // Switching systems language to recreate Activity
        if (event.isChange() && !ConstantDef.originChange) {
            recreate();
            ConstantDef.originChange = true;

        }
    }

    @Override
    public Intent getIntent() {
        // Every subclass call to getIntent gets the decrypted form, matching screens started
        // through SecurityIntentBuilder; a null intent is returned unchanged.
        Intent originIntent = super.getIntent();
        if (originIntent != null) {
            return SecurityIntentBuilder.decryptSecurityIntent(originIntent);
        }
        return originIntent;
    }

    /**
     * Changing the application interface languages
     */
    public void changeAppLanguage() {
        String local = LanguageData.getLanguageLocal(this);
        // A missing or empty stored locale falls back to "en" and is saved, so later calls read
        // "en".
        if (local == null || "".equals(local)) {
            local = "en";
            LanguageData.setLanguageLocal(this, "en");
        }
        Locale locale = new Locale(local);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Changes the configuration of this activity's Resources in place with the chosen locale.
        resources.updateConfiguration(configuration, metrics);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this instanceof SettingsLanguage) {
            EventBus.getDefault().unregister(this);
        }
        // Only HomePageActivity removes its own callbacks from the shared handler when destroyed;
        // other screens' callbacks stay queued.
        if (this instanceof HomePageActivity) {
            mInstance = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(this);
                handler = null;
            }
        }
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        unregisterNetworkReceiver();
        Commander.removeListener(listener);
    }

    /**
     * Log out of the account
     */
    protected void onLogout(){
        // Runs in order: dismiss the shared dialog, drop every Commander listener, log out of
        // Commander and the account API, then release Constance's shared state.
        DialogUtils.dismiss();
        Logger.d("onLogout-->onLogoutTest");
        Commander.clearAllListener();
        Commander.logout();
        LenovoIDApi.setLogout(this);
        Constance.release();
        // Only a SettingsActivity finishes itself; other screens learn of the logout from the
        // LogoutEvent posted to EventBus.
        if(this instanceof SettingsActivity){
            finish();
        }
        EventBus.getDefault().post(new LogoutEvent());
    }


    public boolean isUIRunning(){
        // False once the activity is destroyed or finishing; the OTA listener checks it before
        // showing a dialog.
        boolean isUIRunning = !isDestroyed() && !isFinishing();
        Logger.d("isUIRunning:" + isUIRunning);
        return isUIRunning;
    }

    /**
     * Shows the network dialog and hides it again after two seconds
     */
    private void showNetworkDialog() {

        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }

        // The handler is null after a HomePageActivity has been destroyed, and then no
        // auto-dismiss is posted.
        if (handler != null) {
            // The activity is the token, so removeCallbacksAndMessages(this) can drop this pending
            // dismissal; the run time is the current uptime plus 2000 ms.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {// Prevent window-not-found
                        if (mAlertDialog != null){
                            mAlertDialog.dismiss();
                        }
                    }
                }
            }, BaseActivity.this, SystemClock.uptimeMillis() + 2000);
        }
    }

    // Registered network listening broadcast
    private void registerNetworkReceiver() {
        mNetworkReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver,filter);
    }

    //cancel dialog broadcast
    private void unregisterNetworkReceiver() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the null check.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }
    }

    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, or a null intent, is ignored.
            if (intent == null || !TextUtils.equals(intent.getAction(),ConnectivityManager.CONNECTIVITY_ACTION)){
                return;
            }
            // Offline shows the self-hiding dialog; back online hides the dialog if it is still
            // showing.
            if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
                showNetworkDialog();
            } else {
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        }
    }

    /**
     *  pre-dialog processing
     */
    private void initAlertDialogAboutNetWork() {
        // Uses the Theme_ProgressDialog style and ignores taps outside; requestWindowFeature must
        // be called before setContentView, as Android requires.
        mAlertDialog = new Dialog(this,R.style.Theme_ProgressDialog);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.dialog_check_network);
    }


    /**
     * Listens for OTA auto-update notifications
     */
    BroadcastListener listener = new BroadcastListener() {
        @Override
        public void onHubFound(String hubId, int state) {

        }

        @Override
        public void onDataComing(short subType, ConstantDef.DATA_METHOD method, String gadgetId, Object val) {
            Logger.d("ota_auto_updata_test ---->receive ota auto update notification ");
            if (method != null && method.equals(ConstantDef.DATA_METHOD.METHOD_OTA_AUTO_UPDATE) ){
                Logger.d("receive ota auto updata notification");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread; every screen's listener hears the notification,
                        // but only the most recently resumed, still running screen shows the
                        // dialog for gadgetId.
                        if (mInstance == BaseActivity.this && isUIRunning()) {
                            new PromiptUpdateDeviceDialog(BaseActivity.this, gadgetId).show();
                        }
                    }
                });

            }
        }

        @Override
        public void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {

        }
    };

    // Dialog for receiving hub version updates
    public class DialogReceiver extends BaseDialogReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }

        @Override
        protected Context getActivtyContext() {
            return BaseActivity.this;
        }
    }


}
