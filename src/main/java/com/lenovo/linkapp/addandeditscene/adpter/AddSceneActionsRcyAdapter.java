/*
 * Binds the scene editor's list of linkage actions into RecyclerView rows, choosing each row's
 * texts, visibility and icon from the action's type string. It looks up scenes, devices, rooms,
 * device types and attribute values in DataPool. Row deletes, drag moves and swipe dismissals
 * change the caller's list in place, copy it into the shared Constance action list, and then call
 * the data-change listener so the screen can refresh. Tapping a row whose action targets a device
 * stores that gadget id and opens DeviceAttributeActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.addandeditscene.activity.DeviceAttributeActivity;
import com.lenovo.linkapp.addandeditscene.callback.AddSceneAdapterDataChangeListener;
import com.lenovo.linkapp.addandeditscene.callback.OnItemMoveListener;
import com.lenovo.linkapp.utils.BundleUtils;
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

/**
 * Serves as the RecyclerView adapter, the drag and swipe callback target (OnItemMoveListener) and
 * the click listener for every row's device-state text.
 */
public class AddSceneActionsRcyAdapter extends RecyclerView.Adapter implements OnItemMoveListener, View.OnClickListener {

    private static final String TAG = "AddSceneActionsRcyAdapter";

    private Activity mActivity;
    /**
     * Holds the list handed to the constructor by reference, so every remove and add below changes
     * the caller's list too.
     */
    private List<LinkageAction> mActionList;
    /**
     * Receives updateData after moves and removals; onItemMove and onItemDismiss call it without a
     * null check, so it must be set before drag or swipe is used.
     */
    private AddSceneAdapterDataChangeListener mAddSceneAdapterDataChangeListener;
    private UIUtility mUiUtility;
    /**
     * Replaced on every bind, so it refers to whichever row was bound most recently, not to any
     * particular row.
     */
    private ActionViewHolder mHolder;

