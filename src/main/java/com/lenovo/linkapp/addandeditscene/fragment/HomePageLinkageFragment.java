/*
 * Shows the home page's linkage rules in two sections, manual rows with a run button and auto rows
 * with an on/off switch. Each section is a RecyclerView that does not scroll by itself, inside one
 * ScrollView with pull-to-refresh. When the login status is ONLINE, refreshData asks Commander for
 * the list and posts the response to mHandler, where mergeList sorts it into the four list fields
 * and sends REFRESH_OK so refreshOk redraws; otherwise getPreviewData fills one placeholder row
 * per section. Reloads come from onActivityCreated, onResume, the pull gesture, Commander
 * broadcasts, scene-detail events and a successful run. EventBus and Commander registrations made
 * in initView and initData are undone in onDestroy.
 */
package com.lenovo.linkapp.addandeditscene.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.addandeditscene.activity.AddSceneActivity;
import com.lenovo.linkapp.event.LogoutEvent;
import com.lenovo.linkapp.event.MessageEvent;
import com.lenovo.linkapp.event.RemoveGadgetEvent;
import com.lenovo.linkapp.event.SceneDetailChangeEvent;
import com.lenovo.linkapp.fragment.BaseFragment;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.NetWorkUtils;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.linkapp.utils.WrapContentLinearLayoutManager;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the add-scene and cancel layouts set in initView, and as
 * the login listener registered in initData, whose callback clears isHLLoadDown.
 */
public class HomePageLinkageFragment extends BaseFragment implements View.OnClickListener, UIUtility.LenovoIdLoginListener {

