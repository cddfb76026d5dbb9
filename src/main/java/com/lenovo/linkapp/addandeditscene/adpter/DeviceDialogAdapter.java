/*
 * Fills RecyclerView rows from a list of GadgetInfo devices, looking up each device's type,
 * attribute values, online status and room in DataPool every time a row is bound. onBindViewHolder
 * builds a status line from cached on/off/offline strings. For a switched-on device whose class id
 * is "0x0002", it adds a "/NN%" value read from one of two attributes, and it picks an on or off
 * icon through UIConstants. Rows with no usable data are blanked by clearRow, so recycled holders
 * show nothing stale. A tap hands the row's GadgetInfo to the listener set with
 * setOnItemClickListener, which is read only at click time.
 */
package com.lenovo.linkapp.addandeditscene.adpter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.utils.Logger;

import java.util.List;

/**
 * The adapter holds the caller's list as given and keeps no copy, so the caller must call the
 * RecyclerView notify methods after changing it.
 */
public class DeviceDialogAdapter extends RecyclerView.Adapter {
    private List<GadgetInfo> mGadgetInfoList;
    private Activity mActivity;
    private OnItemClickLisenter mClickListener;
    private UIUtility mUiUtility;
    private String strStatusOn;
    private String strStatusOff;
    private String strOffLine;

    /**
     * Receives the GadgetInfo bound to the tapped row, not its position.
     */
    public interface OnItemClickLisenter {
        void onClick(GadgetInfo gadgetInfo);
    }


    public DeviceDialogAdapter(Activity mActivity, List<GadgetInfo> mGadgetInfoList
    ) {
        this.mActivity = mActivity;
        this.mGadgetInfoList = mGadgetInfoList;
        if (mUiUtility == null) {
            this.mUiUtility = new UIUtility(mActivity);
        }
        // Caches the status strings once, so each bind only appends them instead of fetching
        // resources again.
        initResource();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_item_result_rcy, parent, false);
        return new DeviceDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        DeviceDialogViewHolder viewHolder = (DeviceDialogViewHolder) holder;
        // List entries may be null, but the list itself must not be, since getItemCount reads its
        // size directly.
        final GadgetInfo gadgetInfo = mGadgetInfoList.get(position);
        // A null entry, or one whose type id DataPool does not know, is shown as an empty row.
        if(gadgetInfo == null){
            clearRow(viewHolder);
            return;
        }
        GadgetType gadgetType = DataPool.gadgetTypeById(gadgetInfo.getGadgetTypeID());
        if(gadgetType == null){
            clearRow(viewHolder);
            return;
        }
        viewHolder.tvConditionName.setText(gadgetInfo.getName());
        // Writes the bound index onto the GadgetInfo itself, so the object later passed to the
        // click listener carries the row it was last shown at.
        gadgetInfo.setPositionInDeviceList(position);
        //compute device state
        String toStatus = gadgetType.getClassIds() + "0000";
        // The attribute key is the class id with a fixed suffix appended, for example "0x0002"
        // becomes "0x00020000". isOn is true only when the first returned value is exactly "1",
        // and it stays false for a null or empty result.
        String[] attAttrs = DataPool.gadgetAttrValueBy2Id(gadgetInfo.getId(), toStatus);
        boolean isOn = false;
        if (attAttrs != null && attAttrs.length > 0) {
            isOn = attAttrs[0].equals("1");
        }
        // The type id must be a decimal string here, or parseInt throws NumberFormatException. The
        // parsed number selects the icon.
        int deviceType = Integer.parseInt(gadgetInfo.getGadgetTypeID());
        boolean isOnline = DataPool.gadgetStatusById(gadgetInfo.getId());
        // An empty room id and an id that DataPool cannot resolve both fall back to the
        // all_devices label.
        if (TextUtils.isEmpty(gadgetInfo.getRoomID())) {
            viewHolder.tvRoomName.setText(mActivity.getResources().getString(R.string.all_devices));
        } else {
            RoomInfo roomInfo = DataPool.roomInfoById(gadgetInfo.getRoomID());
            if (roomInfo == null) {
                viewHolder.tvRoomName.setText(mActivity.getResources().getString(R.string.all_devices));
            } else {
                viewHolder.tvRoomName.setText(roomInfo.getName());
            }
        }

