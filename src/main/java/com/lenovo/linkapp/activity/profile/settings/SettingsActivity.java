/*
 * Builds the settings screen. It first reads the stored language, the auto-update flag, the cache
 * size, the sign-in status and the notification state to set up labels and switch images. Every
 * tap then goes through one onClick switch on the view id. Some taps open another screen or add a
 * fragment over the content. The two switches flip a field and pass it on: auto-update goes to
 * SharedPreferencesUtils and Commander.userModify, and notifications go to AWSUtils. Clearing the
 * cache asks for confirmation, clears it, and after a fixed delay measures the size again to
 * update the label. The two switch fields must match what the images show, because each tap works
 * out the next image from them.
 */
package com.lenovo.linkapp.activity.profile.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.ClearCache;
import com.lenovo.linkapp.LanguageData;
import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.PrivacyActivity;
import com.lenovo.linkapp.fragment.SettingsShareAcceptFragment;
import com.lenovo.linkapp.updatedevice.view.ShowDeviceUpdateStatuActivity;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.AWSUtils;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.linkapp.views.CustomDialog;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Logger;

public class SettingsActivity extends ShowDeviceUpdateStatuActivity implements View.OnClickListener {
    /**
     * Preference key for the auto-update flag. If no value is stored it reads as true.
     */
    public static final String AUTO_CHECK_UPDATE = "setting_auto_check_update";
    /**
     * Current user info, sent along with the new flag each time the auto-update switch changes.
     */
    private UserInfo userInfo;
    private boolean isAutoUpdate;

    private ImageView notificationSwitch;
    private ImageView autoUpdateImg;

    private TextView mLanguageSelectText;

    private UIUtils mUIUtils;
    
    private TextView mClearCache;

    /**
     * Last known notification state. It decides the image shown and the value passed to AWSUtils
     * on the next tap.
     */
    private boolean awsNotificationStatus;

