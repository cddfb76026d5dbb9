/*
 * Binds the scene editor's linkage conditions to draggable rows and opens an editor screen when a
 * row is tapped. onBindViewHolder hands each condition to setConditions, which branches on the
 * condition type. Device-attribute conditions ("1") look up the gadget, room, type and live
 * attribute values in DataPool to build an icon and a state line. Tap conditions ("2") show a
 * fixed label, and timer conditions ("5") show a formatted time. Drag and swipe callbacks reorder
 * or remove entries in the adapter's list, copy the list into the shared Constance condition list,
 * and then notify the registered data-change listener.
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
import com.lenovo.linkapp.addandeditscene.activity.SetTimerActivity;
import com.lenovo.linkapp.addandeditscene.callback.AddSceneAdapterDataChangeListener;
import com.lenovo.linkapp.addandeditscene.callback.OnItemMoveListener;
import com.lenovo.linkapp.utils.BundleUtils;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.SwipeMenu;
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

public class AddSceneConditionsRcyAdapter extends RecyclerView.Adapter implements OnItemMoveListener, View.OnClickListener{
    /**
     * Set to true once a timer condition is bound; nothing in this adapter sets it back to false.
     */
    public boolean isTimer = false;
    /**
     * The caller's list object itself is kept, so the removals and inserts in onItemMove and
     * onItemDismiss change the caller's list too.
     */
    private List<LinkageCondition> mConditionsList;
    private UIUtility mUIUtility;
    /**
     * Called without a null check by onItemMove and onItemDismiss, so it must be set through
     * setmAdapterDataChangeListener before any drag or swipe.
     */
    private AddSceneAdapterDataChangeListener mAddSceneAdapterDataChangeListener;
    private Activity mActivity;

    public AddSceneConditionsRcyAdapter(Activity activity, List<LinkageCondition> mConditionsList) {
        this.mActivity = activity;
        this.mConditionsList = mConditionsList;
        if (mUIUtility == null) {
            mUIUtility = new UIUtility(activity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_item_can_move, parent, false);
        return new ConditionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConditionViewHolder conditionViewHolder = (ConditionViewHolder) holder;
        LinkageCondition condition = mConditionsList.get(position);
        setConditions(conditionViewHolder, condition);
        // The row listener is attached again on every bind; it ignores this bound position and
        // reads the live one when tapped.
        setOnClickListener(conditionViewHolder, position);


        // State-text taps go to this adapter's onClick, which forwards them to tvStateClick; that
        // method only reacts to the no-device hint.
        conditionViewHolder.tvDeviceState.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return mConditionsList == null ? 0 : mConditionsList.size();
    }

    private void setConditions(ConditionViewHolder viewHolder,LinkageCondition condition) {
        // A null condition returns at once and leaves every view in the holder as it was.
        if (condition == null) {
            return;
        }
        String linkageConditionType = condition.getLinkageConditionType();
        // Any type other than "1", "2" or "5" only hides the room and state views in the else
        // branch and changes nothing else.
        if (linkageConditionType.equals("1")) {
            LinkageCondition.GadgetAttrChange mGadgetAttrChange = condition.getGadgetAttrChangeInfo();
            // Without attribute-change info there is nothing to describe, so the type, room and
            // state views are hidden.
            if (mGadgetAttrChange == null) {
                viewHolder.tvType.setVisibility(View.GONE);
                viewHolder.tvRoomName.setVisibility(View.GONE);
                viewHolder.tvDeviceState.setVisibility(View.GONE);
                Logger.e("gadgetAttrChangeInfo is nul");
                return;
            }
            String attributeId = mGadgetAttrChange.getAttribute_id();
            String classId = mGadgetAttrChange.getClass_id();
            String gadgetId = mGadgetAttrChange.getGadget_id();
            String[] values = mGadgetAttrChange.getValue();
            String[] gadgetTypeIds = mGadgetAttrChange.getGadgetTypeIds();
            // A null result means the gadget is no longer in DataPool, which sends control to the
            // fallback branch that works from the condition's own gadgetTypeIds.
            GadgetInfo mGadgetById = DataPool.gadgetInfoById(gadgetId);
            // isOpen stays false unless the on/off attribute's first value is "1". It chooses
            // between the on and off icons and gates the brightness suffix.
            boolean isOpen = false;

            if (mGadgetById != null) {
                // Hidden first and shown again only when a value description is found for the
                // condition's first value.
                viewHolder.tvType.setVisibility(View.GONE);
                //触动条件时,显示对应的属性
                if (attributeId != null) {
                    if (values != null && values.length > 0 && values[0] != null) {
                        if (mGadgetById.getGadgetTypeID() != null) {
                            // The description is looked up with the gadget's current type id, the
                            // attribute id and the first value. decAttributeV then swaps generic
                            // on/off descriptions for the turn-on/turn-off text.
                            String descByAV = DataPool.getValueDesc(mGadgetById.getGadgetTypeID(), true, attributeId, values[0]);
                            if (descByAV != null) {
                                viewHolder.tvType.setText(decAttributeV(descByAV));
                                viewHolder.tvType.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.tvType.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // A missing room, or a room without a name, falls back to the all_devices label.
                RoomInfo roomInfoById = DataPool.roomInfoById(mGadgetById.getRoomID());
                viewHolder.tvConditionName.setText(mGadgetById.getName());
                viewHolder.tvConditionName.setVisibility(View.VISIBLE);
                //判断设备所属房间
                if (roomInfoById != null&&roomInfoById.getName()!=null)
                    viewHolder.tvRoomName.setText(roomInfoById.getName());
                else
                    viewHolder.tvRoomName.setText(mActivity.getResources().getString(R.string.all_devices));

                GadgetType mGadgetType = DataPool.gadgetTypeById(mGadgetById.getGadgetTypeID());
                // Without a gadget type there is no state line, and UIUtility picks the icon from
                // the type ids and classId.
                if (mGadgetType == null) {
                    viewHolder.tvDeviceState.setVisibility(View.GONE);
                    setDeviceIcon(null, gadgetTypeIds, viewHolder.deviceIcon, classId);
                    return;
                }
                // The on/off attribute id is formed by appending "0000" to the type's class ids;
                // the same id is read again below to set isOpen.
                String openAttributeId = mGadgetType.getClassIds()+"0000";
                // Without an on/off attribute value only the default icon is shown
                if (DataPool.gadgetAttrValueBy2Id(mGadgetById.getId(), openAttributeId) == null) {
                    viewHolder.tvDeviceState.setVisibility(View.GONE);
                    setDeviceIcon(mGadgetById, gadgetTypeIds, viewHolder.deviceIcon, classId);
                    return;
                }

                Logger.e("Link_------"+mGadgetById.getId()+"----"+mGadgetById.getGadgetTypeID());
                String openValue;
                // Parsed to an int only for the icon lookups below; this parse sits outside the
                // try block.
                int deviceTypeId = Integer.parseInt(mGadgetById.getGadgetTypeID());
                // An empty value array or a null first value is swallowed here and leaves isOpen
                // false.
                try {
                    openValue = DataPool.gadgetAttrValueBy2Id(mGadgetById.getId(), openAttributeId)[0];
                    isOpen = openValue.equals("1");
                } catch (NullPointerException e) {
                } catch (ArrayIndexOutOfBoundsException e) {
                }

                StringBuilder sceneDesc = new StringBuilder();
                // Every online state line starts with the routine_des text. The on/off word and an
                // optional brightness percentage are appended after it.
                sceneDesc.append(mActivity.getResources().getString(R.string.routine_des));
                boolean isOnline = DataPool.gadgetStatusById(gadgetId);


                if (isOnline) {
                    // The on/off word comes from UIConstants.getOpenState, while the icon below
                    // follows isOpen, so the two are worked out separately.
                    if (UIConstants.getOpenState(mGadgetById) == UIConstants.CARD_SHOW_OPEN_STATE.CLOSE) {
                        sceneDesc.append(mActivity.getResources().getString(R.string.lowercase_off));
                    } else {
                        sceneDesc.append(mActivity.getResources().getString(R.string.lowercase_on));
                    }
                    //灯类型
                    if (isOpen && TextUtils.equals(mGadgetType.getClassIds(), "0x0002")) {
                        String Devicelight =mGadgetType.getClassIds()+"000b"; //灯
                        String[] attLights =  DataPool.gadgetAttrValueBy2Id(mGadgetById.getId(),Devicelight);
                        // When the first "000b" value is anything but "1", the percentage comes
                        // from the last two hex digits of the "0004" value. Otherwise the first
                        // "0005" value is appended as it is.
                        if(attLights!=null&&attLights.length>0&&!attLights[0].equals("1"))
                        {
                            Logger.e("bulb attribute light  attr = " + attLights[0]);
                            String devicelightHSL = mGadgetType.getClassIds() + "0004";
                            String[] attAttrs = DataPool.gadgetAttrValueBy2Id(mGadgetById.getId(), devicelightHSL);//灯亮度颜色值
                            if (attAttrs != null && attAttrs.length != 0) {
                                Logger.e("bulb  attAttrs--->" + attAttrs[0]);
                                // For example, a value ending in "32" gives Integer.parseInt("32",
                                // 16) = 50, which is appended as "/50%".
                                String str = attAttrs[0].substring(attAttrs[0].length() - 2);
                                Logger.e("bulb ligthValue --->" + str + "    |    " + Integer.parseInt(str, 16));
                                sceneDesc.append("/");
                                sceneDesc.append(Integer.parseInt(str, 16) + "%");
                            }
                        }
                        else
                        {
                            String levelClass = mGadgetType.getClassIds() + "0005";
                            String[] attAttrs = DataPool.gadgetAttrValueBy2Id(mGadgetById.getId(), levelClass);//灯亮度值
                            if (attAttrs != null && attAttrs.length != 0) {
                                sceneDesc.append("/");
                                // The value is appended without conversion, so a stored "80" shows
                                // as "/80%".
                                sceneDesc.append(DataPool.gadgetAttrValueBy2Id(mGadgetById.getId(), levelClass)[0] + "%");
                            }
                        }
                    }
                    if (isOpen) {
                        viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOnIconBlack(deviceTypeId));
                    } else {
                        viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOffIcon(deviceTypeId));
                    }
                } else {
                    // An offline gadget always gets the off icon, whatever isOpen holds.
                    viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOffIcon(deviceTypeId));
                }

                viewHolder.tvRoomName.setVisibility(TextUtils.isEmpty(sceneDesc) ? View.GONE : View.VISIBLE);
                // The built sceneDesc is shown only when the gadget is online. Offline rows show
                // routine_des followed by the offline text.
                viewHolder.tvDeviceState.setText(isOnline ? sceneDesc : mActivity.getResources().getString(R.string.routine_des) + mActivity.getString(R.string.offline));
                viewHolder.tvDeviceState.setVisibility(View.VISIBLE);
            }else {
                 // The gadget is missing from DataPool, so the name and value description come
                 // from the condition's first gadgetTypeIds entry.
                 if (gadgetTypeIds!= null && gadgetTypeIds.length > 0 && gadgetTypeIds[0] != null) {
                    GadgetType gadgetType = DataPool.gadgetTypeById(gadgetTypeIds[0]);
                    if(gadgetType!=null)
                    {
                        viewHolder.tvConditionName.setText(gadgetType.getName());
                        viewHolder.tvConditionName.setVisibility(View.VISIBLE);
                    }
                    if (attributeId != null) {
                        if (values != null && values.length > 0 && values[0] != null) {
                            String descByAV =DataPool.getValueDesc(gadgetTypeIds[0], true, attributeId, values[0]);
                            if (descByAV != null) {
                                viewHolder.tvType.setText(decAttributeV(descByAV));
                                viewHolder.tvType.setVisibility(View.VISIBLE);
                            } else {
                                Logger.e("valueDesc:"+descByAV );
                            }
                        }
                    }
                     // Both fallback paths hide the room and name, then mark the row as a
                     // recommended-scene placeholder or a deleted device. The icon is chosen with
                     // a null gadget, so UIUtility decides from the type ids and classId.
                     recommendSceneOrDeleted(viewHolder);
                     setDeviceIcon(mGadgetById,gadgetTypeIds,viewHolder.deviceIcon, classId);
                }else {
                     recommendSceneOrDeleted(viewHolder);
                     setDeviceIcon(mGadgetById, gadgetTypeIds,viewHolder.deviceIcon, classId);
                 }
            }
        } else {
            viewHolder.tvRoomName.setVisibility(View.GONE);
            viewHolder.tvDeviceState.setVisibility(View.GONE);
            // A tap-to-run condition has no device, so it shows a fixed icon and label and hides
            // the name.
            if (linkageConditionType.equals("2")) {
                viewHolder.deviceIcon.setImageResource(R.drawable.tap);
                viewHolder.tvType.setText(UIUtility.getString(R.string.tap_to_run));
                viewHolder.tvType.setVisibility(View.VISIBLE);
                viewHolder.tvConditionName.setVisibility(View.GONE);
            } else if (linkageConditionType.equals("5")) {
                // A timer condition shows the timer icon, with the formatted time in the name
                // view.
                viewHolder.deviceIcon.setImageResource(R.drawable.timer_icon);
                viewHolder.tvType.setVisibility(View.GONE);
                String timerInfo = getTimerInfo(condition.getTimerInfo());
                viewHolder.tvConditionName.setText(""+timerInfo);
                viewHolder.tvConditionName.setVisibility(View.VISIBLE);
                isTimer = true;
            }
        }
    }

    /**
     * Delegates to UIUtility, which receives a null gadget whenever the condition's gadget is
     * missing from DataPool.
     */
    private void setDeviceIcon(GadgetInfo mGadgetById,String[] gadgetTypeIds,ImageView icon, String classId) {
        mUIUtility.setDeviceIcon(mGadgetById,gadgetTypeIds,icon,classId);
    }

    /**
     * Turns the timer's local time into display text, and returns null for a null timer. A timer
     * with no id and a local time of "0" gets a default of 23:00, or 11:00 PM in 12-hour format.
     * Otherwise "7:30" splits into hour 7 and minute 30 for TimeHelper.getCurFormatTime, "7" gives
     * hour 7 and minute 0, and any other part count yields an empty string.
     */
    private String getTimerInfo(LinkageCondition.Timer timer) {
        if (timer == null)
            return null;
        Logger.d("getTimerInfo-->"+timer.getLocalTime());
        if (TextUtils.isEmpty(timer.getTimerId()) && timer.getLocalTime().equals("0")) {
            return TimeHelper.is24HourFormat(mActivity.getApplicationContext()) ? "23:00" : "11:00 PM";
        }
        String[] times = timer.getLocalTime().split(":");
        if (times == null||times.length==0) return null;
        StringBuilder timerInfo = new StringBuilder();
        if (times.length == 2)
            timerInfo.append(TimeHelper.getCurFormatTime(Integer.parseInt(times[0]), Integer.parseInt(times[1])));
        else if (times.length == 1)
            timerInfo.append(TimeHelper.getCurFormatTime(Integer.parseInt(times[0]),0));

        return timerInfo.toString();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The item is removed and then inserted at the target index. Moving 0 to 2 in [A, B, C]
        // removes A to get [B, C], then inserts it to get [B, C, A].
        LinkageCondition condition = mConditionsList.get(fromPosition);
        mConditionsList.remove(fromPosition);
        mConditionsList.add(toPosition, condition);
        // The shared Constance list is cleared and refilled so that it mirrors the new order
        // before the RecyclerView and the listener are notified.
        Constance.getmLinkageCondition().clear();
        Constance.getmLinkageCondition().addAll(mConditionsList);
        notifyItemMoved(fromPosition, toPosition);
        mAddSceneAdapterDataChangeListener.updateData();
    }

    @Override
    public void onItemDismiss(int position) {
        // The same mirroring as in onItemMove: the adapter list is changed first, then copied into
        // the shared Constance list, then observers are notified.
        mConditionsList.remove(position);
        Constance.getmLinkageCondition().clear();
        Constance.getmLinkageCondition().addAll(mConditionsList);
        notifyItemRemoved(position);
        mAddSceneAdapterDataChangeListener.updateData();
    }

    @Override
    public void onClick(View v) {
        // Only tvDeviceState is registered with this listener, so the view is always a TextView.
        tvStateClick((TextView) v);
    }

    /**
     * Caches the row views from adapter_item_can_move. llParent takes row taps, and tvDeviceState
     * takes state-text taps.
     */
    class ConditionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout llParent;
        Button btnDelete;
        TextView tvConditionName;
        TextView tvRoomName;
        TextView tvType;
        ImageView deviceIcon;
        TextView tvDeviceState;
        SwipeMenu swipeMenu;

        public ConditionViewHolder(View itemView) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.iv_condition_icon);
            tvType = (TextView) itemView.findViewById(R.id.tv_type_conditions);
            llParent =(RelativeLayout) itemView.findViewById(R.id.ll_paren);
            tvConditionName = (TextView)itemView.findViewById(R.id.tv_condition_name);
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_device_room);
            tvDeviceState = (TextView) itemView.findViewById(R.id.tv_device_state);
            btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
        }

    }


    public void setmAdapterDataChangeListener(AddSceneAdapterDataChangeListener mAdapterDataChangeListener) {
        this.mAddSceneAdapterDataChangeListener = mAdapterDataChangeListener;
    }

    /**********************针对推荐场景或者所属设备被删除问题**********************/
    private void recommendSceneOrDeleted(ConditionViewHolder viewHolder) {
        viewHolder.tvRoomName.setVisibility(View.GONE);
        viewHolder.tvConditionName.setVisibility(View.GONE);
        viewHolder.tvDeviceState.setVisibility(View.VISIBLE);


        String linkType = Constance.getLinkageInfo().getName();
        if (TextUtils.equals(linkType, mActivity.getString(R.string.leave_home))
                || TextUtils.equals(linkType, mActivity.getString(R.string.sleep_time))) {
            viewHolder.tvType.setVisibility(View.VISIBLE);
            viewHolder.tvDeviceState.setText(mActivity.getString(R.string.no_device_tap_to_view));
        } else {
            viewHolder.tvType.setVisibility(View.GONE);
            viewHolder.tvDeviceState.setText(mActivity.getString(R.string.deleted));
        }
    }

    /**
     * Shows the toast only when the tapped state text is the no-device hint set by
     * recommendSceneOrDeleted.
     */
    private void tvStateClick(TextView state) {
        if (TextUtils.equals(state.getText(), mActivity.getString(R.string.no_device_tap_to_view))) {
            UIUtility.showToast(R.string.please_bind_device);
        }
    }

    /**
     * Replaces a description that matches the off_state_attr or on_state_attr text, ignoring case,
     * with the turn_off or turn_on text. Any other description, including an empty one or null, is
     * returned unchanged.
     */
    private String decAttributeV(String attriV) {
        if (attriV != null && !TextUtils.isEmpty(attriV)) {
            if (attriV.equalsIgnoreCase(mActivity.getString(R.string.off_state_attr))) {
                attriV = mActivity.getString(R.string.turn_off);
            } else if (attriV.equalsIgnoreCase(mActivity.getString(R.string.on_state_attr))) {
                attriV = mActivity.getString(R.string.turn_on);
            }
        }
        return attriV;
    }

    /**
     * Opens the editor for the tapped condition type. Type "1" passes the gadget id through
     * BundleUtils and sets the attribute flag before opening the attribute screen, "5" opens the
     * timer screen, and "2" does nothing. The position is read from the holder when tapped.
     */
    private void setOnClickListener(final ConditionViewHolder viewHolder, final int position) {
        viewHolder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConditionsList == null || mConditionsList.size() == 0)
                    return;
                // Rows can be moved by dragging after binding, so the current adapter position is
                // read here. NO_POSITION means the row has no current position, and the tap is
                // ignored.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                String linkConditionType = mConditionsList.get(position).getLinkageConditionType();
                Logger.e("scene-----linkConditionType--->" + linkConditionType);
                if (linkConditionType.equals("1")) {
                    Logger.e("scene-----linkConditionType--->" + mConditionsList.get(position).getLinkageConditionType());
                    if (mConditionsList.get(position).getGadgetAttrChangeInfo() == null)
                        return;
                    String gadgetId = mConditionsList.get(position).getGadgetAttrChangeInfo().getGadget_id();
                    // gotoActivity is given a null bundle, so the gadget id and the attribute flag
                    // travel through BundleUtils and Constance. They have to be set before the
                    // activity starts.
                    BundleUtils.setCommonString(gadgetId);
                    Constance.setIsAttribute(true);
                    Logger.e("scene---actions adapter---position = >" + position + "  " + gadgetId);
                    mUIUtility.gotoActivity(mActivity, null, DeviceAttributeActivity.class, false, false);
                } else if (linkConditionType.equals("2")) {
                } else if (linkConditionType.equals("5")) {
                    mUIUtility.gotoActivity(mActivity, null, SetTimerActivity.class, false, false);
                }
            }
        });
    }


}
