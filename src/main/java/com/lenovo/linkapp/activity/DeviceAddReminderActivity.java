/*
 * Shows a reminder before a device is added, with two confirmations: cellular data and location.
 * The user can continue to the add-device web page only once both are ticked. Row clicks toggle
 * the checkboxes and recolour their labels, and each toggle, plus onResume, re-runs
 * changeNextButtonStatus to enable or disable Next. Two hint icons open the same dialog layout
 * with different text, each stored in the single dialog field that their OK buttons and onDestroy
 * dismiss. The gadget class and type IDs arrive as Intent extras and are passed on unchanged to
 * the web page.
 */
package com.lenovo.linkapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.H5PageUtil;
import com.alratec.communication.utils.Logger;

public class DeviceAddReminderActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox dataCheckbox;
    private CheckBox locationCheckbox;
    private Button tvNext;
    private TextView dataTv;
    private TextView locationTv;
    /**
     * Holds whichever hint dialog was opened last. Both hint OK handlers and onDestroy act on this
     * field, so opening a second hint replaces the reference to the first.
     */
    private AlertDialog dialog;
    /**
     * Class and type IDs read from the launching Intent in initView and forwarded to the
     * add-device page when Next is clicked.
     */
    private String gadgetClassId;
    private String gadgetTypeId;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_add_reminder);
        ActivityManagerHelper.addActivity("DeviceAddReminderActivity",this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_name);
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        dataCheckbox = (CheckBox) findViewById(R.id.data_checkbox);
        locationCheckbox = (CheckBox) findViewById(R.id.location_checkbox);
        LinearLayout dataCheckLayout = (LinearLayout) findViewById(R.id.data_checkLayout);
        LinearLayout locationCheckLayout = (LinearLayout) findViewById(R.id.location_checkLayout);
        tvNext = (Button) findViewById(R.id.tv_next);
        dataTv = (TextView) findViewById(R.id.data_tv);
        locationTv = (TextView) findViewById(R.id.location_tv);
        LinearLayout llLocationHint = (LinearLayout) findViewById(R.id.location_hint_img);
        LinearLayout llDataHint = (LinearLayout) findViewById(R.id.cdata_hint_img);
        Intent extraIntent = getIntent();
        // The extras are read under ConfigInfo keys, so the launching screen must put them there.
        // The class ID is only forwarded and never inspected here.
        gadgetClassId = extraIntent.getStringExtra(ConfigInfo.GADGET_CLASS_ID);
        gadgetTypeId = extraIntent.getStringExtra(ConfigInfo.GADGET_TYPE_ID);
        String operListName = extraIntent.getStringExtra(ConfigInfo.GADGET_NAME);
        // Known type IDs replace the passed-in name with a shared string resource: 102 and 104
        // both get white_bulb, 106 gets color_bulb, and 103 and 105 both get plug. Any other ID
        // keeps the GADGET_NAME extra as the title.
        switch (gadgetTypeId){
            case "102":
                operListName = getString(R.string.white_bulb);
                break;
            case "106":
                operListName = getString(R.string.color_bulb);
                break;
            case "104":
                operListName = getString(R.string.white_bulb);
                break;
            case "103":
                operListName = getString(R.string.plug);
                break;
            case "105":
                operListName = getString(R.string.plug);
                break;
            default:
                break;
        }
        tvTitleText.setText(operListName);
        tvTitleRight.setVisibility(View.GONE);
        tvNext.setOnClickListener(this);
        // Sets Next's starting state from the checkboxes; with both unticked it starts disabled
        // and faded.
        changeNextButtonStatus();

        dataCheckLayout.setOnClickListener(this);
        locationCheckLayout.setOnClickListener(this);
        llLocationHint.setOnClickListener(this);
        llDataHint.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Re-checks when returning to this screen, so Next matches the checkboxes' current state.
        changeNextButtonStatus();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.data_checkLayout:
                // The whole row is the tap target: it flips the checkbox, darkens the label when
                // ticked, and re-evaluates Next.
                dataCheckbox.setChecked(!dataCheckbox.isChecked());
                dataTv.setTextColor(dataCheckbox.isChecked() ? getResources().getColor(R.color.color_333333) : getResources().getColor(R.color.text_color));
                changeNextButtonStatus();
                break;
            case R.id.location_checkLayout:
                locationCheckbox.setChecked(!locationCheckbox.isChecked());
                locationTv.setTextColor(locationCheckbox.isChecked() ? getResources().getColor(R.color.color_333333) : getResources().getColor(R.color.text_color));
                changeNextButtonStatus();
                break;
            case R.id.tv_next:
                // Reachable only when both boxes are ticked, because changeNextButtonStatus
                // disables the button otherwise.
                H5PageUtil.showH5Page4AddDevice(this,gadgetClassId,gadgetTypeId);
                break;
            case R.id.location_hint_img:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Inflating with a non-null root attaches the layout to that fresh LinearLayout
                // and returns the root. The dialog view is therefore the wrapper, and findViewById
                // still finds content and make_sure inside it.
                View loginFailDialog = LayoutInflater.from(this).inflate(R.layout.dialog_layout, new LinearLayout(this));
                builder.setView(loginFailDialog);
                TextView tvContent = (TextView) loginFailDialog.findViewById(R.id.content);
                tvContent.setText(R.string.dialog_hint_info);
                loginFailDialog.findViewById(R.id.make_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses through the shared field, which at this point refers to the
                        // dialog just shown.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // show() both creates and displays the dialog; its result is saved so the OK
                // button and onDestroy can dismiss it.
                dialog = builder.show();
                break;
            case R.id.cdata_hint_img:
                AlertDialog.Builder builders = new AlertDialog.Builder(this);
                // Same layout as the location hint; only the message string differs.
                View dialog_layout = LayoutInflater.from(this).inflate(R.layout.dialog_layout, new LinearLayout(this));
                builders.setView(dialog_layout);
                TextView tvContents = (TextView) dialog_layout.findViewById(R.id.content);
                tvContents.setText(R.string.cellular_data_hint_info);
                dialog_layout.findViewById(R.id.make_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog = builders.show();
                break;
        }
    }

    /**
     * 获取勾选状态
     */
    private boolean getCheckboxStatus() {
        // True only when both boxes are ticked; one alone is not enough.
        if (dataCheckbox.isChecked() && locationCheckbox.isChecked())
            return true;
        return false;
    }

    /**
     * 根据勾选状态更新下一步按钮
     */
    private void changeNextButtonStatus() {
        if (getCheckboxStatus()) {
            tvNext.setEnabled(true);
            // Enabled uses the full devices_list_bg colour and disabled uses its 50P variant, so
            // the faded look tracks the enabled flag.
            tvNext.setTextColor(getResources().getColor(R.color.devices_list_bg));
        } else {
            tvNext.setEnabled(false);
            tvNext.setTextColor(getResources().getColor(R.color.devices_list_bg_50P));
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before teardown, so no window stays attached to
        // the destroyed activity.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
        // Removes the name registered in initView, so the helper drops this activity.
        ActivityManagerHelper.removeActivity("DeviceAddReminderActivity");
        Logger.d("DeviceAddReminderActivity--->DeviceAddReminderActivity");
    }
}
