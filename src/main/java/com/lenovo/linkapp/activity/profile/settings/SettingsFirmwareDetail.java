/*
 * Shows the firmware details of one device and lets the user start an over-the-air update after
 * confirming. The device arrives as a CanUpdateBean.OtaPoliciesBean in the intent extras under the
 * key "OtaPoliciesBean". initView looks up the views and sets click handling, and loadData then
 * fills those views from the bean and sets the update button's state. Tapping update opens a
 * confirmation dialog. Confirming passes the same bean to a ShowUpdateListPresenter, then closes
 * both the dialog and the activity.
 */
package com.lenovo.linkapp.activity.profile.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.presenter.ShowUpdateListPresenter;
import com.lenovo.linkapp.updatedevice.view.IShowUpdateListView;
import com.lenovo.linkapp.utils.UIConstants;
import com.alratec.communication.sdk.message.GadgetVersionInfo;

import java.util.List;

public class SettingsFirmwareDetail extends BaseActivity implements View.OnClickListener, IShowUpdateListView {
    private ImageView backIcon;
    private TextView deviceName, currentVersion, newVersion, deviceMac;
    private ImageView deviceIcon;
    TextView mDetailUpdate;
    /**
     * Holds the dialog shown most recently, so its button listeners can dismiss it and onDestroy
     * can close it if the activity is destroyed while it is still open.
     */
    private AlertDialog dialog;
    private GadgetVersionInfo mVersionInfo;
    /**
     * Set in loadData from the extras and read later by showDialog and the confirm handler, which
     * take the device type and the whole policy from it.
     */
    CanUpdateBean.OtaPoliciesBean bean;
    private Button updataFrimwareBtn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_settings_firmware_detail);
        backIcon = (ImageView) findViewById(R.id.iv_cancel);
        deviceName = (TextView) findViewById(R.id.device_name_tv);
        currentVersion = (TextView) findViewById(R.id.current_firmware_version);
        newVersion = (TextView) findViewById(R.id.latest_firmware_version);
        deviceIcon = (ImageView) findViewById(R.id.detail_device_icon);
        deviceMac = (TextView) findViewById(R.id.deivce_mac);
        updataFrimwareBtn = (Button) findViewById(R.id.update_firmware);
        backIcon.setOnClickListener(this);
        updataFrimwareBtn.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        super.loadData();
        // When there are no extras, the views keep their layout defaults and bean stays null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bean = (CanUpdateBean.OtaPoliciesBean) bundle.get("OtaPoliciesBean");
            newVersion.setText(bean.getLastest_version());
            currentVersion.setText(bean.getCurrentVersion());
            deviceMac.setText(bean.getMacIp());
            // The device type ID is mapped to an icon by UIConstants; showDialog uses the same ID
            // to choose between "bulb" and "plug" in the prompt.
            deviceIcon.setImageResource(UIConstants.getDeviceTypeIcon(bean.getDeviceTypeID()));
            deviceName.setText(bean.getDeviceName());
            // Disable the button while an update is already running
            if (bean.isUpdating()) {
                updataFrimwareBtn.setText(R.string.devices_is_updating);
                updataFrimwareBtn.setEnabled(false);
                // A disabled button also gets the 50P colour, so the user can see it is inactive
                // and not just unchanged.
                updataFrimwareBtn.setTextColor(this.getResources().getColor(R.color.devices_list_bg_50P));
            } else {
                updataFrimwareBtn.setText(getString(R.string.settings_firmware_update_single));
                updataFrimwareBtn.setEnabled(true);
                updataFrimwareBtn.setTextColor(this.getResources().getColor(R.color.devices_list_bg));
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.update_firmware:
                showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        View viewRemoveRoom = LayoutInflater.from(this).inflate(R.layout.dailog_room_remove_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewRemoveRoom);
        TextView title = (TextView) viewRemoveRoom.findViewById(R.id.title);
        TextView content = (TextView) viewRemoveRoom.findViewById(R.id.content);
        TextView tvCancel = (TextView) viewRemoveRoom.findViewById(R.id.tv_cancel);
        TextView tvRemove = (TextView) viewRemoveRoom.findViewById(R.id.tv_remove);
        title.setText(getString(R.string.dialog_promipt_device_update_title));
        // Only the three bulb type IDs are called a bulb; every other ID, including any type not
        // listed here, is worded as a plug.
        int deviceTypeID = bean.getDeviceTypeID();
        String deviceTypeForDiaLog;
        if (deviceTypeID == UIConstants.TYPE_LENOVO_SMART_BULB_US || deviceTypeID == UIConstants.TYPE_LENOVO_SMART_BULB_AU || deviceTypeID == UIConstants.TYPE_LENOVO_SMART_COLORFUL_BULB) {
            deviceTypeForDiaLog = "bulb";
        } else {
            deviceTypeForDiaLog = "plug";
        }
        // No space is inserted between the device word and the resource text, so the text reads
        // "The bulb" or "The plug" directly followed by the localized message.
        content.setText("The " + deviceTypeForDiaLog + getString(R.string.dialog_promipt_device_update_content));
        tvRemove.setText(getString(R.string.confirm));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Starts the update through a new presenter bound to this activity, then closes the dialog
        // and the activity without waiting for a result; the two view callbacks below are left
        // empty.
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUpdateListPresenter presenter = new ShowUpdateListPresenter(SettingsFirmwareDetail.this);
                presenter.update(bean);
                dialog.dismiss();
                finish();
            }
        });
        // builder.show() creates, displays and returns the dialog in one step, so the dialog field
        // is set before either button can be tapped.
        dialog = builder.show();
    }

    @Override
    public void showCanUpdateList(List<CanUpdateBean.OtaPoliciesBean> list) {

    }

    @Override
    public void showErrorView(Throwable e) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing only a showing dialog skips the case where it was never opened or was already
        // closed by one of its buttons.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
