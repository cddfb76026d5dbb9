/*
 * Shows each room with its name, a device count from DataPool and an icon, and opens
 * EditRoomActivity when a row is tapped. The tap passes the room's home id, id and icon index in a
 * Bundle and sets ConfigInfo.CURRENT_ROOM_NAME first. The context is cast to Activity for
 * navigation, so it must be one.
 */
package com.lenovo.linkapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.EditRoomActivity;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.util.RoomIconDialog;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;

public class RoomItemRecyclerViewAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<RoomInfo> mList;

    public RoomItemRecyclerViewAdapter(Context context, ArrayList<RoomInfo> dataList) {
        mContext = context;
        mList = dataList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        v = LayoutInflater.from(mContext).inflate(R.layout.manage_room_item_layout, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RoomInfo room = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mRoomName.setText(room.getName());
        // The count is the length of the room's gadget array: 0 shows the no_device_text string, 1
        // shows "1 device", and 3 shows "3 devices".
        int length = DataPool.gadgetsByRoomId(room.getId()).length;
        if (length == 0) {
            viewHolder.mRoomNumber.setText(R.string.no_device_text);
        } else {
            viewHolder.mRoomNumber.setText(length > 1 ? length + " devices" : length + " device");
        }
        // A null or non-numeric icon string falls back to index 0 in RoomIconDialog.ICONS.
        int ic = 0;
        try {
            ic = Integer.parseInt(room.getIcon());
        } catch (Exception e) {
            ic = 0;
        }
        viewHolder.mRoomIcon.setImageResource(RoomIconDialog.ICONS.get(ic));
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is parsed again at click time; on failure the error is logged and index
                // 0 is sent.
                int ic = 0;
                try {
                    ic = Integer.parseInt(room.getIcon());
                } catch (Exception e) {
                    Logger.e(e.toString());
                }

                UIUtils uiUtils = new UIUtils();
                Bundle bundle = new Bundle();
                // A missing home id is sent as an empty string so the key is always present in the
                // Bundle.
                String homeId = room.getHomeId();
                bundle.putString("homeId",
                        homeId != null ? homeId : "");
                bundle.putString("id", room.getId());
                bundle.putInt("icon", ic);
                // The room name travels through this static field rather than the Bundle, so it is
                // set before the activity starts.
                ConfigInfo.CURRENT_ROOM_NAME = room.getName();
                uiUtils.gotoActivity((Activity) mContext, bundle, EditRoomActivity.class);

            }
        };
        viewHolder.mRoot.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null; no null check is made here.
        return mList.size();
    }

    /**
     * Row views; of these fields, only mRoot, mRoomIcon, mRoomName and mRoomNumber are used in
     * binding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mRoot;
        ImageView mRoomIcon;
        ImageView mNextView;
        TextView mRoomName;
        TextView mRoomNumber;
        Button mBtnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.my_rooms_layout);
            mRoomIcon = (ImageView) itemView.findViewById(R.id.manage_room_ic);
            mNextView = (ImageView) itemView.findViewById(R.id.next_view);
            mRoomName = (TextView) itemView.findViewById(R.id.manage_room_name);
            mRoomNumber = (TextView) itemView.findViewById(R.id.manage_room_number);
            mBtnDelete = (Button) itemView.findViewById(R.id.btn_delete);
        }
    }
}
