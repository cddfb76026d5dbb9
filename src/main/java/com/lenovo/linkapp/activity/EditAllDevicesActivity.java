/*
 * Lets the user pick a wallpaper for the combined all-devices room and remove devices from that
 * room's list. initView builds the background strip (a stored custom image if one can be read,
 * then the built-in previews), restores the saved selection and disables Save. loadData fills the
 * device list from DataPool, and swiping a row exposes a delete item that sends a modify request
 * and drops the row when it succeeds. Camera and gallery picks go through ImagePicker, whose crop
 * result puts the new image at index 0, selects it and enables Save. Save sends a server request
 * and, on success, stores the selection and custom image, posts a RoomChangeEvent and closes the
 * screen.
 */
package com.lenovo.linkapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lenovo.linkapp.util.RoomWallpaperUtil;
import com.lenovo.linkapp.utils.DensityUtil;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.ScreenUtil;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.TopActivityService;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Logger;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditAllDevicesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by loadData and shared by reference with the device adapter, so any change by index
     * must be followed by a notify call.
     */
    private ArrayList<GadgetInfo> mRoomDeviceList = new ArrayList<GadgetInfo>();
    /**
     * Created in showDevices and null until then, which is why onResume checks it before
     * notifying.
     */
    private RoomDeviceListAdapter deviceItemRecyclerViewAdapter;//room device recyclerView Adapter
    private RecyclerView mBackgroundRecyclerView;
    private SwipeMenuRecyclerView mDevicesRecyclerView;
    /**
     * Backing list shared with mRoomBackgroundAdapter; when a custom image exists it sits at index
     * 0 and every built-in preview shifts up by one.
     */
    private ArrayList<Drawable> backgroundImgs = new ArrayList<>();
    private RoomBackgroundAdapter mRoomBackgroundAdapter;
    private TextView mSaveText;
    /**
     * Results reach callback only because onActivityResult and onRequestPermissionsResult below
     * forward to this picker.
     */
    private ImagePicker imagePicker = new ImagePicker();
    /**
     * Uri of the last cropped image; when non-null, a successful save stores it as the custom
     * wallpaper and deletes the file.
     */
    private Uri currentWallpaper;

    /**
     * Gives every device row one right-side item with the delete image, 70dp wide (from resources)
     * and the full row height.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(EditAllDevicesActivity.this)
                    .setBackground(R.drawable.delet_ic)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The loading dialog is shown before the direction is checked and is dismissed in the
            // response callback.
            DialogUtils.showLoadingDialog(EditAllDevicesActivity.this);
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            // Kept final so the async response can remove the same index that was swiped.
            final int adapterPosition = menuBridge.getAdapterPosition();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {// right menu
                GadgetInfo gadgetInfo = mRoomDeviceList.get(adapterPosition);
                // Sends the device's current id, name, client data and push flag with the user id;
                // the row is removed only when the server answers with error code 0.
                Commander.gadgetModifyInfo(gadgetInfo.getId(), gadgetInfo.getName(),
                        DataPool.getMyUserInfo().getUserId(), gadgetInfo.getClientData(),
                        gadgetInfo.getPushMsgFlag(), new HttpsCmdCallback() {
                            @Override
                            public void onResponse(Object o, final int errorCode) {
                                DialogUtils.dismiss();
                                // The response may arrive off the main thread, so the list and
                                // adapter are changed on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (errorCode == 0) {
                                            mRoomDeviceList.remove(adapterPosition);
                                            deviceItemRecyclerViewAdapter.notifyDataSetChanged();
                                        } else {
                                            // Any non-zero error code leaves the list unchanged
                                            // and shows a generic failure toast.
                                            UIUtility.showToast(R.string.failed);
                                        }
                                    }
                                });
                            }
                        });
            }
        }
    };

    /**
     * Clears first so the list is rebuilt, not appended to; with a cropped image and N previews
     * the list ends with N+1 entries, the crop at index 0.
     */
    private void showSelectWallpaper(Drawable drawable) {
        backgroundImgs.clear();
        if (drawable != null) {
            backgroundImgs.add(drawable);
        }
        Resources resources = getResources();
        for (int resId : UIConstants.ROOM_BG_PREVIEW_LIST) {
            backgroundImgs.add(resources.getDrawable(resId));
        }
        mRoomBackgroundAdapter.notifyDataSetChanged();
    }

    /**
     * Appends without clearing; called once from initView while the list is still empty.
     */
    private void loadWallpaper() {
        // custom wallpaper  all of the room is 20000
        Drawable drawable = BitmapDrawable.createFromPath(RoomWallpaperUtil.getCustomWallpaper("20000"));
        if (drawable != null) {
            backgroundImgs.add(drawable);
        }
        Resources resources = getResources();
        for (int resId : UIConstants.ROOM_BG_PREVIEW_LIST) {
            backgroundImgs.add(resources.getDrawable(resId));
        }
        mRoomBackgroundAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("system method ------> onResume");
        // Refreshes rows on return to this screen, since device data may have changed elsewhere.
        if (deviceItemRecyclerViewAdapter != null) {
            deviceItemRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Reuses the room editing layout; controls that apply only to a single named room are
        // hidden below.
        setContentView(R.layout.activity_edit_room);
        Logger.e("app restart initView");

        TextView titleView = findViewById(R.id.title);
        ImageView roomIconView = findViewById(R.id.room_icon);
        EditText roomNameView = findViewById(R.id.room_name);

        ImageButton backButton = findViewById(R.id.back_icon);

        mBackgroundRecyclerView = (RecyclerView) findViewById(R.id.wallpaper_recyclerView);
        mDevicesRecyclerView = findViewById(R.id.devices_recycler_view);
        RelativeLayout editDeviceLayout = findViewById(R.id.edit_device_layout);

        findViewById(R.id.room_icon_choose).setVisibility(View.GONE);
        findViewById(R.id.room_name_clear).setVisibility(View.GONE);
        findViewById(R.id.remove_room_txt).setVisibility(View.GONE);



        findViewById(R.id.room_wallpaper_from_camera_choose_layout).setOnClickListener(this);
        findViewById(R.id.room_wallpaper_from_gallery_choose_layout).setOnClickListener(this);



        mSaveText = (TextView) findViewById(R.id.save);



        titleView.setText(R.string.edit_room_title);
        roomIconView.setImageResource(R.drawable.sigle_default_room_ic);
        roomNameView.setText(getString(R.string.all_devices));
        // The name is fixed text for the all-devices room and cannot be edited.
        roomNameView.setFocusable(false);
        roomNameView.setEnabled(false);
        roomNameView.setTextColor(Color.BLACK);


        backButton.setOnClickListener(this);
        mSaveText.setOnClickListener(this);

        editDeviceLayout.setOnClickListener(this);
        editDeviceLayout.setVisibility(View.GONE);


        // Must run before loadWallpaper and setSelectPosition, which both use
        // mRoomBackgroundAdapter.
        setBackgroundAdapter();

        // Enables the crop step, so picked images come back through cropConfig and onCropImage.
        imagePicker.setCropImage(true);

        loadWallpaper();

        // Save stays dimmed and unclickable until a background is tapped or a new image is
        // cropped.
        changeSaveTextStatus(false);

        // Restores the stored index, which counts the custom image at index 0 when one was loaded.
        mRoomBackgroundAdapter.setSelectPosition(RoomWallpaperUtil.getWallpaperPosition("20000"));
    }

    private void setBackgroundAdapter() {
        mRoomBackgroundAdapter = new RoomBackgroundAdapter(this, backgroundImgs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBackgroundRecyclerView.setLayoutManager(linearLayoutManager);
        // Horizontal strip of wallpaper previews with grid spacing between items.
        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(this, 2).setSpaceValue(2, 0, false);
        mBackgroundRecyclerView.addItemDecoration(itemDecoration);
        mBackgroundRecyclerView.setAdapter(mRoomBackgroundAdapter);
        mRoomBackgroundAdapter.setOnItemClickListener(new RoomBackgroundAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Any tap enables Save; the adapter itself tracks which position is selected.
                changeSaveTextStatus(true);
            }

            @Override
            public void onLongClick(int position) {

            }
        });

    }

    @Override
    protected void loadData() {
        super.loadData();
        Logger.e("app restart loaddate");
        if (mRoomDeviceList != null) {
            // Cleared before refilling so a repeated loadData does not duplicate devices.
            mRoomDeviceList.clear();
            GadgetInfo[] gadgetInfos = DataPool.gadgetGetAll();
            if (gadgetInfos != null) {
                for (GadgetInfo deviceItem : gadgetInfos) {
                    mRoomDeviceList.add(deviceItem);
                }
            } else {
                Logger.e("gadgetInfos is null");
            }

            // Runs even with no gadgets, so the device section is hidden rather than left stale.
            showDevices();
        } else {
            Logger.e("mRoomDeviceList is null ");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    private void showDevices() {
        Logger.e("app restart showDevices");

        // A new adapter is bound to the current list on each call, replacing any earlier one.
        deviceItemRecyclerViewAdapter = new RoomDeviceListAdapter(this, mRoomDeviceList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDevicesRecyclerView.addItemDecoration(dividerItemDecoration);
        mDevicesRecyclerView.setLayoutManager(linearLayoutManager);
        mDevicesRecyclerView.setHasFixedSize(true);
        mDevicesRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mDevicesRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mDevicesRecyclerView.setAdapter(deviceItemRecyclerViewAdapter);

        View devices = findViewById(R.id.room_devices);
        // The device section is visible only when at least one device was loaded.
        if (mRoomDeviceList.size() > 0) {
            devices.setVisibility(View.VISIBLE);
        } else {
            devices.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                onBackPressed();
                break;
            case R.id.room_wallpaper_from_camera_choose_layout: {
                openCamera();

                break;
            }

            case R.id.room_wallpaper_from_gallery_choose_layout: {//wallpaper from gallery
                imagePicker.startGallery(this, callback);
                break;
            }

            case R.id.save: {
                // The selected index is captured before the server call and stored only when that
                // call succeeds.
                final int selectPosition = mRoomBackgroundAdapter.getSelectPosition();
                // homeRoomListAll serves as the save request; on a non-zero error code nothing is
                // stored and the screen stays open.
                Commander.homeRoomListAll(new HttpsCmdCallback<Integer>() {
                    @Override
                    public void onResponse(Integer o, int errorCode) {
                        if (errorCode == 0) {
                            RoomWallpaperUtil.setWallpaperPosition(selectPosition, "20000");
                            if (currentWallpaper != null) {
                                File wallpaper = new File(currentWallpaper.getPath());
                                RoomWallpaperUtil.setCustomWallpaper(wallpaper.getPath(), "20000");
                                // The cropped file is deleted right after its path is handed to
                                // setCustomWallpaper.
                                wallpaper.delete();
                            }
                            UIUtility.showToast(R.string.room_saved);
                            RoomChangeEvent roomChangeEvent = new RoomChangeEvent(true);
                            // Tells subscribers that room data changed so they can refresh before
                            // this screen closes.
                            EventBus.getDefault().post(roomChangeEvent);
                            finish();
                        }

                    }
                }, true);
                break;
            }
        }
    }

    /**
     * Asks for the CAMERA runtime permission; a grant opens the camera, a denial shows a settings
     * dialog or a toast.
     */
    private void openCamera() {


        final OnButtonClickListener onCancel = new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                UIUtility.showToast(R.string.not_camera_permisssion);
            }
        };

        final OnButtonClickListener onOk = new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                // Opens the system settings page for this app so the user can grant the permission
                // by hand.
                AndPermission.with(EditAllDevicesActivity.this)//跳转到设置页请求code
                        .runtime()
                        .setting()
                        .start();
            }
        };

        Action<List<String>> listAction = new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                imagePicker.startCamera(EditAllDevicesActivity.this, callback);
            }
        };

        Action<List<String>> listenerDenied = new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // A permanent denial cannot be asked for again, so a dialog offers the settings
                // page; an ordinary denial only shows a toast.
                if (AndPermission.hasAlwaysDeniedPermission(EditAllDevicesActivity.this, data)) {
                    DialogUtils.showPermissionRequestDialog(EditAllDevicesActivity.this, data, onCancel, onOk);
                } else {
                    UIUtility.showToast(R.string.not_camera_permisssion);
                }
            }
        };

        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(listAction)
                .onDenied(listenerDenied)
                .start();

    }


    /**
     * Shared by the camera and gallery paths, so both crop and display the image the same way.
     */
    private ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // Width is a quarter of the screen less 8dp; on a 1080px screen at 3x density, (1080 -
            // 24) / 4 = 264 and height = 264 * 5 / 3 = 440, matching the 3:5 aspect ratio.
            int screenWidth = (ScreenUtil.getScreenWidth(EditAllDevicesActivity.this) - DensityUtil.dip2px(EditAllDevicesActivity.this, 8)) / 4;
            int height = screenWidth * 5 / 3;

            builder.setAllowRotation(false)
                    .setMultiTouchEnabled(false) // 是否支持多指旋转
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(screenWidth, height)
                    .setAspectRatio(3, 5);

        }

        // 忽略该回调
        @Override
        public void onPickImage(Uri imageUri) {
        }

        // 裁剪完成, 得到加载图片的uri 这里需要加载到图片上
        @Override
        public void onCropImage(Uri imageUri) {
            Logger.d("onCropImage===" + Thread.currentThread().getName());
            try {

                Drawable drawable = BitmapDrawable.createFromPath(imageUri.getPath());
                // Stored so Save can persist this file later.
                currentWallpaper = imageUri;
                showSelectWallpaper(drawable);
                // The new image was just placed at index 0 by showSelectWallpaper, so that index
                // is selected.
                mRoomBackgroundAdapter.setSelectPosition(0);

                changeSaveTextStatus(true);
            } catch (Exception e) {
                // Failures are only logged; the strip and Save state may be left as they were.
                Logger.e("exception--->" + e.getMessage());
            }

        }

        // 忽略该回调
        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {


        }


    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required for the picker to deliver camera and gallery results to callback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can act on its own permission requests.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("system method ------> onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("system method ------> onDestroy");
        // Stops the picker's TopActivityService when this screen is destroyed.
        stopService(new Intent(this, TopActivityService.class));
    }


    /**
     * Dims Save to alpha 0.4 and blocks clicks when disabled; alpha 1.0 and clickable when
     * enabled.
     */
    private void changeSaveTextStatus(boolean enable) {
        if (enable) {
            mSaveText.setClickable(true);
            mSaveText.setAlpha(1.0f);
        } else {
            mSaveText.setClickable(false);
            mSaveText.setAlpha(0.4f);
        }
    }
}