        //状态信息
        StringBuilder builder = new StringBuilder();
        // The text is assembled as the routine_des prefix, then on, off or offline, then an
        // optional "/NN%" suffix.
        builder.append(mActivity.getResources().getString(R.string.routine_des));
        if (isOnline) {
            // The on/off word comes from UIConstants.getOpenState, while the icon below follows
            // isOn from the attribute, so the two are decided separately.
            if (UIConstants.getOpenState(gadgetInfo) == UIConstants.CARD_SHOW_OPEN_STATE.CLOSE) {
                builder.append(strStatusOff);
            } else {
                builder.append(strStatusOn);
            }

            // The percentage is added only for an online device that is on and whose class id
            // equals "0x0002".
            if (isOn && TextUtils.equals(gadgetType.getClassIds(), "0x0002")) {
                final String rgb_str = gadgetType.getClassIds() + "000b";
                final String[] strings = DataPool.gadgetAttrValueBy2Id(gadgetInfo.getId(), rgb_str);

                // If the "000b" attribute exists and is not "1", the value comes from the "0004"
                // attribute. Otherwise, including when it is missing or empty, the "0005"
                // attribute is shown as is.
                if (strings != null && strings.length > 0 && !strings[0].equals("1")) {
                    Logger.e("bulb attribute light  attr = " + strings[0]);
                    final String color_str = gadgetType.getClassIds() + "0004";
                    final String[] attAttr = DataPool.gadgetAttrValueBy2Id(gadgetInfo.getId(), color_str);
                    if (attAttr != null && attAttr.length != 0) {
                        Logger.e("bulb  attAttrs--->" + attAttr[0]);
                        // brightness is the last hex byte of the attribute value
                        String ligthValue =attAttr[0].substring(attAttr[0].length()-2);
                        Logger.e("bulb ligthValue --->" + ligthValue+ "    |    "+Integer.parseInt(ligthValue,16));
                        builder.append("/");
                        builder.append(Integer.parseInt(ligthValue,16) + "%");
                    }
                } else {
                    final String brightness_str = gadgetType.getClassIds() + "0005";
                    final String[] attAttr = DataPool.gadgetAttrValueBy2Id(gadgetInfo.getId(), brightness_str);
                    if (attAttr != null && attAttr.length != 0) {
                        builder.append("/");
                        builder.append(DataPool.gadgetAttrValueBy2Id(gadgetInfo.getId(), brightness_str)[0] + "%");

                    }
                }
            }
            if (isOn) {
                viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOnIconBlack(deviceType));
            } else {
                viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOffIcon(deviceType));
            }
        } else {
            builder.append(strOffLine);
            // An offline device always gets the off icon, whatever isOn says.
            viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOffIcon(deviceType));

        }
        viewHolder.tvDeviceState.setText(builder);

        // The listener is set again on every bind because holders are recycled. clearRow removes
        // it, so a blank row cannot report an earlier gadget.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing.
                if(mClickListener != null){
                    mClickListener.onClick(gadgetInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGadgetInfoList.size();
    }

    private void setDeviceTypeIcon(String deviceTypeId, DeviceDialogViewHolder holder) {
        switch (deviceTypeId) {
            case "0x0003":
                holder.deviceIcon.setImageResource(R.drawable.smart_plug_ic);
                break;
            case "0x0002":
                holder.deviceIcon.setImageResource(R.drawable.smart_bulb_ic);
                break;
            case "4":
                holder.deviceIcon.setImageResource(R.drawable.notifications_device_ic);
                break;
            case "2":
                holder.deviceIcon.setImageResource(R.drawable.smart_bulb_ic);
                break;
            case "3":
                holder.deviceIcon.setImageResource(R.drawable.smart_plug_ic);
                break;
            case "1":
                holder.deviceIcon.setImageResource(R.drawable.camera_ic);
                break;
            default:
                holder.deviceIcon.setImageResource(R.drawable.smart_bulb_ic);

        }

    }

    /**
     * Resets every field a bind may have set, so a recycled holder does not keep showing the
     * previous device.
     */
    private void clearRow(DeviceDialogViewHolder holder) {
        holder.tvConditionName.setText("");
        holder.tvRoomName.setText("");
        holder.tvDeviceState.setText("");
        holder.deviceIcon.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
    }

    private void initResource() {

        strStatusOn = mActivity.getResources().getString(R.string.on);
        strStatusOff = mActivity.getResources().getString(R.string.off);
        strOffLine = mActivity.getResources().getString(R.string.offline);

    }

    /**
     * Uses the same row layout as OperationSceneRcyAdapter. It hides the type label and shows the
     * condition container and the forward arrow.
     */
    class DeviceDialogViewHolder extends RecyclerView.ViewHolder {

        TextView tvConditionName;
        TextView tvType;
        LinearLayout llCondition;
        ImageView deviceIcon;
        TextView tvDeviceState;
        TextView tvRoomName;
        ImageView ivGotoNext;

        public DeviceDialogViewHolder(View view) {
            super(view);
            deviceIcon = view.findViewById(R.id.iv_condition_icon);
            tvType = view.findViewById(R.id.tv_type_conditions);
            llCondition = view.findViewById(R.id.ll_device_conditions);
            tvConditionName = view.findViewById(R.id.tv_condition_name);
            tvRoomName = view.findViewById(R.id.tv_device_room);
            tvDeviceState = view.findViewById(R.id.tv_device_state);
            ivGotoNext = view.findViewById(R.id.iv_goto_next);
            llCondition.setVisibility(View.VISIBLE);
            tvType.setVisibility(View.GONE);
            ivGotoNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Can be called after rows are bound, because each click reads mClickListener at that moment.
     */
    public void setOnItemClickListener(final OnItemClickLisenter clickListener) {
        this.mClickListener = clickListener;
    }
}
