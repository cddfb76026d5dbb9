/*
 * Shows the home page's device cards, either every ungrouped gadget followed by every group, or
 * only the items of one room picked from a horizontal room strip. refreshData fires parallel
 * Commander requests, and their callbacks post messages to the main-thread mHandler, which
 * rebuilds mRoomList and mHomeOrRoomDeviceList from DataPool and redraws both adapters.
 * mHomeOrRoomDeviceList mixes GadgetInfo and GroupInfo objects, and the selected indexes kept in
 * the EditorState singleton point into it, so every rebuild changes what those indexes refer to.
 * currentCategory picks the view: 0 is all devices and n is room n-1 of mRoomList. A long press
 * enters edit mode, where a panel owned by the host activity offers delete, group, share, move and
 * rename on the selection.
 */
package com.lenovo.linkapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.AddDeviceActivity;
import com.lenovo.linkapp.activity.AddRoomActivity;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.activity.ManageRoomActivity;
import com.lenovo.linkapp.adapter.DevicesListItemAdapter;
import com.lenovo.linkapp.adapter.RoomListViewAdapter;
import com.lenovo.linkapp.event.DeviceDetailCallbackEvent;
import com.lenovo.linkapp.event.LoginEvent;
import com.lenovo.linkapp.event.LogoutEvent;
import com.lenovo.linkapp.event.RefreshDeviceList;
import com.lenovo.linkapp.event.RemoveGadgetEvent;
import com.lenovo.linkapp.event.RoomChangeEvent;
import com.lenovo.linkapp.helper.DividerGridItemDecoration;
import com.lenovo.linkapp.helper.EditorState;
import com.lenovo.linkapp.interfaces.CommonPopupWindowCallback;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.presenter.CheckLittleRedDotPersenter;
import com.lenovo.linkapp.updatedevice.presenter.CheckUpdatePersenter;
import com.lenovo.linkapp.updatedevice.view.ICheckUpdateView;
import com.lenovo.linkapp.updatedevice.view.PromiptUpdateDeviceDialog;
import com.lenovo.linkapp.util.DeviceRemoveDialog;
import com.lenovo.linkapp.util.DeviceRenameDialog;
import com.lenovo.linkapp.util.DeviceShareDialog;
import com.lenovo.linkapp.util.KeyBoardUtils;
import com.lenovo.linkapp.util.RoomPickerDialog;
import com.lenovo.linkapp.util.RoomWallpaperUtil;
import com.lenovo.linkapp.utils.ArrayUtils;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.H5PageUtil;
import com.lenovo.linkapp.utils.NetWorkUtils;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.linkapp.views.CommonPopupWindow;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.BatchRemoveRequest;
import com.alratec.communication.sdk.message.GroupInfo;
import com.alratec.communication.sdk.message.InviteShareRequest;
import com.alratec.communication.sdk.message.MultiGadgetControlRequest;
import com.alratec.communication.sdk.message.ShareAccountList;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides its own clicks, the fragment receives popup notices from the device adapter and Lenovo
 * ID login notices from UIUtility; the host activity must be a HomePageActivity, because initView
 * casts getActivity() to that type.
 */
public class HomePageDeviceFragment extends BaseFragment implements View.OnClickListener, CommonPopupWindowCallback, UIUtility.LenovoIdLoginListener {
    /**
     * Request code used when the move dialog opens AddRoomActivity; onActivityResult matches on it
     * to continue the move into the room just created.
     */
    public static final int REQUEST_MOVE_OPERATE_FOR_NEW_ROOM = 100;
    /**
     * Extra name under which the new room's ID is read from the decrypted result intent in
     * onActivityResult.
     */
    public static final String KEY_MOVE_NEW_ROOM_ID = "ROOMID";
    /**
     * Message codes for mHandler; the success and failure codes come from the refreshData
     * callbacks, REFRESH_EDIT_DONE from the edit actions and REFRESH_DEVICE from a delayed post
     * after a card tap.
     */
    private static final int REFRESH_ALL_GADGET_SUCCESS = 2;
    private static final int REFRESH_ALL_GADGET_FAILED = 3;

    /**
     * 0 means the all-devices view; a value k above 0 means mRoomList.get(k - 1). Several methods
     * reset it to 0 when it exceeds mRoomList.size(), so with 3 rooms the valid values are 0 to 3,
     * and 2 shows the second room.
     */
    public int currentCategory;
    /**
     * Set true at the end of the first success message; until then a failure message leaves the
     * loading dialog open. onLogout and onLenovoIdLogin set it back to false.
     */
    public boolean isHDLoadDown = false;
    private RecyclerView mRoomRecycleView;
    private UIUtils mUiUtils;
    /**
     * Written by initGadgetList: false when DataPool has no gadgets or the user is signed out. In
     * the all-devices view it decides whether the add-device card is shown.
     */
    private boolean isHasDevices = true;
    /**
     * Every gadget from DataPool, grouped ones included; the room-view delete path scans it to
     * find the members of a selected group.
     */
    private List<GadgetInfo> deviceList = new ArrayList<>();
    /**
     * Backing list of devicesAdapter, holding GadgetInfo and GroupInfo items. It is cleared and
     * refilled in place, never replaced, so the adapter keeps seeing the same object and a
     * notifyDataSetChanged call is enough after each rebuild.
     */
    private List<Object> mHomeOrRoomDeviceList = new ArrayList<Object>();
    /**
     * Scratch list used while filtering mHomeOrRoomDeviceList down to one room's items.
     */
    private List<Object> roomDeviceList = new ArrayList<Object>();
    /**
     * Backing list of the room strip adapter; refilled in place from DataPool.roomGetAll or, when
     * signed out, with one locally built placeholder room.
     */
    private List<RoomInfo> mRoomList = new ArrayList<>();
    RelativeLayout mRLToolbar;
    TextView mTvSelectAll;
    TextView mTvSelectedCounter;
    TextView mTvSelectDone;
    RelativeLayout mRLEditorCount;
    /**
     * Set by moveDevices2NewRoom while a move is in flight; the success message then leaves edit
     * mode, closes the loading dialog after 500 ms and clears it.
     */
    private boolean isMoveRoom;
    private PopupWindow mPopupWindow;
    private RelativeLayout mAddIcon;
    private ImageView mIvAllDevices;
    private TextView mTvDevices;
    private CardView mAddDeviceButton;
    private CardView mLlNoDeviceContainer;
    private RelativeLayout mRlAllDevice;
    private static final int REFRESH_EDIT_DONE = 1;
    private static final int REFRESH_DEVICE = 4;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout showTurnOnAndOffLayout;
    private TextView tvTurnOnAll;
    private TextView tvTurnOffAll;
    private FrameLayout mRoomLayout;
    private TextView mToolbarTitle;
    private int colSpace, rowSpace;
    private RoomListViewAdapter mRoomListViewAdapter;
    private DevicesListItemAdapter devicesAdapter;
    private RecyclerView mDevicesRecyclerView;
    private Context mContext;

