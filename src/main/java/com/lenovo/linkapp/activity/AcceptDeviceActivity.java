/*
 * Lets the user accept a shared device by choosing where it goes: an existing room from the
 * location row, or a generated room name from the recommended row. initView binds views and calls
 * initData, which reads the ShareGadgetMessage from the decrypted intent and fills both rows. The
 * two rows share selection state in mCurLocationInfo and mCurRecommend, and picking in one row
 * clears the other. Confirming moves the first shared gadget into the chosen room, or first
 * creates the recommended room through addRoom and then moves the gadget. isAddNewRoom tells
 * addRoom's callback when the room came from the add-room dialog instead.
 */
package com.lenovo.linkapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.util.RoomAddDialog;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.views.AutoFlowLayout;
import com.lenovo.linkapp.views.FlowAdapter;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.ShareGadgetMessage;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 接受共享设备
 */
public class AcceptDeviceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Rooms shown in the location row. A click position indexes this list, except for the trailing
     * add-room tile.
     */
    private List<RoomInfo> mDeviceLocationList;
    /**
     * Generated room names for the recommended row, rebuilt each time getRecommendedRoomInfo runs.
     */
    private List<String> mRecommendedList;
    private TextView mAdd;
    private ShareGadgetMessage shareGadgetMessage;
    private EditText mEditDeviceName;
    private ImageView mDeviceNameClear,mDeviceIcon;
    private AutoFlowLayout mDeviceLocationLayout,mRecommendedLayout;
    private LayoutInflater mLayoutInflater;
    /**
     * Selected existing room. It is null when nothing is selected or when a recommended name is
     * selected.
     */
    private RoomInfo mCurLocationInfo = null;
    /**
     * Selected recommended name. An empty string means none.
     */
    private String mCurRecommend = "";
    private TextView mTitle;
    /**
     * True only while a room created from the add-room dialog is pending, so addRoom's callback
     * calls updateData instead of moving the gadget.
     */
    private boolean isAddNewRoom = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_accept_device);
        mTitle = (TextView) findViewById(R.id.tv_title_name);
        TextView tv_title_right = (TextView)findViewById(R.id.tv_title_right);
        mAdd = (TextView)findViewById(R.id.add_share_device);

        mEditDeviceName = (EditText)findViewById(R.id.device_name);
        mDeviceNameClear = (ImageView)findViewById(R.id.device_name_clear);
        mDeviceLocationLayout = (AutoFlowLayout)findViewById(R.id.device_location_autoLayout);
        mRecommendedLayout = (AutoFlowLayout)findViewById(R.id.recommended_autoLayout);
        mDeviceIcon = (ImageView)findViewById(R.id.device_icon);

        mDeviceNameClear.setOnClickListener(this);
        mAdd.setOnClickListener(this);

        tv_title_right.setVisibility(View.GONE);

        // initData must run after the views are bound, since it writes the title, icon and both
        // flow layouts.
        initData();
    }

    private void initData() {
        // The extras are read from the decrypted copy of the launching intent. Only the first
        // gadget of the message drives the title and icon.
        Intent intent = SecurityIntentBuilder.decryptSecurityIntent(getIntent());
        shareGadgetMessage = (ShareGadgetMessage)
                intent.getSerializableExtra("shareItemMessage");

        String gadgetTypeId = shareGadgetMessage.getGadgetLists()[0].getGadgetTypeId();
        // Type id "102" gets the bulb title and icon, and "103" gets the plug ones. Any other id
        // keeps the generic device title and the layout's own icon.
        switch (gadgetTypeId){
            case "102":
                mTitle.setText(R.string.lenovo_white_smart_bulb);
                mDeviceIcon.setImageResource(R.drawable.commodity_bulb);
                break;
            case "103":
                mTitle.setText(R.string.lenovo_smart_plug);
                mDeviceIcon.setImageResource(R.drawable.commodity_mini);
                break;
            default:
                mTitle.setText(R.string.device);
                break;
        }

        // Moves the cursor to the end of whatever text the name field holds.
        mEditDeviceName.setSelection(mEditDeviceName.getText().length());

        mLayoutInflater = LayoutInflater.from(this);
        mDeviceLocationList = new ArrayList<>();
        mRecommendedList = new ArrayList<>();

        getLocationRoomInfo();
        getRecommendedRoomInfo();

    }


    private void getLocationRoomInfo() {
        mDeviceLocationList.clear();
        // Rooms come from DataPool's list at the time of the call.
        RoomInfo[] rooms = DataPool.roomGetAll();
        for (RoomInfo room : rooms) {
            mDeviceLocationList.add(room);
        }

        mDeviceLocationLayout.setAdapter(new FlowAdapter(mDeviceLocationList) {
            @Override
            public View getView(int position) {
                @SuppressLint("InflateParams")
                View inflate = mLayoutInflater.inflate
                        (R.layout.room_locaiton_item, null);
                 TextView roomName = (TextView) inflate.findViewById(R.id.tv_attr_tag);
                roomName.setText(mDeviceLocationList.get(position).getName());
                return inflate;
            }
        });

        // Appends the add-room tile after the room views. The click handler treats the last child
        // as that tile.
        mDeviceLocationLayout.addInCreaseView();

        mDeviceLocationLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Logger.i("position=" + position + ";==" +mDeviceLocationLayout.getChildCount());
                // Selecting in this row drops any recommended choice, so the recommended row and
                // this row never both count as selected.
                mRecommendedLayout.cleanSelectedView();
                mCurRecommend = "";
                // With three rooms the layout has four children, so position 3 opens the dialog
                // and positions 0 to 2 pick from mDeviceLocationList.
                if (position == mDeviceLocationLayout.getChildCount()-1) {
                    //add Room
                    showAddRoomDialog();
                }else{
                    mCurLocationInfo = mDeviceLocationList.get(position);

                }

            }
        });
    }

    private void getRecommendedRoomInfo() {
        mRecommendedList.clear();
        RoomInfo[] result = DataPool.roomGetAll();
        // Each suggestion is made unique against the current rooms, so it never repeats an
        // existing room name.
        mRecommendedList.add(getAutoIncreaseName(R.string.living_room,result));
        mRecommendedList.add(getAutoIncreaseName(R.string.bedroom,result));
        mRecommendedList.add(getAutoIncreaseName(R.string.kitchen,result));

        mRecommendedLayout.setAdapter(new FlowAdapter(mRecommendedList) {
            @Override
            public View getView(int position) {
                @SuppressLint("InflateParams") View inflate = mLayoutInflater.inflate
                        (R.layout.room_locaiton_item, null);
                TextView roomName = (TextView) inflate.findViewById(R.id.tv_attr_tag);
                roomName.setText(mRecommendedList.get(position));
                Logger.i("roomName=" + roomName.getText());
                return inflate;
            }
        });

        mRecommendedLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Mirrors the location row: picking a recommendation clears the selected room.
                mDeviceLocationLayout.cleanSelectedView();
                mCurLocationInfo = null;
                mCurRecommend = mRecommendedList.get(position);
                Logger.i("clickTest=" + mCurRecommend);
            }
        });

    }


    /**
     * Tries the base name, then "base 01" to "base 09", then "base 10" and upward, and returns the
     * first one that no room in tempRooms has. Example: if rooms "N" and "N 01" exist, the first
     * two tries match and the third returns "N 02". The loop has no bound and ends only when a
     * free name is found.
     */
    private String getAutoIncreaseName(int baseResId, RoomInfo[] tempRooms) {
        String name = getString(baseResId);

        for (int temp = 0;;temp++){
            String roomName = name + (temp <= 9 ? (temp == 0 ? "" :(" 0" + temp)) : (" " + temp));
            boolean isExit = false;
            for (RoomInfo room : tempRooms) {
                if (TextUtils.equals(room.getName(),roomName)) {
                    isExit = true;
                    break;
                }
            }

            if (!isExit) {
                Logger.i("name=" + name + (temp <= 9 ? (temp == 0 ? "" :(" 0" + temp)) : (" " + temp)));
                return name + (temp <= 9 ? (temp == 0 ? "" :(" 0" + temp)) : (" " + temp));
            }

        }

    }

    @Override
    public void onClick(View view) {
        if (view == mDeviceNameClear) {
            mEditDeviceName.setText("");
        }else if (view == mAdd) {
            // Reset here so a room created from the confirm button follows the move path in
            // addRoom's callback.
            isAddNewRoom = false;
            DialogUtils.showLoadingDialog(AcceptDeviceActivity.this);
            // With nothing selected, the screen closes without moving the gadget.
            if (TextUtils.isEmpty(mCurRecommend) && mCurLocationInfo == null) {
                DialogUtils.dismiss();
                finish();
            }else {
                // An existing room takes the gadget directly. A recommended name must first be
                // created as a room, and the move then happens in addRoom's callback.
                if (mCurLocationInfo != null && TextUtils.isEmpty(mCurRecommend)) {
                    String s = shareGadgetMessage.getGadgetLists()[0].getGadgetId();

                    modifyShareGadget(mCurLocationInfo.getId(),s);
                }else if (mCurLocationInfo == null && !TextUtils.isEmpty(mCurRecommend)) {
                    String s = shareGadgetMessage.getGadgetLists()[0].getGadgetId();

                    addRoom(mCurRecommend,"0",s);
                }
            }
        }
    }


    /**
     * This creates the room in the first home returned by DataPool, on layer "0". The response is
     * handled on the UI thread. A nonzero code dismisses the loading dialog and shows a toast.
     */
    private void addRoom(String name, String layer, final String gadgetId) {

        // The room is always created in the first home DataPool returns.
        String homeId = DataPool.homeGetAll()[0].getId();
        Commander.roomAdd(name, homeId,layer, new HttpsCmdCallback<RoomInfo>() {
            @Override
            public void onResponse(final RoomInfo roomInfo, final int code) {
                Logger.i("addRoom=" + code + ";RoomInfo=" + roomInfo.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // True means the dialog asked for this room, so it is only added to
                            // the row and selected. Otherwise the shared gadget is moved into it.
                            if (isAddNewRoom) {
                                updateData(roomInfo);
                            }else {
                                modifyShareGadget(roomInfo.getId(),gadgetId);
                            }
                        } else {
                            DialogUtils.dismiss();
                            UIUtility.showToast("Failed");
                        }
                    }
                });
            }
        });
    }


    /**
     * Moves the single gadget into roomId through the WebSocket callback. Code 0 closes the
     * screen, and any other code dismisses the loading dialog and shows a toast.
     */
    private void modifyShareGadget(String roomId,String gadgetId) {
        WebSocketCmdCallBack wsCallBack = new WebSocketCmdCallBack() {
            @Override
            public void onResponse(int code, Object o) {
                Logger.i("modifyShareGadget:code=" + code);
                if (code == 0) {
                    finish();
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismiss();
                        }
                    });
                    UIUtility.showToast("Failed");
                }
            }
        };

        Commander.moveGadgets2Room(roomId, new String[]{gadgetId},wsCallBack);
    }


    private void showAddRoomDialog() {
        final RoomAddDialog roomAddDialog = new RoomAddDialog(AcceptDeviceActivity.this);
        roomAddDialog.setConfirmClick(new RoomAddDialog.ConfirmClick() {
            @Override
            public void confirm(String name) {
                addNewRoom(name);
            }
        });
        roomAddDialog.show();
    }

    private void addNewRoom(final String name) {

        DialogUtils.showLoadingDialog(AcceptDeviceActivity.this);
        // Must be set before addRoom so that its callback takes the updateData branch.
        isAddNewRoom = true;
        // updateData adds the returned room to the location row and selects it once it exists.
        addRoom(name,"0","");
    }

    private void updateData(RoomInfo roomInfo) {
        DialogUtils.dismiss();

        // Both the layout and mDeviceLocationList gain the room, because location clicks look up
        // their position in the list.
        mDeviceLocationLayout.addNewRoomView(roomInfo.getName());
        mDeviceLocationList.add(roomInfo);
        // The new room becomes the selection, so the confirm button will move the gadget into it.
        mCurLocationInfo = roomInfo;
        mCurRecommend = "";
        // Recomputes the recommended names against DataPool's room list.
        getRecommendedRoomInfo();
        isAddNewRoom = false;
    }

}
