/*
 * Lets the user turn three push notification types on or off, using the selected state of an
 * ImageView as each switch. onCreate first asks Commander for the user's info, and a successful
 * reply sets the three switches on the main thread. Each tap flips its switch at once and sends
 * the new state through Commander.setNofitycationEnable. If that reply carries a nonzero
 * errorCode, the same switch is put back on the main thread. The callbacks only change views
 * through UIUtility.runInMainThread.
 */
package com.lenovo.linkapp.activity.profile.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;

public class NotificationSettings extends BaseActivity implements View.OnClickListener {
    private String TAG = NotificationSettings.class.getSimpleName();

    private ImageView mStoreSwitchBtn;
    private ImageView mShareSwitchBtn;
    private ImageView mDeviceSwitchBtn;
    private ImageView mBackButton;
    /**
     * Set only when userGetInfo succeeds; the main-thread runnable reads it right after.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        mStoreSwitchBtn = (ImageView) findViewById(R.id.store_switch_button);
        mShareSwitchBtn = (ImageView) findViewById(R.id.share_devices_switch_button);
        mDeviceSwitchBtn = (ImageView) findViewById(R.id.device_notification_switch_button);
        // The request is asynchronous, so the switches keep their layout state until the reply
        // arrives.
        initButtonView();
        mBackButton=(ImageView)findViewById(R.id.iv_back);
        mDeviceSwitchBtn.setOnClickListener(this);
        mShareSwitchBtn.setOnClickListener(this);
        mStoreSwitchBtn.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_switch_button:
                // The button flips before the request is sent. It flips back if a nonzero errorCode
                // comes back.
                if (mStoreSwitchBtn.isSelected()) {
                    mStoreSwitchBtn.setSelected(false);
                    setNotificationState(ConstantDef.NOTIFITION_RECEIVE_TYPE.NOTIFITION_RECEIVE_TYPE_STORE_MESSAGE, false);
                } else {
                    mStoreSwitchBtn.setSelected(true);
                    setNotificationState(ConstantDef.NOTIFITION_RECEIVE_TYPE.NOTIFITION_RECEIVE_TYPE_STORE_MESSAGE, true);
                }
                break;
            case R.id.share_devices_switch_button:
                if (mShareSwitchBtn.isSelected()) {
                    mShareSwitchBtn.setSelected(false);
                    setNotificationState(ConstantDef.NOTIFITION_RECEIVE_TYPE.NOTIFITION_RECEIVE_TYPE_SHARE_DEVICE, false);
                } else {
                    mShareSwitchBtn.setSelected(true);
                    setNotificationState(ConstantDef.NOTIFITION_RECEIVE_TYPE.NOTIFITION_RECEIVE_TYPE_SHARE_DEVICE, true);
                }
                break;
            case R.id.device_notification_switch_button:
                if (mDeviceSwitchBtn.isSelected()) {
                    mDeviceSwitchBtn.setSelected(false);
                    setNotificationState(ConstantDef.NOTIFITION_RECEIVE_TYPE.NOTIFITION_RECEIVE_TYPE_DEVICE_NOTIFITION, false);
                } else {
                    mDeviceSwitchBtn.setSelected(true);
                    setNotificationState(ConstantDef.NOTIFITION_RECEIVE_TYPE.NOTIFITION_RECEIVE_TYPE_DEVICE_NOTIFITION, true);
                }
                break;
            case R.id.iv_back:
                // Falls through to default, which only breaks, so nothing else runs after the back
                // press.
                onBackPressed();
            default:
                break;
        }
    }

    /**
     * @param type Push type //1 商店 2 分享型 3 事件推送
     * @param isOpen
     */
    private void setNotificationState(final int type, final boolean isOpen) {
        // The request carries the new state, which is already shown on the button. The callback
        // below undoes that only on failure, and a zero errorCode leaves the button as the user
        // set it.
        Commander.setNofitycationEnable(type, isOpen, new WebSocketCmdCallBack() {
            @Override
            public void onResponse(int errorCode, Object msg) {
                if (errorCode != 0) {
                    UIUtility.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Maps the type back to its button; any type other than store or share
                            // falls to the device switch. Example: a share type sent with isOpen
                            // true that gets errorCode 5 turns mShareSwitchBtn back to unselected.
                            ImageView btn = type == ConstantDef.NOTIFITION_RECEIVE_TYPE.NOTIFITION_RECEIVE_TYPE_STORE_MESSAGE ? mStoreSwitchBtn : (type == ConstantDef.NOTIFITION_RECEIVE_TYPE.NOTIFITION_RECEIVE_TYPE_SHARE_DEVICE ? mShareSwitchBtn : mDeviceSwitchBtn);
                            btn.setSelected(!isOpen);
                        }
                    });
                }
            }
        });
    }

    private void initButtonView() {
        Commander.userGetInfo(new HttpsCmdCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, int errorCode) {
                // On a nonzero errorCode, mUserInfo stays unset and the switches keep whatever
                // state they already have.
                if (errorCode == 0) {
                    mUserInfo = userInfo;
                    UIUtility.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mStoreSwitchBtn.setSelected(mUserInfo.isMsgpushStore());
                            mShareSwitchBtn.setSelected(mUserInfo.isMsgpushShare());
                            mDeviceSwitchBtn.setSelected(mUserInfo.isMsgpushEvent());
                        }
                    });
                }
            }
        }, true);
    }
}
