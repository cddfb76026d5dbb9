/*
 * A RecyclerView adapter for the add-device list, which mixes device rows and title rows according
 * to each DeviceAddModel's type. Device rows show an icon loaded through Glide and a name, and
 * report clicks by adapter position to OnItemClickedListener. A title row works as an
 * expand/collapse toggle. Tapping it swaps its label, flips isExpand, adds or removes the
 * mExpandList entries in mData, and refreshes the whole list. mData is the caller's own list
 * object, so these additions and removals show up in the caller's list too.
 */
package com.lenovo.linkapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lenovo.linkapp.R;
import com.lenovo.linkapp.model.DeviceAddModel;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddDeviceAcRcy extends RecyclerView.Adapter {

    /**
     * Matched against DeviceAddModel.getType(): 0 means a device row, and getItemViewType treats
     * any other value as a title row.
     */
    public static final int ITEM_DEVICE = 0;
    public static final int ITEM_TITLE = 1;
    private Context mContext;
    private List<DeviceAddModel> mData;
    /**
     * The rows appended on expand and removed on collapse; until setmExpandList replaces it, the
     * list is empty and a toggle changes only the title.
     */
    private List<DeviceAddModel> mExpandList=new ArrayList<>();
    public void setmExpandList(List<DeviceAddModel> mExpandList) {
        this.mExpandList = mExpandList;
    }
    /**
     * One flag shared by all title rows; it sets the arrow icon and tracks whether the mExpandList
     * rows are currently in mData.
     */
    private boolean isExpand=false;


    public AdapterAddDeviceAcRcy(Context context, List<DeviceAddModel> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_DEVICE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_rcy_add_devices, parent, false);
            return new ItemDeviceViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_device_title, parent, false);
            return new ItemTitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemDeviceViewHolder) {
            ItemDeviceViewHolder viewHolder = (ItemDeviceViewHolder) holder;
            // The drawable resource ID is boxed to Integer so Glide loads it as a resource; the
            // application context ties the request to the app rather than to an activity.
            Glide.with(mContext.getApplicationContext())
                    .load(Integer.valueOf(mData.get(position).getIconResId()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.mDeviceIcon);

            viewHolder.tvDeviceName.setText(mData.get(position).getName());

            // Listeners are set again on every bind, because recycled holders move between rows.
            setOnItemClick(viewHolder);
        } else if (holder instanceof ItemTitleViewHolder) {
            ItemTitleViewHolder viewHolder = (ItemTitleViewHolder) holder;
            viewHolder.tvTitle.setText(mData.get(position).getName());
            viewHolder.tvIcon.setImageResource(isExpand ? R.drawable.collapse_icon : R.drawable.expand_icon);//加载展开收缩的图标
            setOnTitleClick(viewHolder);
        }
    }

    private OnItemClickedListener mOnItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    private void setOnItemClick(final ItemDeviceViewHolder holder) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it is still correct after rows shift.
                // During a pending layout it is RecyclerView.NO_POSITION (-1) and the click is ignored.
                if (mOnItemClickedListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickedListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    private void setOnTitleClick(final ItemTitleViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//展开收缩
                if(viewHolder.getAdapterPosition()==RecyclerView.NO_POSITION){
                    return;
                }
                // The title row's name also serves as its label: if it reads the expand string it
                // becomes collapse, and any other text becomes expand.
                if(TextUtils.equals(mData.get(viewHolder.getAdapterPosition()).getName(),mContext.getString(R.string.expand))){

                    mData.get(viewHolder.getAdapterPosition()).setName(mContext.getString(R.string.collapse));
                }else {
                    mData.get(viewHolder.getAdapterPosition()).setName(mContext.getString(R.string.expand));
                }
                isExpand=!isExpand;
                if(isExpand){
                    // addAll appends the rows after all existing rows; removeAll drops every
                    // element that equals one in mExpandList, including such elements that were in
                    // mData before expanding.
                    mData.addAll(mExpandList);
                }else {
                    mData.removeAll(mExpandList);
                }
                // A full refresh makes onBindViewHolder redraw the arrow from the new isExpand on
                // every title row.
                notifyDataSetChanged();

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.get(position).getType() == ITEM_DEVICE) return ITEM_DEVICE;
        return ITEM_TITLE;
    }

    static class ItemDeviceViewHolder extends RecyclerView.ViewHolder {

        ImageView mDeviceIcon;
        TextView tvDeviceName;

        ItemDeviceViewHolder(View itemView) {
            super(itemView);
            mDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_add_device_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_add_device_name);
        }
    }

    static class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView tvIcon;

        ItemTitleViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.title_name);

            tvIcon = (ImageView) itemView.findViewById(R.id.title_arrow);
        }
    }

    /**
     * The position is an index into mData at click time, so after an expand it can point at one of
     * the appended mExpandList rows.
     */
    public interface OnItemClickedListener {
        void onItemClick(int position);
    }
}
