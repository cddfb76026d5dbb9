/*
 * Launch screen that starts the account SDK, fetches the gadget type list when already online,
 * loads time-zone data once per process, then moves on to HomePageActivity. If it was started with
 * extras holding a non-empty "message" or "google.message_id", it forwards those extras at once
 * with gotoDetail set to true and finishes. Otherwise it posts a runnable to the application's
 * main handler that opens the home page after 1000 ms. onPause cancels that runnable and onResume
 * posts it again, so the delay restarts on each return to the foreground and the home page never
 * opens while paused.
 */
package com.lenovo.linkapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.TimeZoneUtils;

import java.util.Iterator;

/**
 * 启动界面
 */
public class SplashActivity extends Activity {

    /**
     * Stays null when the message path was taken, which makes onResume and onPause skip the
     * handler work.
     */
    private Runnable mGotoHomeRunnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(" splash activity saveInstanceState " + (savedInstanceState != null));
        setContentView(R.layout.activity_splash);
        initPhoneData();
    }

    private void initPhoneData() {
        //初始化乐联账号
        LenovoIDApi.init(SplashActivity.this, "YOUR_LENOVO_ID_REALM", new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                UIUtility.checkLenovoLogin(SplashActivity.this);
            }
        });
        // This status check runs at once and does not wait for the init listener above.
        if (LenovoIDApi.getStatus(SplashActivity.this) == LOGIN_STATUS.ONLINE) {
            Commander.gadgetTypeList(null);//请求网络
        }

        // An empty map means the time-zone data is not loaded in this process yet. After loading,
        // the INIT_TIMEZONE_DATA preference is stored as false.
        if (TimeZoneUtils.map.size() == 0) {
            TimeZoneUtils.getInstance().initTimeZoneData(getApplicationContext());
            SharedPreferencesUtils.put(getApplicationContext(), ConfigInfo.INIT_TIMEZONE_DATA, false);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Prints every extra key to standard output before the message check.
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                System.out.println("getinfo---->" + iterator.next());
            }
            String message = bundle.getString("message");
            String messageId = bundle.getString("google.message_id");

            // Either extra on its own is enough to take the detail path.
            if ((!TextUtils.isEmpty(message)) || (!TextUtils.isEmpty(messageId))) {
                UIUtils uiUtils = new UIUtils();
                bundle.putBoolean("gotoDetail", true);
                uiUtils.gotoActivity(this, bundle, HomePageActivity.class);
                finish();
                return;
            }

        }


        mGotoHomeRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // 1000 ms delay.
        BaseApplication.getMainHandler().postDelayed(mGotoHomeRunnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGotoHomeRunnable != null) {
            // The runnable is removed before it is posted again, so only one copy is ever pending.
            BaseApplication.getMainHandler().removeCallbacks(mGotoHomeRunnable);
            BaseApplication.getMainHandler().postDelayed(mGotoHomeRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("splashActivity onPause");
        if (mGotoHomeRunnable != null) {
            BaseApplication.getMainHandler().removeCallbacks(mGotoHomeRunnable);
        }
    }
}