    public AddSceneActionsRcyAdapter(Activity mActivity, List<LinkageAction> mActionList) {
        this.mActivity = mActivity;
        this.mActionList = mActionList;
        if (mUiUtility == null) {
            mUiUtility = new UIUtility(mActivity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, as RecyclerView adds the row view itself.
        View v = LayoutInflater.from(mActivity).inflate(
                R.layout.adapter_item_can_move, parent, false);
        return new ActionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActionViewHolder viewHolder1 = (ActionViewHolder) holder;
        // mHolder always ends up as the most recently bound holder.
        mHolder = viewHolder1;
        setAction(viewHolder1, mActionList.get(position));
        // The listener captures this bind's position, so a click acts on the index the row had
        // when it was last bound.
        setItemClickListener(viewHolder1, position);
        // Uses the adapter itself as the listener; onClick filters by view id.
        mHolder.tvDeviceState.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty one.
        return mActionList == null ? 0 : mActionList.size();
    }

    /**
     * Fills one row for one action by branching on its type string, which must be non-null.
     * Branches only set the views they care about, and holders are reused, so a view a branch
     * leaves untouched keeps whatever an earlier bind gave it.
     */
    private void setAction(ActionViewHolder holder, LinkageAction actions) {

        if (actions.getLinkageActionType().equals("2")) {
            holder.tvType.setVisibility(View.VISIBLE);
            LinkageAction.EnableRule enableRule = actions.getEnableRule();
            if (enableRule != null) {
                LinkageInfo linkageInfo = DataPool.linkageInfoById(enableRule
                        .getRuleId());
                if (linkageInfo != null) {
                    // Only the first condition of the target scene decides the label; if its type
                    // is "2" the row says "run a scene" and hides the room text, otherwise the
                    // rule's valid flag picks the turn-on or turn-off wording.
                    if (linkageInfo.getConditions()[0].getLinkageConditionType().equals("2")) {
                        holder.tvType.setText(UIUtility.getString(R.string.run_a_scene));
                        holder.tvRoomName.setVisibility(View.GONE);
                    } else if (enableRule.getValid().equals("1")) {
                        holder.tvType.setText(UIUtility.getString(R.string.turn_on_a_scene));
                        holder.tvRoomName.setText(UIUtility
                                .getString(R.string.on));
                        holder.tvRoomName.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvType.setText(UIUtility.getString(R.string.turn_off_a_scene));
                        holder.tvRoomName.setText(UIUtility
                                .getString(R.string.off));
                        holder.tvRoomName.setVisibility(View.VISIBLE);
                    }
                    if (linkageInfo != null) {
                        holder.tvActionName.setText(linkageInfo.getName());
                        // A non-numeric icon string makes parseInt throw; the exception is
                        // swallowed, so the icon view keeps its previous image.
                        try {
                            mUiUtility.setSceneIcon(Integer.parseInt(linkageInfo.getIcon()), holder.deviceIcon);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else if (actions.getLinkageActionType().equals("4")) {
            holder.tvRoomName.setVisibility(View.GONE);
            holder.tvType.setText(UIUtility.getString(R.string.delay));
            holder.tvActionName.setVisibility(View.VISIBLE);
            holder.tvDeviceState.setVisibility(View.GONE);
            holder.tvType.setVisibility(View.VISIBLE);
            // The delay text is only written for an array of exactly two values, e.g. {2, 30}
            // becomes "2 MM 30 SS"; any other length leaves the earlier text.
            int[] dealy = actions.getExecuteDelay().getDelay();
            if (actions.getExecuteDelay().getDelay() != null && actions.getExecuteDelay().getDelay().length == 2) {
                holder.tvActionName.setText(dealy[0] + " MM " + dealy[1] + " SS");
            }
        } else if (actions.getLinkageActionType().equals("1")) {
            LinkageAction.ExecuteGadgetAction executeGadgetAction = actions.getExecuteGadgetAction();
            if (executeGadgetAction != null) {

                String actionId = executeGadgetAction.getActionId();
                String classId = executeGadgetAction.getClassId();
                String gadgetId = executeGadgetAction.getGadgetId();
                String[] valuesStatus = executeGadgetAction.getValue();
                String[] gadgetTypeIds = executeGadgetAction.getGadgetTypeIds();
                // A null result means the device is not in the pool, which sends control to the
                // branch that works from gadgetTypeIds instead.
                GadgetInfo gadget = DataPool.gadgetInfoById(gadgetId);
                if (gadget != null) {
                    String gadgetTypeId = gadget.getGadgetTypeID();
                    Logger.e("excute action status---->"
                            + (valuesStatus != null && valuesStatus.length > 0 ? valuesStatus[0] : null));
                    // The value description is looked up only when the status value, action id and
                    // device type id are all present; otherwise tvType keeps its earlier state.
                    if (valuesStatus != null && valuesStatus.length > 0 && valuesStatus[0] != null
                            && actionId != null && gadgetTypeId != null) {
                        String valueDesc = DataPool.getValueDesc(gadgetTypeId, true, actionId, valuesStatus[0]);
                        Logger.e("get valueDesc ---->" + valueDesc);
                        if (valueDesc != null) {
                            holder.tvType.setText(decAttrbuteV(valueDesc));
                            holder.tvType.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvType.setVisibility(View.GONE);
                        }
                    }
                    // Falls back to the "all devices" string when the room or its name is missing.
                    RoomInfo roomInfo = DataPool.roomInfoById(gadget.getRoomID());
                    holder.tvActionName.setText(gadget.getName());
                    holder.tvActionName.setVisibility(View.VISIBLE);
                    if (roomInfo != null && roomInfo.getName() != null) {
                        holder.tvRoomName.setText(roomInfo.getName());
                    } else {
                        holder.tvRoomName.setText(mActivity.getResources().getString(R.string.all_devices));
                    }

                    GadgetType gadgetType = DataPool.gadgetTypeById(gadget.getGadgetTypeID());
                    // Returning here, or at the null status check below, hides tvDeviceState and
                    // shows the default icon.
                    if (gadgetType == null) {
                        holder.tvDeviceState.setVisibility(View.GONE);
                        setDeviceIcon(null, gadgetTypeIds, holder.deviceIcon, classId);
                        return;
                    }
                    // Builds the attribute key from the type's class id, e.g. "0x0002" plus "0000"
                    // gives "0x00020000"; that attribute's first value is read as the on/off state
                    // below.
                    String gadgetClassId = gadgetType.getClassIds() + "0000";
                    String[] gadgetStatus = DataPool.gadgetAttrValueBy2Id(gadget.getId(), gadgetClassId);
                    if (gadgetStatus == null) {
                        holder.tvDeviceState.setVisibility(View.GONE);
                        setDeviceIcon(gadget, gadgetTypeIds, holder.deviceIcon, classId);
                        return;
                    }
                    Logger.e("Link_------" + gadget.getId() + "----" + gadget.getGadgetTypeID());
                    boolean gadget_open = false;
                    int offIcon = Integer.parseInt(gadget.getGadgetTypeID());
                    // Reads the same attribute again and treats only the exact string "1" as on.
                    try {
                        // A null or missing first value is caught and leaves gadget_open false.
                        gadget_open = DataPool.gadgetAttrValueBy2Id(gadget.getId(), gadgetClassId)[0].equals("1");
                    } catch (NullPointerException e) {
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    StringBuilder routine = new StringBuilder();
                    // The prefix kept in tips is reused for the offline text at the end, so it is
                    // read before anything is appended.
                    String tips = mActivity.getResources().getString(R.string.routine_des);
                    routine.append(tips);
                    boolean isOnline = DataPool.gadgetStatusById(executeGadgetAction.getGadgetId());
                    if (isOnline) {
                        // The on/off word comes from UIConstants.getOpenState, while the
                        // brightness suffix and the icon use gadget_open read above.
                        if (UIConstants.getOpenState(gadget) == UIConstants.CARD_SHOW_OPEN_STATE.CLOSE) {
                            routine.append(mActivity.getResources().getString(R.string.lowercase_off));
                        } else {
                            routine.append(mActivity.getResources().getString(R.string.lowercase_on));
                        }

                        // Bulbs show their brightness after the on/off state
                        if (gadget_open && TextUtils.equals(gadgetType.getClassIds(), "0x0002")) {
                            // The first value of the "000b" attribute picks where the brightness
                            // comes from: anything but "1" uses the "0004" attribute's last two
                            // hex digits, while "1" appends the "0005" value as it is.
                            String[] status_data = DataPool.gadgetAttrValueBy2Id(gadget.getId(), gadgetType.getClassIds() + "000b");
                            if (status_data != null && status_data.length > 0 && !status_data[0].equals("1")) {
                                Logger.e("bulb attribute light  attr = " + status_data[0]);
                                String attAttr = gadgetType.getClassIds() + "0004";
                                String[] attAttrs = DataPool.gadgetAttrValueBy2Id(gadget.getId(), attAttr);
                                if (attAttrs != null && attAttrs.length != 0) {
                                    Logger.e("bulb  attAttrs--->" + attAttrs[0]);
                                    // Takes the last two characters as a hex byte, e.g. a value
                                    // ending in "64" gives 100 and appends "/100%"; this needs a
                                    // value of at least two characters.
                                    String ligthValue = attAttrs[0].substring(attAttrs[0].length() - 2);
                                    Logger.e("bulb ligthValue --->" + ligthValue + "    |    " + Integer.parseInt(ligthValue, 16));
                                    routine.append("/").append(Integer.parseInt(ligthValue, 16) + "%");

                                }
                            } else {
                                String attrSingleVal = gadgetType.getClassIds() + "0005";
                                String[] rsingleVal = DataPool.gadgetAttrValueBy2Id(gadget.getId(), attrSingleVal);
                                if (rsingleVal != null && rsingleVal.length != 0) {
                                    // Appends the raw first value with a percent sign, e.g. "40"
                                    // becomes "/40%".
                                    String params = DataPool.gadgetAttrValueBy2Id(gadget.getId(), attrSingleVal)[0];
                                    routine.append("/").append(params + "%");
                                }
                            }
                        }

                        // The on icon is used only when the device is online and its state value
                        // is "1"; every other case gets the off icon for the same numeric type id.
                        if (gadget_open) {
                            holder.deviceIcon.setImageResource(UIConstants.getDevicesOnIconBlack(offIcon));

                        } else {
                            holder.deviceIcon.setImageResource(UIConstants.getDevicesOffIcon(offIcon));
                        }
                    } else {
                        holder.deviceIcon.setImageResource(UIConstants.getDevicesOffIcon(offIcon));
                    }

                    holder.tvRoomName.setVisibility(TextUtils.isEmpty(routine) ? View.GONE : View.VISIBLE);

                    // Online rows show the built routine; offline rows show the prefix followed by
                    // the offline string.
                    holder.tvDeviceState.setText(isOnline ? routine : tips + mActivity.getString(R.string.offline));
                    holder.tvDeviceState.setVisibility(View.VISIBLE);
                } else if (gadgetTypeIds != null && gadgetTypeIds.length > 0 && gadgetTypeIds[0] != null) {
                    GadgetType gadgetType = DataPool.gadgetTypeById(gadgetTypeIds[0]);
                    if (gadgetType != null) {
                        holder.tvActionName.setText(gadgetType.getName());
                    }
                    if (actionId != null && valuesStatus != null && valuesStatus.length > 0 && valuesStatus[0] != null) {
                        // Same lookup as above but with the flag false and the action's own type
                        // id, since there is no device type to use.
                        String valueDesc = DataPool.getValueDesc(gadgetTypeIds[0], false, actionId, valuesStatus[0]);
                        Logger.e("valueDesc:" + valueDesc);
                        if (valueDesc != null) {
                            holder.tvType.setText(decAttrbuteV(valueDesc));
                            holder.tvType.setVisibility(View.VISIBLE);
                        }
                    }
                    recommendSceneOrDeleted(holder);
                    setDeviceIcon(gadget, gadgetTypeIds, holder.deviceIcon, classId);
                } else {
                    recommendSceneOrDeleted(holder);
                    setDeviceIcon(gadget, gadgetTypeIds, holder.deviceIcon, classId);
                }

            } else {
                // A device action without gadget details shows only its name field and icon as
                // they were left by earlier binds.
                holder.tvType.setVisibility(View.GONE);
                holder.tvRoomName.setVisibility(View.GONE);
                holder.tvDeviceState.setVisibility(View.GONE);
            }

        } else if (actions.getLinkageActionType().equals("3")) {
            // scene actions leave the item unchanged
        } else if (actions.getLinkageActionType().equals("5")) {
            holder.tvType.setVisibility(View.GONE);
            holder.tvRoomName.setVisibility(View.GONE);
            holder.tvActionName.setText(UIUtility.getString(R.string.send_notifications_to_device));
            holder.tvActionName.setVisibility(View.VISIBLE);
            holder.tvDeviceState.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the offline text for a null gadget or a gadget that is not online, otherwise on or off
     * from the gadget's open state; a null target view is ignored.
     */
    private void setGagdetStatus(GadgetInfo gadgetInfo, TextView rule_des) {
        if (rule_des == null) return;
        if (gadgetInfo == null) {
            rule_des.setText(mActivity.getResources().getString(R.string.device_off_line));
        } else {
            if (UIConstants.getGadgetOnlineState(gadgetInfo.getId()) == UIConstants.CARD_SHOW_ONLINE_STATE.ONLINE) {

                if (UIConstants.getGadgetOpenState(gadgetInfo) == UIConstants.CARD_SHOW_OPEN_STATE.OPEN) {
                    rule_des.setText(mActivity.getResources().getString(R.string.device_status_on));
                } else {
                    rule_des.setText(mActivity.getResources().getString(R.string.device_status_off));
                }
            } else {
                rule_des.setText(mActivity.getResources().getString(R.string.device_off_line));
            }
        }
    }

    /**
     * Delegates to the shared UIUtility, which receives the gadget (possibly null), the type ids
     * and the class id to choose the image.
     */
    private void setDeviceIcon(GadgetInfo gadget, String[] gadgetTypeIds, ImageView deviceIcon, String classId) {
        mUiUtility.setDeviceIcon(gadget, gadgetTypeIds, deviceIcon, classId);
    }

    /**
     * Removes the action at the captured position when it is still within the list, syncs the
     * shared list, and switches on edit mode. The full notifyDataSetChanged rebinds every row, so
     * click listeners pick up the shifted positions.
     */
    private void deleteItem(ActionViewHolder holder, final int position) {
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mActionList == null || mActionList.isEmpty()) {
                    return;
                }
                if (position >= 0 && position < mActionList.size()) {
                    mActionList.remove(position);
                    // Clearing and refilling keeps the shared Constance list identical in order
                    // and content to this adapter's list.
                    Constance.getmLinkageAction().clear();
                    Constance.getmLinkageAction().addAll(mActionList);
                    Constance.setEnterEditMode(true);
                    notifyDataSetChanged();
                    if (mAddSceneAdapterDataChangeListener != null) {
                        mAddSceneAdapterDataChangeListener.updateData();
                    }
                }
            }
        });
    }

    /**
     * Moves one action by removing it and inserting it at the target index, e.g. moving 0 to 2 in
     * [A, B, C] gives [B, C, A], then mirrors the list into Constance and animates the move.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        LinkageAction action = mActionList.get(fromPosition);
        mActionList.remove(fromPosition);
        mActionList.add(toPosition, action);
        Constance.getmLinkageAction().clear();
        Constance.getmLinkageAction().addAll(mActionList);
        notifyItemMoved(fromPosition, toPosition);
        mAddSceneAdapterDataChangeListener.updateData();

    }

    /**
     * Removes the swiped action and mirrors the list only when it has items, but the removal
     * notification and updateData run in either case.
     */
    @Override
    public void onItemDismiss(int position) {
        if (mActionList != null && !mActionList.isEmpty()) {
            mActionList.remove(position);
            Constance.getmLinkageAction().clear();
            Constance.getmLinkageAction().addAll(mActionList);
        }
        notifyItemRemoved(position);
        mAddSceneAdapterDataChangeListener.updateData();
    }

    /**
     * Caches the row's views once per inflated layout so binding does no further findViewById
     * calls.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {

        ImageView deviceIcon;
        TextView tvActionName;
        TextView tvRoomName;
        TextView tvDeviceState;
        Button btnDelete;
        TextView tvType;
        /**
         * The whole row's container; its click listener opens the device attribute screen.
         */
        RelativeLayout llActionParent;


        public ActionViewHolder(View view) {
            super(view);
            deviceIcon = (ImageView) view.findViewById(R.id.iv_condition_icon);
            tvType = (TextView) view.findViewById(R.id.tv_type_conditions);
            llActionParent = (RelativeLayout) view.findViewById(R.id.ll_paren);
            tvActionName = (TextView) view.findViewById(R.id.tv_condition_name);
            tvRoomName = (TextView) view.findViewById(R.id.tv_device_room);
            tvDeviceState = (TextView) view.findViewById(R.id.tv_device_state);
            btnDelete = (Button) view.findViewById(R.id.btn_delete);

        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the device-state text are handled; clicks from other views are ignored.
        if (v.getId() == R.id.tv_device_state) {
            tvStateClick((TextView) v);
        }
    }

    public void setmAdapterDataChangeListener(AddSceneAdapterDataChangeListener addSceneAdapterDataChangeListener) {
        mAddSceneAdapterDataChangeListener = addSceneAdapterDataChangeListener;
    }

    /**
     * Hides the room and name, shows the state text, and picks its wording from the scene
     * currently being edited: for the leave-home or sleep-time scene names the row prompts to tap
     * for devices and shows tvType, otherwise it says deleted. Constance must already hold a
     * linkage info, since its name is read without a null check.
     */
    private void recommendSceneOrDeleted(ActionViewHolder holder) {
        holder.tvRoomName.setVisibility(View.GONE);
        holder.tvActionName.setVisibility(View.GONE);
        holder.tvDeviceState.setVisibility(View.VISIBLE);
        String linkageName = Constance.getLinkageInfo().getName();
        if (TextUtils.equals(linkageName, mActivity.getString(R.string.leave_home)) || TextUtils.equals(linkageName, mActivity.getString(R.string.sleep_time))) {
            holder.tvType.setVisibility(View.VISIBLE);
            holder.tvDeviceState.setText(mActivity.getString(R.string.no_device_tap_to_view));
        } else {
            holder.tvType.setVisibility(View.GONE);
            holder.tvDeviceState.setText(mActivity.getString(R.string.deleted));
        }

    }

    private void tvStateClick(TextView state) {
        // Compares against the prompt text set in recommendSceneOrDeleted, so only rows showing
        // that prompt react with the bind-device toast.
        if (TextUtils.equals(state.getText(), mActivity.getString(R.string.no_device_tap_to_view))) {
            UIUtility.showToast(R.string.please_bind_device);
        }

    }

    /**
     * Maps a value description that matches the off or on attribute string, ignoring case, to the
     * turn-off or turn-on wording; any other text, and null or empty input, is returned unchanged.
     */
    private String decAttrbuteV(String name) {
        if (name != null && !TextUtils.isEmpty(name)) {
            if (name.equalsIgnoreCase(mActivity.getString(R.string.off_state_attr))) {
                name = mActivity.getString(R.string.turn_off);
            } else if (name.equalsIgnoreCase(mActivity.getString(R.string.on_state_attr))) {
                name = mActivity.getString(R.string.turn_on);
            }
        }
        return name;
    }

    private void setItemClickListener(ActionViewHolder holder, final int position) {
        holder.llActionParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a device action opens the attribute screen. The position is the one
                // captured when the item was bound.
                if (mActionList.get(position).getExecuteGadgetAction() == null) {
                    return;
                }
                String mGadgetId = mActionList.get(position).getExecuteGadgetAction().getGadgetId();
                // The gadget id is handed over through BundleUtils rather than intent extras, and
                // the attribute flag is cleared before the activity is launched.
                BundleUtils.setCommonString(mGadgetId);
                Constance.setIsAttribute(false);
                Logger.e("tester---actions adapter---position = >" + position + "  " + mGadgetId);
                mUiUtility.gotoActivity(mActivity, null, DeviceAttributeActivity.class, false, false);
            }
        });
    }
}
