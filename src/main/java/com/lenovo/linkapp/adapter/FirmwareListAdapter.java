/*
 * Shows one row per firmware update policy, with the device icon, the latest version and the
 * device name, and switches between an update button and a downloading indicator based on each
 * bean's updating flag. A row tap opens SettingsFirmwareDetail with the bean passed in a Bundle,
 * unless that bean is updating. A tap on the update button is passed to UpdateClickListener, with
 * the position captured when the row was bound.
 */
package com.lenovo.linkapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.profile.settings.SettingsFirmwareDetail;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtils;
import com.alratec.communication.utils.Logger;

import java.io.Serializable;
import java.util.List;

public class FirmwareListAdapter extends RecyclerView.Adapter {

    private String TAG = "Link_FirmwareListAdapter";
    /**
     * May be null: getItemCount then returns 0. The list is kept by reference, so changes to it
     * need a notify call.
     */
    private List<CanUpdateBean.OtaPoliciesBean> mGadgetVerList;
    private Context context;
    private UIUtils mUIUtils;
    private UpdateClickListener listener;

    public FirmwareListAdapter(Context mContext, List<CanUpdateBean.OtaPoliciesBean> mDeviceList) {
        this.context = mContext;
        this.mGadgetVerList = mDeviceList;
        // Helper used by the row click to start the detail activity.
        mUIUtils = new UIUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_firmware, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        //设备图标
        Logger.d("gadgetInfo--> name : " + mGadgetVerList.get(position).getDeviceName());
        Logger.d("gadgetInfo--> typeId : " + mGadgetVerList.get(position).getDeviceTypeID());
        int resId = UIConstants.getDeviceTypeIcon(mGadgetVerList.get(position).getDeviceTypeID());
        //更新中
        boolean update = mGadgetVerList.get(position).isUpdating();
        Logger.e("updateing positing  -->" + update + " ;" + position+" gadgetID : "+mGadgetVerList.get(position).getGadget_id()+" gadgetName : "+mGadgetVerList.get(position).getDeviceName());
        // An updating bean shows only the downloading layout; any other bean shows only the update
        // button.
        if (update) {
            viewHolder.updateTv.setVisibility(View.GONE);
            viewHolder.downloadingLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.updateTv.setVisibility(View.VISIBLE);
            viewHolder.downloadingLayout.setVisibility(View.GONE);
        }

        viewHolder.deviceIcon.setImageResource(resId);
        // Builds "<title>:<version>", for example "title:1.2" when the latest version is "1.2".
        StringBuffer sb = new StringBuffer()
                .append(context.getString(R.string.settings_firmware_update_detail_title))
                .append(":")
                .append(mGadgetVerList.get(position).getLastest_version());
        viewHolder.deviceVersion.setText(sb.toString());
        viewHolder.deviceTypeName.setText(mGadgetVerList.get(position).getDeviceName());

        // Reads the bean at the position captured at bind time, so the adapter must be notified
        // after list changes to keep that index current.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows mid-update ignore taps, so detail cannot open during an upgrade.
                if(mGadgetVerList.get(position).isUpdating()){
                    return;
                }
                Bundle bundle = new Bundle();
                // The bean must be Serializable and the context an Activity; otherwise these casts
                // throw ClassCastException.
                bundle.putSerializable("OtaPoliciesBean", (Serializable) mGadgetVerList.get(position));
                mUIUtils.gotoActivity((Activity) context, bundle, SettingsFirmwareDetail.class);
            }
        });

        viewHolder.updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("firmwareListAdapter ---->" + viewHolder.getAdapterPosition());
                if (listener != null) {
                    // Passes the bind-time position, while the log above shows the holder's
                    // current adapter position.
                    listener.updateClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGadgetVerList == null ? 0 : mGadgetVerList.size();
    }

    public void setOnUpdateClickListener(UpdateClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deviceIcon;
        TextView deviceVersion;
        TextView deviceTypeName;
        TextView updateTv;
        LinearLayout downloadingLayout;
        LinearLayout installingLayout;
        LinearLayout updatedLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.firmware_item_device_icon);
            deviceTypeName = (TextView) itemView.findViewById(R.id.device_type_name);
            deviceVersion = (TextView) itemView.findViewById(R.id.device_version);
            updateTv = (TextView) itemView.findViewById(R.id.settings_firmware_updates_update);
            downloadingLayout = (LinearLayout) itemView.findViewById(R.id.settings_firmware_updates_downloading);
            installingLayout = (LinearLayout) itemView.findViewById(R.id.settings_firmware_updates_installing);
            updatedLayout = (LinearLayout) itemView.findViewById(R.id.settings_firmware_updates_updated);
        }
    }

    /**
     * Implemented by the screen that starts the upgrade for the tapped row's position.
     */
    public interface UpdateClickListener {
        void updateClick(int position);
    }
}
