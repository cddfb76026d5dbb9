/*
 * Edits one existing room's name, icon, wallpaper and assigned devices, and can delete the room.
 * initView reads the room id, home id and icon index from the launching intent and pre-fills the
 * name from ConfigInfo.CURRENT_ROOM_NAME; loadData fills the swipeable device list from DataPool.
 * Edits re-enable the save button, which is dimmed to 0.4 alpha while disabled. Saving validates
 * the name, then runs a chain of server callbacks: modify the room, move added devices in, move
 * removed and swiped devices to the user id, refresh gadget and room lists, then afterEditSuccess
 * or afterEditFailed. Device choices are exchanged with EditRoomDeviceActivity through the old and
 * new lists of the EditRoomDeviceHelper singleton.
 */
package com.lenovo.linkapp.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.listerner.OnButtonClickListener;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.RoomBackgroundAdapter;
import com.lenovo.linkapp.adapter.RoomDeviceListAdapter;
import com.lenovo.linkapp.event.RoomChangeEvent;
import com.lenovo.linkapp.helper.DividerGridItemDecoration;
import com.lenovo.linkapp.helper.EditRoomDeviceHelper;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.util.InputCharCheckUtil;
import com.lenovo.linkapp.util.RoomIconDialog;
import com.lenovo.linkapp.util.RoomRemoveDialog;
import com.lenovo.linkapp.util.RoomWallpaperUtil;
import com.lenovo.linkapp.utils.DensityUtil;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.ScreenUtil;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.TopActivityService;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles its own view clicks; the ids it reacts to are dispatched in onClick.
 */
public class EditRoomActivity extends BaseActivity implements View.OnClickListener {

    private EditText mRoomName;
    private ImageView mRoomIcon;
    private TextView mSaveText;
    private TextView mRoomAlreadyExists;
    private ImageView mRoomNameClear;
    private SwipeMenuRecyclerView mDevicesRecyclerView;
    private RecyclerView mBackgroundRecyclerView;
    private RoomBackgroundAdapter mRoomBackgroundAdapter;
    /**
     * Backing list of the wallpaper adapter: the custom wallpaper first, only if its file decodes,
     * then the built-in previews, so index 0 is the custom image only when one exists.
     */
    private ArrayList<Drawable> backgroundImageList = new ArrayList<>();
    private ArrayList<GadgetInfo> mRoomDeviceList = new ArrayList<>();
    /**
     * Ids of devices removed by swiping; they are sent out of the room at save time in
     * updateHomeRoomListAll, and the contains check on insert keeps the list free of duplicates.
     */
    private List<String> mDeletedGadgetInfoIdList = new ArrayList<>();
    private int roomIcon;
    private String roomId;
    private String homeId;
    private RoomDeviceListAdapter deviceItemRecyclerViewAdapter;
    /**
     * Request code for EditRoomDeviceActivity; onActivityResult matches it together with RESULT_OK
     * before reloading the device list.
     */
    int REQUEST_CODE = 0x01;

    private ImagePicker imagePicker = new ImagePicker();
    /**
     * Set true only after a successful save and read then reset by the remove dialog, which
     * decides whether the dialog shows the typed name or the stored one.
     */
    private boolean isNameChanged = false;
    /**
     * Set by a completed crop; decides which file loadWallpaper decodes for slot 0 and whether
     * save copies roomBgPath into the room's wallpaper.
     */
    private boolean roomBgisChanged = false;
    private String roomBgPath = "";

    /**
     * Receives gallery and camera results; only a finished crop changes state, picks and
     * permission denials are ignored.
     */
    private ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void onPickImage(Uri imageUri) {
        }