    private AlertDialog mAlertDialog;

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_settings);

        // English is stored as the default only while no language has been chosen.
        if (LanguageData.getLanguageCountry(this).isEmpty()) {
            LanguageData.setLanguageCountry(this, "English");
        }

        mUIUtils = new UIUtils();

        notificationSwitch = (ImageView) findViewById(R.id.notification_btn);
        autoUpdateImg = (ImageView) findViewById(R.id.setting_auto_update);
        mClearCache = (TextView) findViewById(R.id.clear_cache);
        notificationSwitch.setOnClickListener(this);
        findViewById(R.id.settings_share_device).setOnClickListener(this);
        findViewById(R.id.settings_firmware_updates).setOnClickListener(this);
        findViewById(R.id.settings_language).setOnClickListener(this);
        findViewById(R.id.tv_sign_out).setOnClickListener(this);
        findViewById(R.id.settings_help).setOnClickListener(this);
        autoUpdateImg.setOnClickListener(this);

        userInfo = DataPool.getMyUserInfo();
        isAutoUpdate = SharedPreferencesUtils.get(this, AUTO_CHECK_UPDATE, true);
        autoUpdateImg.setImageResource(isAutoUpdate ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);

        // A size string that begins with "0" counts as an empty cache and shows the success text.
        // Any other size is formatted into the clear-cache label. If measuring fails, the error is
        // logged and the label keeps its layout text.
        try {
            if (ClearCache.getTotalCacheSize(this).startsWith("0")) {
                mClearCache.setText(getResources().getString(R.string.settings_clear_cache_success));
            } else {
                mClearCache.setText(String.format(getResources().getString(R.string.settings_clear_cache),
                        ClearCache.getTotalCacheSize(this)));
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        findViewById(R.id.settings_clear_cache).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        mLanguageSelectText = (TextView) findViewById(R.id.language_select_text);

        mLanguageSelectText.setText(LanguageData.getLanguageCountry(this));


        // The sign-out entry is visible only while the account status is ONLINE.
        if (LenovoIDApi.getStatus(this) == LOGIN_STATUS.ONLINE) {

            findViewById(R.id.tv_sign_out).setVisibility(View.VISIBLE);
        } else {

            findViewById(R.id.tv_sign_out).setVisibility(View.GONE);
        }

        awsNotificationStatus = AWSUtils.getInstance().getAWSNotificationStatus();

        notificationSwitch.setImageResource(awsNotificationStatus ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.settings_share_device:
                // The fragment is added over android.R.id.content and put on the back stack, so
                // Back removes it and returns to this screen.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsShareAcceptFragment()).addToBackStack(null).commit();
                break;
            case R.id.settings_language:
                mUIUtils.gotoActivity(this, null, SettingsLanguage.class);
                break;
            case R.id.notification_btn:
                Logger.d("--aws---" + awsNotificationStatus);
                // AWSUtils receives the value held before the toggle. The field is flipped only
                // after the image has been swapped.
                AWSUtils.getInstance().setAWSnotificationStatus(awsNotificationStatus);
                // Show the state after toggling
                notificationSwitch.setImageResource(awsNotificationStatus ? R.drawable.ic_switch_off : R.drawable.ic_switch_on);
                awsNotificationStatus = !awsNotificationStatus;

                break;
            case R.id.settings_firmware_updates:

                // Firmware updates need a signed-in account. Without one, the sign-in flow starts
                // instead.
                if (LenovoIDApi.getStatus(this) == LOGIN_STATUS.ONLINE) {

                    mUIUtils.gotoActivity(this, null, SettingsFirmware.class);
                } else {
                    UIUtility.lenovoLogin(this);
                }

                break;
            case R.id.tv_sign_out:
                onLogout();
                break;
            case R.id.setting_auto_update:
                // The flag is flipped, saved under AUTO_CHECK_UPDATE and sent with the user info.
                // Only after that is the switch image redrawn.
                isAutoUpdate = !isAutoUpdate;
                SharedPreferencesUtils.put(this, AUTO_CHECK_UPDATE, isAutoUpdate);
                Commander.userModify(userInfo, isAutoUpdate, null);
                autoUpdateImg.setImageResource(isAutoUpdate ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
                break;

            case R.id.settings_help:

                Bundle bundle = new Bundle();
                // The help page is a PrivacyActivity that is told what to show through its "title"
                // extra.
                bundle.putString("title", ConfigInfo.SETTING_HELP);
                mUIUtils.gotoActivity(this, bundle, PrivacyActivity.class);
                break;
            case R.id.settings_clear_cache:

                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(UIUtility.getString(R.string.clean_cache))
                        .setNegativeButton("CANCEL", null)
                        .setPositiveButton("CLEAR NOW", new CustomDialog.OnclickListener() {
                            @Override
                            public void onClick() {
                                try {

                                    // The size is measured again when the user confirms. A cache
                                    // that already reads as empty is not cleared, and no progress
                                    // dialog appears.
                                    String cacheSize = ClearCache.getTotalCacheSize(SettingsActivity.this);
                                    if (!cacheSize.startsWith("0")) {
                                        cleanCache();
                                    }

                                } catch (Exception e) {
                                    Logger.e(e.toString());
                                }
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }


    /**
     * Shows a modal progress dialog, clears the cache on the calling thread, and after 2000 ms
     * dismisses the dialog and measures again. The label changes to the success text only if the
     * new size starts with "0". Otherwise it keeps the size it showed before.
     */
    private void cleanCache() {

        final Dialog waitingDialog = new Dialog(this, R.style.Theme_ProgressDialog);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(R.layout.dialog_clear_cache_prograsbar);
        waitingDialog.findViewById(R.id.message).setVisibility(View.VISIBLE);
        waitingDialog.show();

        ClearCache.clearAllCache(this);


        // The Handler is bound to the looper of the thread that creates it, here the UI thread
        // running the click. The delayed runnable can therefore touch views.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                waitingDialog.dismiss();
                try {
                    String cacheSize = ClearCache.getTotalCacheSize(SettingsActivity.this);
                    if (cacheSize.startsWith("0")) {
                        mClearCache.setText(R.string.settings_clear_cache_success);
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        }, 2000);

    }

    private void showHintInfo() {
        View view = LayoutInflater.from(this).inflate(R.layout.dailog_add_scene_save_layout, null, false);
        mAlertDialog = new BaseDialog(this) {
            @Override
            public View onCreateView() {
                widthScale(0.85f);
                return view;
            }

            @Override
            public void setUiBeforeShow() {

            }
        };
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvAgree = (TextView) view.findViewById(R.id.tv_agree);
        TextView tvSaveTitle = (TextView) view.findViewById(R.id.tv_save_title);
        TextView tvSaveContent = (TextView) view.findViewById(R.id.dialog_content1);

        tvSaveTitle.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvSaveContent.setText("Please go to the settings interface to open the notification switch.");
        tvAgree.setText(getString(R.string.ok_large));
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });

        mAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

    }
}
