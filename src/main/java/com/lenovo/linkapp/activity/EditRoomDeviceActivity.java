/*
 * Lists every device so the user can choose which belong to a room being added or edited.
 * Selections live in the EditRoomDeviceHelper singleton, whose new-device list decides whether the
 * Done button is enabled after each item tap. Done returns RESULT_OK and keeps the selections for
 * the caller, while the back icon and the system back key both clear them.
 */
package com.lenovo.linkapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.RoomDeviceListAdapter;
import com.lenovo.linkapp.helper.EditRoomDeviceHelper;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;

import java.util.ArrayList;
import java.util.List;

public class EditRoomDeviceActivity extends BaseActivity implements View.OnClickListener {

    public static final String ADD_ROOM = "addRoom";
    public static final String EDIT_ROOM = "editRoom";

    public static final String ROOM_ID = "roomId";
    public static final String ROOM_ACTIVITY = "roomActivity";
    /**
     * These defaults are replaced in initView by intent extras and become null when an extra is
     * absent.
     */
    String mRoomId = ROOM_ID;
    String mRoomTag = ADD_ROOM;
    private List<GadgetInfo> mDeviceList;
    private RoomDeviceListAdapter roomDeviceListAdapter;
    private TextView tvTitle,tvDone;
    /**
     * Snapshot taken once in initView: true when the helper already held new devices before any
     * tap.
     */
    private boolean isAlreadyHaveDevice = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_edit_room_device);
        RecyclerView deviceRecyclerView = findViewById(R.id.device_RecyclerView);
        tvTitle = findViewById(R.id.tv_title_name);
        tvDone = findViewById(R.id.tv_title_right);
        ImageView ivBack = findViewById(R.id.iv_title_left);
        ivBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        mDeviceList = new ArrayList<>();
        roomDeviceListAdapter = new RoomDeviceListAdapter(this, mDeviceList);
        roomDeviceListAdapter.setShowRoomName(true);
        // Every item tap re-evaluates whether Done may be pressed.
        roomDeviceListAdapter.setDeviceItemClickListener(new RoomDeviceListAdapter.DeviceItemClickListener() {
            @Override
            public void onItemClick() {
                initDoneBtn();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        deviceRecyclerView.setLayoutManager(linearLayoutManager);
        deviceRecyclerView.addItemDecoration(dividerItemDecoration);
        deviceRecyclerView.setAdapter(roomDeviceListAdapter);

        Intent intent = getIntent();
        mRoomTag = intent.getStringExtra(ROOM_ACTIVITY);
        mRoomId = intent.getStringExtra(ROOM_ID);
        isAlreadyHaveDevice = EditRoomDeviceHelper.getInstance().getNewDeviceList().size() > 0 ? true : false;
        // Gives the adapter the room being edited, alongside room names shown per device.
        roomDeviceListAdapter.setRoomId(mRoomId);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Marks the helper as being in device-editing mode before the list is filled.
        EditRoomDeviceHelper.getInstance().setEditDeviceState(true);
        tvTitle.setText(getString(R.string.edit_devices));
        tvDone.setText(getString(R.string.done));
        tvDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvDone.setTextColor(Color.GRAY);
        // Done starts grey and unclickable until initDoneBtn enables it.
        tvDone.setClickable(false);

        getAllDevice();
    }

    private void getAllDevice() {

        GadgetInfo[] gadgetInfos = DataPool.gadgetGetAll();//拿到所有设备
        // Shows the empty hint when no devices exist or the user is not online; the list then
        // stays empty.
        if ((gadgetInfos == null || gadgetInfos.length == 0) || !LenovoIDApi.getStatus(this).equals(LOGIN_STATUS.ONLINE)) {//没有设备，显示下提示
            findViewById(R.id.ll_no_devices).setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < gadgetInfos.length; i++) {
                GadgetInfo gadgetInfo = gadgetInfos[i];
                mDeviceList.add(gadgetInfo);
            }
            roomDeviceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right://done
               // Selections stay in the helper so the caller can read them after RESULT_OK.
               setResult(RESULT_OK);//返回
                finish();
                break;

            case R.id.iv_title_left:
                // Leaving by the back icon discards the chosen devices.
                EditRoomDeviceHelper.getInstance().cleanRoomDeviceList();
                finish();
                break;
        }
    }


    /**
     * Done is enabled if the helper held devices at start, otherwise only while its new-device
     * list is non-empty; removing the last choice greys it again.
     */
    private void initDoneBtn() {
        if (isAlreadyHaveDevice) {//本身房间拥有设备时，就是可以完成
            tvDone.setEnabled(true);
            tvDone.setClickable(true);
            tvDone.setTextColor(Color.BLACK);
        } else {//本身房间没有设备时
            if (EditRoomDeviceHelper.getInstance().getNewDeviceList().size() > 0) {
                tvDone.setEnabled(true);
                tvDone.setClickable(true);
                tvDone.setTextColor(Color.BLACK);
            } else {
                tvDone.setEnabled(false);
                tvDone.setClickable(false);
                tvDone.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back clears the selections too, after the base class handles the key.
        EditRoomDeviceHelper.getInstance().cleanRoomDeviceList();
    }
}
