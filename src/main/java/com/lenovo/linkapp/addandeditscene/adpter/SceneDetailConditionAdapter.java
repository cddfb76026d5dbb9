/*
 * Binds a scene's trigger conditions to RecyclerView rows built from the same row layout as the
 * action list. onBindViewHolder branches on the condition type string: "2" is tap to run, "5" is a
 * timer shown through TimeHelper, and "1" is a device attribute change looked up in DataPool. Each
 * bind arms the row's delete button, which edits the list passed to the constructor, copies it
 * into Constance's condition list and refreshes the adapter. Clicks on the state line come back to
 * this adapter's onClick.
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
import com.lenovo.linkapp.utils.TimeHelper;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.utils.Logger;

import java.util.List;

public class SceneDetailConditionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = SceneDetailConditionAdapter.class.getSimpleName();
    /**
     * The caller's list itself, so a delete changes it in place. getItemCount gives 0 when it is
     * null.
     */
    private List<LinkageCondition> mConditionList;
    private Activity mActivity;
    private ConditionDetailViewHolder mHolder;

    /**
     * Chooses the device icon from the gadget, its type ids and classId.
     */
    private UIUtility mUIUtility;

    public SceneDetailConditionAdapter(List<LinkageCondition> linkageConditions, Activity mActivity) {
        this.mConditionList = linkageConditions;
        this.mActivity = mActivity;
        if (mUIUtility == null) {
            mUIUtility = new UIUtility(mActivity);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mActivity).inflate(R.layout.adapter_item_can_move, parent, false);
        return new ConditionDetailViewHolder(root);
    }

    /**
     * Branches on the condition type and shows or hides each line of the row. Each branch sets
     * only the views it uses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ConditionDetailViewHolder detailHolder = (ConditionDetailViewHolder) holder;
        mHolder = detailHolder;
        LinkageCondition condition = mConditionList.get(position);
        // Armed before the null checks, so a row with a null condition can still be deleted.
        deleteItem(detailHolder, position);
        // A null condition still wires the state-line click. A null type below returns without it,
        // leaving the row as its last bind set it.
        if (null == condition) {
            detailHolder.tvDeviceState.setOnClickListener(this);
            return;
        }

        String linkageConditionType = condition.getLinkageConditionType();
        if (linkageConditionType == null) {
            return;
        }
        // Tap to run shows only the tap icon and type line.
        if (linkageConditionType.equals("2")) {
            detailHolder.ivIcon.setImageResource(R.drawable.tap);
            detailHolder.tvRoomName.setVisibility(View.GONE);
            detailHolder.tvType.setText(UIUtility.getString(R.string.tap_to_run));
            detailHolder.tvType.setVisibility(View.VISIBLE);
            detailHolder.tvConditionName.setVisibility(View.GONE);
            detailHolder.tvDeviceState.setVisibility(View.GONE);
        } else if (linkageConditionType.equals("5")) {
            detailHolder.ivIcon.setImageResource(R.drawable.timer_icon);
            detailHolder.tvRoomName.setVisibility(View.GONE);
            detailHolder.tvType.setText(UIUtility.getString(R.string.timer));
            detailHolder.tvType.setVisibility(View.VISIBLE);
            // The timer's local time string is formatted by TimeHelper for the name line.
            detailHolder.tvConditionName.setText(TimeHelper.getTimeFromString(condition.getTimerInfo().getLocalTime()));
            detailHolder.tvConditionName.setVisibility(View.VISIBLE);
            detailHolder.tvDeviceState.setVisibility(View.GONE);
        } else if (linkageConditionType.equals("1")) {
            // Room and type lines are shown up front; the branches below may hide them again.
            detailHolder.tvRoomName.setVisibility(View.VISIBLE);
            detailHolder.tvType.setVisibility(View.VISIBLE);
            LinkageCondition.GadgetAttrChange gadgetAttrChangeInfo = condition.getGadgetAttrChangeInfo();
            if (gadgetAttrChangeInfo != null) {
                String attributeId = gadgetAttrChangeInfo.getAttribute_id();
                String classId = gadgetAttrChangeInfo.getClass_id();
                String GadgetId = gadgetAttrChangeInfo.getGadget_id();
                String[] value = gadgetAttrChangeInfo.getValue();
                String[] gadgetTypeIds = gadgetAttrChangeInfo.getGadgetTypeIds();
                GadgetInfo gadgetInfo = DataPool.gadgetInfoById(GadgetId);
                if (gadgetInfo != null) {
                    RoomInfo roomInfo = DataPool.roomInfoById(gadgetInfo.getRoomID());

                    // A null room or room name hides the room line; an empty name is still shown.
                    if (roomInfo != null && roomInfo.getName() != null) {
                        detailHolder.tvRoomName.setText(roomInfo.getName());
                        detailHolder.tvRoomName.setVisibility(View.VISIBLE);
                    } else {
                        Logger.e("roomName is null");
                        detailHolder.tvRoomName.setVisibility(View.GONE);
                    }
                    String gadgetName = gadgetInfo.getName();
                    if (gadgetName != null) {
                        detailHolder.tvConditionName.setText(gadgetName);
                        detailHolder.tvConditionName.setVisibility(View.VISIBLE);
                    }

                    // Passes true to getValueDesc for a found gadget; the type-id fallback below
                    // passes false. Only value[0] is described.
                    if (attributeId != null && value != null && value.length > 0 && gadgetInfo.getGadgetTypeID() != null) {
                        String valueDesc = DataPool.getValueDesc(gadgetInfo.getGadgetTypeID(), true, attributeId, value[0]);
                        if (valueDesc != null) {
                            detailHolder.tvType.setText(valueDesc);
                        } else {
                            Logger.e("valueDesc is null");
                        }
                    }

                    // The state line is empty and hidden while the gadget is online, and shows the
                    // offline text otherwise.
                    boolean isOline = DataPool.gadgetStatusById(GadgetId);
                    detailHolder.tvDeviceState.setText(isOline ? "" : mActivity.getString(R.string.device_off_line));
                    detailHolder.tvDeviceState.setVisibility(isOline ? View.GONE : View.VISIBLE);
                } else if (gadgetTypeIds != null && gadgetTypeIds.length > 0 && gadgetTypeIds[0] != null) {

                    // The gadget is not in DataPool, so the first type id supplies the name and
                    // value text.
                    GadgetType gadgetType = DataPool.gadgetTypeById(gadgetTypeIds[0]);
                    if (gadgetType != null) {
                        detailHolder.tvConditionName.setText(gadgetType.getName());
                        detailHolder.tvConditionName.setVisibility(View.VISIBLE);
                    }
                    if (attributeId != null && value != null && value.length > 0 && value[0] != null) {
                        String valueDesc = DataPool.getValueDesc(gadgetTypeIds[0], false, attributeId, value[0]);
                        Logger.e("valueDesc:" + valueDesc);
                        if (valueDesc != null) {
                            detailHolder.tvType.setText(valueDesc);
                        }
                    }

                    // Hides the name and room set above and chooses the state text from the scene
                    // name.
                    recommendSceneOrDeleted(detailHolder);

                } else {
                    recommendSceneOrDeleted(detailHolder);
                }
                // Runs for all three gadget cases, including when the gadget is null.
                setDeviceIcon(gadgetInfo, gadgetTypeIds, detailHolder.ivIcon, classId);

            } else {
                // With no attribute payload, these lines are hidden, while the name and icon keep
                // what the row had.
                detailHolder.tvType.setVisibility(View.GONE);
                detailHolder.tvRoomName.setVisibility(View.GONE);
                detailHolder.tvDeviceState.setVisibility(View.GONE);
            }
        } else {
            Logger.e("linkageConditionType:" + linkageConditionType);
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
        }
    }

    private void setDeviceIcon(GadgetInfo gadgetTypeInfo, String[] gadgetTypeIds, ImageView ivDeviceIcon, String classId) {
        mUIUtility.setDeviceIcon(gadgetTypeInfo, gadgetTypeIds, ivDeviceIcon, classId);


    }

    @Override
    public int getItemCount() {
        return null == mConditionList ? 0 : mConditionList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the cached references.
     */
    class ConditionDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;       //设备的图标
        TextView tvType;        //有灯--点击
        LinearLayout llCondition;   //卡片的外层布局
        TextView tvConditionName;  //条件名字
        TextView tvRoomName;    //房间名字
        TextView tvDeviceState;    //设备的在线状态
        Button btnDelete;

        public ConditionDetailViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_condition_icon);
            tvType = (TextView) itemView.findViewById(R.id.tv_type_conditions);
            llCondition = (LinearLayout) itemView.findViewById(R.id.ll_device_conditions);
            tvConditionName = (TextView) itemView.findViewById(R.id.tv_condition_name);
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_device_room);
            tvDeviceState = (TextView) itemView.findViewById(R.id.tv_device_state);
            btnDelete = (Button) itemView.findViewById(R.id.btn_delete);

        }
    }

    @Override
    public void onClick(View v) {
        // only the device state text of each item uses this listener
        tvStateClick((TextView) v);
    }

    //当该设备没有推荐场景时，如果有推荐场景，则显示“无设备，点击查看推荐情景”，如果没有则显示“设备已删除”；
    private void recommendSceneOrDeleted(ConditionDetailViewHolder holder) {
        // Used when the gadget is missing. It hides name and room and always shows the state line.
        // Leave-home and sleep-time scenes, matched on localized names, get the tap-to-view text
        // with tvType shown. Any other name, null included, gets "deleted" with tvType hidden.
        holder.tvRoomName.setVisibility(View.GONE);
        holder.tvConditionName.setVisibility(View.GONE);
        holder.tvDeviceState.setVisibility(View.VISIBLE);

        String scenename = Constance.getLinkageInfo().getName();
        if (TextUtils.equals(scenename, mActivity.getString(R.string.leave_home)) || TextUtils.equals(scenename, mActivity.getString(R.string.sleep_time))) {
            holder.tvType.setVisibility(View.VISIBLE);
            holder.tvDeviceState.setText(mActivity.getString(R.string.no_device_tap_to_view));
        } else {
            holder.tvType.setVisibility(View.GONE);
            holder.tvDeviceState.setText(mActivity.getString(R.string.deleted));
        }
    }

    /**
     * A toast appears only when the state line holds the tap-to-view text; offline or deleted text
     * does nothing.
     */
    private void tvStateClick(TextView tvDeviceState) {
        String saveText = mActivity.getString(R.string.no_device_tap_to_view);
        if (TextUtils.equals(tvDeviceState.getText(), saveText)) {
            UIUtility.showToast(R.string.please_bind_device);
        }
    }

    /**
     * The index is the one from this bind, and the bounds check stops a stale index from removing
     * a wrong element. Unlike the action list, no listener is called after a delete.
     */
    private void deleteItem(final ConditionDetailViewHolder detailHolder, final int position) {
        detailHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConditionList == null || mConditionList.isEmpty()) {
                    return;
                }
                if (position >= 0 && position < mConditionList.size()) {
                    mConditionList.remove(position);
                    // Clearing before addAll keeps Constance's condition list an exact copy of the
                    // adapter list.
                    Constance.getmLinkageCondition().clear();
                    Constance.getmLinkageCondition().addAll(mConditionList);
                    // A full refresh rebinds every visible row, and each delete button gets its
                    // new index.
                    notifyDataSetChanged();
                }
            }
        });
    }

}
