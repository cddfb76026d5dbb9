/*
 * Shows the device types a user can add as a two-column grid and starts the plugin download for
 * the tapped type. loadData builds a CheckPluginPresenter, then initData reads gadget types on a
 * worker thread and hands them to the UI thread. There, addData turns each displayable type into a
 * row tagged with a time-zone region. sortByTimeZone then puts the region matching the device's
 * time zone first and keeps the other region behind an expand row. While the presenter's popup is
 * showing, touches and back presses are swallowed, and onStop dismisses the popup.
 */
package com.lenovo.linkapp.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.AdapterAddDeviceAcRcy;
import com.lenovo.linkapp.helper.DividerGridItemDecoration;
import com.lenovo.linkapp.model.DeviceAddModel;
import com.lenovo.linkapp.presenter.CheckPluginPresenter;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.views.CommonPopupWindow;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.service.AsyncWorker;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * @描述 添加设备
 */
public class AddDeviceActivity extends BaseActivity {

    /**
     * Rows backing the adapter, rewritten in place by addData and sortByTimeZone.
     */
    private List<DeviceAddModel> mData = new ArrayList<>();
    AdapterAddDeviceAcRcy mAdapterAddDeviceAcRcy;
    DividerGridItemDecoration itemDecoration;
    /**
     * Refreshed from the presenter before each use, since the presenter supplies the popup.
     */
    private CommonPopupWindow popupWindow;
    private CheckPluginPresenter checkPluginPresenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final RecyclerView deviceRecyclerView = (RecyclerView) findViewById(R.id.rcy_add_devices);
        mAdapterAddDeviceAcRcy = new AdapterAddDeviceAcRcy(this, mData);
        // Two columns: device rows take one span each, and any other row type, such as the expand
        // title, takes the full width of two.
        GridLayoutManager manager = new GridLayoutManager(this,2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mData.get(position).getType() == AdapterAddDeviceAcRcy.ITEM_DEVICE) {
                    return 1;
                }else {
                    return 2;
                }


            }
        });
        deviceRecyclerView.setLayoutManager(manager);
        itemDecoration = new DividerGridItemDecoration(this, 1);
        deviceRecyclerView.addItemDecoration(itemDecoration);
        deviceRecyclerView.setAdapter(mAdapterAddDeviceAcRcy);

        mAdapterAddDeviceAcRcy.setOnItemClickedListener(new AdapterAddDeviceAcRcy.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                // A position past the last row is ignored. Rows without a GadgetType, such as the
                // expand title, do nothing on click.
                if (position >= mData.size()) {
                    return;
                }
                GadgetType gadgetTypes = mData.get(position).getGadgetType();
                if (gadgetTypes != null) {
                    GadgetInfo gadgetInfo = new GadgetInfo();
                    gadgetInfo.setGadgetTypeID(gadgetTypes.getId());
                    gadgetInfo.setName(mData.get(position).getName());
                    // The third argument is a stored preference keyed by the class ids and the
                    // type id joined with an underscore. It defaults to "0" when nothing was
                    // saved.
                    checkPluginPresenter.pluginDownLoad(gadgetTypes.getClassIds(), gadgetInfo
                            , (String) SharedPreferencesUtils.getParam(AddDeviceActivity.this, gadgetTypes.getClassIds() + "_" + gadgetTypes.getId(), "0"));
                }
            }
        });

    }

    @Override
    public void loadData() {
        // Built before initData fills the grid, so any row a user can tap already has a presenter
        // to call.
        checkPluginPresenter = new CheckPluginPresenter.Builder()
                .setActivity(this)
                .setHookView(findViewById(R.id.ll_add_main))
                .setTagFunction("addDevice")
                .setIsAddDevice(true)
                .build();
        initData();

    }

    private void initData() {
        // Gadget types are loaded on a worker thread. The rows are built, sorted and refreshed on
        // the UI thread.
        AsyncWorker.getInstance().postInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                final GadgetType[] gadgetTypes = DataPool.gadgetTypeGetAll();
                // With no types, the grid stays empty and no UI work is posted.
                if (gadgetTypes == null || gadgetTypes.length == 0) {
                    return;
                }
                AddDeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addData(gadgetTypes);
                        sortByTimeZone(mData);
                        mAdapterAddDeviceAcRcy.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (checkPluginPresenter != null) {
            popupWindow = checkPluginPresenter.getPopupWindow();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            // Returning false drops the event, so nothing under the popup reacts while it shows.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (checkPluginPresenter != null) {
            popupWindow = checkPluginPresenter.getPopupWindow();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            // While the popup shows, back is ignored instead of closing the screen.
            return;
        }
        super.onBackPressed();
    }

    private void addData(GadgetType[] gadgetTypes) {
        for (GadgetType gadgetType :gadgetTypes) {
            Logger.i("gadgetTypesId = " + gadgetType.getId() + "; gadgetTypes = " + gadgetType.getName()+"  ; display  --> "+gadgetType.getIsDisplay());
            // Types with an empty display flag are skipped. Only a flag that parses to 1 produces
            // a row.
            if (TextUtils.isEmpty(gadgetType.getIsDisplay())) {
                continue;
            }
            if (Integer.valueOf(gadgetType.getIsDisplay()) == 1) {
                DeviceAddModel deviceAddModel = new DeviceAddModel();
                deviceAddModel.setGadgetType(gadgetType);
                deviceAddModel.setType(AdapterAddDeviceAcRcy.ITEM_DEVICE);
                // Types 102 and 103 are tagged "America/". Types 104, 106 and 105 are tagged
                // "Australia/" with order ids 0, 1 and 2. Any other id gets a row with no region,
                // name or icon set here.
                switch (gadgetType.getId()){
                    case  "102":
                        deviceAddModel.setTimeZoneId("America/");
                        deviceAddModel.setIconResId(R.drawable.smart_white_bulb_us);
                        deviceAddModel.setName(getString(R.string.us_smart_white_bulb));
                        break;
                    case  "103":
                        deviceAddModel.setTimeZoneId("America/");
                        deviceAddModel.setIconResId(R.drawable.smart_plug_us);
                        deviceAddModel.setName(getString(R.string.us_smart_plug));
                        break;
                    case "104":
                        deviceAddModel.setTimeZoneId("Australia/");
                        deviceAddModel.setIconResId(R.drawable.smart_white_bulb_au);
                        deviceAddModel.setOrderId(0);
                        deviceAddModel.setName(getString(R.string.au_smart_white_bulb));
                        break;
                    case "106":
                        deviceAddModel.setTimeZoneId("Australia/");
                        deviceAddModel.setIconResId(R.drawable.smart_color_bulb_au);
                        deviceAddModel.setOrderId(1);
                        deviceAddModel.setName(getString(R.string.au_smart_color_bulb));
                        break;
                    case "105":
                        deviceAddModel.setTimeZoneId("Australia/");
                        deviceAddModel.setIconResId(R.drawable.smart_plug_au);
                        deviceAddModel.setOrderId(2);
                        deviceAddModel.setName(getString(R.string.au_smart_plug));
                        break;
                    default: break;
                }
                mData.add(deviceAddModel);
            }
        }

    }

    /**
     * Splits rows into an "America/" group and an "Australia/" group and sorts the Australian
     * group by order id. It then rebuilds mData with the group for the current time zone first.
     * Rows with any other region are dropped whenever at least one group is non-empty.
     */
    private void sortByTimeZone(List<DeviceAddModel>gadgetTypes){

        if(gadgetTypes.isEmpty()){
            return;
        }
        List<DeviceAddModel> mList1 = new ArrayList<>();
        List<DeviceAddModel> mList2 = new ArrayList<>();
        for(DeviceAddModel deviceAddModel :gadgetTypes){
            if(android.text.TextUtils.equals(deviceAddModel.getTimeZoneId(),"America/")){
                mList1.add(deviceAddModel);
            }else if(android.text.TextUtils.equals(deviceAddModel.getTimeZoneId(),"Australia/")){
                mList2.add(deviceAddModel);
            }
        }
        // With neither group present, mData is left as addData built it.
        if(mList1.isEmpty()&&mList2.isEmpty()){
            return;
        }

        // Ascending by order id, so the Australian rows come out as 104, 106, 105.
        Collections.sort(mList2, new Comparator<DeviceAddModel>() {
            @Override
            public int compare(DeviceAddModel deviceAddModel, DeviceAddModel t1) {
                if(deviceAddModel.getOrderId()>t1.getOrderId()){
                    return 1;
                }else{
                    return -1;
                }
            }
        });

        mData.clear();

        DeviceAddModel deviceAddModel = null;
        // The expand row exists only when both regions have rows. The second region then lives in
        // the adapter's expand list instead of mData.
        if(!mList1.isEmpty()&&!mList2.isEmpty()){
            deviceAddModel = new DeviceAddModel();
            deviceAddModel.setName(getString(R.string.expand));
            deviceAddModel.setIconResId(R.drawable.expand_icon);
            deviceAddModel.setType(AdapterAddDeviceAcRcy.ITEM_TITLE);
        }
        if(deviceAddModel!=null){
            itemDecoration.setExpandMode(true);
        }

        // Example: a default zone of "Australia/Sydney" puts the three Australian rows first, then
        // the expand row, with the American rows in the expand list. "America/New_York" or any
        // other zone gives the reverse order.
        if(getCurrentTimeZone().startsWith("Australia/")){
            mData.addAll(mList2);

            if(deviceAddModel!=null){
                mData.add(deviceAddModel);
                mAdapterAddDeviceAcRcy.setmExpandList(mList1);
            }else{
                mData.addAll(mList1);
            }

        }else{
            mData.addAll(mList1);

            if(deviceAddModel!=null){
                mData.add(deviceAddModel);
                mAdapterAddDeviceAcRcy.setmExpandList(mList2);
            }else{
                mData.addAll(mList2);
            }
        }

            AddDeviceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapterAddDeviceAcRcy.notifyDataSetChanged();
                }
            });

    }

    /**
     * Falls back to "America/" when the default zone has an empty id, which sends sortByTimeZone
     * down its non-Australian branch.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return TextUtils.isEmpty(tz.getID())? "America/":tz.getID();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a popup that is still showing once the screen is no longer visible.
        if (checkPluginPresenter != null) {
            popupWindow = checkPluginPresenter.getPopupWindow();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
