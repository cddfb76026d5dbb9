/*
 * Shows a room's devices as rows with name, icon and a status line, and in edit mode lets the user
 * add devices to or remove them from a room. For each row, bindView reads the gadget type, power
 * attribute, online flag and room from DataPool and builds the status text. It also reads the edit
 * flag from the EditRoomDeviceHelper singleton. In edit mode a row click flips the checkbox and,
 * if needed, asks for confirmation through showMoveTipDialog. The change then ends in
 * operateRoomDevices, which updates the helper and calls the optional DeviceItemClickListener.
 * setRoomId should be called before edit-mode clicks, since that id decides when the move dialog
 * appears.
 */
package com.lenovo.linkapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.helper.EditRoomDeviceHelper;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.utils.Logger;

import java.util.List;

public class RoomDeviceListAdapter extends RecyclerView.Adapter {
    private List<GadgetInfo> mRoomDeviceList;
    private boolean isShowRoomName = false;
    private String strStatusOn;
    private String strStatusOff;
    private String strOffLine;
    private Context context;
    private String roomId;
    private DeviceItemClickListener deviceItemClickListener;
    /**
     * Back key handler for the move dialog: that dialog is built with setCancelable(false), so
     * without this listener Back would do nothing; here Back cancels the dialog, which runs its
     * OnCancelListener and rolls the check back.
     */
    DialogInterface.OnKeyListener ondialogbacklistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog,
                             int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.cancel();
                return true;
            } else {
                return false;
            }

        }
    };

    public List<GadgetInfo> getmRoomDeviceList() {
        return mRoomDeviceList;
    }

    /**
     * Only replaces the list reference; the caller must notify the adapter itself for rows to
     * refresh.
     */
    public void setmRoomDeviceList(List<GadgetInfo> mRoomDeviceList) {
        this.mRoomDeviceList = mRoomDeviceList;
    }

    public boolean isShowRoomName() {
        return isShowRoomName;
    }

    public void setShowRoomName(boolean showRoomName) {
        isShowRoomName = showRoomName;
    }

    /**
     * The list may be null (getItemCount then reports 0), but context must be non-null because
     * initResource reads resources from it right away.
     */
    public RoomDeviceListAdapter(Context context, List<GadgetInfo> list) {
        this.context = context;
        this.mRoomDeviceList = list;
        initResource();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.room_device_item, parent, false);
        return new RoomDeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView(((RoomDeviceViewHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        if (mRoomDeviceList != null) {
            return mRoomDeviceList.size();
        }
        return 0;
    }

    /**
     * Id of the room being edited; a click compares it with the device's own room to decide
     * whether moving needs confirmation.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Caches the on, off and offline labels once so each bind can append them without a resource
     * lookup.
     */
    private void initResource() {
        strStatusOn = context.getResources().getString(R.string.on);
        strStatusOff = context.getResources().getString(R.string.off);
        strOffLine = context.getResources().getString(R.string.offline);
    }

    /**
     * Builds the status line in order: optional room prefix, then on/off or offline, then a
     * percentage for one device class. It then sets the icon and the edit-mode checkboxes. A null
     * device or unknown gadget type returns early and leaves the holder's views unchanged.
     */
    public void bindView(final RoomDeviceViewHolder viewHolder, int position) {
        StringBuilder stringBuilder;
        final GadgetInfo device = mRoomDeviceList.get(position);
        if (device == null) {
            return;
        }
        //保存当前设备所在的位置
        device.setPositionInDeviceList(position);

        final GadgetType gType = DataPool.gadgetTypeById(device.getGadgetTypeID());
        if (gType == null) {
            return;
        }
        //电源属性
        String classIds = gType.getClassIds() + "0000";
        // The attribute id is the class ids plus "0000", e.g. "0x0002" becomes "0x00020000"; power
        // counts as on only when the first value is exactly "1", and a null or empty result means
        // off.
        String[] attValues = DataPool.gadgetAttrValueBy2Id(device.getId(), classIds);
        boolean lPowerOn = false;
        if (attValues != null && attValues.length > 0) {
            lPowerOn = attValues[0].equals("1");
        }
        // The gadget type id must be numeric; a non-numeric id throws NumberFormatException here.
        int iDeviceType = Integer.parseInt(device.getGadgetTypeID());
        //is online
        boolean isOnline = DataPool.gadgetStatusById(device.getId());
        Logger.e("gadget status ----->" + isOnline + "  ||  gadgetID : " + device.getId());
        stringBuilder = new StringBuilder();
        // An empty room id, or one DataPool cannot resolve, falls back to the all_devices label;
        // the device_edit_dou separator always follows the prefix.
        if (isShowRoomName) {
            if (TextUtils.isEmpty(device.getRoomID())) {
                stringBuilder.append(context.getResources().getString(R.string.all_devices));
            } else {
                RoomInfo roominfo = DataPool.roomInfoById(device.getRoomID());
                if (roominfo == null) {
                    stringBuilder.append(context.getResources().getString(R.string.all_devices));
                } else {
                    stringBuilder.append(roominfo.getName());
                }
            }
            stringBuilder.append(context.getResources().getString(R.string.device_edit_dou));
        }
        //if the device is online
        if (isOnline) {
            // The on/off word comes from UIConstants.getOpenState, while the icon and percentage
            // below depend on lPowerOn, so the two are decided from different sources.
            if (UIConstants.getOpenState(mRoomDeviceList.get(position)) ==
                    UIConstants.CARD_SHOW_OPEN_STATE.CLOSE) {
                stringBuilder.append(strStatusOff);
            } else {
                stringBuilder.append(strStatusOn);
            }
            //没开电的话就没有灯光
            if (lPowerOn) {
                //灯泡如果开电了，就需要把灯光比例显示
                if (TextUtils.equals(gType.getClassIds(), "0x0002")) {
                    // For class "0x0002", the "000b" attribute picks the source: missing, empty or
                    // "1" shows the "0005" value as is; any other value shows the last two hex
                    // digits of the "0004" value.
                    String[] image = DataPool.gadgetAttrValueBy2Id(device.getId(), gType.getClassIds() + "000b");
                    if (image == null || image.length <= 0 || image[0].equals("1")) {
                        //开电显示灯泡的亮度
                        String brightAttrId = gType.getClassIds() + "0005";
                        String brightnessAttrs[] = DataPool.gadgetAttrValueBy2Id(device.getId(), brightAttrId);
                        if (brightnessAttrs != null && brightnessAttrs.length != 0) {
                            stringBuilder.append("/");
                            // The same attribute is fetched again for the value; the non-empty
                            // check above is what keeps this [0] access in range.
                            String brightness = DataPool.gadgetAttrValueBy2Id(device.getId(), brightAttrId)[0];
                            stringBuilder.append(brightness + "%");
                        }
                    } else {
                        Logger.e("bulb attribute light  attr = " + image[0]);
                        String classIdsAttrst = gType.getClassIds() + "0004";
                        String attAttrs[] = DataPool.gadgetAttrValueBy2Id(device.getId(), classIdsAttrst);
                        if (attAttrs != null && attAttrs.length != 0) {
                            Logger.e("bulb  attAttrs--->" + attAttrs[0]);
                            //取最后两位十六进制作为百分比
                            String ligthValue = attAttrs[0].substring(attAttrs[0].length() - 2);
                            Logger.e("bulb ligthValue --->" + ligthValue + "    |    " + Integer.parseInt(ligthValue, 16));
                            stringBuilder.append("/");
                            stringBuilder.append(Integer.parseInt(ligthValue, 16) + "%");
                        }
                    }
                }
            }
            // 显示设备的图标
            if (lPowerOn) {
                // The lit icon is shown only when the device is both online and powered; offline
                // devices always get the off icon.
                viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOnIconBlack(iDeviceType));
            } else {
                viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOffIcon(iDeviceType));
            }

        } else {
            stringBuilder.append(strOffLine);
            viewHolder.deviceIcon.setImageResource(UIConstants.getDevicesOffIcon(iDeviceType));
        }
        viewHolder.deviceName.setText(device.getName());
        viewHolder.deviceDetail.setText(stringBuilder);

        //如果编辑模式，显示checkbox
        boolean isEdit = EditRoomDeviceHelper.getInstance().isEditDeviceState();
        viewHolder.deviceCb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        viewHolder.deviceSpecial.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        //add device when edit
        if (isEdit) {
            setCheckBoxBg(viewHolder, device);
            //移上来的设备默认的是选中状态
            setCheckStatus(viewHolder, device);
        }
        // Recycled holders may still carry a click listener from an edit-mode bind, so it is
        // cleared explicitly outside edit mode.
        if (!isEdit) {
            viewHolder.deviceLayout.setOnClickListener(null);
            return;
        }
        // The visibility swap runs on the state before the toggle: a checked device in an existing
        // room switches to the special box, otherwise the normal box is shown; then the check is
        // flipped.
        viewHolder.deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断如果以前的checkbox图片是已经选中的，展现另一张图片特殊图片
                if (viewHolder.deviceCb.isChecked()) {
                    if (DataPool.roomInfoById(device.getRoomID()) != null) {
                        //判断roomid存在的话显示特殊的checked样式
                        viewHolder.deviceSpecial.setVisibility(View.VISIBLE);
                        viewHolder.deviceCb.setVisibility(View.GONE);
                    } else {
                        //不存在显示正常的checked样式
                        viewHolder.deviceSpecial.setVisibility(View.GONE);
                        viewHolder.deviceCb.setVisibility(View.VISIBLE);
                    }
                } else {
                    //如果是非check状态的话，则需要显示普通的checked样式
                    viewHolder.deviceSpecial.setVisibility(View.GONE);
                    viewHolder.deviceCb.setVisibility(View.VISIBLE);
                }
                //clicked item ,will reverse check status
                viewHolder.deviceCb.setChecked(!viewHolder.deviceCb.isChecked());
                // Only a newly checked device that sits in an existing room other than roomId
                // opens the confirmation dialog; unchecking, a device without a resolvable room,
                // or one already in roomId is applied at once.
                if (!TextUtils.isEmpty(device.getRoomID())
                        && DataPool.roomInfoById(device.getRoomID()) != null) {
                    if (viewHolder.deviceCb.isChecked()) {
                        if (!TextUtils.equals(device.getRoomID(), roomId)) {
                            showMoveTipDialog(viewHolder, device);
                        } else {
                            operateRoomDevices(viewHolder, device);
                        }
                    } else {
                        operateRoomDevices(viewHolder, device);
                    }
                } else {
                    operateRoomDevices(viewHolder, device);
                }
            }
        });
    }

    /**
     * @param viewHolder
     * @param device
     */
    private void setCheckStatus(RoomDeviceViewHolder viewHolder, GadgetInfo device) {
        // A device whose id matches one in the helper's new-device list shows the normal box,
        // checked. Otherwise a device with no resolvable room shows the normal box, unchecked. A
        // device in an existing room shows the special box, and its normal checkbox state is left
        // untouched. The helper's list must be non-null.
        boolean contains = false;
        List<GadgetInfo> newList = EditRoomDeviceHelper.getInstance().getNewDeviceList();
        Logger.d("moveDevice---->" + newList.size());
        for (GadgetInfo addedGadgetInfo : newList) {
            if (TextUtils.equals(device.getId(), addedGadgetInfo.getId())) {
                contains = true;
                break;
            }
        }
        if (contains) {
            viewHolder.deviceSpecial.setVisibility(View.GONE);
            viewHolder.deviceCb.setVisibility(View.VISIBLE);
            viewHolder.deviceCb.setChecked(true);
        } else {
            if (DataPool.roomInfoById(device.getRoomID()) == null) {
                viewHolder.deviceSpecial.setVisibility(View.GONE);
                viewHolder.deviceCb.setVisibility(View.VISIBLE);
                viewHolder.deviceCb.setChecked(false);
            } else {
                viewHolder.deviceSpecial.setVisibility(View.VISIBLE);
                viewHolder.deviceCb.setVisibility(View.GONE);
            }
        }

    }

    public void setDeviceItemClickListener(DeviceItemClickListener deviceItemClickListener) {
        this.deviceItemClickListener = deviceItemClickListener;
    }

    /**
     * OK applies the already checked state via operateRoomDevices. Cancel, or Back through
     * ondialogbacklistener, runs the cancel listener instead. Outside touches and default
     * cancelling are disabled, so these are the only ways out.
     */
    private void showMoveTipDialog(RoomDeviceViewHolder viewHolder, final GadgetInfo device) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.move_device_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        operateRoomDevices(viewHolder, device);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //判断如果以前的checkbox图片是已经选中的，展现另一张图片特殊图片
                        if (viewHolder.deviceCb.isChecked()) {
                            if (DataPool.roomInfoById(device.getRoomID()) != null) {
                                //判断roomid存在的话显示特殊的checked样式
                                viewHolder.deviceSpecial.setVisibility(View.VISIBLE);
                                viewHolder.deviceCb.setVisibility(View.GONE);
                            } else {
                                //不存在显示正常的checked样式
                                viewHolder.deviceSpecial.setVisibility(View.GONE);
                                viewHolder.deviceCb.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //如果是非check状态的话，则需要显示普通的checked样式
                            viewHolder.deviceSpecial.setVisibility(View.GONE);
                            viewHolder.deviceCb.setVisibility(View.VISIBLE);
                        }
                        // Forcing the box unchecked before operateRoomDevices makes a declined
                        // move go through removeDeviceFromRoom.
                        viewHolder.deviceCb.setChecked(false);
                        operateRoomDevices(viewHolder, device);
                    }
                })
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // AlertDialog creates its buttons during show(), so the negative button can only be
        // fetched and recoloured after that call.
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(Color.BLACK);
        dialog.setOnKeyListener(ondialogbacklistener);
    }

    /**
     * The checkbox state at call time chooses between adding to and removing from the helper's
     * room edit; the listener is told afterwards with no arguments.
     */
    private void operateRoomDevices(RoomDeviceViewHolder viewHolder, GadgetInfo device) {
        if (viewHolder.deviceCb.isChecked()) {
            EditRoomDeviceHelper.getInstance().addDevice2Room(device);
        } else {
            EditRoomDeviceHelper.getInstance().removeDeviceFromRoom(device);
        }
        if (deviceItemClickListener != null) {
            deviceItemClickListener.onItemClick();
        }
    }

    /**
     * The special checkbox is used only for a device whose non-empty room id resolves in DataPool;
     * every other device gets the normal checkbox.
     */
    private void setCheckBoxBg(RoomDeviceViewHolder viewHolder, GadgetInfo device) {
        if (TextUtils.isEmpty(device.getRoomID())) {
            viewHolder.deviceSpecial.setVisibility(View.GONE);
            viewHolder.deviceCb.setVisibility(View.VISIBLE);
        } else {
            if (DataPool.roomInfoById(device.getRoomID()) == null) {
                viewHolder.deviceSpecial.setVisibility(View.GONE);
                viewHolder.deviceCb.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deviceSpecial.setVisibility(View.VISIBLE);
                viewHolder.deviceCb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the row's views: deviceCb is the normal selection box, and deviceSpecial is the
     * alternate box shown for devices already in an existing room.
     */
    static class RoomDeviceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout deviceLayout;
        ImageView deviceIcon;
        TextView deviceName;
        TextView deviceDetail;
        CheckBox deviceCb;
        CheckBox deviceSpecial;

        public RoomDeviceViewHolder(View itemView) {
            super(itemView);
            deviceLayout = ((LinearLayout) itemView.findViewById(R.id.device_item_layout));
            deviceIcon = ((ImageView) itemView.findViewById(R.id.device_icon));
            deviceName = ((TextView) itemView.findViewById(R.id.device_name));
            deviceDetail = ((TextView) itemView.findViewById(R.id.device_detail));
            deviceCb = (CheckBox) itemView.findViewById(R.id.cb_device);
            deviceSpecial = (CheckBox) itemView.findViewById(R.id.cb_device_special);
        }
    }

    /**
     * Called after each add or remove made in edit mode, so the owner can refresh counts or
     * buttons.
     */
    public interface DeviceItemClickListener {
        void onItemClick();
    }
}