        @Override
        public void onCropImage(Uri imageUri) {
            roomBgisChanged = true;
            roomBgPath = imageUri.getPath();
            // The list is cleared before reloading because loadWallpaper only appends; without it
            // the previews would appear twice.
            backgroundImageList.clear();
            loadWallpaper();
            // Selects slot 0, which now holds the cropped image as long as its file decoded.
            mRoomBackgroundAdapter.setSelectPosition(0);
            // Save is enabled only if the trimmed name is non-empty, so a blank name keeps it
            // disabled.
            if (!TextUtils.isEmpty(mRoomName.getText().toString().trim())) {
                mSaveText.setClickable(true);
                mSaveText.setAlpha(1f);
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // Crop size is a quarter of the screen width after 8dp, with height at 5/3 of that;
            // e.g. a 1080px screen where 8dp is 24px gives (1080-24)/4 = 264 and 264*5/3 = 440,
            // matching the 3:5 aspect ratio below.
            int wid = (ScreenUtil.getScreenWidth(EditRoomActivity.this) - DensityUtil.dip2px(EditRoomActivity.this, 8)) / 4;
            int hei = wid * 5 / 3;
            builder.setAllowRotation(false)
                    .setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(wid, hei)
                    .setAspectRatio(3, 5);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    };

    /**
     * Created in initView but registered only in onRestoreInstanceState; it unregisters itself
     * after the first cloud-available event and is also removed in onDestroy.
     */
    private BroadcastListener broadcastListener;

    /**
     * @Description 用户侧滑时，创建Menu菜单的监听器。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Builds a single right-side delete item, 70dp wide and full row height; no left menu
            // is added.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            SwipeMenuItem deletItem = new SwipeMenuItem(EditRoomActivity.this).setBackground(R.drawable.delet_ic)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deletItem);// 在Item右侧添加一个菜单。
        }
    };

    /**
     * @Description 用户侧滑菜单按钮点击时，接收触发事件
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the row is removed so the swipe state is not left on a
            // recycled row.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {//删除房间对应的设备
                // Removes from the adapter's own backing list by adapter position; the helper's
                // old and new lists are not touched, so the server-side removal waits until save.
                GadgetInfo gadgetInfo = mRoomDeviceList.remove(adapterPosition);
                if (!mDeletedGadgetInfoIdList.contains(gadgetInfo.getId()))
                    mDeletedGadgetInfoIdList.add(gadgetInfo.getId());
                // Save is enabled only when the trimmed name is non-empty, the same check used
                // after a crop.
                deviceItemRecyclerViewAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(mRoomName.getText().toString().trim())) {
                    mSaveText.setClickable(true);
                    mSaveText.setAlpha(1f);
                }
            }
        }
    };

    /**
     * Resets the helper's edit flag every time this screen becomes visible, including on return
     * from the device editor.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EditRoomDeviceHelper.getInstance().setEditDeviceState(false);
    }

    /**
     * Appends to backgroundImageList without clearing it, so callers must clear first when
     * reloading. createFromPath returns null for a missing or undecodable file, and the custom
     * slot is then left out; the previews follow in ROOM_BG_PREVIEW_LIST order.
     */
    private void loadWallpaper() {
        Drawable wallpaper;
        if (!roomBgisChanged) {
            wallpaper = BitmapDrawable.createFromPath(RoomWallpaperUtil.getCustomWallpaper(roomId));
        } else {
            wallpaper = BitmapDrawable.createFromPath(roomBgPath);
        }
        if (wallpaper != null) {
            backgroundImageList.add(wallpaper);
        }
        Resources resources = getResources();
        for (int i = 0; i < UIConstants.ROOM_BG_PREVIEW_LIST.length; i++) {
            backgroundImageList.add(resources.getDrawable(UIConstants.ROOM_BG_PREVIEW_LIST[i]));
        }
        mRoomBackgroundAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters here: the wallpaper adapter must exist before loadWallpaper notifies it, and
     * the device adapter must exist before loadData fills its list.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_edit_room);
        // Clears helper lists left from an earlier edit, so modifyDeviceInCurRoom sees both lists
        // empty unless the device editor is opened on this visit.
        EditRoomDeviceHelper.getInstance().cleanRoomDeviceList();
        Intent intent = getIntent();
        homeId = intent.getStringExtra("homeId");
        // Falls back to a fixed id when the intent carries no id or an empty one.
        roomId = TextUtils.isEmpty(intent.getStringExtra("id")) ? "20000" : intent.getStringExtra("id");
        // Icon index defaults to 0 and is used as the key into RoomIconDialog.ICONS.
        roomIcon = intent.getIntExtra("icon", 0);
        ((TextView) findViewById(R.id.title)).setText("Edit room");
        mRoomName = (EditText) findViewById(R.id.room_name);
        String name = ConfigInfo.CURRENT_ROOM_NAME;
        if(!TextUtils.isEmpty(name)) {
            // A stored name longer than the input limit is cut to fit; with a limit of 20, a
            // 25-character name keeps its first 20 characters.
            final int realMax = getResources().getInteger(R.integer.edit_input_max_lenght);
            if(ConfigInfo.CURRENT_ROOM_NAME.length() > realMax) {
                name = ConfigInfo.CURRENT_ROOM_NAME.substring(0, realMax);
            }
            mRoomName.setText(name);
            // Puts the cursor at the end of the pre-filled name.
            mRoomName.setSelection(name.length());
        }
        mRoomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks raw length, not trimmed length, so a space-only name enables save here;
                // the trim in the save branch and showNameError then reject it as empty.
                if (s.length() > 0) {
                    mSaveText.setClickable(true);
                    mSaveText.setAlpha(1f);
                    mRoomAlreadyExists.setVisibility(View.INVISIBLE);
                    mRoomNameClear.setVisibility(View.VISIBLE);
                } else {
                    mSaveText.setClickable(false);
                    mSaveText.setAlpha(0.4f);
                    mRoomNameClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRoomAlreadyExists = (TextView) findViewById(R.id.room_already_exists);
        mRoomNameClear = (ImageView) findViewById(R.id.room_name_clear);
        mRoomIcon = (ImageView) findViewById(R.id.room_icon);
        mRoomIcon.setImageResource(RoomIconDialog.ICONS.get(roomIcon));
        mBackgroundRecyclerView = (RecyclerView) findViewById(R.id.wallpaper_recyclerView);
        mDevicesRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.devices_recycler_view);
        ((RelativeLayout) findViewById(R.id.edit_device_layout)).setOnClickListener(this);
        mSaveText = (TextView) findViewById(R.id.save);
        ((ImageButton) findViewById(R.id.back_icon)).setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        // Save starts disabled and is enabled only by an edit.
        mSaveText.setClickable(false);
        mSaveText.setAlpha(0.4f);
        findViewById(R.id.room_icon_layout).setOnClickListener(this);
        findViewById(R.id.room_icon_choose).setOnClickListener(this);
        findViewById(R.id.room_wallpaper_from_camera_choose_layout).setOnClickListener(this);
        findViewById(R.id.room_wallpaper_from_gallery_choose_layout).setOnClickListener(this);
        findViewById(R.id.remove_room_txt).setOnClickListener(this);
        mRoomNameClear.setOnClickListener(this);
        // setBackgroundAdapter must run before loadWallpaper, which calls notifyDataSetChanged on
        // the adapter it creates.
        setBackgroundAdapter();
        initDevicesView();
        imagePicker.setCropImage(true);
        loadWallpaper();
        // Restores the wallpaper index saved for this room by afterEditSuccess.
        mRoomBackgroundAdapter.setSelectPosition(RoomWallpaperUtil.getWallpaperPosition(roomId));
        // Starts each edit with no queued swipe deletions.
        mDeletedGadgetInfoIdList.clear();
        broadcastListener = new BroadcastListener() {
            @Override
            public void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {
                // Only a cloud connection becoming available triggers a reload; other states and
                // types are ignored.
                if (state.equals(ConstantDef.NETWORK_STATE.AVAILABLE)) {
                    if (type.equals(ConstantDef.NETWORK_TYPE.CLOUD)) {
                        // Posted to the UI thread because it changes the adapter's list and
                        // dismisses a dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRoomDeviceList.clear();
                                GadgetInfo[] gadgetInfos = DataPool.gadgetsByRoomId(roomId);
                                mRoomDeviceList.addAll(Arrays.asList(gadgetInfos));
                                deviceItemRecyclerViewAdapter.notifyDataSetChanged();
                                // Dismisses the loading dialog shown by onRestoreInstanceState,
                                // then unregisters so the reload happens once.
                                DialogUtils.dismiss();
                                Commander.removeListener(broadcastListener);
                            }
                        });
                    }
                }
            }
            @Override
            public void onHubFound(String s, int i) {

            }
            @Override
            public void onDataComing(short s, ConstantDef.DATA_METHOD method, String s1, Object o) {

            }
        };
    }
    /**
     * Fills the device list after the base class loading step.
     */
    @Override
    protected void loadData() {
        super.loadData();
        // 初始化 Room 的 Device
        initRoomDeviceList();
    }

    /**
     * Horizontal wallpaper strip; a click only enables save, while the adapter keeps the selected
     * index that afterEditSuccess stores.
     */
    private void setBackgroundAdapter() {
        mRoomBackgroundAdapter = new RoomBackgroundAdapter(this, backgroundImageList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBackgroundRecyclerView.setLayoutManager(layoutManager);
        mBackgroundRecyclerView.setHasFixedSize(true);
        // Adds 2 units of spacing between wallpaper items.
        DividerGridItemDecoration spacesItemDecoration = new DividerGridItemDecoration(this, 2).setSpaceValue(2, 0, false);
        mBackgroundRecyclerView.addItemDecoration(spacesItemDecoration);
        mBackgroundRecyclerView.setAdapter(mRoomBackgroundAdapter);
        mRoomBackgroundAdapter.setOnItemClickListener(new RoomBackgroundAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Logger.d("position : " + position);
                if (!TextUtils.isEmpty(mRoomName.getText().toString().trim())) {
                    mSaveText.setClickable(true);
                    mSaveText.setAlpha(1f);
                }
            }
            @Override
            public void onLongClick(int position) {
            }
        });
    }

    /**
     * The adapter wraps mRoomDeviceList directly, so every clear, add or remove on that list
     * followed by notifyDataSetChanged refreshes the rows.
     */
    private void initDevicesView() {
        deviceItemRecyclerViewAdapter = new RoomDeviceListAdapter(this, mRoomDeviceList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mDevicesRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mDevicesRecyclerView.setLayoutManager(layoutManager);
        // Attaches the swipe delete menu and its click handler defined above.
        mDevicesRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mDevicesRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mDevicesRecyclerView.setAdapter(deviceItemRecyclerViewAdapter);
        // Shows the devices section, which the layout may start hidden.
        findViewById(R.id.room_devices).setVisibility(View.VISIBLE);
    }

    /**
     * Returns true if any single character of str belongs to the bracket class, since find() needs
     * only one match; e.g. "Room#1" returns true, "Bedroom" returns false.
     */
    private boolean isContainSpecial(String str){
        String regEx = "[`~!@#$%\uff05^&*()+=|{}':;',\\[\\].<>/?~\uff01@\u2460#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * Returns true and shows a message, disabling save, for the first failing rule in this order:
     * empty, equal to the all-devices label, special characters, duplicate of another room,
     * changed by stringFilter. Returns false when the name passes.
     */
    private boolean showNameError(String newName) {
        if (TextUtils.isEmpty(newName)) {
            mRoomAlreadyExists.setText(getResources().getString(R.string.room_name_is_null));
            mRoomAlreadyExists.setVisibility(View.VISIBLE);
            mSaveText.setClickable(false);
            mSaveText.setAlpha(0.4f);
            return true;
        }
        // A room may not take the label used for the all-devices view.
        if (TextUtils.equals(newName, getString(R.string.all_devices))) {
            mRoomAlreadyExists.setText(getResources().getString(R.string.name_already_exists));
            mRoomAlreadyExists.setVisibility(View.VISIBLE);
            mSaveText.setClickable(false);
            mSaveText.setAlpha(0.4f);
            return true;
        }
        if (isContainSpecial(newName)) {
            mRoomAlreadyExists.setText(getResources().getString(R.string.rename_unrule));
            mRoomAlreadyExists.setVisibility(View.VISIBLE);
            mSaveText.setClickable(false);
            mSaveText.setAlpha(0.4f);
            return true;
        }
        // An unchanged name is accepted here, before the duplicate search, so the room is not
        // flagged as a duplicate of itself; the stringFilter check is skipped for it as well.
        if (TextUtils.equals(ConfigInfo.CURRENT_ROOM_NAME, newName)) {
            return false;
        }
        for (RoomInfo roomInfo : DataPool.roomGetAll()) {
            // Stored names are trimmed before comparing, and the new name is already trimmed, so
            // "Den " and "Den" count as equal.
            if (roomInfo != null && TextUtils.equals(roomInfo.getName().trim(), newName)) {
                mRoomAlreadyExists.setText(getResources().getString(R.string.room_being));
                mRoomAlreadyExists.setVisibility(View.VISIBLE);
                mSaveText.setClickable(false);
                mSaveText.setAlpha(0.4f);
                return true;
            }
        }
        // Any character that stringFilter removes or alters marks the name as invalid.
        if (!newName.equals(InputCharCheckUtil.stringFilter(newName))) {
            mRoomAlreadyExists.setText(getResources().getString(R.string.rename_unrule));
            mRoomAlreadyExists.setVisibility(View.VISIBLE);
            mSaveText.setClickable(false);
            mSaveText.setAlpha(0.4f);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                onBackPressed();
                break;
            case R.id.edit_device_layout:
                //点击房间的编辑进入编辑界面
                EditRoomDeviceHelper.getInstance().cleanRoomDeviceList();
                EditRoomDeviceHelper.getInstance().getNewDeviceList().addAll(mRoomDeviceList);
                EditRoomDeviceHelper.getInstance().getOldDeviceList().addAll(mRoomDeviceList);
                Intent intent = new SecurityIntentBuilder(EditRoomActivity.this, EditRoomDeviceActivity.class)
                        .put("roomActivity", "editRoom")
                        .put("roomId", roomId)
                        .build();
                // The result comes back in onActivityResult, which reloads the list from the
                // helper's new list.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.remove_room_txt:
                RoomRemoveDialog removeDialog = new RoomRemoveDialog(EditRoomActivity.this);
                // Uses the typed name only after a successful save set isNameChanged; otherwise it
                // shows the stored current name.
                final String name = isNameChanged ? mRoomName.getText().toString().trim() : ConfigInfo.CURRENT_ROOM_NAME;
                removeDialog.setRoomName(name);
                isNameChanged = false;
                removeDialog.setRemoveListener(new RoomRemoveDialog.RemoveListener() {
                    @Override
                    public void onRemove() {
                        DialogUtils.showLoadingDialog(EditRoomActivity.this);
                        // On return code 0 the room list is refreshed, a RoomChangeEvent(true) is
                        // posted and ManageRoomActivity is opened; the return code of that refresh
                        // is not checked. Any other code shows a failure toast.
                        Commander.removeItem(ConstantDef.ITEM_TYPE.ITEM_TYPE_ROOM, roomId, new HttpsCmdCallback<Object>() {
                            @Override
                            public void onResponse(Object o, int returnCode) {
                                Logger.d("removeRoom onResponse code：" + returnCode);
                                DialogUtils.dismiss();
                                if(0 == returnCode) {
                                    Commander.homeRoomListAll(new HttpsCmdCallback<Integer>() {
                                        @Override
                                        public void onResponse(Integer integer, int returnCode) {
                                            EventBus.getDefault().post(new RoomChangeEvent(true));
                                            new UIUtils().gotoActivity(EditRoomActivity.this, null, ManageRoomActivity.class);
                                        }
                                    }, true);
                                } else {
                                    UIUtility.showToast(R.string.failed);
                                }
                            }
                        });
                    }
                });
                removeDialog.show();
                break;
            case R.id.room_icon_choose:
            case R.id.room_icon_layout:
                // Opens the icon picker on the current index; confirming stores the new index and
                // enables save without checking the name, which the save branch validates.
                RoomIconDialog dialog = new RoomIconDialog(EditRoomActivity.this);
                dialog.setIcon(roomIcon);
                dialog.setConfirmLisenter(new RoomIconDialog.ConfirmLisenter() {
                    @Override
                    public void onConfirm(int icon) {
                        roomIcon = icon;
                        mRoomIcon.setImageResource(RoomIconDialog.ICONS.get(roomIcon));
                        mSaveText.setClickable(true);
                        mSaveText.setAlpha(1f);
                    }
                });
                dialog.show();
                break;
            case R.id.room_name_clear:
                // Clearing the field also disables save and hides any name error.
                mRoomName.setText("");
                mSaveText.setClickable(false);
                mSaveText.setAlpha(0.4f);
                mRoomAlreadyExists.setVisibility(View.INVISIBLE);
                break;
            case R.id.room_wallpaper_from_camera_choose_layout:
                openCamera();
                break;
            case R.id.room_wallpaper_from_gallery_choose_layout:
                imagePicker.startGallery(EditRoomActivity.this, callback);
                break;
            case R.id.save:
                // Save is disabled first so repeated taps do not start a second chain;
                // afterEditFailed re-enables it, while a name error leaves it disabled until the
                // text changes.
                mSaveText.setClickable(false);
                mSaveText.setAlpha(0.4f);
                String newName = mRoomName.getText().toString().trim();
                if (showNameError(newName)) {
                    return;
                }
                DialogUtils.showLoadingDialog(this);
                // The icon index is sent as a string. Every later step runs from this callback, so
                // nothing past modifyRoom happens unless it returns 0.
                Commander.modifyRoom(roomId, newName, homeId, String.valueOf(roomIcon), new HttpsCmdCallback<RoomInfo[]>() {
                    @Override
                    public void onResponse(RoomInfo[] roomInfos, int i) {
                        if (0 == i) {
                            // The cropped file is stored as this room's wallpaper, and the
                            // temporary source is deleted only when setCustomWallpaper reports
                            // success.
                            if (roomBgisChanged && !TextUtils.isEmpty(roomBgPath)) {
                                File source = new File(roomBgPath);
                                if (RoomWallpaperUtil.setCustomWallpaper(source.getPath(), roomId)) {
                                    source.delete();
                                }
                            }
                            // Starts the device move chain, which ends in afterEditSuccess or
                            // afterEditFailed.
                            modifyDeviceInCurRoom();
                            isNameChanged = true;
                            // The trimmed saved name becomes the stored current name, which later
                            // name checks compare against.
                            ConfigInfo.CURRENT_ROOM_NAME = mRoomName.getText().toString().trim();//记住当前房间名
                        } else {
                            afterEditFailed();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Camera capture needs the runtime camera permission: granted opens the camera with the shared
     * crop callback; permanently denied shows a dialog whose OK opens the app's system settings;
     * other denials show a toast.
     */
    private void openCamera() {
        //设置用户相应点击事件
        OnButtonClickListener onCancel = new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                //提示用户相应权限已经关闭
                UIUtility.showToast(R.string.not_camera_permisssion);
            }
        };
        OnButtonClickListener onOk = new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                //跳转至系统设置中（本应用的设置界面）
                AndPermission.with(EditRoomActivity.this).runtime().setting().start();
            }
        };

        AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        imagePicker.startCamera(EditRoomActivity.this, callback);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(EditRoomActivity.this, permissions)) {
                            DialogUtils.showPermissionRequestDialog(EditRoomActivity.this, permissions, onCancel, onOk);
                        } else {
                            //提示用户相应权限已经关闭
                            UIUtility.showToast(R.string.not_camera_permisssion);
                        }
                    }
                })
                .start();
    }

    /**
     * Every result is passed to imagePicker first so gallery, camera and crop results reach
     * callback; only the device editor's OK result, matched by REQUEST_CODE, reloads devices and
     * enables save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult-->" + requestCode + ";" + resultCode + ";" + data);
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            mSaveText.setClickable(true);
            mSaveText.setAlpha(1f);
            inflateRoomDevice();
        }
    }

    /**
     * Forwards permission results so the image picker can finish or report its own permission
     * requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 初始化房间的设备列表
     */
    private void initRoomDeviceList() {
        mRoomDeviceList.clear();
        GadgetInfo[] gadgetInfos = DataPool.gadgetsByRoomId(roomId);
        mRoomDeviceList.addAll(Arrays.asList(gadgetInfos));
        deviceItemRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 添加设备
     */
    private void inflateRoomDevice() {
        EditRoomDeviceHelper.getInstance().setEditDeviceState(false);
        mRoomDeviceList.clear();
        // Queued swipe deletions are kept, except for devices the editor put back in the room.
        for (GadgetInfo gadgetInfo : EditRoomDeviceHelper.getInstance().getNewDeviceList()) {
            mRoomDeviceList.add(gadgetInfo);
            mDeletedGadgetInfoIdList.remove(gadgetInfo.getId());
        }
        deviceItemRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 更改现有房间里面的设备
     */
    private void modifyDeviceInCurRoom() {
        final List<GadgetInfo> oldDeviceList = EditRoomDeviceHelper.getInstance().getOldDeviceList();
        final List<GadgetInfo> newDeviceList = EditRoomDeviceHelper.getInstance().getNewDeviceList();
        // Both lists are empty when the device editor was not opened on this visit, so only swiped
        // deletions and the refresh remain.
        if (oldDeviceList.isEmpty() && newDeviceList.isEmpty()) {
            updateHomeRoomListAll();
            return;
        }
        // Only the ids of removed devices are collected.
        final List<String> oldGadgetList = new ArrayList<>();//需要删除的gadgetId
        final String[] newGadgets = new String[newDeviceList.size()];//需要添加的gadgetId
        for (int i = 0; i < newDeviceList.size(); i++) {
            newGadgets[i] = newDeviceList.get(i).getId();
        }
        for (int i = 0; i < oldDeviceList.size(); i++) {
            boolean isHas = false;
            for (int j = 0; j < newDeviceList.size(); j++) {
                //旧设备仍在新列表中则无需删除
                if (TextUtils.equals(oldDeviceList.get(i).getId(), newDeviceList.get(j).getId())) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                oldGadgetList.add(oldDeviceList.get(i).getId());
            }
        }
        final String[] oldGadgets = oldGadgetList.toArray(new String[oldGadgetList.size()]);
        // With no devices to add, only the removal step runs; otherwise removal waits for a
        // successful add.
        if (newGadgets.length == 0) {
            removeDeviceFromRoom(oldGadgets);
        } else {
            addDeviceToRoom(newGadgets, oldGadgets);
        }
    }

    /**
     * 从房间删除相应的设备
     *
     * @param oldGadgets 从当前房间删除的设备
     */
    private void removeDeviceFromRoom(String[] oldGadgets) {
        if (oldGadgets == null || oldGadgets.length == 0) {
            updateHomeRoomListAll();
            return;
        }
        Commander.moveGadgets2Room(DataPool.getMyUserInfo().getUserId(), oldGadgets, new WebSocketCmdCallBack() {
            @Override
            public void onResponse(int code, Object data) {
                if (code == 0) {
                    updateHomeRoomListAll();
                } else {
                    afterEditFailed();
                }
            }
        });
    }

    /**
     * 添加相应的设备到房间
     */
    private void addDeviceToRoom(String[] newGadgets, final String[] oldGadgets) {
        Commander.moveGadgets2Room(roomId, newGadgets, new WebSocketCmdCallBack() {
            @Override
            public void onResponse(int code, Object data) {
                if (code == 0) {
                    removeDeviceFromRoom(oldGadgets);
                } else {
                    afterEditFailed();
                }
            }
        });
    }

    /**
     * Queued swipe deletions are sent to the user id before the refresh; with none queued it goes
     * straight to updateRome.
     */
    private void updateHomeRoomListAll() {
        if (mDeletedGadgetInfoIdList.isEmpty()) {
            updateRome();
        } else {
            Commander.moveGadgets2Room(DataPool.getMyUserInfo().getUserId(),
                    mDeletedGadgetInfoIdList.toArray(new String[mDeletedGadgetInfoIdList.size()]), new WebSocketCmdCallBack() {
                        @Override
                        public void onResponse(int code, Object data) {
                            if (code == 0) {
                                updateRome();
                            } else {
                                afterEditFailed();
                            }
                        }
                    });
        }
    }

    /**
     * Refreshes the full gadget list and then the room list, and counts as success only if both
     * return 0.
     */
    private void updateRome() {
        Commander.gadgetListAll(new HttpsCmdCallback<GadgetInfo[]>() {
            @Override
            public void onResponse(GadgetInfo[] gadgetInfo, int returnCode) {
                if (0 == returnCode) {
                    Commander.homeRoomListAll(new HttpsCmdCallback<Integer>() {
                        @Override
                        public void onResponse(Integer integer, int returnCode) {
                            if (0 == returnCode) {
                                afterEditSuccess();
                            } else {
                                afterEditFailed();
                            }
                        }
                    }, true);
                } else {
                    afterEditFailed();
                }
            }
        }, true);
    }

    /**
     * 房间编辑完毕回到房间管理界面
     */
    private void afterEditSuccess() {
        RoomWallpaperUtil.setWallpaperPosition(mRoomBackgroundAdapter.getSelectPosition(), roomId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtility.showToast(R.string.room_saved);
                DialogUtils.dismiss();
                new UIUtils().gotoActivity(EditRoomActivity.this, null, ManageRoomActivity.class);
            }
        });

    }

    /**
     * Re-enables save so the user can retry; a retry runs the whole chain again, starting from
     * modifyRoom.
     */
    private void afterEditFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtility.showToast(R.string.failed);
                DialogUtils.dismiss();
                mSaveText.setClickable(true);
                mSaveText.setAlpha(1f);
            }
        });
    }

    /**
     * After a restore, shows a loading dialog and registers the network listener; the dialog is
     * dismissed when the listener sees a cloud connection and reloads the devices.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DialogUtils.showLoadingDialog(EditRoomActivity.this);
        Commander.addListener(broadcastListener);
    }

    /**
     * Stops the image picker's TopActivityService and unregisters the network listener, which may
     * still be registered if no cloud event arrived.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, TopActivityService.class));
        Commander.removeListener(broadcastListener);
    }
}
