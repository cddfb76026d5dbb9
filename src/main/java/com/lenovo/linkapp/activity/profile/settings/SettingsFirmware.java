/*
 * Lists the devices that have firmware updates and lets the user update one of them or all of
 * them. ShowUpdateListPresenter fetches the list and calls back showCanUpdateList or
 * showErrorView. Results are copied into mGadgetVersionList, which FirmwareListAdapter reads by
 * reference, so every change to it needs notifyDataSetChanged. A fetch starts from initView, from
 * onResume, from pull-to-refresh, and from device online or offline broadcasts, which are received
 * only between onStart and onStop. After each change to which devices are updating,
 * changeUpdateAllState counts them again to enable or disable the update-all button.
 */
package com.lenovo.linkapp.activity.profile.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.FirmwareListAdapter;
import com.lenovo.linkapp.helper.DividerGridItemDecoration;
import com.lenovo.linkapp.updatedevice.DeviceStatuListener;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.presenter.ShowUpdateListPresenter;
import com.lenovo.linkapp.updatedevice.view.IShowUpdateListView;
import com.lenovo.linkapp.updatedevice.view.ShowDeviceUpdateStatuActivity;
import com.lenovo.linkapp.utils.UIConstants;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsFirmware extends ShowDeviceUpdateStatuActivity implements View.OnClickListener,IShowUpdateListView {
    private TextView mUpdateAll;
    private RecyclerView mUpdateRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private FirmwareListAdapter mFirmwareAdapter;
    /**
     * The adapter shares this list. It is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the current entries.
     */
    private List<CanUpdateBean.OtaPoliciesBean> mGadgetVersionList = new ArrayList<>();
    /**
     * The last update dialog shown. Its own buttons and onDestroy dismiss it through this field.
     */
    private AlertDialog dialog;
    private ShowUpdateListPresenter showUpdateListPresenter;
    private LinearLayout noDataLayout;
    private LinearLayout updateListLayout;
    private String TAG = "Link_SettingsFirmware";
    private SmartRefreshLayout refreshLayout;
    private ImageView backIcon;
    /**
     * Any device going online or offline starts a fresh fetch, so the list shows which devices can
     * be updated now.
     */
    private BroadcastListener deviceStatuListener = new DeviceStatuListener() {
        @Override
        protected void offLine(final String mac) {
            showUpdateListPresenter.showCanUpdateList();
        }

        @Override
        protected void onLine(String mac) {
            showUpdateListPresenter.showCanUpdateList();

        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("SettingsFirmware  onstart");
        // The listener is registered only while the activity is started, so broadcasts that arrive
        // in the background do not reach the presenter.
        Commander.addListener(deviceStatuListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("SettingsFirmware  onstop");
        Commander.removeListener(deviceStatuListener);

    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_settings_firmware);
        mUpdateAll = (TextView) findViewById(R.id.tv_update_all);
        noDataLayout = (LinearLayout) findViewById(R.id.settings_firmware_nodata);
        mUpdateRecyclerView = (RecyclerView) findViewById(R.id.frimware_recycleview);
        backIcon = (ImageView) findViewById(R.id.iv_cancel);
        updateListLayout = (LinearLayout) findViewById(R.id.updata_list_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.setting_firmware_refreshLayout);

        mUpdateAll.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                initFirmwareData();
            }
        });


        mUpdateRecyclerView.addItemDecoration(new DividerGridItemDecoration(this, 1).setSpaceValue(0, 10, false));

        // The adapter has to exist before the first fetch, because showCanUpdateList notifies it.
        initFirmwareView();
        initFirmwareData();

    }

    @Override
    protected void onSuccess() {

    }

    /**
     * When the base class reports a failure, the list views are rebuilt from scratch.
     */
    @Override
    protected void onFail() {
        forcedRefresh();
    }

    private void forcedRefresh() {
        // Detaching the adapter and layout manager before new ones are attached throws away every
        // bound row. All rows are then created again from the current list.
        mUpdateRecyclerView.setAdapter(null);
        mUpdateRecyclerView.setLayoutManager(null);
        initFirmwareView();
        mFirmwareAdapter.notifyDataSetChanged();
    }

    private void initFirmwareView() {
        mFirmwareAdapter = new FirmwareListAdapter(this, mGadgetVersionList);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mUpdateRecyclerView.setLayoutManager(linearLayoutManager);

        mUpdateRecyclerView.setAdapter(mFirmwareAdapter);

        mFirmwareAdapter.setOnUpdateClickListener(new FirmwareListAdapter.UpdateClickListener() {
            @Override
            public void updateClick(final int position) {

                showUpdateDialog(position);
            }
        });

    }

    private void initFirmwareData() {

        // Each fetch creates a new presenter, which replaces the one used by the click handlers
        // and the device listener. Both initView and onResume call this method, so the first
        // launch starts two fetches.
        showUpdateListPresenter = new ShowUpdateListPresenter(this);
        showUpdateListPresenter.showCanUpdateList();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_cancel:

                SettingsFirmware.this.finish();
                break;
            case R.id.tv_update_all:

                // The presenter receives the whole list. The adapter refresh and the recount that
                // follow pick up whatever updating flags it has set on the entries.
                showUpdateListPresenter.update(mGadgetVersionList);
                mFirmwareAdapter.notifyDataSetChanged();
                changeUpdateAllState();
                break;
            default:
                break;

        }

    }


    @Override
    protected void onDestroy() {
        Logger.d("SettingsFirmware  ondestory");
        // The presenter is released before super.onDestroy runs.
        showUpdateListPresenter.onDestory();
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();

    }


    @Override
    public void showCanUpdateList(List<CanUpdateBean.OtaPoliciesBean> mUpdateDevice) {

        // The old entries are removed before the null or empty check, so an empty result also
        // clears the list.
        mGadgetVersionList.clear();

        if (mUpdateDevice == null || mUpdateDevice.size() == 0) {

            noDataLayout.setVisibility(View.VISIBLE);
            updateListLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            updateListLayout.setVisibility(View.VISIBLE);
            mGadgetVersionList.addAll(mUpdateDevice);
            mFirmwareAdapter.notifyDataSetChanged();
            changeUpdateAllState();
        }

        // If the call came from pull-to-refresh, the spinner stops and the rows are redrawn.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();

            if (mFirmwareAdapter != null) {
                mFirmwareAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showErrorView(Throwable throwable) {
        // A failed fetch shows the no-data view and stops any refresh spinner. The list contents
        // are left as they were.
        noDataLayout.setVisibility(View.VISIBLE);
        updateListLayout.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }


    private void showUpdateDialog(final int position) {

        View deleteView = LayoutInflater.from(this).inflate(R.layout.dailog_room_remove_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(deleteView);
        TextView mDialogTittle = (TextView) deleteView.findViewById(R.id.title);
        TextView mDialogContent = (TextView) deleteView.findViewById(R.id.content);
        TextView mDialogCancle = (TextView) deleteView.findViewById(R.id.tv_cancel);
        TextView mDialogConfirm = (TextView) deleteView.findViewById(R.id.tv_remove);

        // position indexes mGadgetVersionList. The confirm click updates the entry taken here.
        final CanUpdateBean.OtaPoliciesBean otaPoliciesBean = mGadgetVersionList.get(position);

        int deviceTypeID = otaPoliciesBean.getDeviceTypeID();
        String deviceType;

        // Device types 102, 104 and 106 are bulbs, everything else is a plug
        if(deviceTypeID==UIConstants.TYPE_LENOVO_SMART_BULB_US||deviceTypeID==UIConstants.TYPE_LENOVO_SMART_BULB_AU
                ||deviceTypeID==UIConstants.TYPE_LENOVO_SMART_COLORFUL_BULB) {
            deviceType = "bulb";
        }else {
            deviceType = "plug";
        }

        mDialogTittle.setText(getString(R.string.dialog_promipt_device_update_title));
        // The message is built as "The ", then "bulb" or "plug", then the localized rest of the
        // sentence.
        mDialogContent.setText("The "+deviceType+getString(R.string.dialog_promipt_device_update_content));
        mDialogConfirm.setText(getString(R.string.confirm));

        mDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm updates only the entry that was captured when the dialog opened.
                showUpdateListPresenter.update(otaPoliciesBean);

                dialog.dismiss();
                // Posting to the main thread queue runs the redraw and recount after this click
                // handler and the dismiss have returned.
                Handler handle = new Handler();

                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        mFirmwareAdapter.notifyDataSetChanged();
                        changeUpdateAllState();
                    }
                });

            }
        });
        // builder.show() shows the dialog and also returns it. The field must be set here because
        // the button listeners above read it when they are clicked.
        dialog = builder.show();
    }

    /**
     * Disables the update-all button and changes its text color when every listed device is
     * already updating, and enables it otherwise. With 3 entries that are all updating, 3 equals
     * the size and the button is disabled. With only 2 of them updating, it is enabled. An empty
     * list also disables it, because 0 equals a size of 0.
     */
    private void changeUpdateAllState(){
        int upgrading = 0;

        for(CanUpdateBean.OtaPoliciesBean canUpdateBean: mGadgetVersionList){

            if(canUpdateBean.isUpdating()){

                upgrading = upgrading+1;
            }
        }

        if(upgrading==mGadgetVersionList.size()) {

            mUpdateAll.setClickable(false);
            mUpdateAll.setTextColor(getResources().getColor(R.color.color_333333));
        } else {

            mUpdateAll.setClickable(true);
            mUpdateAll.setTextColor(getResources().getColor(R.color.color_FF007AFF));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen fetches the list again, which picks up update progress made
        // while the user was away.
        initFirmwareData();
        Logger.d("SettingsFirmware  onresume");
        if(mFirmwareAdapter!=null){

            mFirmwareAdapter.notifyDataSetChanged();
        }

    }
}