    private List<GadgetInfo> mShareDeviceIfs = new ArrayList<>();
    /**
     * Groups from the last getGroups reply; initGadgetList appends them after the ungrouped
     * gadgets.
     */
    private List<GroupInfo> groupIfsList = new ArrayList<>();
    /**
     * Set by onActivityResult when the move targets a room just created, so the success message
     * selects the last room of the strip afterwards.
     */
    private boolean isCreateNewRoom = false;
    /**
     * Meaning of the next tap on the select-all label: true selects every gadget, false clears the
     * selection. The label text is kept in step with it.
     */
    private boolean isSelectAll = true;
    /**
     * False until the first network-change callback; onDataComing only refreshes when it is true.
     * onLogout sets it back to false.
     */
    private boolean isCloudOk = false;
    private HomePageActivity mActivity;
    private ImageView wallpagerImg;
    private BitmapDrawable roomBG;
    private BroadcastListener broadcastListener;
    private LinearLayout mLlEditorPanel, mLlDelete, mLlGroup, mLlShare, mLlMove, mLlRename;
    private TextView mTvEditorTitleDelete, mTvEditorTitleGroup, mTvEditorTitleShare, mTvEditorTitleMove, mTvEditorTitleRename;
    private ImageView mIvEditorDelete, mIvEditorGroup, mIvEditorShare, mIvEditorMove, mIvEditorRename;
    /**
     * Text colours read in initView and used by _setSelectCounter to show panel titles as usable
     * or not.
     */
    private int editorTitleEnableColor, editorTitleDisableColor;
    /**
     * Bound to the main looper so Commander callbacks, which may arrive on other threads, hand all
     * list and view work to the UI thread by message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_EDIT_DONE:
                    // Shared end step of delete, share, rename and failed moves: leaves edit mode,
                    // redraws the current view through setEditorState and closes any loading
                    // dialog.
                    EditorState.newInstance().setEditState(false);
                    setEditorState();
                    DialogUtils.dismiss();
                    break;
                case REFRESH_ALL_GADGET_SUCCESS:
                    // A full round is 3 counted replies; once that is reached the count restarts
                    // at 0 for the next refreshData. A lower value is kept so the other replies of
                    // the same round keep counting toward 3.
                    synchronized (REFRESH_LOCK) {
                        if (refreshCount >= 3) {
                            refreshCount = 0;
                        }
                    }
                    // Drops any failure message still queued, so it does not run after this
                    // redraw.
                    mHandler.removeMessages(REFRESH_ALL_GADGET_FAILED);
                    // Rooms are reloaded first because the range check on currentCategory below
                    // compares against the new mRoomList size.
                    inflateRoomList();
                    if (devicesAdapter != null) {
                        devicesAdapter.notifyDataSetChanged();
                    }
                    // Example: currentCategory 4 with only 3 rooms left after a room was removed
                    // falls back to 0, the all-devices view.
                    if (currentCategory > mRoomList.size()) {
                        currentCategory = 0;
                    }
                    if (currentCategory == 0) {
                        inflateAllDeviceList();
                    } else {
                        // Maps the category to a room index; if it still lies past the end the
                        // first room is used. With no rooms at all the grid is left as it was.
                        int tempIndex = currentCategory - 1;
                        RoomInfo roomInfo = null;
                        if (mRoomList != null && mRoomList.size() > 0) {
                            if (tempIndex > mRoomList.size() - 1) {
                                tempIndex = 0;
                            }
                            roomInfo = mRoomList.get(tempIndex);
                            inflateRoomDeviceList(roomInfo.getId());
                        }
                    }
                    setRoomItemDisplayStatus();

                    // When another screen has flagged a new room, the last room of the strip is
                    // selected: with 4 rooms, index 3 is scrolled to, highlighted and shown,
                    // currentCategory becomes 4, and the flag is cleared so this runs once. With
                    // no rooms the return ends this message early and the remaining steps are
                    // skipped.
                    if (Constance.isAddNewRoom()) {
                        int index = mRoomList.size() - 1;
                        if (index < 0 || index >= mRoomList.size()) {
                            return;
                        }
                        moveToPosition(index);
                        mRoomListViewAdapter.setSelectPosition(index);
                        currentCategory = index + 1;
                        setRoomItemDisplayStatus();
                        inflateRoomDeviceList(mRoomList.get(index).getId());
                        Constance.setAddNewRoom(false);
                    }
                    // After a move, edit mode ends; if the target was a room created from the move
                    // dialog, the last room is selected the same way as above. The loading dialog
                    // closes 500 ms later and the move flag is cleared.
                    if (isMoveRoom) {
                        EditorState.newInstance().setEditState(false);
                        setEditorState();
                        if (isCreateNewRoom) {
                            isCreateNewRoom = false;
                            int index = mRoomList.size() - 1;
                            if (index < 0 || index >= mRoomList.size()) {
                                return;
                            }
                            moveToPosition(index);
                            mRoomListViewAdapter.setSelectPosition(index);
                            currentCategory = index + 1;
                            setRoomItemDisplayStatus();
                            inflateRoomDeviceList(mRoomList.get(index).getId());
                        }
                        DialogUtils.dismissLoadingDialogDelay(500);
                        isMoveRoom = false;
                    }
                    // Marks the first load as done, so later failure messages may close the
                    // loading dialog.
                    isHDLoadDown = true;
                    DialogUtils.dismiss();
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                    break;


                // Any failed reply restarts the count, so the next refreshData needs 3 fresh
                // successful replies before the count-based success messages are posted.
                case REFRESH_ALL_GADGET_FAILED:
                    synchronized (REFRESH_LOCK) {
                        refreshCount = 0;
                    }

                    // Before the first successful load the loading dialog is left open, so the
                    // loading state stays visible while a later message is awaited.
                    if (isHDLoadDown) {
                        DialogUtils.dismiss();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                    break;

                // Posted 2000 ms after a card tap sends a control command, so the grid is reloaded
                // once the device state has had time to change.
                case REFRESH_DEVICE:
                    refreshData();
                    break;
            }
        }
    };


    /**
     * One listener for the five edit-panel buttons, told apart by comparing the clicked view with
     * the fields taken from the host activity. Nothing happens without a host activity or with an
     * empty selection.
     */
    private View.OnClickListener mOperationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActivity == null || EditorState.newInstance().getSelectedList() == null || EditorState.newInstance().getSelectedList().size() <= 0) {
                return;
            }
            if (v == mLlDelete) {
                // The dialog gets currentCategory so it can tell the all-devices view from a room
                // view, and the selection size for its text.
                final DeviceRemoveDialog dialog = new DeviceRemoveDialog(mActivity, currentCategory);
                dialog.setDeviceCount(EditorState.newInstance().getSelectedSize());
                dialog.setRemoveLisenter(new DeviceRemoveDialog.RemoveLisenter() {
                    @Override
                    public void onRemove() {

                        // One-element arrays let the anonymous callbacks below increment counters
                        // shared across all replies of this removal.
                        final int[] successNum = {0};
                        final int[] failNum = {0};

                        DialogUtils.showLoadingDialog(mActivity);
                        // selectSize counts only the selected gadgets; group replies go to the
                        // WebSocket callback and are not counted. Example: 2 gadgets and 1 group
                        // selected give selectSize 2, so the summary runs after the second gadget
                        // or hub reply.
                        List<Integer> selectedIndex = EditorState.newInstance().getSelectedList();
                        int selectedGadgetCount = 0;
                        for (Integer index : selectedIndex) {
                            if (mHomeOrRoomDeviceList.get(index) instanceof GadgetInfo) {
                                selectedGadgetCount++;
                            }
                        }
                        final int selectSize = selectedGadgetCount;
                        // Shared by every gadget and hub removal request. Each reply raises the
                        // success or fail count, and a successful one posts RemoveGadgetEvent on
                        // the EventBus.
                        HttpsCmdCallback<Object> httpsCmdCallback = new HttpsCmdCallback<Object>() {
                            @SuppressLint("StringFormatInvalid")
                            @Override
                            public void onResponse(Object data, int code) {
                                Logger.d("deleteGadgetBatch--onRemove code = " + code);
                                if (code == 0) {
                                    successNum[0]++;
                                    EventBus.getDefault().post(new RemoveGadgetEvent());
                                } else {
                                    failNum[0]++;
                                }
                                // Only the reply that brings the total to selectSize continues: it
                                // reloads the full gadget list once, then shows one summary toast
                                // and ends edit mode.
                                if (successNum[0] + failNum[0]== selectSize) {
                                    Logger.d("macy88888--selectSize-> " + selectSize);
                                    Commander.gadgetListAll(new HttpsCmdCallback<GadgetInfo[]>() {
                                        @Override
                                        public void onResponse(GadgetInfo[] data, int code) {
                                            if (code == 0) {
                                                if (null != mActivity) {
                                                    mActivity.gadgetStatusAtLocalDataPool();
                                                }
                                                if (data != null && data.length > 0) {
                                                    Constance.setCurrentAllGadgets(ArrayUtils.asList(data));
                                                }
                                            }
                                            String showMsg;
                                            // Three outcomes: all removed, all failed, or mixed.
                                            // Example: 3 selected with 2 removed and 1 failed
                                            // formats device_delete_tip with 2, the plural word, 1
                                            // and the singular word.
                                            if (successNum[0] == selectSize) {
                                                String temp = selectSize > 1 ? getString(R.string.devices_big) : getString(R.string.device_big);
                                                showMsg = String.format(getString(R.string.device_delete_success), temp);
                                            } else if (failNum[0] == selectSize) {
                                                String temp = selectSize > 1 ? getString(R.string.devices_big) : getString(R.string.device_big);
                                                showMsg =String.format(getString(R.string.device_delete_fail), temp);
                                            } else {
                                                String successReplace = successNum[0] > 1 ? getString(R.string.devices_small) : getString(R.string.device_small);
                                                String failReplace = failNum[0] > 1 ? getString(R.string.devices_small) : getString(R.string.device_small);
                                                showMsg =String.format(getString(R.string.device_delete_tip), successNum[0], successReplace, failNum[0], failReplace);
                                            }
                                            UIUtility.showToast(showMsg);
                                            // Counters go back to 0 after the summary so a later
                                            // round sharing these arrays starts clean.
                                            successNum[0] = 0;
                                            failNum[0] = 0;
                                            mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);
                                        }
                                    }, true);
                                }
                            }
                        };

                        // Used for group deletion; both success and failure post
                        // REFRESH_EDIT_DONE, and no toast is shown for groups.
                        WebSocketCmdCallBack webSocketCmdCallBack = new WebSocketCmdCallBack() {

                            @Override
                            public void onResponse(int code, Object object) {
                                Logger.d("deleteGroup--onRemove code = " + code);
                                DialogUtils.dismiss();
                                if (0 == code) {
                                    mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);
                                } else {
                                    mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);

                                }
                            }
                        };

                        String[] groupArray, gadgetArray;
                        // In the all-devices view the selection is removed from the account; in a
                        // room view the branch below sends modify requests instead of removal
                        // requests.
                        if (currentCategory == 0) {
                            List<BatchRemoveRequest> mRequest = new ArrayList<BatchRemoveRequest>();
                            // Arrays are sized to an upper bound, and unused slots stay null until
                            // removeNull strips them. Example: 5 cards with 2 gadgets selected
                            // give a gadgetArray of length 5 holding 3 nulls, and gadgetIds of
                            // length 2.
                            groupArray = new String[groupIfsList.size()];
                            gadgetArray = new String[mHomeOrRoomDeviceList.size()];
                            int gropCount = 0, gadgetCount = 0;
                            for (int i = 0; i < selectedIndex.size(); i++) {
                                if (mHomeOrRoomDeviceList.get(selectedIndex.get(i)) instanceof GroupInfo) {
                                       groupArray[gropCount] = ((GroupInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i))).getGroupId();
                                       gropCount++;
                                } else {
                                    GadgetInfo gadgetInfo = (GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i));
                                    // The update red dot of each selected gadget is cleared before
                                    // any removal is sent.
                                    new CheckLittleRedDotPersenter().tryRemoveRedDot(new CanUpdateBean.OtaPoliciesBean(gadgetInfo.getId()));
                                    // Gadgets whose member value is "0", or whose type ID matches
                                    // the constant checked below, are removed by their own ID. Any
                                    // other gadget adds a hub-type removal built from its hub ID;
                                    // each such gadget adds its own request, and those replies
                                    // count toward selectSize like gadget replies.
                                    if (gadgetInfo.getMember().equals("0")) {
                                        gadgetArray[gadgetCount] = gadgetInfo.getId();
                                        gadgetCount++;
                                    } else {
                                        if (TextUtils.equals("200051", gadgetInfo.getGadgetTypeID())) {
                                            gadgetArray[gadgetCount] = gadgetInfo.getId();
                                            gadgetCount++;
                                        } else {
                                            BatchRemoveRequest batchRemoveRequest = BatchRemoveRequest.getBatchRemoveRequest(((GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i))).getHubID());
                                            mRequest.add(batchRemoveRequest);
                                        }
                                    }
                                }
                            }
                            // Drops the unused null slots, so the loops below only send real IDs.
                            String[] groupIds = removeNull(groupArray);
                            String[] gadgetIds = removeNull(gadgetArray);

                            // All selected groups go out in one deleteGroup call; an empty array
                            // sends nothing.
                            if (groupIds != null && groupIds.length != 0) {
                                Commander.deleteGroup(groupIds, webSocketCmdCallBack);
                            }
                            Logger.d("macy88888-request->" + String.valueOf(mRequest.size()));
                            if (mRequest.size() != 0) {
                                for (int i = 0; i < mRequest.size(); i++) {
                                    Commander.removeItem(ConstantDef.ITEM_TYPE.ITEM_TYPE_HUB, mRequest.get(i).getId(), httpsCmdCallback);
                                }
                            }
                            Logger.d("macy88888-gadgetId->" + String.valueOf(gadgetIds.length));

                            if (gadgetIds != null && gadgetIds.length != 0) {
                                for (String gadgetId : gadgetIds) {
                                    Commander.removeItem(ConstantDef.ITEM_TYPE.ITEM_TYPE_GADGET, gadgetId, httpsCmdCallback);
                                }
                            }
                        } else {
                            // The room path needs the signed-in user's ID; without it nothing is
                            // sent and the loading dialog stays open.
                            if (DataPool.getMyUserInfo() == null || DataPool.getMyUserInfo().getUserId() == null) {
                                return;
                            }
                            for (int i = 0; i < selectedIndex.size(); i++) {
                                // A fresh callback is made for each selected item, but all of them
                                // share the counters and selectSize above, so the summary again
                                // runs once, after the last gadget reply.
                                HttpsCmdCallback<Object> httpsCmdCallback2 = new HttpsCmdCallback<Object>() {
                                    @Override
                                    public void onResponse(Object data, int code) {
                                        if (code == 0) {
                                            successNum[0]++;
                                        } else {
                                            failNum[0]++;
                                        }
                                        if (successNum[0] + failNum[0] == selectSize) {
                                            Logger.d("macy88888--selectSize-> " + selectSize);
                                            Commander.gadgetListAll(new HttpsCmdCallback<GadgetInfo[]>() {
                                                @Override
                                                public void onResponse(GadgetInfo[] data, int code) {
                                                    if (code == 0) {
                                                        if (null != mActivity) {
                                                            mActivity.gadgetStatusAtLocalDataPool();
                                                        }
                                                        if (data != null && data.length > 0) {
                                                            Constance.setCurrentAllGadgets(ArrayUtils.asList(data));
                                                        }
                                                    }
                                                    String showMsg;
                                                    if (successNum[0] == selectSize) {
                                                        String temp = selectSize > 1 ? getString(R.string.shortcuts_big) : getString(R.string.shortcut_big);
                                                        showMsg =String.format(getString(R.string.shortcut_delete_success), temp);
                                                    } else if (failNum[0] == selectSize) {
                                                        String temp = selectSize > 1 ? getString(R.string.shortcuts_big) : getString(R.string.shortcut_big);
                                                        showMsg =String.format(getString(R.string.shortcut_delete_fail), temp);
                                                    } else {
                                                        String successReplace = successNum[0] > 1 ? getString(R.string.shortcuts_small) : getString(R.string.shortcut_small);
                                                        String failReplace = failNum[0] > 1 ? getString(R.string.shortcuts_small) : getString(R.string.shortcut_small);
                                                        showMsg =String.format(getString(R.string.shortcut_delete_tip), successNum[0], successReplace, failNum[0], failReplace);
                                                    }
                                                    UIUtility.showToast(showMsg);
                                                    successNum[0] = 0;
                                                    failNum[0] = 0;
                                                    mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);
                                                }
                                            }, true);
                                        }
                                    }
                                };

                                if (mHomeOrRoomDeviceList.get(selectedIndex.get(i)) instanceof GadgetInfo) {
                                    GadgetInfo gadgetInfo = (GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i));
                                    // Sends the gadget's own name, client data and push flag with
                                    // the user ID in the argument position where rename passes the
                                    // room ID.
                                    Commander.gadgetModifyInfo(gadgetInfo.getId(), gadgetInfo.getName(),
                                            DataPool.getMyUserInfo().getUserId(), gadgetInfo.getClientData(), gadgetInfo.getPushMsgFlag(), httpsCmdCallback2);
                                } else {
                                    GroupInfo groupInfo = (GroupInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i));
                                    // infos is sized to all gadgets and gadgetIdpos counts the
                                    // members of this group; gadgetIds copies just those. Example:
                                    // 10 gadgets with 3 in the group give infos of length 10 and
                                    // gadgetIds of length 3.
                                    GadgetInfo[] infos = new GadgetInfo[deviceList.size()];
                                    int gadgetIdpos = 0;
                                    for (GadgetInfo info : deviceList) {
                                        if (!TextUtils.isEmpty(info.getGroupId()) && info.getGroupId().equals(groupInfo.getGroupId())) {
                                            infos[gadgetIdpos] = info;
                                            gadgetIdpos++;
                                            Logger.i("Info.getId=" + info.getGroupId() + "///" + info.getId());
                                        }
                                    }
                                    String[] gadgetIds = new String[gadgetIdpos];
                                    for (int j = 0; j < gadgetIds.length; j++) {
                                        gadgetIds[j] = infos[j].getId();
                                        Logger.i("gadgetId---->" + gadgetIds[j]);
                                    }
                                    Logger.i("gadgetIds=" + Arrays.toString(gadgetIds) + ";" + gadgetIdpos);
                                    // Passes the user ID where rename passes the group's room ID,
                                    // keeping the group's name, members and icon.
                                    Commander.modifyGroups(groupInfo.getGroupId(), groupInfo.getGroupName(), gadgetIds,
                                            DataPool.getMyUserInfo().getUserId(), groupInfo.getIcon(), new WebSocketCmdCallBack() {

                                                @Override
                                                public void onResponse(int code, Object object) {
                                                    DialogUtils.dismiss();
                                                    if (code == 0) {
                                                        mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);
                                                    }
                                                }
                                            });
                                    // A deleteGroup request for the same group follows directly;
                                    // its callback and the one above can each post
                                    // REFRESH_EDIT_DONE.
                                    Commander.deleteGroup(new String[]{groupInfo.getGroupId()}, webSocketCmdCallBack);


                                }
                            }
                        }

                    }
                });
                dialog.show();
            } else if (v == mLlGroup) {
                // Only acts when the title reads the group label, which _setSelectCounter sets
                // when no group is in the selection; with the ungroup label this click does
                // nothing.
                String editorTitleGroup = mTvEditorTitleGroup.getText().toString();
                List<Integer> selectedIndex = EditorState.newInstance().getSelectedList();
                // Sized to the whole selection; under the group label no group is selected, so
                // every slot receives a gadget ID.
                String[] homePageSelectedGadgetIds = new String[selectedIndex.size()];//home device Selected ids
                int j = 0;
                if (TextUtils.equals(getString(R.string.editor_group_title), editorTitleGroup)) {
                    for (int i = 0; i < selectedIndex.size(); i++) {
                        if (mHomeOrRoomDeviceList.get(selectedIndex.get(i)) instanceof GadgetInfo) {
                            homePageSelectedGadgetIds[j] = ((GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i))).getId();
                            j++;
                        }
                    }
                    Logger.i("homePage=" + homePageSelectedGadgetIds.length);
                    H5PageUtil.showH5Page4CreateGroup(mActivity, "103", homePageSelectedGadgetIds);
                }
            } else if (v == mLlMove) {
                final EditorState editorState = EditorState.newInstance();
                // Gadget infos from an earlier move are dropped first, and the indexes are sorted
                // so the gadgets are stored in list order.
                editorState.cleanSelectedGadgetInfo();
                List<Integer> selectedIndex = EditorState.newInstance().getSelectedList();
                // Sorts the list object returned by getSelectedList, so later readers of that list
                // see the sorted order too.
                Collections.sort(selectedIndex);
                int size = selectedIndex.size();
                for (int i = 0; i < size; i++) {
                    if (mHomeOrRoomDeviceList.get(selectedIndex.get(i)) instanceof GadgetInfo) {
                        editorState.addGadgetInfo((GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i)));
                    }
                }

                RoomPickerDialog picker;
                // In a room view the picker receives the current room's ID; in the all-devices
                // view it gets none.
                if (currentCategory > 0) {
                    picker = new RoomPickerDialog(mActivity, R.style.alert_dialog_style, mRoomList.get(currentCategory - 1).getId());
                } else {
                    picker = new RoomPickerDialog(mActivity, R.style.alert_dialog_style);
                }
                picker.setDevicesCont(EditorState.newInstance().getSelectedSize());
                picker.setMoveListener(new RoomPickerDialog.MoveListener() {
                    @Override
                    public void onMove(String roomId) {
                        // isFromAdd is false here, so moveDevices2NewRoom leaves currentCategory
                        // as it is.
                        moveDevices2NewRoom(roomId, false);
                    }

                    @Override
                    public void onAddRoomClick() {
                        // Opens the add-room screen with the selected gadget infos through
                        // SecurityIntentBuilder; the result, carrying the new room ID and the
                        // gadgets, comes back in onActivityResult under
                        // REQUEST_MOVE_OPERATE_FOR_NEW_ROOM.
                        Intent intent = new SecurityIntentBuilder(mContext, AddRoomActivity.class)
                                .put("FROM_MOVE_DIALOG", true)
                                .put(AddRoomActivity.IS_MOVE_TO_NEW_ROOM, true)
                                .put("MOVE_GADGETINFO", (ArrayList) editorState.getmSelectedGadgetInfoList())
                                .build();
                        startActivityForResult(intent, REQUEST_MOVE_OPERATE_FOR_NEW_ROOM);
                    }
                });
                picker.showPicker();
            } else if (v == mLlShare) {
                // _setSelectCounter enables share only for own gadgets, so every selected item is
                // a GadgetInfo.
                DeviceShareDialog deviceShareDialog = new DeviceShareDialog(mActivity);
                deviceShareDialog.setShareConfirmLisenter(new DeviceShareDialog.ShareConfirmLisenter() {
                    @Override
                    public void onShareConfirm(final String account) {
                        // One gadget ID per selected index, all shared with the single account
                        // typed in the dialog. On failure only a toast is shown and edit mode
                        // stays on.
                        List<String> gadgetIds = new ArrayList<>();
                        for (Integer selectedIndex : EditorState.newInstance().getSelectedList()) {
                            gadgetIds.add(((GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex)).getId());
                        }
                        ShareAccountList shareAccount = new ShareAccountList();
                        shareAccount.setAccount(account);
                        shareAccount.setAccountType(ShareAccountList.ACCOUNT_TYPE_LENOVO);
                        InviteShareRequest inviteShareRequest = new InviteShareRequest();
                        inviteShareRequest.setShareGadgetIds(gadgetIds);
                        inviteShareRequest.setShareAccountList(Collections.singletonList(shareAccount));
                        DialogUtils.showLoadingDialog(mActivity);
                        Commander.inviteShareDevice(inviteShareRequest, new WebSocketCmdCallBack() {
                            @Override
                            public void onResponse(int code, Object data) {
                                DialogUtils.dismiss();
                                if (code == 0) {
                                    // The toast names the account, and edit mode then ends through
                                    // REFRESH_EDIT_DONE.
                                    UIUtility.showToast(getString(R.string.you_shared_devices, account));
                                    mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);
                                } else {
                                    UIUtility.showToast(getString(R.string.failed));
                                }
                            }
                        });
                    }
                });
                deviceShareDialog.show();
            } else if (v == mLlRename) {
                final DeviceRenameDialog deviceRenameDialog = new DeviceRenameDialog(mActivity);
                // Rename works on the first selected index; _setSelectCounter enables it only when
                // exactly one item is selected.
                Integer selectedIndex = EditorState.newInstance().getSelectedList().get(0);
                final GadgetInfo deviceType;
                final GroupInfo groupType;
                if (mHomeOrRoomDeviceList.get(selectedIndex) instanceof GadgetInfo) {
                    deviceType = (GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex);
                    groupType = null;
                } else {
                    groupType = (GroupInfo) mHomeOrRoomDeviceList.get(selectedIndex);
                    deviceType = null;
                }
                String currentName = null;
                if (deviceType != null) {
                    currentName = deviceType.getName();
                    deviceRenameDialog.setDeviceName(currentName);
                } else if (groupType != null) {
                    currentName = groupType.getGroupName();
                    deviceRenameDialog.setDeviceName(currentName);
                }
                final String finalCurrentName = currentName;
                deviceRenameDialog.setRenameLisenter(new DeviceRenameDialog.RenameLisenter() {
                    @Override
                    public void onRename(String deviceName) {
                        // Empty names and names longer than 20 characters keep the dialog open
                        // with a tip. Example: a 21-character name shows the length tip and sends
                        // nothing.
                        if (TextUtils.isEmpty(deviceName)) {
                            deviceRenameDialog.setRenameTip(R.string.device_name_is_null);
                            return;
                        }
                        if (deviceName.length() > 20) {
                            deviceRenameDialog.setRenameTip(R.string.device_name_length_max_20);
                            return;
                        }
                        if (deviceType != null) {
                            // Duplicates are checked against every gadget in DataPool, leaving out
                            // every gadget whose name equals the current one, so keeping the same
                            // name passes the check.
                            ArrayList<String> allNameList = new ArrayList<>();
                            GadgetInfo[] gadgetIfs = DataPool.gadgetGetAll();
                            allNameList.clear();
                            for (GadgetInfo gadgetInfo : gadgetIfs) {
                                if (gadgetInfo != null && !TextUtils.equals(finalCurrentName, gadgetInfo.getName())) {
                                    allNameList.add(gadgetInfo.getName());
                                }
                            }
                            if (allNameList.contains(deviceName)) {
                                deviceRenameDialog.setRenameTip(R.string.name_already_exists);
                            } else {
                                deviceRenameDialog.dismiss();
                                DialogUtils.showLoadingDialog(mActivity);
                                HttpsCmdCallback<Object> httpsCmdCallback = new HttpsCmdCallback<Object>() {
                                    @Override
                                    public void onResponse(Object data, int code) {
                                        DialogUtils.dismiss();
                                        if (code == 0) {
                                            UIUtility.showToast(getString(R.string.device_renamed));
                                            mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);
                                        } else {
                                            UIUtility.showToast(getString(R.string.failed));
                                        }
                                    }
                                };
                                // Keeps the gadget's room ID, client data and push flag, and sends
                                // only the new name argument.
                                Commander.gadgetModifyInfo(deviceType.getId(), deviceName, deviceType.getRoomID(), deviceType.getClientData(), deviceType.getPushMsgFlag(), httpsCmdCallback);
                            }
                        } else {
                            // Group names are checked only against groupIfsList, not against
                            // gadget names.
                            ArrayList<String> allGroupName = new ArrayList<>();
                            allGroupName.clear();
                            for (GroupInfo groupInfo : groupIfsList) {
                                if (groupInfo != null && !TextUtils.equals(finalCurrentName, groupInfo.getGroupName())) {
                                    allGroupName.add(groupInfo.getGroupName());
                                }
                            }
                            if (allGroupName.contains(deviceName)) {
                                deviceRenameDialog.setRenameTip(R.string.device_being);
                            } else {
                                deviceRenameDialog.dismiss();
                                DialogUtils.showLoadingDialog(mActivity);
                                WebSocketCmdCallBack webSocketCmdCallBackRename = new WebSocketCmdCallBack() {
                                    @Override
                                    public void onResponse(int code, Object data1) {
                                        DialogUtils.dismiss();
                                        if (code == 0) {
                                            mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);
                                        } else {
                                            UIUtility.showToast("Failed");
                                        }
                                    }
                                };
                                if (groupType != null) {
                                    // The member IDs are read again from DataPool by group ID, so
                                    // the rename request carries the group's current members along
                                    // with its room ID and icon.
                                    String[] ids = new String[DataPool.gadgetsByGroupId(groupType.getGroupId()).size()];
                                    for (int i = 0; i < ids.length; i++) {
                                        ids[i] = DataPool.gadgetsByGroupId(groupType.getGroupId()).get(i).getId();
                                    }
                                    Commander.modifyGroups(groupType.getGroupId(), deviceName, ids, groupType.getRoomId(), groupType.getIcon(), webSocketCmdCallBackRename);
                                }
                            }
                        }
                    }
                });
                deviceRenameDialog.show();

                // The keyboard is shown 200 ms after the dialog, giving the edit field time to
                // appear. The task runs on the main thread.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        KeyBoardUtils.showKeyboard(deviceRenameDialog.getEdDeviceName(), getContext());
                    }
                }, 200);
            }
        }
    };

    /**
     * Inflates the layout and binds views. The edit-panel views come from the host activity's
     * getters; if mActivity is null they stay null and no panel listener is set.
     */
    @Override
    public View initView() {
        mContext = getContext();
        mActivity = (HomePageActivity) getActivity();
        mUiUtils = new UIUtils();
        View view = UIUtils.inflate(R.layout.fragment_home);
        mRoomRecycleView = (RecyclerView) view.findViewById(R.id.room_list_view);
        RelativeLayout mMenuIcon = (RelativeLayout) view.findViewById(R.id.menu_icon);
        mAddIcon = (RelativeLayout) view.findViewById(R.id.add_icon);
        mIvAllDevices = (ImageView) view.findViewById(R.id.all_devices_ic);
        mTvDevices = (TextView) view.findViewById(R.id.all_devices_text);
        mAddDeviceButton = (CardView) view.findViewById(R.id.add_device_button);
        mLlNoDeviceContainer = (CardView) view.findViewById(R.id.ll_no_devices);
        mRlAllDevice = (RelativeLayout) view.findViewById(R.id.all_devices);
        mRoomLayout = (FrameLayout) view.findViewById(R.id.fl_tool_bar_mask);
        mToolbarTitle = (TextView) view.findViewById(R.id.title);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        showTurnOnAndOffLayout = (LinearLayout) view.findViewById(R.id.show_controlView);
        View leftTurnOnView = view.findViewById(R.id.left_turnOn);
        View rightTurnOffView = view.findViewById(R.id.right_turnOff);
        tvTurnOnAll = (TextView) leftTurnOnView.findViewById(R.id.tv_turn);
        tvTurnOffAll = (TextView) rightTurnOffView.findViewById(R.id.tv_turn);
        // Must run after tvTurnOnAll and tvTurnOffAll are bound, since it sets their text and
        // listeners.
        initShowTurnOnAndTurnOffLayout();


        mMenuIcon.setOnClickListener(this);
        mAddIcon.setOnClickListener(this);
        mIvAllDevices.setOnClickListener(this);
        mAddDeviceButton.setOnClickListener(this);

        // 5 dp spacing, read by initData when it builds the grid decoration.
        rowSpace = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        colSpace = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        mDevicesRecyclerView = (RecyclerView) view.findViewById(R.id.rv_devices_list);
        mDevicesRecyclerView.setFocusableInTouchMode(false);

        wallpagerImg = (ImageView) view.findViewById(R.id.wallpaper);

        mRLToolbar = (RelativeLayout) view.findViewById(R.id.rl_tool_bar);
        mRLEditorCount = (RelativeLayout) view.findViewById(R.id.rl_editor_count);
        mTvSelectAll = (TextView) view.findViewById(R.id.tv_select_all);
        mTvSelectedCounter = (TextView) view.findViewById(R.id.tv_selected_count);
        mTvSelectDone = (TextView) view.findViewById(R.id.tv_done);
        // The panel belongs to the host activity, so its views are shared with the activity and
        // only wired to this fragment's listener here.
        if (null != mActivity) {
            mLlEditorPanel = mActivity.getmLlEditorPanel();
            mLlDelete = mActivity.getmLlDelete();
            mLlGroup = mActivity.getmLlGroup();
            mLlShare = mActivity.getmLlShare();
            mLlMove = mActivity.getmLlMove();
            mLlRename = mActivity.getmLlRename();
            mTvEditorTitleDelete = mActivity.getmTvEditorTitleDelete();
            mTvEditorTitleGroup = mActivity.getmTvEditorTitleGroup();
            mTvEditorTitleShare = mActivity.getmTvEditorTitleShare();
            mTvEditorTitleMove = mActivity.getmTvEditorTitleMove();
            mTvEditorTitleRename = mActivity.getmTvEditorTitleRename();
            mIvEditorDelete = mActivity.getmIvEditorDelete();
            mIvEditorGroup = mActivity.getmIvEditorGroup();
            mIvEditorShare = mActivity.getmIvEditorShare();
            mIvEditorMove = mActivity.getmIvEditorMove();
            mIvEditorRename = mActivity.getmIvEditorRename();

            mLlDelete.setOnClickListener(mOperationClickListener);
            mLlGroup.setOnClickListener(mOperationClickListener);
            mLlShare.setOnClickListener(mOperationClickListener);
            mLlMove.setOnClickListener(mOperationClickListener);
            mLlRename.setOnClickListener(mOperationClickListener);
        }

        mTvSelectAll.setOnClickListener(this);
        mTvSelectDone.setOnClickListener(this);
        // getColor resolves the colours once; _setSelectCounter reuses them on every selection
        // change.
        editorTitleEnableColor = mContext.getResources().getColor(R.color.editor_panel_title_color_normal);
        editorTitleDisableColor = mContext.getResources().getColor(R.color.editor_panel_title_color_disable);
        return view;
    }

    /**
     * Wires the room strip, the two-column device grid, the SDK broadcast listener and
     * pull-to-refresh, all on top of the views bound in initView.
     */
    @Override
    public void initData() {
        super.initData();
        UIUtility.addLenovoLoginListener(this);
        LinearLayoutManager roomLinearLayoutManager = new LinearLayoutManager(mContext);
        roomLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRoomRecycleView.setLayoutManager(roomLinearLayoutManager);
        mRoomListViewAdapter = new RoomListViewAdapter(mContext, mRoomList);
        mRoomListViewAdapter.setmActivity(mActivity);
        mRoomRecycleView.setAdapter(mRoomListViewAdapter);
        mRoomListViewAdapter.setOnItemClickListener(new RoomListViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A room tap while the Lenovo ID status is not online starts the login flow
                // instead. Otherwise strip position p becomes category p + 1, so position 0 shows
                // the first room.
                if (null != mActivity && !LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.ONLINE)) {
                    UIUtility.lenovoLogin(mActivity);
                } else {
                    currentCategory = position + 1;
                    setRoomItemDisplayStatus();
                    if (position >= 0 && position < mRoomList.size()) {
                        inflateRoomDeviceList(mRoomList.get(position).getId());
                    }
                }
            }
        });
        // Two-column vertical grid; DividerGridItemDecoration is given the same column count.
        GridLayoutManager devicesGridLayoutManager = new GridLayoutManager(mContext, 2);
        devicesGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDevicesRecyclerView.setLayoutManager(devicesGridLayoutManager);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(mContext, 2);
        decoration.setSpaceValue(colSpace, rowSpace, false);
        mDevicesRecyclerView.addItemDecoration(decoration);

        // The adapter holds mHomeOrRoomDeviceList itself, so the in-place rebuilds appear after
        // notifyDataSetChanged.
        devicesAdapter = new DevicesListItemAdapter(mContext, mHomeOrRoomDeviceList);
        mDevicesRecyclerView.setAdapter(devicesAdapter);
        devicesAdapter.setCommonPopupWindowCallback(this);
        devicesAdapter.setOperateListener(new DevicesListItemAdapter.OnDeviceItemOperateListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos < mHomeOrRoomDeviceList.size()) {
                    // In edit mode a tap only refreshes the counter and panel from EditorState; it
                    // sends no device command.
                    if (EditorState.newInstance().isEditState()) //Edit
                    {
                        setSelectCounter();
                    } else {
                        // Outside edit mode a tap toggles the card. A group sends "1" to every
                        // member when it shows CLOSE and "0" otherwise; a gadget sends "0" when it
                        // shows OPEN and "1" otherwise.
                        UIConstants.CARD_SHOW_ONLINE_STATE onlineState = UIConstants.getOnlineState(mHomeOrRoomDeviceList.get(pos));
                        UIConstants.CARD_SHOW_OPEN_STATE openState = UIConstants.getOpenState(mHomeOrRoomDeviceList.get(pos));
                        GroupInfo groupInfo = null;
                        GadgetInfo gadgetInfo = null;
                        if (mHomeOrRoomDeviceList.get(pos) instanceof GroupInfo) {
                            groupInfo = (GroupInfo) mHomeOrRoomDeviceList.get(pos);
                        } else {
                            gadgetInfo = (GadgetInfo) mHomeOrRoomDeviceList.get(pos);
                        }

                        // Offline cards only show a toast; no command and no delayed refresh are
                        // sent for them.
                        if (onlineState != UIConstants.CARD_SHOW_ONLINE_STATE.OFFLINE) {
                            List<MultiGadgetControlRequest> mListenenerList = new ArrayList<>();
                            if (groupInfo != null) {
                                List<GadgetInfo> gList = DataPool.gadgetsByGroupId(groupInfo.getGroupId());
                                for (GadgetInfo info : gList) {
                                    mListenenerList.add(MultiGadgetControlRequest.getMutiGadgetControlRequests(info, new String[]{openState == UIConstants.CARD_SHOW_OPEN_STATE.CLOSE ? "1" : "0"}));
                                }
                            } else {
                                mListenenerList.add(MultiGadgetControlRequest.getMutiGadgetControlRequests(gadgetInfo, new String[]{openState == UIConstants.CARD_SHOW_OPEN_STATE.OPEN ? "0" : "1"}));
                            }
                            Commander.multiGadgetControl(mListenenerList);
                            // The grid is reloaded through REFRESH_DEVICE 2000 ms after the
                            // command, not at once.
                            mHandler.sendEmptyMessageDelayed(REFRESH_DEVICE, 2000);
                        } else {
                            UIUtility.showToast(getString(R.string.device_is_offLine_));
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int pos) {
                // A long press outside edit mode enters it with the pressed card as the only
                // selection; during edit mode it does nothing.
                if (!EditorState.newInstance().isEditState()) {
                    EditorState.newInstance().setEditState(true);
                    EditorState.newInstance().addSelectItem(pos);
                    setEditorState();
                }

            }

            @Override
            public void onDetailClick(int pos) {
            }
        });


        // Receives SDK pushes. Hub discovery is ignored, data pushes may refresh the view, and
        // network changes always do.
        broadcastListener = new BroadcastListener() {
            @Override
            public void onHubFound(String hubId, int gadgetNum) {
            }

            @Override
            public void onDataComing(short module, ConstantDef.DATA_METHOD method, String id, Object object) {
                Logger.i("cxk:onDataComing:HomepageDevicesFragment--" + "\nmodule: " + module + "\nmethod: " + method + "\nid: " + id + "\nobject: " + object);
                // Data pushes trigger a refresh only after a network change has set isCloudOk,
                // and not while edit mode holds a selection.
                if(isCloudOk && !EditorState.newInstance().isEditState()){
                    Logger.i("cxk:onDataComing:HomepageDevicesFragment--" + "\nmodule: " + module + "\nmethod: " + method + "\nid: " + id + "\nobject: " + object);
                    refreshData();
                }
                // A create push also asks for fresh online states, whether or not a refresh ran
                // above.
                if (method == ConstantDef.DATA_METHOD.METHOD_CREATE) {
                    Commander.gadgetListOnlineStatus(null, true);
                }
            }

            @Override
            public void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {
                Logger.i("cxk:onNetworkChanged:HomepageDevicesFragment-->" + "\nstate: " + state + "\ntype: " + type);
                // The first network change also enables the push-driven refreshes in onDataComing
                // and asks for online states.
                refreshData();
                isCloudOk = true;
                Commander.gadgetListOnlineStatus(null,true);
            }
        };
        Commander.addListener(broadcastListener);

        // Pull-to-refresh runs the same refreshData path; the spinner stops on the handler's
        // success or failure message.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    /**
     * EventBus is registered here and unregistered in onDestroyView. The presenters are created
     * here, so onLogin and onLogout depend on this having run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        loadData();
        checkUpdatePersenter = new CheckUpdatePersenter(checkUpdateView);
        littleRedDotPersenter = new CheckLittleRedDotPersenter();
        littleRedDotPersenter.checkDevices();
    }

    /**
     * Shows the loading dialog first; when signed in it starts a refresh, which closes the dialog,
     * otherwise loadDefaultData shows the placeholder room and closes it.
     */
    private void loadData() {
        DialogUtils.showLoadingDialog(mActivity);
        if (mActivity != null && LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.ONLINE)) {
            refreshData();
            setEditorState();
        } else {
            loadDefaultData();
        }
    }

    /**
     * Signed-out view: every list is emptied and one placeholder room built from fixed values is
     * shown. Its ID is the same key setRoomItemDisplayStatus passes for the all-devices wallpaper.
     */
    private void loadDefaultData() {
        mRoomList.clear();
        mHomeOrRoomDeviceList.clear();
        roomDeviceList.clear();
        mShareDeviceIfs.clear();
        groupIfsList.clear();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setHomeId("0x1000");
        roomInfo.setIcon("12");
        roomInfo.setName("My room");
        roomInfo.setSortFlag("");
        roomInfo.setId("20000");
        mRoomList.add(roomInfo);
        if (mRoomListViewAdapter != null) {
            mRoomListViewAdapter.notifyDataSetChanged();
        }
        setEditorState();
        DialogUtils.dismiss();
        refreshLayout.finishRefresh();
    }

    /**
     * Rebuilds the full top-level list, keeps only groups and gadgets whose room ID equals roomId,
     * then shows that subset. Items with an empty room ID never match. Example: 6 cards with 2 in
     * the room leave 2 cards.
     */
    private synchronized void inflateRoomDeviceList(String roomId) {
        mAddDeviceButton.setVisibility(View.GONE);
        initGadgetList();
        // roomDeviceList is reused on each call, so it must be emptied before filtering.
        roomDeviceList.clear();
        for (Object object : mHomeOrRoomDeviceList) {
            if (object instanceof GroupInfo) {
                GroupInfo groupInfo = (GroupInfo) object;
                if (!TextUtils.isEmpty(groupInfo.getRoomId()) && groupInfo.getRoomId().equals(roomId)) {
                    roomDeviceList.add(groupInfo);
                }
            } else {
                GadgetInfo gadgetInfo = (GadgetInfo) object;
                if (!TextUtils.isEmpty(gadgetInfo.getRoomID()) && gadgetInfo.getRoomID().equals(roomId)) {
                    roomDeviceList.add(gadgetInfo);
                }
            }
        }
        mHomeOrRoomDeviceList.clear();
        mHomeOrRoomDeviceList.addAll(roomDeviceList);
        // The turn-on/turn-off bar shows only for a non-empty room outside edit mode; an empty
        // room shows the no-device card instead.
        if (mHomeOrRoomDeviceList.size() > 0) {
            if (!EditorState.newInstance().isEditState()) {
                showTurnOnAndOffLayout.setVisibility(View.VISIBLE);
            } else {
                showTurnOnAndOffLayout.setVisibility(View.GONE);
            }
        } else {
            showTurnOnAndOffLayout.setVisibility(View.GONE);
        }
        if (mHomeOrRoomDeviceList.size() > 0) {
            mLlNoDeviceContainer.setVisibility(View.GONE);
        } else {
            mLlNoDeviceContainer.setVisibility(View.VISIBLE);
        }

        devicesAdapter.notifyDataSetChanged();
    }

    /**
     * A null result from DataPool keeps the previous rooms; otherwise the list is replaced in
     * place and the strip redrawn.
     */
    private synchronized void inflateRoomList() {
        RoomInfo[] roomInfoList = DataPool.roomGetAll();

        // An empty array still clears the strip, since only null skips the update.
        if (roomInfoList != null) {
            mRoomList.clear();
            Collections.addAll(mRoomList, roomInfoList);
            if (mRoomListViewAdapter != null) {
                mRoomListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The all-devices view never shows the turn-on/turn-off bar or the no-device card; the
     * add-device card appears only when initGadgetList found no gadgets.
     */
    private synchronized void inflateAllDeviceList() {
        showTurnOnAndOffLayout.setVisibility(View.GONE);
        mLlNoDeviceContainer.setVisibility(View.GONE);
        initGadgetList();
        // disable change animations so item updates don't flicker
        ((SimpleItemAnimator) mDevicesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAddDeviceButton.setVisibility(isHasDevices ? View.GONE : View.VISIBLE);
        devicesAdapter.notifyDataSetChanged();
    }

    /**
     * Handles toolbar icons, the popup menu items, the add-device card and the edit bar's done and
     * select-all labels.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_devices_ic:
                // When offline, the view switches to all devices only if a room list exists, and
                // setEditorState does the redraw; when not offline, rooms and the full grid are
                // reloaded first.
                if (null != mActivity && LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.OFFLINE)) {
                    if (mRoomList != null && mRoomList.size() > 0) {
                        currentCategory = 0;
                        setRoomItemDisplayStatus();
                        setEditorState();
                    }
                } else {
                    currentCategory = 0;
                    inflateRoomList();
                    inflateAllDeviceList();
                    setRoomItemDisplayStatus();
                }
                break;

            case R.id.menu_add_device:
                if (null == mActivity) {
                    return;
                }
                LOGIN_STATUS isLenovoLogin = LenovoIDApi.getStatus(mActivity);
                int isCloudLogin = Commander.checkLoginState();
                boolean isNetWorkAvailable = NetWorkUtils.isNetworkAvailable(mActivity);
                Logger.e2file("add_device_click isLenovoLogin : " + isLenovoLogin + " , isCloudLogin : " + isCloudLogin + " ,isNetWorkAvailable :  " + isNetWorkAvailable);

                // Adding a device needs an online Lenovo ID, a cloud login state of 0 and a
                // network; any missing condition starts the login flow. The popup is closed either
                // way.
                if (isLenovoLogin.equals(LOGIN_STATUS.ONLINE) && isCloudLogin == 0 && isNetWorkAvailable) {
                    mUiUtils.gotoActivity(mActivity, null, AddDeviceActivity.class);
                } else {
                    UIUtility.lenovoLogin(mActivity);
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.menu_add_room:
                if (null == mActivity) {
                    return;
                }
                if (LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.ONLINE) && Commander.checkLoginState() == 0 && NetWorkUtils.isNetworkAvailable(mActivity)) {
                    mUiUtils.gotoActivity(mActivity, null, AddRoomActivity.class);
                } else {
                    UIUtility.lenovoLogin(mActivity);
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.menu_manage_rooms:
                if (null == mActivity) {
                    return;
                }
                LOGIN_STATUS isLenovoLogin2 = LenovoIDApi.getStatus(mActivity);
                int isCloudLogin2 = Commander.checkLoginState();
                boolean isNetWorkAvailable2 = NetWorkUtils.isNetworkAvailable(mActivity);
                Logger.e2file("add_device_click isLenovoLogin : " + isLenovoLogin2 + " , isCloudLogin : " + isCloudLogin2 + " ,isNetWorkAvailable :  " + isNetWorkAvailable2);

                if (isLenovoLogin2.equals(LOGIN_STATUS.ONLINE) && isCloudLogin2 == 0 && isNetWorkAvailable2) {
                    mUiUtils.gotoActivity(mActivity, null, ManageRoomActivity.class);
                } else {
                    UIUtility.lenovoLogin(mActivity);
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            // The add icon toggles the menu; a new popup is built each time it opens.
            case R.id.add_icon:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    initPopupWindowView();
                }
                break;
            case R.id.add_device_button:
                if (null == mActivity) {
                    return;
                }

                LOGIN_STATUS isLenovoLogin3 = LenovoIDApi.getStatus(mActivity);
                int isCloudLogin3 = Commander.checkLoginState();
                boolean isNetWorkAvailable3 = NetWorkUtils.isNetworkAvailable(mActivity);
                Logger.e2file("add_device_click isLenovoLogin : " + isLenovoLogin3 + " , isCloudLogin : " + isCloudLogin3 + " ,isNetWorkAvailable :  " + isNetWorkAvailable3);

                if (isLenovoLogin3.equals(LOGIN_STATUS.ONLINE) && isCloudLogin3 == 0 && isNetWorkAvailable3) {
                    mUiUtils.gotoActivity(mActivity, null, AddDeviceActivity.class);
                } else {
                    UIUtility.lenovoLogin(mActivity);
                }
                break;
            case R.id.tv_done:
                EditorState.newInstance().setEditState(false);
                setEditorState();
                break;
            // Select all picks only gadget indexes, so groups are never part of it. Example:
            // [gadget, gadget, group] selects indexes 0 and 1; the next tap clears them.
            case R.id.tv_select_all:
                int physicalSize = mHomeOrRoomDeviceList.size();
                if (isSelectAll) {
                    isSelectAll = false;
                    EditorState.newInstance().clearSelectedItem();
                    Constance.getGadgetUpdateMap();
                    for (int i = 0; i < physicalSize; i++) {
                        Object itemDevice = mHomeOrRoomDeviceList.get(i);
                        if (itemDevice instanceof GadgetInfo) {
                            GadgetInfo info = (GadgetInfo) itemDevice;
                            EditorState.newInstance().addSelectItem(i);
                        }
                    }
                } else {
                    isSelectAll = true;
                    EditorState.newInstance().clearSelectedItem();
                }
                mTvSelectAll.setText(mContext.getString(isSelectAll ? R.string.devices_editor_select_all : R.string.devices_editor_deselect_all));

                devicesAdapter.notifyDataSetChanged();
                setSelectCounter();
                break;
        }
    }

    /**
     * Builds a new popup on each call and routes its three menu items back to onClick, where each
     * one also closes the popup.
     */
    private void initPopupWindowView() {
        if (null == mActivity) {
            return;
        }
        View customView = LayoutInflater.from(mActivity).inflate(R.layout.add_menu_view, null);
        mPopupWindow = new PopupWindow(customView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable set together with outside-touchable lets a touch outside the popup
        // close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView mvnu_add_device = (TextView) customView.findViewById(R.id.menu_add_device);
        TextView menu_add_room = (TextView) customView.findViewById(R.id.menu_add_room);
        TextView menu_Manage_rooms = (TextView) customView.findViewById(R.id.menu_manage_rooms);
        mvnu_add_device.setOnClickListener(this);
        menu_add_room.setOnClickListener(this);
        menu_Manage_rooms.setOnClickListener(this);
        showAsDropDown(mAddIcon);
    }

    /**
     * Places the popup under the anchor, moved 100 dp left and 9 dp down; mPopupWindow must
     * already be built.
     */
    public void showAsDropDown(View anchor) {
        int xOffset = (int) mContext.getResources().getDimension(R.dimen.dp_100);
        int yOffset = (int) mContext.getResources().getDimension(R.dimen.dp_9);
        mPopupWindow.showAsDropDown(anchor, -xOffset, yOffset);
    }

    /**
     * Locks on the selected-index list while reading it, and logs any exception, so a failure
     * leaves the panel partly updated instead of ending the app.
     */
    private void setSelectCounter() {
        synchronized (EditorState.newInstance().getSelectedList()) {
            try {
                _setSelectCounter();
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }

    }

    /**
     * Works out which panel actions fit the selection. Rename needs one item with no member-"0"
     * gadget, group or ungroup depends on group presence and count, share excludes groups and
     * member-"0" gadgets, and delete and move need any selection.
     */
    @SuppressLint("StringFormatInvalid")
    private void _setSelectCounter() {
        if (!EditorState.newInstance().isEditState()) {
            return;
        }
        int size = EditorState.newInstance().getSelectedSize();
        mTvSelectedCounter.setText(mContext.getString(R.string.devices_editor_selected, NumberFormat.getInstance().format(size)));
        int disableIcon = R.drawable.share_not_choose_icon;
        if (size > 0) {
            if (null == EditorState.newInstance().getSelectedList()) {
                return;
            }
            if (EditorState.newInstance().getSelectedList().size() == 0) {
                return;
            }
            boolean isShareSelected = false;
            boolean isGroupSelected = false;
            boolean isGadgetSelected = false;
            int selectedGadgets = 0;
            for (Integer i : EditorState.newInstance().getSelectedList()) {
                // Indexes past the end of the rebuilt list stop the scan, so a stale selection
                // only counts the items before it.
                if (i >= mHomeOrRoomDeviceList.size()) {
                    break;
                }
                if (mHomeOrRoomDeviceList.get(i) instanceof GroupInfo) {
                    isGroupSelected = true;
                } else {
                    GadgetInfo gadgetInfo = (GadgetInfo) mHomeOrRoomDeviceList.get(i);
                    selectedGadgets++;
                    // A gadget whose member value is "0" blocks share and rename, and is still
                    // counted as a gadget.
                    if (gadgetInfo.getMember().equals("0")) {
                        isShareSelected = true;
                        isGadgetSelected = true;
                    } else {
                        isGadgetSelected = true;
                    }
                }


            }
            // All are selected when every shown gadget is selected, matching what select all
            // picks.
            int gadgetTotal = 0;
            for (Object item : mHomeOrRoomDeviceList) {
                if (item instanceof GadgetInfo) {
                    gadgetTotal++;
                }
            }
            // Compares gadgets only, the same set select all picks. Example: 3 gadgets and 1 group
            // with all 3 gadgets selected count as all selected.
            boolean isAllSelected = selectedGadgets == gadgetTotal;
            Logger.d("setSelectCounter: hasShared:: " + isShareSelected + "; hasGroup = " + isGroupSelected + "; hasGadget = " + isGadgetSelected);

            // Rename is offered only for a single selected item with no member-"0" gadget.
            if (size == 1 && !isShareSelected) {
                mLlRename.setEnabled(true);
                mTvEditorTitleRename.setTextColor(editorTitleEnableColor);
                mIvEditorRename.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rename_icon));
            } else {
                mLlRename.setEnabled(false);
                mTvEditorTitleRename.setTextColor(editorTitleDisableColor);
                mIvEditorRename.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rename_not_choose_icon));
            }

            // With a group selected the button reads ungroup and is enabled only when that group
            // is the whole selection. Without groups it reads group and needs at least 2 items, so
            // 1 gadget alone disables it.
            if (isGroupSelected) {
                if (size == 1) {
                    mLlGroup.setEnabled(true);
                    mIvEditorGroup.setImageResource(R.drawable.group_normal_ic);
                    mTvEditorTitleGroup.setTextColor(editorTitleEnableColor);
                } else {
                    mLlGroup.setEnabled(false);
                    mIvEditorGroup.setImageResource(R.drawable.group_disabled_ic);
                    mTvEditorTitleGroup.setTextColor(editorTitleDisableColor);
                }
                mTvEditorTitleGroup.setText(R.string.editor_ungroup_title);

            } else {
                if (size > 1) {
                    mLlGroup.setEnabled(true);
                    mIvEditorGroup.setImageResource(R.drawable.group_normal_ic);
                    mTvEditorTitleGroup.setTextColor(editorTitleEnableColor);
                } else {
                    mLlGroup.setEnabled(false);
                    mIvEditorGroup.setImageResource(R.drawable.group_disabled_ic);
                    mTvEditorTitleGroup.setTextColor(editorTitleDisableColor);
                }
                mTvEditorTitleGroup.setText(R.string.editor_group_title);
            }

            // Share is disabled when any selected gadget has member "0" or any group is selected.
            mTvEditorTitleShare.setTextColor((isShareSelected || isGroupSelected) ? editorTitleDisableColor : editorTitleEnableColor);
            mIvEditorShare.setImageDrawable(mContext.getResources().getDrawable((!isShareSelected && !isGroupSelected) ? R.drawable.share_icon : disableIcon));
            mLlShare.setEnabled((!isShareSelected && !isGroupSelected));

            // Delete and move are enabled for any non-empty selection; the delete icon differs
            // between the all-devices view and a room view.
            mIvEditorDelete.setEnabled(true);
            mIvEditorDelete.setImageResource(currentCategory == 0 ? R.drawable.delete_icon : R.drawable.homepage_room_delete_choose_icon);
            mTvEditorTitleDelete.setTextColor(editorTitleEnableColor);

            mIvEditorMove.setEnabled(true);
            mIvEditorMove.setImageResource(R.drawable.home_lab_move_normal_ic);
            mTvEditorTitleMove.setTextColor(editorTitleEnableColor);

            // Keeps the select-all label and isSelectAll in step with the selection made by taps,
            // so the next tap on the label acts on the right state.
            if (isAllSelected) {  //-------  Select All
                mTvSelectAll.setText(mContext.getString(R.string.devices_editor_deselect_all));
                isSelectAll = false;
            }  else {
                mTvSelectAll.setText(mContext.getString(R.string.devices_editor_select_all));
                isSelectAll = true;
                }

        } else { //-------  Panel Disable
            // Empty selection: every action is shown as unusable and the select-all label is
            // reset.
            mIvEditorDelete.setEnabled(false);
            mIvEditorGroup.setEnabled(false);
            mIvEditorShare.setEnabled(false);
            mIvEditorMove.setEnabled(false);
            mIvEditorRename.setEnabled(false);

            mTvEditorTitleDelete.setTextColor(editorTitleDisableColor);
            mTvEditorTitleGroup.setTextColor(editorTitleDisableColor);
            mTvEditorTitleShare.setTextColor(editorTitleDisableColor);
            mTvEditorTitleMove.setTextColor(editorTitleDisableColor);
            mTvEditorTitleRename.setTextColor(editorTitleDisableColor);

            mIvEditorDelete.setImageResource(currentCategory == 0 ? R.drawable.delete_not_choose_icon : R.drawable.homepage_room_delete_unchoose_icon);
            mIvEditorGroup.setImageResource(R.drawable.group_disabled_ic);
            mIvEditorShare.setImageResource(R.drawable.share_not_choose_icon);
            mIvEditorMove.setImageResource(R.drawable.home_lab_move_disabled_ic);
            mIvEditorRename.setImageResource(R.drawable.rename_not_choose_icon);

            mTvSelectAll.setText(mContext.getString(R.string.devices_editor_select_all));
            isSelectAll = true;
        }
    }


    /**
     * Edit mode
     */
    public void setEditorState() {
        // Swaps the normal toolbar for the counter bar, shows or hides the host's panel and tab
        // bar, then rebuilds the grid for currentCategory and updates the room highlight.
        boolean isEdit = EditorState.newInstance().isEditState();
        mRLToolbar.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        mRLEditorCount.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mLlEditorPanel.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // The delete title uses editor_delete_title only in edit mode on the all-devices view;
        // every other case gets the room wording.
        mTvEditorTitleDelete.setText(getString(isEdit && currentCategory == 0 ? R.string.editor_delete_title : R.string.delete_device_in_room));

        if (null != mActivity) {
            mActivity.getmTabLayout().setVisibility(isEdit ? View.GONE : View.VISIBLE);
        }
        // Panel state is only worked out while editing; outside edit mode the panel is hidden.
        if (isEdit) {
            setSelectCounter();
        }
        mRoomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Keeps the mRoomList.get(currentCategory - 1) call below within range after rooms were
        // removed.
        if (currentCategory > mRoomList.size()) {
            currentCategory = 0;
        }

        if (currentCategory == 0) {  // all devices
            inflateAllDeviceList();
        } else {
            inflateRoomDeviceList(mRoomList.get(currentCategory - 1).getId());
        }

        // Leaving edit mode resets the label so the next edit session starts with select all.
        if (!isEdit) {
            isSelectAll = true;
        }
        mTvSelectAll.setText(mContext.getString(isSelectAll ? R.string.devices_editor_select_all : R.string.devices_editor_deselect_all));
        changeRoomBackground();
    }

    /**
     * Marks either the all-devices entry or the current room in the strip; -1 tells the room
     * adapter no room is marked. In edit mode inside a room, the all-devices entry is dimmed to
     * 0.4 alpha.
     */
    private void changeRoomBackground() {
        if (currentCategory > mRoomList.size()) {
            currentCategory = 0;
        }
        if (currentCategory == 0) {
            mIvAllDevices.setBackgroundResource(R.drawable.all_device_choose_ic);
            mTvDevices.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            mRlAllDevice.setAlpha(1.0f);
            mToolbarTitle.setText(mContext.getString(R.string.all_devices));
            // -1 means no strip item is the current room.
            mRoomListViewAdapter.onItemLongClickRefreshRoomBg(-1); // no room selected
        } else {
            if (EditorState.newInstance().isEditState()) {
                mRlAllDevice.setAlpha(0.4f);
            } else {
                mRlAllDevice.setAlpha(1.0f);
            }
            mIvAllDevices.setBackgroundResource(R.drawable.all_device_ic);
            mTvDevices.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            mToolbarTitle.setText(mRoomList.get(currentCategory - 1).getName());
            mRoomListViewAdapter.onItemLongClickRefreshRoomBg(currentCategory - 1);
        }
    }


    /**
     * Updates the highlight, title and wallpaper for currentCategory. The wallpaper is loaded
     * through RoomWallpaperUtil by room ID, with the placeholder room's ID used as the key for the
     * all-devices view.
     */
    private void setRoomItemDisplayStatus() {
        if (currentCategory > mRoomList.size()) {
            currentCategory = 0;
        }
        if (currentCategory == 0) {
            showTurnOnAndOffLayout.setVisibility(View.GONE);
            mIvAllDevices.setBackgroundResource(R.drawable.all_device_choose_ic);
            mTvDevices.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            mRoomListViewAdapter.setSelectPosition(-1);
            mToolbarTitle.setText(mContext.getString(R.string.all_devices));
            // A new drawable is made on each call, and roomBG keeps only the latest one, whose
            // bitmap onDestroy recycles.
            roomBG = new BitmapDrawable(mContext.getResources(), RoomWallpaperUtil.getCurrentRoomBg("20000"));
            wallpagerImg.setImageDrawable(roomBG);
        } else {
            mIvAllDevices.setBackgroundResource(R.drawable.all_device_ic);
            mTvDevices.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            mToolbarTitle.setText(mRoomList.get(currentCategory - 1).getName());
            roomBG = new BitmapDrawable(mContext.getResources(), RoomWallpaperUtil.getCurrentRoomBg(mRoomList.get(currentCategory - 1).getId()));
            wallpagerImg.setImageDrawable(roomBG);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns a copy without null and empty entries, or null when given null. Example: {"a", null,
     * "", "b"} gives {"a", "b"}.
     */
    private String[] removeNull(String[] args) {
        if (args == null)
            return null;
        List<String> ret = new ArrayList<>();
        for (String item : args) {
            if (!TextUtils.isEmpty(item))
                ret.add(item);
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Leaves edit mode and redraws; also used when the add-room screen returns without a usable
     * result.
     */
    public void onBackPressed() {
        EditorState.newInstance().setEditState(false);
        setEditorState();
    }

    /**
     * Moves the selected gadgets, groups skipped, into mRoomId; the reply triggers a refresh whose
     * success message ends edit mode because isMoveRoom is set.
     */
    public void moveDevices2NewRoom(final String mRoomId, boolean isFromAdd) {
        if (TextUtils.isEmpty(mRoomId)) return;
        DialogUtils.showLoadingDialog(mActivity);
        isMoveRoom = true;

        List<String> homePageSelectedGadgetIds = new ArrayList<>();
        final List<Integer> selectedIndex = EditorState.newInstance().getSelectedList();
        for (int i = 0, len = selectedIndex.size(); i < len; i++) {
            if (mHomeOrRoomDeviceList.get(selectedIndex.get(i)) instanceof GadgetInfo) {
                String gadgetId = ((GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i))).getId();
                homePageSelectedGadgetIds.add(gadgetId);
            }
        }
        // When coming from the add-room result inside a room view, currentCategory is raised by
        // one. Example: viewing category 2 makes it 3.
        if (currentCategory != 0 && isFromAdd) {
            currentCategory = currentCategory + 1;
        }

        String[] movrAryId = homePageSelectedGadgetIds.toArray(new String[homePageSelectedGadgetIds.size()]);
        // On success a toast is shown and data reloaded; on failure edit mode ends at once through
        // REFRESH_EDIT_DONE.
        WebSocketCmdCallBack webSocketCmdCallBack2 = new WebSocketCmdCallBack() {
            @Override
            public void onResponse(int code, Object object) {
                if (code == 0) {
                    // isGadgetInRoom reads mHomeOrRoomDeviceList at reply time. If any selected
                    // gadget already had the target room, the singular in-room message is used;
                    // otherwise the plural depends on the selection size.
                    if (isGadgetInRoom(mRoomId, selectedIndex)) {
                        UIUtility.showToast(String.format(mContext.getResources().getString(R.string.home_page_device_moved_in_room),
                                mContext.getResources().getString(R.string.device)));
                    } else {
                        String tmpMoved = selectedIndex.size() > 1 ?
                                String.format(mContext.getResources().getString(R.string.home_page_device_moved), mContext.getResources().getString(R.string.devices)) :
                                String.format(mContext.getResources().getString(R.string.home_page_device_moved), mContext.getResources().getString(R.string.device));
                        UIUtility.showToast(tmpMoved);
                    }
                    refreshData();
                } else {
                    mHandler.sendEmptyMessage(REFRESH_EDIT_DONE);
                }
            }
        };
        if (movrAryId.length != 0) {
            // A return of -2 closes the loading dialog and shows the failure toast.
            int state = Commander.moveGadgets2Room(mRoomId, movrAryId, webSocketCmdCallBack2);
            if (state == -2) {
                DialogUtils.dismiss();
                UIUtility.showToast(R.string.failed);
            }
        } else {
            // With only groups selected there is nothing to send, so the move flag and the dialog
            // are cleared here.
            isMoveRoom = false;
            DialogUtils.dismiss();
        }
    }

    /**
     * True when any selected gadget already has mRoomId as its room. Selected groups are skipped.
     * A null list or an empty room ID gives false.
     */
    private boolean isGadgetInRoom(String mRoomId, List<Integer> selectedIndex) {
        if (selectedIndex == null || TextUtils.isEmpty(mRoomId)) {
            return false;
        }
        for (int i = 0; i < selectedIndex.size(); i++) {
            if (!(mHomeOrRoomDeviceList.get(selectedIndex.get(i)) instanceof GadgetInfo)) {
                continue;
            }
            GadgetInfo gadgetInfo = (GadgetInfo) mHomeOrRoomDeviceList.get(selectedIndex.get(i));
            Logger.i("==========##===&&=============isGadgetInRoom RoomID : " + gadgetInfo.getRoomID() + ";roomId=" + mRoomId);
            if (TextUtils.equals(mRoomId, gadgetInfo.getRoomID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Continues a move started from the move dialog's add-room button: the selection is rebuilt
     * from the returned gadgets, then the move into the new room is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MOVE_OPERATE_FOR_NEW_ROOM:
                Logger.d("aaa onActivityResult: resultCode: " + resultCode + "  data:: " + (data == null ? "null" : data));
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The result intent is decrypted with SecurityIntentBuilder, the same class
                    // that built the outgoing intent.
                    String mRoomId = SecurityIntentBuilder.decryptSecurityIntent(data).getStringExtra(KEY_MOVE_NEW_ROOM_ID);
                    ArrayList<GadgetInfo> gadgetInfoList = (ArrayList<GadgetInfo>) SecurityIntentBuilder.decryptSecurityIntent(data).getSerializableExtra("MOVE_GADGETINFO");
                    List<GadgetInfo> selectedGadgetInfo = EditorState.newInstance().getmSelectedGadgetInfoList();

                    // The stored selection is read into selectedGadgetInfo before it is cleared,
                    // and then rebuilt below.
                    EditorState.newInstance().cleanSelectedGadgetInfo();
                    EditorState.newInstance().clearSelectedItem();

                    GadgetInfo itemData = null;
                    for (int j = 0; j < gadgetInfoList.size(); j++) { // match returned devices against the selection
                        itemData = gadgetInfoList.get(j);

                        boolean isSelected = false;
                        int pos = -1;
                        // A returned gadget counts as selected when its ID matches a stored one;
                        // its card position is then looked up with indexOf in the current list.
                        for (int i = 0; i < selectedGadgetInfo.size(); i++) {
                            if (itemData.getId().equals(selectedGadgetInfo.get(i).getId())) {
                                isSelected = true;
                                pos = mHomeOrRoomDeviceList.indexOf(itemData);
                            }
                        }
                        if (isSelected) {
                            EditorState.newInstance().addSelectItem(pos);
                            EditorState.newInstance().addGadgetInfo(itemData);
                        }
                    }
                    Logger.e("aaa onActivityResult: roomId:: " + mRoomId);
                    // An empty room ID leaves the rebuilt selection in place without sending any
                    // move.
                    if (!TextUtils.isEmpty(mRoomId)) {
                        isCreateNewRoom = true;
                        moveDevices2NewRoom(mRoomId, true);
                    }
                } else {
                    // A cancelled or empty result ends edit mode.
                    onBackPressed();
                }
        }
    }

    /**
     * Counts successful replies across the three requests issued by refreshData. It is static, so
     * every instance of this fragment shares it. The handler resets it to 0 on every failure
     * message, and on a success message once it has reached 3.
     */
    private static Integer refreshCount = 0;
    /**
     * Lock shared by refreshData, its reply callbacks and the handler, so refreshCount is read and
     * written by one thread at a time.
     */
    private static final Object REFRESH_LOCK = new Object();

    /**
     * Reloads rooms, gadgets and gadget attributes with three requests running in parallel. The
     * room-list reply always posts REFRESH_ALL_GADGET_SUCCESS. The other two post it only when the
     * shared count reaches exactly 3. Any failing reply posts REFRESH_ALL_GADGET_FAILED. When
     * signed out of the Lenovo ID, only the failure message is posted and no request is sent.
     * The groups come in a fourth request; their reply fills groupIfsList and posts the success.
     */
    public void refreshData() {
        synchronized (REFRESH_LOCK) {
            // Signed out: only the failure message is posted, so the pull-to-refresh spinner
            // stops.
            if (null != mActivity && LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.OFFLINE)) {
                mHandler.sendEmptyMessage(REFRESH_ALL_GADGET_FAILED);

                return;
            }

            // The room-list reply counts toward the round and posts a redraw on every success.
            Commander.homeRoomListAll(new HttpsCmdCallback<Integer>() {
                @Override
                public void onResponse(Integer data, int code) {
                    if (code == 0) {
                        synchronized (REFRESH_LOCK) {
                            refreshCount++;
                        }
                        Logger.e("-------create---> Commander.homeRoomListAll");
                        mHandler.sendEmptyMessage(REFRESH_ALL_GADGET_SUCCESS);

                    } else {
                        mHandler.sendEmptyMessage(REFRESH_ALL_GADGET_FAILED);

                    }
                }
            }, true);

            Commander.gadgetListAll(new HttpsCmdCallback<GadgetInfo[]>() {
                @Override
                public void onResponse(GadgetInfo[] data, int code) {
                    if (code == 0) {
                        if (null != mActivity) {
                            mActivity.gadgetStatusAtLocalDataPool();
                        }
                        if (data != null && data.length > 0) {
                            Constance.setCurrentAllGadgets(ArrayUtils.asList(data));
                        }
                        synchronized (REFRESH_LOCK) {
                            refreshCount++;
                            Logger.e("-------create--->Commander.gadgetListAll");
                            // Example: room list replies first (count 1, success posted, count
                            // kept), then gadget list (2), then attributes (3), which posts the
                            // final redraw.
                            if (refreshCount == 3) {
                                mHandler.sendEmptyMessage(REFRESH_ALL_GADGET_SUCCESS);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(REFRESH_ALL_GADGET_FAILED);
                    }
                }
            }, true);

            // The attributes reply counts the same way as the gadget list; whichever reply brings
            // the count to 3 posts the redraw.
            Commander.gadgetListAttributes(new HttpsCmdCallback<Integer>() {
                @Override
                public void onResponse(Integer data, int code) {
                    if (code == 0) {
                        synchronized (REFRESH_LOCK) {
                            refreshCount++;
                            Logger.e("-------create--->Commander.gadgetListAttribute");
                            if (refreshCount == 3) {
                                mHandler.sendEmptyMessage(REFRESH_ALL_GADGET_SUCCESS);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(REFRESH_ALL_GADGET_FAILED);
                    }
                }
            });

            Commander.getGroups(new WebSocketCmdCallBack<List<GroupInfo>>() {
                @Override
                public void onResponse(int code, final List<GroupInfo> data) {
                    if (data != null) {
                        // The group list is swapped on the main thread, where initGadgetList reads
                        // it. The reply code is not checked, and a null list posts nothing.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                groupIfsList.clear();
                                groupIfsList.addAll(data);
                                mHandler.sendEmptyMessage(REFRESH_ALL_GADGET_SUCCESS);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Refills deviceList and the top-level list from DataPool. Grouped gadgets are kept out of the
     * top-level list, which shows the groups of groupIfsList after the gadgets. An empty pool, or a
     * Lenovo ID that is offline, leaves both lists empty and isHasDevices false.
     */
    private void initGadgetList() {
        deviceList.clear();
        mHomeOrRoomDeviceList.clear();
        GadgetInfo[] gadgetInfoList = DataPool.gadgetGetAll();
        if (gadgetInfoList == null || gadgetInfoList.length == 0
                || (null != mActivity && LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.OFFLINE))) {
            isHasDevices = false;
            return;
        }
        Collections.addAll(deviceList, gadgetInfoList);
        for (GadgetInfo gadgetInfo : deviceList) {
            // Only gadgets without a group ID get their own card; grouped gadgets appear through
            // their group card.
            if (gadgetInfo != null && TextUtils.isEmpty(gadgetInfo.getGroupId())) {
                mHomeOrRoomDeviceList.add(gadgetInfo);
            }
        }
        // Groups follow the gadgets, so with 4 ungrouped gadgets the first group sits at index 4.
        mHomeOrRoomDeviceList.addAll(groupIfsList);
        isHasDevices = true;

    }

    /**
     * Scrolls the room strip so position n can be seen. At or before the first visible item, or
     * past the last, it jumps with scrollToPosition; inside the visible range it scrolls by that
     * child's left edge. Example: first visible 2 and n = 4 scroll by child 2's left.
     */
    public void moveToPosition(int n) {
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) mRoomRecycleView.getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        // For a visible target, getChildAt(n - firstItem) takes the on-screen child for that
        // position.
        if (n <= firstItem) {
            mRoomRecycleView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int left = mRoomRecycleView.getChildAt(
                    n - firstItem).getLeft();
            mRoomRecycleView.scrollBy(left, 0);
        } else {
            mRoomRecycleView.scrollToPosition(n);
        }
    }


    /**
     * Sets up the room view's turn-on and turn-off buttons, which send one batch command for the
     * cards shown.
     */
    private void initShowTurnOnAndTurnOffLayout() {

        tvTurnOnAll.setText(getString(R.string.room_devices_turn_on));
        tvTurnOffAll.setText(getString(R.string.room_devices_turn_off));
        tvTurnOnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MultiGadgetControlRequest> mTurnOnList = new ArrayList<>();
                for (Object itemDevice : mHomeOrRoomDeviceList) {

                    if (itemDevice instanceof GadgetInfo) {
                        GadgetInfo info = (GadgetInfo) itemDevice;
                        boolean isOnline = DataPool.gadgetStatusById(info.getId());
                        UIConstants.CARD_SHOW_OPEN_STATE openState = UIConstants.getOpenState(itemDevice);
                        // Only online gadgets shown as CLOSE get "1". An online group sends "1" to
                        // every member whatever its open state.
                        if (isOnline && openState == UIConstants.CARD_SHOW_OPEN_STATE.CLOSE) {
                            mTurnOnList.add(MultiGadgetControlRequest.getMutiGadgetControlRequests(info, new String[]{"1"}));
                        }
                    } else {
                        GroupInfo info = (GroupInfo) itemDevice;
                        UIConstants.CARD_SHOW_ONLINE_STATE groupOnlineState = UIConstants.getGroupOnlineState(info.getGroupId());
                        // Groups are judged by their overall online state, not member by member.
                        if (groupOnlineState == UIConstants.CARD_SHOW_ONLINE_STATE.ONLINE) {
                            List<GadgetInfo> gadgetsForGroup = DataPool.gadgetsByGroupId(info.getGroupId());
                            for (GadgetInfo infoGroup : gadgetsForGroup) {
                                mTurnOnList.add(MultiGadgetControlRequest.getMutiGadgetControlRequests(infoGroup, new String[]{"1"}));
                            }
                        }
                    }


                }
                if (mTurnOnList.size() == 0) {
                    UIUtility.showToast(mContext.getResources().getString(R.string.no_device_can_be_turned_on));
                } else {
                    Commander.multiGadgetControl(mTurnOnList);
                }

            }
        });

        tvTurnOffAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MultiGadgetControlRequest> mTurnOffList = new ArrayList<>(); // ordinary devices
                List<MultiGadgetControlRequest> mTurnCameraOffList = new ArrayList<>(); // cameras
                for (Object itemDevice : mHomeOrRoomDeviceList) {
                    if (itemDevice instanceof GadgetInfo) {
                        GadgetInfo info = (GadgetInfo) itemDevice;
                        boolean isOnline = DataPool.gadgetStatusById(info.getId());
                        UIConstants.CARD_SHOW_OPEN_STATE openState = UIConstants.getOpenState(itemDevice);
                        if (isOnline && openState == UIConstants.CARD_SHOW_OPEN_STATE.OPEN) {
                            // Gadgets with this type ID go to a separate list, and the tip dialog
                            // is shown with that list each time one is added. The separate list is
                            // not part of the batch command sent below.
                            if (TextUtils.equals(info.getGadgetTypeID(), "200051")) {
                                mTurnCameraOffList.add(MultiGadgetControlRequest.getMutiGadgetControlRequests(info, new String[]{"0"}));
                                DialogUtils.showCameraTurnOffTipDialog(mTurnCameraOffList, mActivity);
                            } else {
                                mTurnOffList.add(MultiGadgetControlRequest.getMutiGadgetControlRequests(info, new String[]{"0"}));
                            }
                        }
                    } else {
                        GroupInfo info = (GroupInfo) itemDevice;
                        UIConstants.CARD_SHOW_ONLINE_STATE groupOnlineState = UIConstants.getGroupOnlineState(info.getGroupId());
                        if (groupOnlineState == UIConstants.CARD_SHOW_ONLINE_STATE.ONLINE) {
                            List<GadgetInfo> gadgetsForGroup = DataPool.gadgetsByGroupId(info.getGroupId());
                            for (GadgetInfo infoGroup : gadgetsForGroup) {
                                mTurnOffList.add(MultiGadgetControlRequest.getMutiGadgetControlRequests(infoGroup, new String[]{"0"}));
                            }
                        }
                    }

                }

                // The no-device toast depends only on mTurnOffList, so a room whose only open
                // items went to the separate list still shows it.
                if (mTurnOffList.size() == 0) {
                    UIUtility.showToast(mContext.getResources().getString(R.string.no_device_can_be_turned_off));
                } else {
                    Commander.multiGadgetControl(mTurnOffList);
                }
            }
        });
    }

    /**
     * Delivered on the main thread. Resets loading and push flags, returns to all devices, reloads
     * (the signed-out path shows the placeholder room) and clears red dots.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        isHDLoadDown = false;
        isCloudOk=false;
        currentCategory=0;
        loadData();
        littleRedDotPersenter.tryRemoveRedDot();
    }
    /**
     * Reloads data and runs both update checks; checkUpdatePersenter may show update dialogs
     * through checkUpdateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        Logger.e("cloud login success event");
        loadData();
        checkUpdatePersenter.checkDevices();
        littleRedDotPersenter.checkDevices();
    }

    /**
     * Redraws the grid from the current list without reloading data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshDeviceList event) {
        devicesAdapter.notifyDataSetChanged();
    }

    /**
     * Only a room change with its flag set triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomChange(RoomChangeEvent event) {
        if(event.isRoomChange){
            loadData();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDetailCallBack(DeviceDetailCallbackEvent event) {

    }

    /**
     * Pairs with the registration in onActivityCreated, so no EventBus handler runs on a destroyed
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both are created in onActivityCreated; the login and logout handlers use them.
     */
    private CheckUpdatePersenter checkUpdatePersenter;
    private CheckLittleRedDotPersenter littleRedDotPersenter;

    /**
     * Shows update prompts one gadget at a time. The index lives in this object, so it persists
     * across calls. Example: with 3 gadgets, dialogs for 0, 1 and 2 appear in turn, and the third
     * onNext resets the index to 0 without a dialog.
     */
    ICheckUpdateView checkUpdateView = new ICheckUpdateView() {
        int currentShowDialogIndex = 0;

        @Override
        public void showPrompteUpdateView(List<CanUpdateBean.OtaPoliciesBean> can_update_gadgets) {
            showDialog(can_update_gadgets);
        }

        private void showDialog(final List<CanUpdateBean.OtaPoliciesBean> otaPoliciesBeans) {
            CanUpdateBean.OtaPoliciesBean otaPoliciesBean = otaPoliciesBeans.get(currentShowDialogIndex);
            PromiptUpdateDeviceDialog promiptUpdateDeviceDialog = new PromiptUpdateDeviceDialog(mContext, otaPoliciesBean.getGadget_id());
            promiptUpdateDeviceDialog.show();
            promiptUpdateDeviceDialog.setNextDialogListener(new PromiptUpdateDeviceDialog.ShowNextDialogListener() {
                @Override
                public void onNext() {
                    // Advances only when the open dialog asks for the next one; showing stops
                    // after the last entry.
                    currentShowDialogIndex++;
                    if (currentShowDialogIndex <= otaPoliciesBeans.size() - 1) {
                        showDialog(otaPoliciesBeans);
                    } else {
                        currentShowDialogIndex = 0;
                    }
                }
            });
        }
    };

    /**
     * Recycles the last wallpaper bitmap, removes the SDK listener, stops the update presenter and
     * clears pending messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomBG != null) {
            Bitmap bitmap = roomBG.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (broadcastListener != null) {
            Commander.removeListener(broadcastListener);
        }
        if (checkUpdatePersenter != null) {
            checkUpdatePersenter.onDestory();
        }
        // Removes queued messages and runnables, so no delayed refresh, keyboard or edit-done step
        // runs after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        DialogUtils.dismiss();
    }

    /**
     * Callbacks that check mActivity for null then skip the host-activity calls after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Latest popup reported by the device adapter through popupState; getCommonPopupWindow exposes
     * it.
     */
    private CommonPopupWindow commonPopupWindow;

    public CommonPopupWindow getCommonPopupWindow() {
        return commonPopupWindow;
    }

    @Override
    public void popupState(CommonPopupWindow window) {
        commonPopupWindow = window;
    }

    /**
     * Shows the loading dialog and marks the data as not loaded, so failure messages leave the
     * dialog up until a success message closes it.
     */
    @Override
    public void onLenovoIdLogin() {
        Logger.e("homepage device fragment onLenovoLogin");
        DialogUtils.showLoadingDialog(getActivity());
        isHDLoadDown = false;
    }

    /**
     * Registers the listener built in initData with Commander again, after onDestroy has removed
     * it.
     */
    public void addListener() {
        Commander.addListener(broadcastListener);
    }
}
