/*
 * Shows a list of LinkageInfo scenes as RecyclerView rows, each with an optional scene icon set
 * through UIUtility and the scene name. The row layout is shared with the device dialog list, with
 * the type and room texts hidden. A tap reports the bound position to the listener given to
 * setmOnItemClickListener, which must be set before any row is tapped because the click handler
 * calls it unchecked.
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
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;

import java.util.List;

public class OperationSceneRcyAdapter extends RecyclerView.Adapter {
    private List<LinkageInfo> mLinkAgeInfoList;
    private Activity mActivity;
    private UIUtility mUiUtility;
    private final static String TAG = "OperationSceneRcyAdapter";
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list may be null, and getItemCount then reports no rows.
     */
    public OperationSceneRcyAdapter(List<LinkageInfo> mLinkAgeInfoList, Activity mActivity) {
        this.mLinkAgeInfoList = mLinkAgeInfoList;
        this.mActivity = mActivity;
        if(mUiUtility == null){
            this.mUiUtility = new UIUtility(mActivity);
        }
    }
    /**
     * Receives the adapter position the row had when it was bound.
     */
    public interface OnItemClickListener{
        void onClickListener(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_item_result_rcy,parent,false);
        return new OperationSceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OperationSceneViewHolder viewHolder = (OperationSceneViewHolder) holder;
        LinkageInfo linkageInfo = mLinkAgeInfoList.get(position);
        if(linkageInfo == null){
            return;
        }
        Logger.e("linkageInfo.getIcon()---------" + linkageInfo.getIcon());
        // The icon is stored as a string. It is skipped when null or the literal text "null", and
        // otherwise must be a decimal integer, or Integer.valueOf throws NumberFormatException.
        if(linkageInfo.getIcon() != null && !linkageInfo.getIcon().equals("null")) {
            mUiUtility.setSceneIcon(Integer.valueOf(linkageInfo.getIcon()), viewHolder.ivIcon);
        }
        viewHolder.tvConditionName.setText(linkageInfo.getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so a list changed without a notify call
                // can report a stale index.
                mOnItemClickListener.onClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return  mLinkAgeInfoList == null ? 0 : mLinkAgeInfoList.size();
    }


    /**
     * Hides the type label and the room text view, which is held here as tvDeviceCount, and leaves
     * only the icon and name visible in the condition container.
     */
    class OperationSceneViewHolder extends RecyclerView.ViewHolder{

        TextView tvConditionName;
        TextView tvType;
        LinearLayout llCondition;
        ImageView ivIcon;
        TextView tvDeviceCount;
        ImageView ivGotoNext;

        public OperationSceneViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_condition_icon);
            tvType = (TextView) view.findViewById(R.id.tv_type_conditions);
            llCondition = (LinearLayout) view.findViewById(R.id.ll_device_conditions);
            tvConditionName = (TextView) view.findViewById(R.id.tv_condition_name);
            tvDeviceCount = (TextView) view.findViewById(R.id.tv_device_room);
            ivGotoNext = (ImageView) view.findViewById(R.id.iv_goto_next);
            tvType.setVisibility(View.GONE);
            tvDeviceCount.setVisibility(View.GONE);
            llCondition.setVisibility(View.VISIBLE);
        }
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
