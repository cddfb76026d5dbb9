/*
 * Lists one row per device type for choosing a scene condition, where each row stands for a group
 * of devices of that type. The constructor takes the ordered type keys and a map from each key to
 * its device list. onBindViewHolder reads the key at the row position and looks up its devices,
 * then uses the first device's id to get the type name and class ids from DataPool. The row icon
 * shows "on" when a device in the group reports state "1". A tap hands the type name and the whole
 * device list to the listener, so setmOnItemClickListener must be called before any row is tapped.
 */
package com.lenovo.linkapp.addandeditscene.adpter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * Only deal with devices.
 */

public class SelectDeviceConditionAdapter extends RecyclerView.Adapter {


    /**
     * Row order: position i shows the device type whose key is mGadgetList.get(i), and that key
     * must also be present in map.
     */
    private List<String> mGadgetList ;
    /**
     * Device groups under the same type keys. Each list used for a row needs at least one entry,
     * because its first device decides the type.
     */
    private Map<String, List<GadgetInfo>> map;
    private Activity mActivity;
    private UIUtility mUiUtility ;


    private OnItemClickListener mOnItemClickListener;


    public SelectDeviceConditionAdapter(List<String> gadgetList, Map<String, List<GadgetInfo>> map, Activity activity) {
        this.map = map;
        mActivity = activity;
        mGadgetList = gadgetList;

        if (mUiUtility == null) {
            mUiUtility = new UIUtility(mActivity) ;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout that the general condition and result adapters also use. The
        // holder sets which parts of it are visible.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_item_result_rcy, parent, false);
        return new DeviceConditionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceConditionViewHolder holder1 = (DeviceConditionViewHolder) holder;
        String gadgetTypeId = mGadgetList.get(position);
        final List<GadgetInfo> gadgetInfoList = map.get(gadgetTypeId);
        // The type comes only from the first device's id, so all devices in the list are treated
        // as one type.
        GadgetType gadgetType = DataPool.getGadgetTypeFromGadgetId(gadgetInfoList.get(0).getId());
        final String gadgetTypeName = gadgetType.getName();
        Logger.i("---------gadgetType classid : " + gadgetType.getClassIds());

        holder1.tvConditionName.setText(gadgetTypeName);
        Logger.i("gadgetTypeName=" + gadgetTypeName + ";gadgetTypeId=" + gadgetTypeId);
        // A list of 3 gives "3 devices" and a list of 1 gives "1 device".
        if (gadgetInfoList.size() > 1) {
            holder1.tvDeviceCount.setText(gadgetInfoList.size() + " " + "devices");
        } else {
            holder1.tvDeviceCount.setText(gadgetInfoList.size() + " " + "device");
        }
        boolean state = false;

        // The icon shows "on" as soon as any device of this type reports state "1"
        if (gadgetInfoList != null) {
            for (GadgetInfo gadgetInfo : gadgetInfoList) {

                try {
                    // The attribute id is the type's class ids with "0000" appended as text, so
                    // class ids 12 become "120000". The first returned value is read as the on/off
                    // state.
                    String[] stateStr = DataPool.gadgetAttrValueBy2Id(gadgetInfo.getId(), gadgetType.getClassIds() + "0000");

                    if (stateStr[0].equals("1")) {
                        state = true;
                    } else {
                        state = false;
                    }
                } catch (NullPointerException e) {
                    state = false;
                }
                // state is overwritten for each device, so stopping at the first true is what
                // makes the result mean any device is on rather than the last device is on.
                if (state) {
                    break;
                }


            }
        }
        mUiUtility.setDeviceTypeIconByGadgetTypeClassid(gadgetType.getClassIds(), holder1.ivIcon, state);
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onClickListener(gadgetTypeName,gadgetInfoList);
            }
        });

    }


    @Override
    public int getItemCount() {
        // The row count comes from the map, while rows are indexed through mGadgetList, so both
        // must hold the same number of entries.
        return map == null ? 0 : map.size();
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onClickListener(String  gadgetTypeName , List<GadgetInfo> gadgetInfoList);
    }

    class DeviceConditionViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvType;
        LinearLayout llCondition;           //条件
        TextView tvConditionName;
        TextView tvDeviceCount;
        ImageView ivGotoNext ;

        public DeviceConditionViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_condition_icon);
            tvType = (TextView) view.findViewById(R.id.tv_type_conditions);
            llCondition = (LinearLayout) view.findViewById(R.id.ll_device_conditions);
            tvConditionName = (TextView) view.findViewById(R.id.tv_condition_name);
            tvDeviceCount = (TextView) view.findViewById(R.id.tv_device_room);
            ivGotoNext = (ImageView)view.findViewById(R.id.iv_goto_next);

            // Device rows show the condition block and the arrow and hide the type header.
            llCondition.setVisibility(View.VISIBLE);
            tvType.setVisibility(View.GONE);
            ivGotoNext.setVisibility(View.VISIBLE);
        }
    }

}
