/*
 * Shows the general, non-device condition choices for a scene, one row per GeneralCondition with
 * its icon and name. Rows reuse the shared result layout with the device info area hidden. A tap
 * is routed by comparing the row's name with localized strings. The tap-to-run choice rewrites the
 * shared scene state in Constance to a single manual condition and closes the screen, while the
 * timer choice opens SetTimerActivity. Names that match neither string do nothing.
 */
package com.lenovo.linkapp.addandeditscene.adpter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.addandeditscene.GeneralCondition;
import com.lenovo.linkapp.addandeditscene.activity.SetTimerActivity;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.utils.Logger;

import java.util.List;

/**
 * Only deal with general conditions
 */

public class SelectGeneralConditionAdapter extends RecyclerView.Adapter {


    private List<GeneralCondition> mConditionList;
    private Activity mActivity;
    private UIUtility mUiUtility;
    private List<LinkageCondition> mConditions;


    public SelectGeneralConditionAdapter(List<GeneralCondition> conditionList, Activity activity) {
        mConditionList = conditionList;
        mActivity = activity;
        mUiUtility = new UIUtility(mActivity);
        // Keeps a reference to the condition list returned by Constance.getmLinkageCondition().
        mConditions = Constance.getmLinkageCondition();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_item_result_rcy, parent, false);
        return new GeneralConditionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.e("mConditionList.size:" + mConditionList.size());
        GeneralConditionViewHolder holder1 = (GeneralConditionViewHolder) holder;
        final GeneralCondition generalCondition = mConditionList.get(position);
        holder1.ivIcon.setImageResource(generalCondition.getIcon());
        holder1.tvConditionName.setText(generalCondition.getName());
        holder1.ivGotoNext.setVisibility(View.VISIBLE);
        // The device info block has no data for general conditions, so it is hidden on each bind.
        holder1.device_info_layout.setVisibility(View.GONE);
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is by displayed text, so condition names must equal these resource
                // strings in the current locale.
                if (generalCondition.getName().equals(UIUtility.getString(R.string.tap_to_run))) {
                    // Clearing first leaves exactly one condition: a manual HandJob trigger
                    // replaces any earlier conditions, so repeated taps never pile up duplicates.
                    Constance.getmLinkageCondition().clear();
                    LinkageCondition.HandJob handJob = new LinkageCondition.HandJob();
                    LinkageCondition linkageCondition = new LinkageCondition(handJob);
                    Constance.getmLinkageCondition().add(linkageCondition);
                    // Before the screen closes, the shared timing is reset to every day, the week
                    // period list is emptied and edit mode is turned on.
                    Constance.setTiming_field(Constance.EVERY_DAY);
                    Constance.getWeekTimePeriodList().clear();
                    Constance.setEnterEditMode(true);
                    mActivity.finish();

                } else if (generalCondition.getName().equals(UIUtility.getString(R.string.timer))) {
                    // The timer choice leaves Constance unchanged here and only opens
                    // SetTimerActivity.
                    mUiUtility.gotoActivity(mActivity, null, SetTimerActivity.class, false, false);
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        return mConditionList == null ? 0 : mConditionList.size();
    }


    class GeneralConditionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout llParent ;
        ImageView ivIcon;
        TextView tvType;
        LinearLayout llCondition;           //条件
        TextView tvConditionName;
        TextView tvRoomName;
        ImageView ivGotoNext ;
        CardView cardview;
        LinearLayout device_info_layout ;

        public GeneralConditionViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_condition_icon);
            tvType = (TextView) view.findViewById(R.id.tv_type_conditions);
            llCondition = (LinearLayout) view.findViewById(R.id.ll_device_conditions);
            llParent = (RelativeLayout) view.findViewById(R.id.ll_paren);
            tvConditionName = (TextView) view.findViewById(R.id.tv_condition_name);
            tvRoomName = (TextView) view.findViewById(R.id.tv_device_room);
            ivGotoNext = (ImageView) view.findViewById(R.id.iv_goto_next);
            cardview = (CardView) view.findViewById(R.id.cardview_parent);
            device_info_layout = (LinearLayout) view.findViewById(R.id.device_info_layout);

            // Every general row keeps the condition block visible and hides the room and type
            // texts, since it carries only an icon and a name.
            llCondition.setVisibility(View.VISIBLE);
            tvRoomName.setVisibility(View.GONE);
            tvType.setVisibility(View.GONE);
        }
    }

}
