/*
 * Binds a scene's action list to RecyclerView rows, each with an icon, a type line, a name, a room
 * line, a state line and a delete button. onBindViewHolder branches on the action type string: "2"
 * runs or switches another scene, "4" is a delay, "1" drives a device, and "5" sends a
 * notification. It fills each row from DataPool lookups. Every bind also arms the row's delete
 * button, which edits the list passed to the constructor, copies it into Constance's action list,
 * refreshes the adapter and then calls the ActionChangeListener. Clicks on the state line come
 * back to this adapter's onClick.
 */
package com.lenovo.linkapp.addandeditscene.adpter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;

import java.util.List;

public class SceneDetailActionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = SceneDetailActionAdapter.class.getSimpleName();
    /**
     * The caller's list itself, so a delete changes it in place. getItemCount reads its size and
     * gives 0 when it is null.
     */
    private List<LinkageAction> mActionList;
    private Activity mActivity;
    private ResultDetailViewHolder mHolder;
    /**
     * Called only after a delete has changed the list. It may be null, and deletes still happen
     * without it.
     */
    private ActionChangeListener actionChangeListener;
    /**
     * Picks the scene and device icons from ids; built once from the activity in the constructor.
     */
    private UIUtility mUiUtility;

    public SceneDetailActionAdapter(List<LinkageAction> linkageAction, Activity mActivity) {
        this.mActionList = linkageAction;
        this.mActivity = mActivity;
        if (mUiUtility == null) {
            mUiUtility = new UIUtility(mActivity);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View root = LayoutInflater.from(mActivity).inflate(R.layout.adapter_item_can_move, parent, false);
        return new ResultDetailViewHolder(root);
    }

    /**
     * Branches on the action type and shows or hides each line of the row to suit it. Each branch
     * sets only the views it uses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ResultDetailViewHolder detailHolder = (ResultDetailViewHolder) holder;
        mHolder = detailHolder;
        final LinkageAction action = mActionList.get(position);
        // Armed before the null and type checks, so a row with a null action or type can still be
        // deleted.
        deleteItem(detailHolder, position);
        // Returns before any view is set, so a recycled row keeps what its last bind put there.
        if (null == action) {
            return;
        }

        final String linkageActionType = action.getLinkageActionType();
        if (linkageActionType == null) {
            return;
        }
        Logger.i("detailaction linkageActionType : " + linkageActionType);
        // Hidden by default. Only the missing-scene, offline-device and missing-device paths show
        // it again.
        detailHolder.tvDeviceState.setVisibility(View.GONE);
        Logger.i("---------&&&&&" + "--------" + "detailaction linkageActionType : " + linkageActionType);

        //执行情景
        if (linkageActionType.equals("2")) {
            // DataPool returns the referenced scene by rule id. A null result means the scene is
            // gone and falls to the "deleted" branch below.
            LinkageAction.EnableRule enableRule = action.getEnableRule();
            String SceneID = enableRule.getRuleId();
            final LinkageInfo linkageInfo = DataPool.linkageInfoById(SceneID);
            if (linkageInfo != null) {
                // Only the target scene's first condition is checked. Type "2" there (tap to run)
                // means this action runs the scene. Otherwise getValid() "1" turns it on with the
                // sun icon, and any other value turns it off with the sleep icon.
                if (linkageInfo.getConditions()[0].getLinkageConditionType().equals("2")) {
                    detailHolder.tvType.setText(UIUtility.getString(R.string.run_a_scene));
                    detailHolder.tvType.setVisibility(View.VISIBLE);
                    detailHolder.tvRoomName.setVisibility(View.GONE);
                } else {
                    if (enableRule.getValid().equals("1")) {
                        detailHolder.tvType.setText(UIUtility.getString(R.string.turn_on_a_scene));
                        detailHolder.tvType.setVisibility(View.VISIBLE);
                        detailHolder.tvRoomName.setText(UIUtility.getString(R.string.on));
                        detailHolder.tvRoomName.setVisibility(View.VISIBLE);
                        detailHolder.ivIcon.setImageResource(R.drawable.scene_sun_ic);
                    } else {
                        detailHolder.tvType.setText(UIUtility.getString(R.string.turn_off_a_scene));
                        detailHolder.tvType.setVisibility(View.VISIBLE);
                        detailHolder.tvRoomName.setText(UIUtility.getString(R.string.off));
                        detailHolder.tvRoomName.setVisibility(View.VISIBLE);
                        detailHolder.ivIcon.setImageResource(R.drawable.scene_sleeptime_ic);
                    }
                }

                if (linkageInfo != null) {
                    detailHolder.tvActionName.setText(linkageInfo.getName());
                    detailHolder.tvActionName.setVisibility(View.VISIBLE);
                    try {
                        // The scene icon is stored as a string and parsed to an int. A parse
                        // failure is swallowed, so the icon chosen just above, or the row's
                        // earlier image on the run branch, stays.
                        mUiUtility.setSceneIcon(Integer.parseInt(linkageInfo.getIcon()), detailHolder.ivIcon);

                    } catch (Exception e) {
                    }

                }

            } else {
                // The target scene is missing, so only the state line is shown with "deleted", and
                // the icon is cleared.
                detailHolder.tvType.setVisibility(View.GONE);
                detailHolder.tvRoomName.setVisibility(View.GONE);
                detailHolder.tvActionName.setVisibility(View.GONE);
                detailHolder.ivIcon.setImageDrawable(null);
                detailHolder.tvDeviceState.setText(mActivity.getString(R.string.deleted));
                detailHolder.tvDeviceState.setVisibility(View.VISIBLE);
            }
            //延时
        } else if (linkageActionType.equals("4")) {

            detailHolder.tvRoomName.setVisibility(View.GONE);
            // Shows the first delay element with "MM " and the second with "SS", so a delay of {2,
            // 30} reads "2MM 30SS".
            detailHolder.tvActionName.setText(String.valueOf(action.getExecuteDelay().getDelay()[0] + "MM " + action.getExecuteDelay().getDelay()[1] + "SS"));
            detailHolder.tvActionName.setVisibility(View.VISIBLE);
            detailHolder.tvType.setText(UIUtility.getString(R.string.delay));
            detailHolder.tvType.setVisibility(View.VISIBLE);
            detailHolder.ivIcon.setImageResource(R.drawable.timer_icon);
            //执行硬件
        } else if (linkageActionType.equals("1")) {
            // Prefers the concrete gadget found by id. When DataPool has no such gadget, it falls
            // back to the first gadget type id. When neither is available, the row is marked by
            // recommendSceneOrDeleted.
            LinkageAction.ExecuteGadgetAction executeGadgetAction = action.getExecuteGadgetAction();
            if (executeGadgetAction != null) {
                String actionId = executeGadgetAction.getActionId();
                String classId = executeGadgetAction.getClassId();
                String GadgetId = executeGadgetAction.getGadgetId();
                String[] value = executeGadgetAction.getValue();
                String[] gadgetTypeIds = executeGadgetAction.getGadgetTypeIds();
                GadgetInfo gadgetInfo = DataPool.gadgetInfoById(GadgetId);
                if (gadgetInfo != null) {
                    RoomInfo roomInfo = DataPool.roomInfoById(gadgetInfo.getRoomID());

                    detailHolder.tvActionName.setText(gadgetInfo.getName());
                    detailHolder.tvActionName.setVisibility(View.VISIBLE);

                    // A missing room, a null name or an empty name hides the room line.
                    if (roomInfo == null || roomInfo.getName() == null || roomInfo.getName().equals("")) {
                        detailHolder.tvRoomName.setVisibility(View.GONE);
                    } else {
                        detailHolder.tvRoomName.setText(roomInfo.getName());
                        detailHolder.tvRoomName.setVisibility(View.VISIBLE);
                    }
                    // Only value[0] is described. If DataPool gives no description, tvType keeps
                    // its earlier text and visibility.
                    if (actionId != null && value != null && value.length > 0 && gadgetInfo.getGadgetTypeID() != null) {
                        String valueDesc = DataPool.getValueDesc(gadgetInfo.getGadgetTypeID(), false, actionId, value[0]);
                        Logger.e("valueDesc2:" + valueDesc);
                        if (valueDesc != null) {
                            detailHolder.tvType.setText(valueDesc);
                            detailHolder.tvType.setVisibility(View.VISIBLE);
                        }
                    }

                    // The state line is empty and hidden while the gadget is online, and shows the
                    // offline text otherwise.
                    boolean isOline = DataPool.gadgetStatusById(GadgetId);
                    detailHolder.tvDeviceState.setText(isOline ? "" : mActivity.getString(R.string.device_off_line));
                    detailHolder.tvDeviceState.setVisibility(isOline ? View.GONE : View.VISIBLE);
                } else if (gadgetTypeIds != null && gadgetTypeIds.length > 0 && gadgetTypeIds[0] != null) {
                    GadgetType gadgetType = DataPool.gadgetTypeById(gadgetTypeIds[0]);
                    if (gadgetType != null) {
                        detailHolder.tvActionName.setText(gadgetType.getName());
                        detailHolder.tvActionName.setVisibility(View.VISIBLE);
                    }
                    if (value != null && value.length > 0 && actionId != null && value[0] != null) {
                        String valueDesc = DataPool.getValueDesc(gadgetTypeIds[0], false, actionId, value[0]);
                        Logger.e("valueDesc:" + valueDesc);
                        if (valueDesc != null) {
                            detailHolder.tvType.setText(valueDesc);
                            detailHolder.tvType.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs after the type name and value were filled in. It hides the name again
                    // and decides from the scene name whether tvType stays visible.
                    recommendSceneOrDeleted(detailHolder);

                } else {
                    recommendSceneOrDeleted(detailHolder);
                }
                // Runs for all three gadget cases. With a null gadget, UIUtility works from the
                // type ids and classId.
                setDeviceIcon(gadgetInfo, gadgetTypeIds, detailHolder.ivIcon, classId);



            } else {
                // With no gadget payload, these lines are hidden, while the name and icon keep
                // what the row had.
                detailHolder.tvType.setVisibility(View.GONE);
                detailHolder.tvRoomName.setVisibility(View.GONE);
                detailHolder.tvDeviceState.setVisibility(View.GONE);
            }
        }
        //执行通知
        else if (action.getLinkageActionType().equals("5")) {
            detailHolder.tvType.setVisibility(View.GONE);
            detailHolder.tvRoomName.setVisibility(View.GONE);
            detailHolder.tvActionName.setText(UIUtility.getString(R.string.send_notifications_to_device));
            detailHolder.tvActionName.setVisibility(View.VISIBLE);
            detailHolder.ivIcon.setImageResource(R.drawable.notifications_device_ic);

        } else {
            // Unknown types are only logged, and the row keeps its previous content.
            Logger.i("linkageConditionType:" + linkageActionType);
        }
        // Routes state-line taps to onClick, which acts only on the tap-to-view text.
        detailHolder.tvDeviceState.setOnClickListener(this);
    }

    /**
     * Maps a gadget to state text. A null gadget gives offline. An online and open gadget gives
     * on, an online gadget that is not open gives off, and anything else gives offline.
     */
    private void setGagdetStatus(GadgetInfo gadgetTypeInfo, TextView tvDeviceState) {

        if (tvDeviceState == null) {
            return;
        }
        if (gadgetTypeInfo == null) {
            tvDeviceState.setText(mActivity.getResources().getString(R.string.device_off_line));
        } else {
            if (UIConstants.getGadgetOnlineState(gadgetTypeInfo.getId()) == UIConstants.CARD_SHOW_ONLINE_STATE.ONLINE) {
                if (UIConstants.getGadgetOpenState(gadgetTypeInfo) == UIConstants.CARD_SHOW_OPEN_STATE.OPEN) {
                    tvDeviceState.setText(mActivity.getResources().getString(R.string.device_status_on));
                } else {
                    tvDeviceState.setText(mActivity.getResources().getString(R.string.device_status_off));
                }
            } else {
                tvDeviceState.setText(mActivity.getResources().getString(R.string.device_off_line));
            }
            Logger.i("");
        }
    }

    private void setDeviceIcon(GadgetInfo gadgetTypeInfo, String[] gadgetTypeIds, ImageView ivDeviceIcon, String classId) {
        mUiUtility.setDeviceIcon(gadgetTypeInfo, gadgetTypeIds, ivDeviceIcon, classId);

    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the cached references.
     */
    class ResultDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;       //设备的图标
        TextView tvType;        //有灯--点击
        LinearLayout llCondition;   //卡片的外层布局
        TextView tvActionName;  //动作名字
        TextView tvRoomName;    //房间名字
        TextView tvDeviceState;    //设备的在线状态
        Button btnDelete;

        public ResultDetailViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_condition_icon);
            tvType = (TextView) itemView.findViewById(R.id.tv_type_conditions);
            llCondition = (LinearLayout) itemView.findViewById(R.id.ll_device_conditions);
            tvActionName = (TextView) itemView.findViewById(R.id.tv_condition_name);
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_device_room);
            tvDeviceState = (TextView) itemView.findViewById(R.id.tv_device_state);
            btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public int getItemCount() {
        return null == mActionList ? 0 : mActionList.size();
    }

    @Override
    public void onClick(View v) {
        // Only the state line's id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.tv_device_state:
                tvStateClick((TextView) v);
                break;
        }
    }

    //当该设备没有推荐场景时，如果有推荐场景，则显示“无设备，点击查看推荐情景”，如果没有则显示“设备已删除”；
    private void recommendSceneOrDeleted(ResultDetailViewHolder holder) {
        // Used when the gadget is missing. It hides name and room and always shows the state line.
        // The scene being edited is read from Constance and compared with localized strings, so
        // the match follows the current language. Leave-home and sleep-time scenes get the
        // tap-to-view text with tvType shown. Every other scene gets "deleted" with tvType hidden.
        holder.tvRoomName.setVisibility(View.GONE);
        holder.tvActionName.setVisibility(View.GONE);
        holder.tvDeviceState.setVisibility(View.VISIBLE);

        String scenename = Constance.getLinkageInfo().getName();
        // TextUtils.equals returns false for a null name, so such a scene takes the "deleted"
        // branch.
        if (TextUtils.equals(scenename, mActivity.getString(R.string.leave_home)) || TextUtils.equals(scenename, mActivity.getString(R.string.sleep_time))) {
            holder.tvType.setVisibility(View.VISIBLE);
            holder.tvDeviceState.setText(mActivity.getString(R.string.no_device_tap_to_view));
        } else {
            holder.tvType.setVisibility(View.GONE);
            holder.tvDeviceState.setText(mActivity.getString(R.string.deleted));
        }
    }

    private void tvStateClick(TextView tvDeviceState) {
        // Matches only the text set by recommendSceneOrDeleted for leave-home and sleep-time
        // scenes. Taps on offline or deleted text do nothing.
        String saveText = mActivity.getString(R.string.no_device_tap_to_view);
        if (TextUtils.equals(tvDeviceState.getText(), saveText)) {
            UIUtility.showToast(R.string.please_bind_device);
        }
    }

    /**
     * The index is the one from this bind. The bounds check stops a stale index from removing a
     * wrong or missing element.
     */
    private void deleteItem(final ResultDetailViewHolder detailHolder, final int position) {
        detailHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionList == null || mActionList.isEmpty()) {
                    return;
                }
                if (position >= 0 && position < mActionList.size()) {
                    mActionList.remove(position);
                    // Clearing before addAll makes Constance's list an exact copy of the adapter
                    // list after the removal, with no duplicates.
                    Constance.getmLinkageAction().clear();
                    Constance.getmLinkageAction().addAll(mActionList);
                    // A full refresh rebinds every visible row, and each delete button gets its
                    // new index.
                    notifyDataSetChanged();
                    if (null != actionChangeListener) {
                        actionChangeListener.actionChange();
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns off delete notifications.
     */
    public void setActionChangeListener(ActionChangeListener actionChangeListener) {
        this.actionChangeListener = actionChangeListener;
    }

    /**
     * Called once after each successful delete, once the list and Constance's copy are updated.
     */
    public interface ActionChangeListener{
        void actionChange();
    }
}