    private TextView manualTv;
    private TextView autoTv;
    private RecyclerView manualRecyclerView;
    private RecyclerView autoRecyclerView;
    /**
     * The two Rule lists are scratch lists for mergeList: entries whose info type is not "1" are
     * collected here, then appended after the type "1" entries in the matching Info list.
     */
    private List<LinkageInfo> linkageManualRuleList;
    /**
     * The two Info lists are the lists the adapters were built on. mergeList and getPreviewData
     * clear and refill these same objects, so replacing them with new lists would leave the
     * adapters drawing the old ones.
     */
    private List<LinkageInfo> linkageManualInfoList;
    private List<LinkageInfo> linkageAutoRuleList;
    private List<LinkageInfo> linkageAutoInfoList;
    /**
     * Built in initAdapter only when mActivity is set; refreshOk, onRemoveGadget and setItemClick
     * use them without a null check.
     */
    private CommonAdapter<LinkageInfo> manualAdapter;
    private CommonAdapter<LinkageInfo> autoAdapter;
    private ScrollView scrollView;
    /**
     * Set from getActivity in initView and cleared in onDetach; click handlers and network
     * callbacks check it so they skip work after detach.
     */
    private HomePageActivity mActivity;
    private UIUtils mUiUtils;
    private RelativeLayout unloginLeaveHomeLayout;
    private RelativeLayout unloginSleepTimeLayout;
    private LinearLayout linkageLayout;
    private CardView noSceneLayout;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Message codes for mHandler: mergeList sends REFRESH_OK after sorting a fetched list, and
     * getLinkageListData sends REFRESH_FAIL for a non-zero result code.
     */
    private final int REFRESH_OK = 0;
    private final int REFRESH_FAIL = 1;
    /**
     * Set after a successful load; cleared on logout and on Lenovo ID login. A failed fetch clears
     * the refresh spinner and loading dialog whatever its value.
     */
    public boolean isHLLoadDown = false;
    /**
     * No Looper is passed, so the handler uses the Looper of the thread that creates the fragment.
     * getLinkageListData relies on it to run mergeList on that thread from network callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_OK:
                    refreshOk();
                    // Set on this path alone, so a preview from getPreviewData, which calls
                    // refreshOk directly, does not mark the list as loaded.
                    isHLLoadDown = true;
                    break;
                case REFRESH_FAIL:
                    // The spinner and dialog are cleared on every failure.
                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.finishRefresh();
                    }
                    DialogUtils.dismiss();
                    break;
            }
        }
    };
    private boolean isOffline = false;


    @Override
    public View initView() {
        // The cast needs the host to be HomePageActivity; any other host throws ClassCastException
        // here.
        mActivity = (HomePageActivity) getActivity();
        View view = UIUtils.inflate(R.layout.fragment_automation);
        mUiUtils = new UIUtils();
        manualRecyclerView = view.findViewById(R.id.recycler_view);
        autoRecyclerView = view.findViewById(R.id.auto_recycler_view);
        manualTv = view.findViewById(R.id.manual);
        autoTv = view.findViewById(R.id.auto);
        RelativeLayout cancelLayout = view.findViewById(R.id.iv_cancel);
        RelativeLayout addSceneLayout = view.findViewById(R.id.add_scene);
        scrollView = view.findViewById(R.id.sv_automation_item);
        linkageLayout = view.findViewById(R.id.linkageLayout);
        noSceneLayout = view.findViewById(R.id.no_scene_layout);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        cancelLayout.setOnClickListener(this);
        addSceneLayout.setOnClickListener(this);
        // Placed after the lookup of smartRefreshLayout above, which refreshFunction dereferences.
        refreshFunction();

        // Both lists report that they cannot scroll vertically, so the enclosing ScrollView
        // scrolls the two sections as one page. Without an activity no layout manager is set.
        if (mActivity != null) {
            WrapContentLinearLayoutManager mLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            manualRecyclerView.setLayoutManager(mLinearLayoutManager);
            WrapContentLinearLayoutManager autoLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            autoRecyclerView.setLayoutManager(autoLinearLayoutManager);
        }

        // Subscribes the @Subscribe methods below; onDestroy unregisters this fragment.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The lists must exist before initAdapter, because each adapter keeps the list object
        // passed to it.
        linkageManualRuleList = new ArrayList<>();
        linkageAutoRuleList = new ArrayList<>();
        linkageManualInfoList = new ArrayList<>();
        linkageAutoInfoList = new ArrayList<>();
        // initAdapter returns early unless initView has already set mActivity and the recycler
        // views.
        initAdapter();
        broadcastListener = new BroadcastListener() {
            @Override
            public void onDataComing(short cmd, ConstantDef.DATA_METHOD status, String deviceId, Object object) {
                // Attribute and update pushes reload the list; other methods and a null status are
                // ignored, and cmd, deviceId and object are not read.
                if (status != null && (status.equals(ConstantDef.DATA_METHOD.METHOD_ATTRIBUTE)
                        || status.equals(ConstantDef.DATA_METHOD.METHOD_UPDATE))) {
                    refreshData();
                }
            }

            @Override
            public void onNetworkChanged(ConstantDef.NETWORK_STATE networkState, ConstantDef.NETWORK_TYPE networkType) {
                // Calling equals on the constants keeps a null state or type from throwing; only a
                // cloud network becoming available triggers a reload.
                if (ConstantDef.NETWORK_STATE.AVAILABLE.equals(networkState) && ConstantDef.NETWORK_TYPE.CLOUD.equals(networkType)) {
                    refreshData();
                }
            }

            @Override
            public void onHubFound(String s, int i) {

            }
        };
        // Removed again in onDestroy; addListener adds the same object once more.
        Commander.addListener(broadcastListener);
        // Registers this fragment through its LenovoIdLoginListener interface, the one
        // onLenovoIdLogin implements.
        UIUtility.addLenovoLoginListener(this);
    }


    /**
     * Created in initData and null before it runs, which onDestroy checks before removing it.
     */
    private BroadcastListener broadcastListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This dialog is closed by refreshOk, by the logged-out branch of refreshData, or on
        // failure.
        DialogUtils.showLoadingDialog(mActivity);
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onActivityCreated, so on first display while logged in the list is
        // requested twice.
        refreshData();
    }

    public void refreshData() {
        // mActivity is tested before getStatus, so a detached fragment takes the preview branch.
        // Any status other than ONLINE, not just OFFLINE, shows the preview.
        if (mActivity != null && LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.ONLINE)) {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            getLinkageListData();
        } else {
            // The dialog from onActivityCreated is closed at once, since no request is made on
            // this branch.
            DialogUtils.dismiss();
            getPreviewData();
        }
    }


    private void initAdapter() {
        // Without an activity nothing is built, the adapters stay null and no item listeners are
        // set.
        if (mActivity == null) return;
        // A row is drawn in one of three ways: a fixed leave-home look when logged out, a grey
        // icon and disabled run button when the rule is abnormal or has no live device, or the
        // black icon and normal button otherwise.
        manualAdapter = new CommonAdapter<LinkageInfo>(mActivity, R.layout.item_manual_layout, linkageManualInfoList) {
            @Override
            protected void convert(ViewHolder holder, final LinkageInfo linkageInfo, int position) {

                // This branch ignores linkageInfo, so the placeholder from getPreviewData and any
                // real entry look the same while logged out.
                if (LenovoIDApi.getStatus(getActivity()).equals(LOGIN_STATUS.OFFLINE)) { //未登录情况
                    holder.setBackgroundRes(R.id.rl_scene_item, R.drawable.ripple_item_normal);
                    holder.setBackgroundRes(R.id.bt_run, R.drawable.btn_run_scene_background);
                    holder.setText(R.id.tv_scene_name, getString(R.string.leave_home));
                    holder.setText(R.id.bt_run, UIUtility.getString(R.string.run_appercase));
                    holder.setImageResource(R.id.iv_scene_icon, R.drawable.disable_scene_leave_ic);
                } else {
                    if (linkageInfo == null) return;
                    if (!TextUtils.isEmpty(linkageInfo.getName())) {
                        holder.setText(R.id.tv_scene_name, linkageInfo.getName());
                    }
                    holder.setText(R.id.bt_run, UIUtility.getString(R.string.run_appercase));
                    // isAbnormalStatus comes first, so hasOffLineDevices, which reads
                    // getConditions()[0], runs only when conditions is non-empty. A null icon code
                    // leaves the icon view unchanged.
                    if (isAbnormalStatus(linkageInfo) || hasOffLineDevices(linkageInfo)) {
                        holder.setBackgroundRes(R.id.rl_scene_item, R.drawable.ripple_item_unnormal);
                        holder.setBackgroundRes(R.id.bt_run, R.drawable.round_button_disable_bg);
                        if (linkageInfo.getIcon() != null) {
                            holder.setImageResource(R.id.iv_scene_icon, getLinkageIcon(linkageInfo.getIcon()));
                        }
                    } else {
                        if (linkageInfo.getIcon() != null) {
                            holder.setImageResource(R.id.iv_scene_icon, getLinkageIconBlack(linkageInfo.getIcon()));
                        }
                        holder.setBackgroundRes(R.id.rl_scene_item, R.drawable.ripple_item_normal);
                        holder.setBackgroundRes(R.id.bt_run, R.drawable.btn_run_scene_background);
                    }
                    // The listener is set again on each bind, so it holds this row's linkageInfo.
                    holder.setOnClickListener(R.id.bt_run, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Login is checked again at click time, since it may have changed
                            // after the row was bound.
                            if (LenovoIDApi.getStatus(getActivity()).equals(LOGIN_STATUS.OFFLINE)) {
                                UIUtility.lenovoLogin(getActivity());
                                return;
                            }
                            // Same order as the row styling: isAbnormalStatus guards the
                            // getConditions()[0] reads in isDeviceVaiable and hasOffLineDevices,
                            // and the deleted-device toast takes precedence over the offline one.
                            if (isAbnormalStatus(linkageInfo) || isDeviceVaiable(linkageInfo)) { //场景中的设备异常已删除
                                UIUtility.showToast(R.string.run_fail_delete_tip);
                            } else if (hasOffLineDevices(linkageInfo)) {//设备存在存在设备离线状态
                                UIUtility.showToast(R.string.run_fail_offline_tip);
                            } else {
                                // A rule that is not valid is set valid first and run from that
                                // response, so the run request follows the set-valid request.
                                if (linkageInfo.getValid()) { //已为有效状态则直接执行
                                    directExecuteRule(linkageInfo);
                                } else { //不为有效状态，则先设为有效再执行
                                    Commander.linkageSetValid(linkageInfo, true, new HttpsCmdCallback<Integer>() {
                                        @Override
                                        public void onResponse(Integer integer, int resultCode) {
                                            directExecuteRule(linkageInfo);
                                        }
                                    });
                                }

                            }
                        }
                    });
                }
            }
        };

        // Uses the same row layout, but bt_run is drawn as a switch: off for an abnormal rule, and
        // otherwise on or off from getValid().
        autoAdapter = new CommonAdapter<LinkageInfo>(mActivity, R.layout.item_manual_layout, linkageAutoInfoList) {
            @Override
            protected void convert(final ViewHolder holder, final LinkageInfo linkageInfo, int position) {
                // When logged out, the row ignores linkageInfo and shows a fixed sleep-time look
                // with the switch on.
                if (LenovoIDApi.getStatus(getActivity()).equals(LOGIN_STATUS.OFFLINE)) { //未登录情况
                    holder.setBackgroundRes(R.id.rl_scene_item, R.drawable.ripple_item_normal);
                    holder.setBackgroundRes(R.id.bt_run, R.drawable.ic_switch_on);
                    holder.setImageResource(R.id.iv_scene_icon, R.drawable.disable_scene_sleeptime_ic);
                    holder.setText(R.id.tv_scene_name, getString(R.string.sleep_time));
                } else {
                    if (linkageInfo == null) return;
                    if (!TextUtils.isEmpty(linkageInfo.getName())) {
                        holder.setText(R.id.tv_scene_name, linkageInfo.getName());
                    }

                    // An abnormal rule shows the switch off whatever getValid() returns; this test
                    // also guards the getConditions()[0] read in hasOffLineDevices below.
                    if (isAbnormalStatus(linkageInfo)) {
                        holder.setBackgroundRes(R.id.rl_scene_item, R.drawable.ripple_item_unnormal);
                        holder.setBackgroundRes(R.id.bt_run, R.drawable.ic_switch_off);
                        if (linkageInfo.getIcon() != null) {
                            holder.setImageResource(R.id.iv_scene_icon, getLinkageIcon(linkageInfo.getIcon()));
                        }
                    } else if (hasOffLineDevices(linkageInfo)) {
                        // A rule with no live device keeps its real on/off state but gets the grey
                        // row and icon.
                        holder.setBackgroundRes(R.id.rl_scene_item, R.drawable.ripple_item_unnormal);
                        holder.setBackgroundRes(R.id.bt_run, !linkageInfo.getValid() ? R.drawable.ic_switch_off : R.drawable.ic_switch_on);
                        if (linkageInfo.getIcon() != null) {
                            holder.setImageResource(R.id.iv_scene_icon, getLinkageIcon(linkageInfo.getIcon()));
                        }
                    } else {
                        if (linkageInfo.getIcon() != null) {
                            holder.setImageResource(R.id.iv_scene_icon, getLinkageIconBlack(linkageInfo.getIcon()));
                        }
                        holder.setBackgroundRes(R.id.rl_scene_item, R.drawable.ripple_item_normal);
                        holder.setBackgroundRes(R.id.bt_run, !linkageInfo.getValid() ? R.drawable.ic_switch_off : R.drawable.ic_switch_on);
                    }
                    // The holder is passed on so linkageSetValid can redraw this switch in place
                    // without a list reload.
                    holder.setOnClickListener(R.id.bt_run, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LenovoIDApi.getStatus(getActivity()).equals(LOGIN_STATUS.OFFLINE)) {
                                UIUtility.lenovoLogin(getActivity());
                                return;
                            }
                            if (isAbnormalStatus(linkageInfo) || isDeviceVaiable(linkageInfo)) { //场景中的设备异常已删除
                                UIUtility.showToast(R.string.run_fail_delete_tip);
                            } else if (hasOffLineDevices(linkageInfo)) {//设备存在存在设备离线状态
                                UIUtility.showToast(R.string.run_fail_offline_tip);
                            } else {
                                linkageSetValid(linkageInfo, holder);
                            }
                        }
                    });
                }
            }
        };
        manualRecyclerView.setAdapter(manualAdapter);
        autoRecyclerView.setAdapter(autoAdapter);
        scrollView.smoothScrollTo(0, 0);
        // setItemClick needs both adapters, so it runs after they are built.
        setItemClick();
    }

    //判断场景中的设备是否已删除
    private boolean isDeviceVaiable(LinkageInfo linkageInfo) {
        //条件处理
        LinkageCondition condition = linkageInfo.getConditions()[0];
        // Reports a rule as having deleted devices. It is true when the first condition is a
        // device change (type "1") with a null gadget id, or when every action is a gadget action
        // with a null gadget id. Needs a non-empty conditions array, which callers ensure by
        // calling isAbnormalStatus first.
        if (null != condition && condition.getLinkageConditionType().equals("1")
                && condition.getGadgetAttrChangeInfo().getGadget_id() == null) { //设备变化
            return true;
        }
        //执行处理
        LinkageAction[] actions = linkageInfo.getActions();
        // Reached only when the condition test did not return; with no actions there is nothing to
        // count, so the result is false.
        if (actions == null || actions.length == 0) return false;
        int goneDeiceNum = 0;
        for (LinkageAction action : actions) {
            // Actions without a gadget action are not counted, so any such action keeps the result
            // false.
            if (action.getExecuteGadgetAction() != null && action.getExecuteGadgetAction().getGadgetId() == null) { //执行设备删除
                goneDeiceNum += 1;
            }
        }
        // Example: three actions, all gadget actions with null ids, give 3 == 3 and true; if one
        // id were set, 2 != 3 gives false.
        if (goneDeiceNum == actions.length) { //如果actions中执行的设备全都删除了，说明是不可用的
            return true;
        }
        return false;
    }

    /**
     * Called from the manual run button once the abnormal, deleted and offline checks have passed;
     * the rule is sent by id through Commander.directExecuteRule.
     */
    private void directExecuteRule(final LinkageInfo linkageInfo) {
        if (mActivity != null) {
            DialogUtils.showLoadingDialog(mActivity);
        }
        Commander.directExecuteRule(linkageInfo.getId(), new WebSocketCmdCallBack() {
            @Override
            public void onResponse(int code, Object obj) {
                Logger.e("AutomationHome---code:" + code + "object:" + obj);
                if (code == 0) {
                    if (mActivity != null) {
                        // UI work is posted to the activity's thread and is skipped once the
                        // fragment is detached. Other codes show a failure toast and dismiss the
                        // dialog.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The click checks rejected a rule with no live device; this picks
                                // a different success toast when at least one of its devices is
                                // offline.
                                if (someDevicesHasOffline(linkageInfo)) {
                                    UIUtility.showToast(R.string.has_offline_run_info);
                                } else {
                                    UIUtility.showToast(R.string.run_successful);
                                }
                                DialogUtils.dismiss();
                                // Reloads the list so rows reflect the rule state after the run,
                                // including a rule just set valid.
                                refreshData();
                            }
                        });
                    }
                } else {
                    showFailure();
                }
            }
        });
    }

    /**
     * Shows the failure toast and closes the loading dialog, on the main thread.
     */
    private void showFailure() {
        UIUtility.runInMainThread(new Runnable() {
            @Override
            public void run() {
                UIUtility.showToast(R.string.failed);
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * Sends the opposite of the current valid flag for an auto rule. On result 0 the toast and
     * switch drawable follow linkageInfo.getValid() as read inside the runnable, not the value
     * requested, and no list reload follows.
     */
    private void linkageSetValid(final LinkageInfo linkageInfo, final ViewHolder holder) {
        DialogUtils.showLoadingDialog(mActivity);
        Commander.linkageSetValid(linkageInfo, !linkageInfo.getValid(), new HttpsCmdCallback<Integer>() {
            @Override
            public void onResponse(Integer integer, int resultCode) {
                if (resultCode == 0) {
                    UIUtility.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (linkageInfo.getValid()) {
                                if (someDevicesHasOffline(linkageInfo)) {
                                    UIUtility.showToast(getString(R.string.has_offline_turn_on_info));
                                } else {
                                    UIUtility.showToast(getString(R.string.turn_on_successful));
                                }
                                holder.setBackgroundRes(R.id.bt_run, R.drawable.ic_switch_on);
                            } else {
                                if (someDevicesHasOffline(linkageInfo)) {
                                    UIUtility.showToast(getString(R.string.has_offline_turn_off_info));
                                } else {
                                    UIUtility.showToast(getString(R.string.turn_off_successful));
                                }
                                holder.setBackgroundRes(R.id.bt_run, R.drawable.ic_switch_off);
                            }
                            DialogUtils.dismiss();
                        }
                    });
                } else {
                    showFailure();
                }
            }
        });
    }

    /**
     * True when the rule has no conditions or no actions, null or empty alike. Callers test it
     * first so later code can read getConditions()[0].
     */
    private boolean isAbnormalStatus(final LinkageInfo linkageInfo) {
        if (linkageInfo.getConditions() == null || linkageInfo.getConditions().length == 0) {
            Logger.d("isAbnormalStatus conditions is null");
            return true;
        } else if (linkageInfo.getActions() == null || linkageInfo.getActions().length == 0) {
            Logger.d("isAbnormalstatus actions is null");
            return true;
        } else {
            Logger.d("isAbnormalstatus");
            return false;
        }
    }

    /**
     * True only when the rule can reach no live device: the first condition's device is offline,
     * or every action counts as offline. An action without a gadget action counts as offline here,
     * but a rule with no device action at all has no device to miss. Example: three actions, one
     * with no gadget action and two with offline gadgets, give 3 == 3 and true. If one of those
     * gadgets were online, the result would be false. Needs a non-empty conditions array.
     */
    private boolean hasOffLineDevices(final LinkageInfo linkageInfo) {
        boolean deviceOffline = false;
        LinkageCondition condition = linkageInfo.getConditions()[0];
        // Type "1" is a condition on a device; if that device is offline, the rule is reported at
        // once without looking at the actions.
        if (null != condition && condition.getLinkageConditionType().equals("1")) { //设备变化
            String gadgetID = condition.getGadgetAttrChangeInfo().getGadget_id();
            UIConstants.CARD_SHOW_ONLINE_STATE onlineState = UIConstants.getGadgetOnlineState(gadgetID);
            deviceOffline = onlineState == UIConstants.CARD_SHOW_ONLINE_STATE.OFFLINE;
            Logger.e("current deivce condition status " + deviceOffline + "   gadgetID--->" + gadgetID);
        }
        if (deviceOffline) return deviceOffline;
        LinkageAction[] actions = linkageInfo.getActions();
        // With the condition device online and no actions, no device is left to miss, so the
        // result is false.
        if (actions == null || actions.length == 0) return deviceOffline;
        int actionOffline = 0;
        boolean hasDeviceAction = false;
        for (LinkageAction action : actions) {
            if (action.getExecuteGadgetAction() == null){
                actionOffline += 1;
                continue;
            }
            hasDeviceAction = true;
            String gadgetId = action.getExecuteGadgetAction().getGadgetId();
            // DataPool.gadgetStatusById feeds this log line alone; the decision uses
            // getGadgetOnlineState.
            Logger.e("current device action status " + " " + DataPool.gadgetStatusById(gadgetId) + "   gadgetId------>" + gadgetId);
            UIConstants.CARD_SHOW_ONLINE_STATE onlineState = UIConstants.getGadgetOnlineState(gadgetId);
            Logger.e("current device action status |||||  " + onlineState);
            if (onlineState == UIConstants.CARD_SHOW_ONLINE_STATE.OFFLINE) {//存在set中的设备为离线状态
                actionOffline += 1;
            }
        }
        if (hasDeviceAction && actionOffline == actions.length) { //表示动作组中 所有网关都是离线状态
            deviceOffline = true;
        } else {
            deviceOffline = false;
        }
        return deviceOffline;
    }

    /**
     * Looser than hasOffLineDevices: true when the first condition's device is offline or any
     * action's gadget is offline, and actions without a gadget action are skipped rather than
     * counted. Example: with the condition device online, three gadget actions with one offline
     * give true here, but 1 != 3 gives false in hasOffLineDevices. Needs a non-empty conditions
     * array.
     */
    private boolean someDevicesHasOffline(final LinkageInfo linkageInfo) {
        boolean deviceOffline = false;
        LinkageCondition condition = linkageInfo.getConditions()[0];
        if (null != condition && condition.getLinkageConditionType().equals("1")) { //设备变化
            String gadgetID = condition.getGadgetAttrChangeInfo().getGadget_id();
            UIConstants.CARD_SHOW_ONLINE_STATE onlineState = UIConstants.getGadgetOnlineState(gadgetID);
            deviceOffline = onlineState == UIConstants.CARD_SHOW_ONLINE_STATE.OFFLINE;
            Logger.e("current deivce condition status " + deviceOffline + "   gadgetID--->" + gadgetID);
        }
        if (deviceOffline) return deviceOffline;
        LinkageAction[] actions = linkageInfo.getActions();
        if (actions == null || actions.length == 0) return deviceOffline;
        for (LinkageAction action : actions) {
            if (action.getExecuteGadgetAction() == null){
                continue;
            }
            String gadgetId = action.getExecuteGadgetAction().getGadgetId();
            Logger.e("current device action status " + " " + DataPool.gadgetStatusById(gadgetId) + "   gadgetId------>" + gadgetId);
            UIConstants.CARD_SHOW_ONLINE_STATE onlineState = UIConstants.getGadgetOnlineState(gadgetId);
            Logger.e("current device action status |||||  " + onlineState);
            if (onlineState == UIConstants.CARD_SHOW_ONLINE_STATE.OFFLINE) {//存在set中的设备为离线状态
                // Stops at the first offline gadget; the remaining actions are not checked.
                return true;
            }
        }
        return deviceOffline;
    }

    @Override
    public void onClick(View v) {
        // Clicks after onDetach are ignored.
        if (mActivity == null) return;
        switch (v.getId()) {
            // A logged-in click resets Constance to a new scene with Constance.EVERY_DAY timing
            // before opening AddSceneActivity; setItemClick opens the same activity with
            // isDetailScene true to edit an existing rule.
            case R.id.add_scene:
                // Any status other than ONLINE opens the login flow.
                if (!LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.ONLINE)) {
                    UIUtility.lenovoLogin(mActivity);
                } else {
                    Constance.setIsDetailScene(false);
                    Constance.setTiming_field(Constance.EVERY_DAY);
                    mUiUtils.gotoActivity(mActivity, null, AddSceneActivity.class);
                }
                break;
        }
    }

    /**
     * Both sections hand the chosen LinkageInfo to AddSceneActivity through Constance with
     * isDetailScene true; when logged out, a row click opens the login flow instead. Each handler
     * checks the position against its backing list before reading it.
     */
    private void setItemClick() {
        manualAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mActivity == null || position < 0 || position >= linkageManualInfoList.size()) {
                    Logger.d(" manualAdapter linkageManualInfoList is null");
                    return;
                }
                if (LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.ONLINE)) {
                    if (linkageManualInfoList.get(position) == null) return;
                    Constance.setLinkageInfo(linkageManualInfoList.get(position));
                    Constance.setIsDetailScene(true);
                    mUiUtils.gotoActivity(mActivity, null, AddSceneActivity.class);
                } else {
                    UIUtility.lenovoLogin(mActivity);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        autoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // getAdapterPosition returns -1 (NO_POSITION) while the row is being laid out or
                // removed, which the < 0 test catches; the manual handler uses the position
                // argument instead.
                if (mActivity == null || holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= linkageAutoInfoList.size())
                    return;
                if (LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.ONLINE)) {
                    if (linkageAutoInfoList.get(holder.getAdapterPosition()) == null) return;
                    Constance.setLinkageInfo(linkageAutoInfoList.get(holder.getAdapterPosition()));
                    Constance.setIsDetailScene(true);
                    Logger.d("autoAdapter info --->" + linkageAutoInfoList.get(holder.getAdapterPosition()).toString());
                    mUiUtils.gotoActivity(mActivity, null, AddSceneActivity.class);
                } else {
                    UIUtility.lenovoLogin(mActivity);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Maps icon codes "0" to "10" to the grey drawables used for abnormal or offline rows; any
     * other code falls back to the home drawable. Example: "9" gives the leave drawable, the code
     * getPreviewData gives its leave-home entry. A switch on a null string throws, which the
     * adapters avoid by checking getIcon() first.
     */
    private int getLinkageIcon(String icon) {
        int resId;
        switch (icon) {
            case "0":
                resId = R.drawable.disable_scene_sun_ic;
                break;
            case "1":
                resId = R.drawable.disable_scene_sleeptime_ic;
                break;
            case "2":
                resId = R.drawable.disable_scene_relax_ic;
                break;
            case "3":
                resId = R.drawable.disable_scene_home_ic;
                break;
            case "4":
                resId = R.drawable.disable_scene_party_ic;
                break;
            case "5":
                resId = R.drawable.disable_scene_like_ic;
                break;
            case "6":
                resId = R.drawable.disable_scene_popcorn_ic;
                break;
            case "7":
                resId = R.drawable.disable_scene_dining_ic;
                break;
            case "8":
                resId = R.drawable.disable_scene_travel_ic;
                break;
            case "9":
                resId = R.drawable.disable_scene_leave_ic;
                break;
            case "10":
                resId = R.drawable.disable_scene_security_ic;
                break;
            default:
                resId = R.drawable.disable_scene_home_ic;
                break;
        }
        return resId;
    }

    /**
     * Uses the same codes as getLinkageIcon, mapped to the black drawables for rows in a normal
     * state; an unknown code also falls back to home.
     */
    private int getLinkageIconBlack(String icon) {
        int resId;
        switch (icon) {
            case "0":
                resId = R.drawable.disable_scene_sun_black;
                break;
            case "1":
                resId = R.drawable.disable_scene_sleeptime_black;
                break;
            case "2":
                resId = R.drawable.disable_scene_relax_black;
                break;
            case "3":
                resId = R.drawable.disable_scene_home_black;
                break;
            case "4":
                resId = R.drawable.disable_scene_party_black;
                break;
            case "5":
                resId = R.drawable.disable_scene_like_black;
                break;
            case "6":
                resId = R.drawable.disable_scene_popcorn_black;
                break;
            case "7":
                resId = R.drawable.disable_scene_dining_black;
                break;
            case "8":
                resId = R.drawable.disable_scene_travel_black;
                break;
            case "9":
                resId = R.drawable.disable_scene_leave_black;
                break;
            case "10":
                resId = R.drawable.disable_scene_security_black;
                break;
            default:
                resId = R.drawable.disable_scene_home_black;
                break;
        }
        return resId;
    }


    /**
     * Sorts a fetched list into the sections. Runs on mHandler's thread because it clears the
     * lists the adapters read.
     */
    private void mergeList(List<LinkageInfo> linkageInfoList) {
        linkageManualInfoList.clear();
        linkageAutoInfoList.clear();
        linkageManualRuleList.clear();
        linkageAutoRuleList.clear();

        // Example: execute type "1" with info type "1" goes to the manual Info list, and with info
        // type "2" to the manual Rule list; execute type "2" with info type "1" goes to the auto
        // Info list. Input order is kept within each list.
        for (LinkageInfo linkageInfo : linkageInfoList) {
            // An entry missing either type lands in the auto Rule list, without the security-mode
            // name test used below.
            if (linkageInfo.getLinkageExecuteType() == null || linkageInfo.getLinkageInfoType() == null) {
                linkageAutoRuleList.add(linkageInfo);
                continue;
            }
            if (linkageInfo.getLinkageExecuteType().equals("1")) {
                if (linkageInfo.getLinkageInfoType().equals("1")) {
                    linkageManualInfoList.add(linkageInfo);
                } else {
                    linkageManualRuleList.add(linkageInfo);
                }
            } else {
                if (linkageInfo.getLinkageInfoType().equals("1")) {
                    // Entries whose name equals the localized security_mode string are kept out of
                    // both auto lists, though they still reach Constance below.
                    if(!TextUtils.equals(linkageInfo.getName(),getString(R.string.security_mode))) {
                        linkageAutoInfoList.add(linkageInfo);
                    }
                } else {
                    if(!TextUtils.equals(linkageInfo.getName(),getString(R.string.security_mode))) {
                        linkageAutoRuleList.add(linkageInfo);
                    }
                }
            }
        }

        // Rule entries follow the info-type "1" entries, so a manual section fetched as [rule A,
        // info B] shows B, then A.
        linkageManualInfoList.addAll(linkageManualRuleList);
        linkageAutoInfoList.addAll(linkageAutoRuleList);
        // The whole fetched list, security-mode entries included, is appended to
        // Constance.getCurrentLinkages().
        Constance.getCurrentLinkages().addAll(linkageInfoList);
        // The views are updated through mHandler, after this merge.
        mHandler.sendEmptyMessage(REFRESH_OK);
    }

    /**
     * Fills each section with one placeholder, so a logged-out page shows both headers and hides
     * the empty-scene card; isHLLoadDown is not set. It calls refreshOk directly, so callers must
     * be on the main thread.
     */
    private void getPreviewData() {
        LinkageInfo leaveHomeLinkage = new LinkageInfo();
        leaveHomeLinkage.setName(getString(R.string.leave_home));
        leaveHomeLinkage.setIcon("9");
        leaveHomeLinkage.setValid(true);
        LinkageInfo sleepTimeLinkage = new LinkageInfo();
        sleepTimeLinkage.setName(getString(R.string.sleep_time));
        sleepTimeLinkage.setIcon("1");
        // All four lists are cleared so no fetched entry survives into the preview.
        linkageManualInfoList.clear();
        linkageAutoInfoList.clear();
        linkageManualRuleList.clear();
        linkageAutoRuleList.clear();
        linkageManualInfoList.add(leaveHomeLinkage);
        linkageAutoInfoList.add(sleepTimeLinkage);
        refreshOk();
    }

    /**
     * Example: 0 manual rows and 2 auto rows hide manualTv and show autoTv and the linkage layout;
     * 0 and 0 hide that layout and show noSceneLayout. It then stops the pull spinner and closes
     * the loading dialog.
     */
    private void refreshOk() {
        manualAdapter.notifyDataSetChanged();
        autoAdapter.notifyDataSetChanged();
        manualTv.setVisibility(manualAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        autoTv.setVisibility(autoAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        //无场景时显示空场景布局
        if (manualAdapter.getItemCount() + autoAdapter.getItemCount() == 0) {
            linkageLayout.setVisibility(View.GONE);
            noSceneLayout.setVisibility(View.VISIBLE);
        } else {
            linkageLayout.setVisibility(View.VISIBLE);
            noSceneLayout.setVisibility(View.GONE);
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
        DialogUtils.dismiss();
    }

    protected void getLinkageListData() {
        // The callback's thread is not assumed; on success, mergeList is posted to mHandler so the
        // lists change on the handler's thread.
        Commander.getHomePageLinkageList(new HttpsCmdCallback<List<LinkageInfo>>() {
            @Override
            public void onResponse(final List<LinkageInfo> linkageInfoList, int resultCode) {
                if (resultCode == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mergeList(linkageInfoList);
                        }
                    });
                } else {
                    // A failed fetch keeps the previous lists on screen while mHandler stops the
                    // spinner and dialog.
                    mHandler.sendEmptyMessage(REFRESH_FAIL);
                }
            }
        });
    }

    /**
     * Runs on the main thread, which getPreviewData needs because refreshOk touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // The flag stays cleared until a load succeeds again.
        isHLLoadDown = false;
        getPreviewData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveGadget(RemoveGadgetEvent event) {
        // Rebinding without a fetch reruns the abnormal, deleted and offline checks against
        // current gadget state; the rule data itself is unchanged.
        manualAdapter.notifyDataSetChanged();
        autoAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneDetailChange(SceneDetailChangeEvent event) {
        // A scene detail event without isChange set leaves the list alone.
        if (event.isChange) {
            refreshData();
        }
    }

    @Override
    public void onLenovoIdLogin() {
        // Clears the flag only; no reload starts here.
        isHLLoadDown = false;
    }

    public void addListener() {
        // Adds the same listener object built in initData; onDestroy removes it.
        Commander.addListener(broadcastListener);
    }

    /**
     * 下拉刷新：网络可用时重新加载，否则直接结束刷新
     */
    private void refreshFunction() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                if (NetWorkUtils.isNetworkAvailable(mActivity)) {
                    // The spinner is stopped later by refreshOk or by mHandler's REFRESH_FAIL
                    // branch; when not logged in, refreshData takes the preview path, whose
                    // refreshOk stops it.
                    refreshData();
                } else {
                    smartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        if (broadcastListener != null) {
            Commander.removeListener(broadcastListener);
        }
        // Drops a queued list merge or REFRESH_FAIL so the handler does not touch views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, the null checks on mActivity keep clicks and the run callback from
        // touching the activity.
        mActivity = null;
    }

}
