/*
 * Shows a list of attribute descriptions in rows and forwards row taps to an optional listener as
 * adapter positions. Descriptions and values are parallel lists paired by index. The row count
 * comes from mDescList, so mValueList must be at least as long. When a row's paired value is "0"
 * or "1", attributeValue replaces the description with the turn-off or turn-on text.
 */
package com.lenovo.linkapp.addandeditscene.adpter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.alratec.communication.utils.Logger;

import java.util.List;

public class DeviceAttributeAdapter extends RecyclerView.Adapter{
    private static final String TAG = "DeviceAttributeAdapter";
    private static final String TURN_ON = "1";
    private static final String TURN_OFF = "0";
     private Activity mActivity;
     private List<String > mDescList;
    private List<String> mValueList;

    public DeviceAttributeAdapter(Activity mActivity, List<String> mDescList,List<String> mValueList) {
        this.mActivity = mActivity;
        this.mDescList = mDescList;
        this.mValueList = mValueList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_device_attribute_layout, parent, false);
        return new DeviceAttributeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        DeviceAttributeViewHolder holder = (DeviceAttributeViewHolder) viewHolder;
        holder.tvName.setText(attributeValue(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reads the holder's current adapter position rather than the bound
                // position, so both the log and the callback see the row's present index.
                Logger.e("mValueList:"+mValueList.get(viewHolder.getAdapterPosition()));
                if(mClickListener!=null)
                {
                    mClickListener.onClick(viewHolder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null description list shows zero rows.
        return mDescList == null ? 0 : mDescList.size();
    }

    class DeviceAttributeViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        public DeviceAttributeViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_device_attribute);
        }
    }

    /**
     * Optional; when it is null, a tap only logs the value.
     */
    private OnItemClickLisenter mClickListener;
    public void setOnItemClickListener(OnItemClickLisenter listener) {
        this.mClickListener = listener;
    }
    public interface OnItemClickLisenter{
        void onClick(int position);
    }

    /**
     * Value "1" at this index gives the turn_on text, and "0" gives the turn_off text. Any other
     * value, for example "2", keeps the description from mDescList.
     */
    private String attributeValue(int position) {
        String desc = mDescList.get(position);
        if (TextUtils.equals(TURN_OFF, mValueList.get(position))) {
            desc = mActivity.getString(R.string.turn_off);
        } else if (TextUtils.equals(TURN_ON, mValueList.get(position))) {
            desc = mActivity.getString(R.string.turn_on);
        }
        return desc;
    }
}
