/*
 * Screen for creating a room: the user enters a name, picks an icon from a dialog, chooses a
 * wallpaper from preset previews or a cropped camera or gallery image, and trims a swipe-deletable
 * list of devices to move into the room. initView builds the views and seeds the device list from
 * the decrypted launch intent. Save checks the name with showNameError, creates the room with
 * Commander.roomAdd, optionally moves the devices with moveGadgets2Room, stores the wallpaper and
 * ends in addRoomSuccess or addRoomFailed on the UI thread. The device list makes a round trip
 * through the EditRoomDeviceHelper singleton when EditRoomDeviceActivity is used, and
 * isFromMoveForNewRoom decides whether the outcome goes back to the caller through setResult or
 * out as an EventBus event.
 */
package com.lenovo.linkapp.activity;

import android.app.Activity;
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
import com.lenovo.linkapp.util.InputCharCheckUtil;
import com.lenovo.linkapp.util.RoomIconDialog;
import com.lenovo.linkapp.util.RoomWallpaperUtil;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.DensityUtil;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.ScreenUtil;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.TopActivityService;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick handles every wired view by switching on its id, so a new clickable view needs both
 * a setOnClickListener call in initView and a case here.
 */
public class AddRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean extra read in initView; when true the screen reports its outcome to the launching
     * activity through setResult instead of broadcasting a RoomChangeEvent.
     */
    public static final String KEY_MOVE_IDENTIFY = "FROM_MOVE_DIALOG";
    /**
     * Boolean extra read only in addRoomSuccess, and only in the move flow, to choose between the
     * "room saved" toast and the "device(s) moved" toast.
     */
    public static String IS_MOVE_TO_NEW_ROOM = "IS_MOVE_TO_NEW_ROOM";
    /**
     * Request code for EditRoomDeviceActivity; onActivityResult reloads the device list only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1;
    private EditText mRoomEditText;
    private TextView mRoomAlreadyExists;
    private ImageView mRoomIcon;
    private RoomBackgroundAdapter mRoomBackgroundAdapter;
    private RoomDeviceListAdapter roomDeviceListAdapter;
    /**
     * Devices that will be moved into the new room: seeded from the intent, replaced after
     * editing, shrunk by swipe-delete, and turned into id strings on save. The adapter holds this
     * same list, so every change must be followed by notifyDataSetChanged.
     */
    private List<GadgetInfo> mRoomDeviceList = new ArrayList<>();
    /**
     * Index into RoomIconDialog.ICONS, sent to roomAdd as a decimal string; 0 until the user
     * confirms a choice in the dialog.
     */
    private int roomIcon = 0;
    /**
     * Wallpaper previews shown by mRoomBackgroundAdapter; initView replaces this instance before
     * building the adapter, and the crop callback rebuilds that same instance in place.
     */
    private ArrayList<Drawable> mBackgroundList = new ArrayList<>();

    private TextView mSaveText;

    /**
     * Copied from the KEY_MOVE_IDENTIFY extra; it controls the result codes in onBackPressed,
     * addRoomSuccess and addRoomFailed and the toast wording.
     */
    private boolean isFromMoveForNewRoom;

    private ImagePicker imagePicker = new ImagePicker();
    /**
     * Set by the crop callback and read on save; while non-null the cropped file is stored as the
     * new room's custom wallpaper, after which it is reset to null.
     */
    private Uri mImageUri;

    private ImageView clearRoomNameImg;

    /**
     * Shared by the camera and gallery flows; only onCropImage and cropConfig do work, and the
     * pick and permission-denied hooks are left empty.
     */
    private ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void onCropImage(Uri uri) {
            Logger.d("onCropImage===" + Thread.currentThread().getName());
            try {
                // Stored before decoding, so save uses the file path even when createFromPath
                // returns null.
                mImageUri = uri;
                // The list is cleared and rebuilt so the newest cropped image sits at index 0
                // followed by every preset; a second crop replaces the first instead of stacking
                // up.
                mBackgroundList.clear();
                Drawable drawable = BitmapDrawable.createFromPath(uri.getPath());
                if (drawable != null) {
                    mBackgroundList.add(drawable);
                }

                int[] drawableIds = UIConstants.ROOM_BG_PREVIEW_LIST;
                Resources resources = getResources();
                for (int drawableId : drawableIds
                        ) {
                    Drawable drawableTemp = resources.getDrawable(drawableId);
                    mBackgroundList.add(drawableTemp);
                }

                mRoomBackgroundAdapter.notifyDataSetChanged();
                // Selects index 0, which is the cropped image when it decoded and the first preset
                // otherwise.
                mRoomBackgroundAdapter.setSelectPosition(0);
            } catch (Exception e) {
                Logger.e("exception---->" + e.getMessage());
            }
        }

        @Override
        public void onPickImage(Uri imageUri) {

        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // Crop output is sized to a quarter of the screen width minus a margin. Example: with
            // a 1080 px screen and dip2px(8) giving 24, (1080 - 24) / 4 = 264 px wide, and 264 * 5
            // / 3 = 440 px high, which matches the 3:5 aspect ratio set below.
            int imageViewWidth = (ScreenUtil.getScreenWidth(AddRoomActivity.this) - DensityUtil.dip2px(AddRoomActivity.this, 8)) / 4;
            int imageViewHeight = imageViewWidth * 5 / 3;

            // Rotation and multi-touch are disabled and the crop box is locked to a 3:5 rectangle,
            // so every custom wallpaper has the same shape as the preview cells.
            builder.setAllowRotation(false)
                    .setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(imageViewWidth, imageViewHeight)
                    .setAspectRatio(3, 5);
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_room);
        EditRoomDeviceHelper.getInstance().cleanRoomDeviceList();

        Intent intent = getIntent();
        // The device list comes from the decrypted copy of the intent, while the KEY_MOVE_IDENTIFY
        // and IS_MOVE_TO_NEW_ROOM flags are read from getIntent() directly.
        Intent originIntent = SecurityIntentBuilder.decryptSecurityIntent(intent);
        ArrayList<GadgetInfo> mvGadgetInfo = (ArrayList<GadgetInfo>) originIntent.getSerializableExtra("MOVE_GADGETINFO");
        // A missing or empty extra leaves the device list empty, so save then only sets the
        // wallpaper.
        if (mvGadgetInfo != null && mvGadgetInfo.size() > 0)
            mRoomDeviceList.addAll(mvGadgetInfo);

        RecyclerView rvBackground = (RecyclerView) findViewById(R.id.wallpaper_recyclerView);
        SwipeMenuRecyclerView roomDeviceRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.room_device_recyclerView);
        mRoomEditText = (EditText) findViewById(R.id.add_room_name);
        mRoomEditText.setOnClickListener(this);
        clearRoomNameImg = (ImageView) findViewById(R.id.add_room_name_clear);
        // The watcher refers to mSaveText and mRoomAlreadyExists, which are assigned further down;
        // this works because the callbacks run only on later edits, after initView has finished.
        mRoomEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i("textchanged beforeTextChanged : " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i("textchanged onTextChanged : " + s);
                // Any non-empty text enables save at full opacity and hides the error; empty text
                // disables it at 0.4 alpha, the dimmed state used for a disabled save button
                // throughout this class.
                if (s.length() > 0) {
                    mSaveText.setClickable(true);
                    mSaveText.setAlpha(1f);
                    mRoomAlreadyExists.setVisibility(View.GONE);
                    clearRoomNameImg.setVisibility(View.VISIBLE);
                } else {
                    mSaveText.setClickable(false);
                    mSaveText.setAlpha(0.4f);
                    clearRoomNameImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i("textchanged afterTextChanged : " + s.toString());
            }
        });
        mRoomAlreadyExists = (TextView) findViewById(R.id.room_already_exists);
        mRoomIcon = (ImageView) findViewById(R.id.add_room_icon);
        mSaveText = (TextView) findViewById(R.id.save);
        ImageButton mBackIcon = (ImageButton) findViewById(R.id.back_icon);
        mBackIcon.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        // Save starts disabled because the name field starts empty.
        mSaveText.setClickable(false);
        mSaveText.setAlpha(0.4f);
        findViewById(R.id.my_rooms_icon_layout).setOnClickListener(this);
        findViewById(R.id.add_room_icon_next).setOnClickListener(this);
        findViewById(R.id.room_wallpaper_from_camera_choose_layout).setOnClickListener(this);
        findViewById(R.id.room_wallpaper_from_gallery_choose_layout).setOnClickListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBackground.setLayoutManager(linearLayoutManager);
        rvBackground.setHasFixedSize(true);
        // Horizontal strip of wallpaper previews with a small fixed spacing between items.
        rvBackground.addItemDecoration(new DividerGridItemDecoration(this, 2).setSpaceValue(2, 0, false));


        roomDeviceListAdapter = new RoomDeviceListAdapter(this, mRoomDeviceList);
        LinearLayoutManager manager = new LinearLayoutManager(this);//布局管理器
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        roomDeviceRecyclerView.setLayoutManager(manager);
        roomDeviceRecyclerView.addItemDecoration(decoration);
        roomDeviceRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        roomDeviceRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        roomDeviceRecyclerView.setAdapter(roomDeviceListAdapter);


        imagePicker.setCropImage(true);
        // This list object becomes the one the adapter displays, so the crop callback's clear and
        // add calls on mBackgroundList change what the adapter shows.
        mBackgroundList = new ArrayList<>();

        int[] drawableIds = UIConstants.ROOM_BG_PREVIEW_LIST;
        Resources resources = this.getResources();
        for (int i = 0; i < drawableIds.length; i++) {
            Drawable drawable = resources.getDrawable(drawableIds[i]);
            mBackgroundList.add(drawable);
        }
        mRoomBackgroundAdapter = new RoomBackgroundAdapter(this, mBackgroundList);
        rvBackground.setAdapter(mRoomBackgroundAdapter);

        // Absent extra defaults to false, meaning the normal add-room flow.
        isFromMoveForNewRoom = getIntent().getBooleanExtra(KEY_MOVE_IDENTIFY, false);
        Logger.e("isFromMoveForNewRoom:" + isFromMoveForNewRoom);

        clearRoomNameImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which already disables save. The error
                // view is set INVISIBLE here, keeping its space, while the watcher uses GONE.
                mRoomEditText.setText("");
                mSaveText.setClickable(false);
                mSaveText.setAlpha(0.4f);
                mRoomAlreadyExists.setVisibility(View.INVISIBLE);
                v.setVisibility(View.GONE);
            }
        });
        RelativeLayout mEditDeveiceLayout = (RelativeLayout) findViewById(R.id.edit_device_layout);
        mEditDeveiceLayout.setOnClickListener(this);
    }

    /**
     * 判断是否含有特殊字符
     *
     * @param str
     * @return true为包含，false为不包含
     */
    private boolean isContainSpecial(String str) {
        // Character class of ASCII and full-width punctuation; find() reports a match if any
        // single character of the name is in the class. Example: "Living#1" returns true because
        // of '#', while "Bedroom 2" returns false because spaces and digits are not in the class.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@\u2460#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Returns true and shows a message, disabling save, at the first failed check, in this order:
     * empty, equal to the localized "all devices" label, contains special characters, duplicates
     * an existing room name, or is changed by InputCharCheckUtil.stringFilter. Save passes an
     * already trimmed name, so "   " fails as empty.
     */
    private boolean showNameError(String roomName) {

        if (TextUtils.isEmpty(roomName)) {
            mRoomAlreadyExists.setText(getResources().getString(R.string.room_name_is_null));
            mRoomAlreadyExists.setVisibility(View.VISIBLE);
            mSaveText.setClickable(false);
            mSaveText.setAlpha(0.4f);
            return true;
        } else if (TextUtils.equals(roomName, this.getString(R.string.all_devices))) {
            mRoomAlreadyExists.setText(getResources().getString(R.string.name_already_exists));
            mRoomAlreadyExists.setVisibility(View.VISIBLE);
            mSaveText.setClickable(false);
            mSaveText.setAlpha(0.4f);
            return true;
        } else if ((isContainSpecial(roomName))) {
            mRoomAlreadyExists.setText(getResources().getString(R.string.rename_unrule));
            mRoomAlreadyExists.setVisibility(View.VISIBLE);
            mSaveText.setClickable(false);
            mSaveText.setAlpha(0.4f);
            return true;
        } else {
            //check if the room is already exists.
            RoomInfo[] mRoomInfoList = DataPool.roomGetAll();
            // Existing names are trimmed before comparing, so a stored " Kitchen " blocks
            // "Kitchen"; null entries in the pool are skipped.
            for (RoomInfo roomInfo : mRoomInfoList) {
                if (roomInfo == null)
                    continue;

                if (TextUtils.equals(roomInfo.getName().trim(), roomName)) {
                    mRoomAlreadyExists.setText(getResources().getString(R.string.room_being));
                    mRoomAlreadyExists.setVisibility(View.VISIBLE);
                    mSaveText.setClickable(false);
                    mSaveText.setAlpha(0.4f);
                    return true;
                }
            }
            // Any character that stringFilter removes or alters makes the filtered string differ,
            // and the name is rejected as breaking the naming rule.
            if (!roomName.trim().equals(InputCharCheckUtil.stringFilter(roomName.trim()))) {
                mRoomAlreadyExists.setText(getResources().getString(R.string.rename_unrule));
                mRoomAlreadyExists.setVisibility(View.VISIBLE);
                mSaveText.setClickable(false);
                mSaveText.setAlpha(0.4f);
                return true;
            }
            return false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, the helper's edit state is reset to
        // false.
        EditRoomDeviceHelper.getInstance().setEditDeviceState(false);
    }

    @Override
    public void onBackPressed() {

        // In the move flow the caller gets RESULT_CANCELED when the user backs out, so it can tell
        // that no room was created.
        if (isFromMoveForNewRoom) {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_room_name:
                // After a rejected save the button stays disabled; tapping the field re-enables it
                // if text is present, without requiring an edit.
                if (mRoomEditText.getText().length() > 0) {
                    mSaveText.setClickable(true);
                    mSaveText.setAlpha(1f);
                }
                break;
            case R.id.back_icon:
                onBackPressed();
                break;
            case R.id.my_rooms_icon_layout:
            case R.id.add_room_icon_next:
            case R.id.room_icon_choose:
                RoomIconDialog roomIconDialog = new RoomIconDialog(AddRoomActivity.this);
                // The dialog opens on the current choice, and only a confirm updates roomIcon and
                // the preview image.
                roomIconDialog.setIcon(roomIcon);
                roomIconDialog.setConfirmLisenter(new RoomIconDialog.ConfirmLisenter() {
                    @Override
                    public void onConfirm(int icon) {
                        roomIcon = icon;
                        mRoomIcon.setImageResource(RoomIconDialog.ICONS.get(roomIcon));
                    }
                });
                roomIconDialog.show();
                break;
            case R.id.save:
                // The button is disabled before the request so that taps cannot start a second
                // roomAdd; it stays disabled after a validation error and is re-enabled in
                // addRoomSuccess.
                mSaveText.setClickable(false);
                mSaveText.setAlpha(0.4f);
                final String roomName = mRoomEditText.getText().toString().trim();
                if (showNameError(roomName))
                    return;

                DialogUtils.showLoadingDialog(this);
                // The room is created under the first home returned by DataPool.homeGetAll().
                Commander.roomAdd(roomName, DataPool.homeGetAll()[0].getId(),
                        String.valueOf(roomIcon), new HttpsCmdCallback<RoomInfo>() {
                            @Override
                            public void onResponse(final RoomInfo roomInfo, int errorCode) {
                                Logger.d("roomAdd onResponse code：" + errorCode);
                                // The callback is handled as success only for errorCode 0; any
                                // other code goes to addRoomFailed.
                                if (errorCode == 0) {

                                    String[] gadgetIdsStr = new String[mRoomDeviceList.size()];
                                    for (int i = 0; i < mRoomDeviceList.size(); i++) {
                                        GadgetInfo gadgetInfo = mRoomDeviceList.get(i);
                                        gadgetIdsStr[i] = gadgetInfo.getId();
                                    }
                                    Logger.e("mRoomDeviceList.size = " + mRoomDeviceList.size() + "gadgetIds = " + gadgetIdsStr.length);

                                    //如果没有设备需要移动，只需要设置背景就可以了
                                    if (gadgetIdsStr.length == 0) {
                                        if (mImageUri != null) {
                                            RoomWallpaperUtil.setCustomWallpaper(new File(mImageUri.getPath()).getPath(), roomInfo.getId());
                                            mImageUri = null;
                                        }
                                        // The adapter's selected position is stored as it stands;
                                        // when a cropped image was added it sits at 0, so the
                                        // presets shift up by one.
                                        int roomClothesID = mRoomBackgroundAdapter.getSelectPosition();
                                        RoomWallpaperUtil.setWallpaperPosition(roomClothesID, roomInfo.getId());
                                        addRoomSuccess(roomInfo.getId());
                                        return;
                                    }

                                    // The wallpaper is stored only if the move succeeds; when the
                                    // move fails, addRoomFailed closes the screen and the room
                                    // created by roomAdd is left in place.
                                    Commander.moveGadgets2Room(roomInfo.getId(), gadgetIdsStr, new WebSocketCmdCallBack() {
                                        @Override
                                        public void onResponse(int errorCode, Object object) {
                                            Logger.i("moveGadgets2Room=" + errorCode + ";object=" + object);
                                            if (errorCode == 0) {
                                                if (mImageUri != null) {
                                                    RoomWallpaperUtil.setCustomWallpaper(new File(mImageUri.getPath()).getPath(), roomInfo.getId());
                                                    mImageUri = null;
                                                }
                                                int roomClothesID = mRoomBackgroundAdapter.getSelectPosition();
                                                RoomWallpaperUtil.setWallpaperPosition(roomClothesID, roomInfo.getId());
                                                addRoomSuccess(roomInfo.getId());
                                            } else {
                                                addRoomFailed();
                                            }
                                        }
                                    });
                                } else {
                                    addRoomFailed();
                                }
                            }
                        });
                break;
            case R.id.room_wallpaper_from_camera_choose_layout:
                openCamera();
                break;
            case R.id.room_wallpaper_from_gallery_choose_layout:
                imagePicker.startGallery(this, callback);
                break;
            case R.id.edit_device_layout:
                // The helper's new-device list is filled with the current selection before the
                // editor opens, and inflateRoomDevice reads it back when the editor returns
                // RESULT_OK.
                EditRoomDeviceHelper.getInstance().cleanRoomDeviceList();
                List<GadgetInfo> temp = EditRoomDeviceHelper.getInstance().getNewDeviceList();
                temp.addAll(mRoomDeviceList);
                Logger.d("moveDevice---->" + mRoomDeviceList.size());
                // The "roomActivity" extra with the value "addRoom" is passed to
                // EditRoomDeviceActivity, and the activity is started through
                // startActivityForResult with REQUEST_CODE.
                Intent intent = new SecurityIntentBuilder(this, EditRoomDeviceActivity.class)
                        .put("roomActivity", "addRoom")
                        .build();
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Network callbacks may arrive off the main thread, so all UI work is posted with
     * runOnUiThread. In the move flow the caller receives the new room id and device list with
     * RESULT_OK; otherwise a flag is set and a RoomChangeEvent is posted for other screens.
     */
    private void addRoomSuccess(final String roomId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSaveText.setClickable(true);
                mSaveText.setAlpha(1f);

                Intent intent = null;
                if (isFromMoveForNewRoom) {
                    Logger.e("aaa onResponse: roomId::" + roomId + "id-----" + mRoomDeviceList.size() + "---" + mRoomDeviceList.toString());
                    intent = new SecurityIntentBuilder().put("ROOMID", roomId).put("MOVE_GADGETINFO",
                            (ArrayList<GadgetInfo>) mRoomDeviceList).build();
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    Constance.setAddNewRoom(true);
                    EventBus.getDefault().post(new RoomChangeEvent(true));
                }
                finish();
                DialogUtils.dismiss();
                if (isFromMoveForNewRoom) {

                    String moves = "";

                    // Toast choice in the move flow: without IS_MOVE_TO_NEW_ROOM it is "room
                    // saved"; with it, 3 devices give the plural message, while 1 device, or 0,
                    // gives the singular one.
                    if (!getIntent().getBooleanExtra(IS_MOVE_TO_NEW_ROOM, false)) { //只是保存房间
                        moves = getString(R.string.room_saved);
                    } else { //移动设备到新建房间
                        if (mRoomDeviceList.size() > 1) {
                            moves = getString(R.string.devices_moved);
                        } else {
                            moves = getString(R.string.device_moved);
                        }
                    }
                    UIUtility.showToast(moves);
                } else {
                    UIUtility.showToast(R.string.room_saved);
                }
            }
        });

    }

    /**
     * Failure shows no message: it dismisses the loading dialog, returns RESULT_CANCELED in the
     * move flow, and closes the screen.
     */
    private void addRoomFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();

                if (isFromMoveForNewRoom) {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    /**
     * Each device row gets a single right-side delete item, 70 dp wide and as tall as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(AddRoomActivity.this)
                    .setBackground(R.drawable.delet_ic)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Only right-menu taps remove a row; the removal changes just the local list, which is
            // copied into the helper the next time the editor opens.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();

            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {

                    mRoomDeviceList.remove(adapterPosition);
                    roomDeviceListAdapter.notifyDataSetChanged();
                }
        }
    };

    /**
     * Asks for the camera permission; when granted, the camera opens with the shared crop
     * callback. When it is denied permanently, a dialog offers the system settings screen (ok) or
     * a toast (cancel); any other denial only shows the toast.
     */
    private void openCamera() {

        final OnButtonClickListener cancel = new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                UIUtility.showToast(R.string.not_camera_permisssion);
            }
        };
        final OnButtonClickListener ok = new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                AndPermission.with(AddRoomActivity.this)
                        .runtime()
                        .setting()
                        .start();
            }
        };
        AndPermission.with(AddRoomActivity.this)
                .runtime()
                .permission(Permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        imagePicker.startCamera(AddRoomActivity.this, callback);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(AddRoomActivity.this, permissions)) {
                            DialogUtils.showPermissionRequestDialog(AddRoomActivity.this, permissions, cancel, ok);
                        } else {
                            UIUtility.showToast(R.string.not_camera_permisssion);
                        }
                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to imagePicker, which drives the camera, gallery and crop
        // flow and calls the callback; after that, only this screen's own request code is handled.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            inflateRoomDevice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so that imagePicker can continue a camera or gallery
        // request it started.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Replaces the local list with the helper's edited list, leaves edit mode, and refreshes the
     * rows.
     */
    private void inflateRoomDevice() {
        EditRoomDeviceHelper.getInstance().setEditDeviceState(false);
        mRoomDeviceList.clear();
        for (GadgetInfo deviceInfo : EditRoomDeviceHelper.getInstance().getNewDeviceList()) {
            mRoomDeviceList.add(deviceInfo);
        }
        roomDeviceListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the image picker's TopActivityService when the screen is destroyed.
        stopService(new Intent(this, TopActivityService.class));
    }

}
