/*
 * onCreateViewHolder inflates one row layout and its ViewHolder looks up the icon, name and owner
 * views once. onBindViewHolder takes the GadgetFromOthers at that position, turns its type id into
 * an int to choose the icon through UIConstants.getDeviceIcon, and fills the name and the owner
 * line. The row count follows the list given to the constructor, so changes the caller makes to it
 * appear once the adapter is notified.
 */
package com.lenovo.linkapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.UIConstants;
import com.alratec.communication.sdk.message.GadgetFromOthers;

import java.util.List;

/**
 * Lists the gadgets other accounts share with this one: the type icon, the gadget's name and the
 * name of the owner who shared it.
 */
public class SettingShareDeviceAcceptAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GadgetFromOthers> mGadgetList;

    /**
     * The caller's list is kept by reference.
     */
    public SettingShareDeviceAcceptAdapter(Context context, List<GadgetFromOthers> gadgetList) {
        this.context = context;
        this.mGadgetList = gadgetList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving the
        // adding of the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_settings_share_accept, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GadgetFromOthers gadget = mGadgetList.get(position);
        // A missing or non-numeric type id gets the icon of type 0.
        int typeId = 0;
        try {
            typeId = Integer.parseInt(gadget.getGadgetTypeId());
        } catch (Exception e) {
            typeId = 0;
        }
        // For example a type id of "12" gives the icon for 12, while "abc" or null gives the icon
        // for 0.
        viewHolder.deviceIcon.setImageResource(UIConstants.getDeviceIcon(typeId));
        viewHolder.deviceName.setText(gadget.getGadgetName());
        // The owner name fills the format specifier inside the shared_by string.
        viewHolder.ownerName.setText(String.format(context.getString(R.string.shared_by), gadget.getOwnerName()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never called to read from it.
        return mGadgetList == null ? 0 : mGadgetList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deviceIcon;
        TextView deviceName;
        TextView ownerName;

        ViewHolder(View view) {
            super(view);
            deviceIcon = (ImageView) view.findViewById(R.id.iv_share_device_icon);
            deviceName = (TextView) view.findViewById(R.id.tv_share_device_name);
            ownerName = (TextView) view.findViewById(R.id.tv_share_device_owner);
        }
    }
}
