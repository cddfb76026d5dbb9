/*
 * Shows the general, non-device result choices for a scene, one row per GeneralCondition with its
 * icon and name. A tap is routed by comparing the row's name with localized strings. Each
 * recognized choice first records a state key with Constance.setOperationSceneState. It then
 * either opens a follow-up screen, or, for notifications, adds the action itself and closes. The
 * three scene choices share OperationASceneActivity and differ only in the recorded key. Delay
 * opens DelayActivity, and names that match none of the strings do nothing.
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
import com.lenovo.linkapp.activity.DelayActivity;
import com.lenovo.linkapp.addandeditscene.GeneralCondition;
import com.lenovo.linkapp.addandeditscene.activity.OperationASceneActivity;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.utils.Logger;

import java.util.List;

/**
 * Only deal with general results.
 */

public class SelectGeneralResultsAdapter extends RecyclerView.Adapter {


    /**
     * Each entry's name drives the click branch, so it must match one of the resource strings
     * checked below for a tap to act.
     */
    private List<GeneralCondition> mConditionList;
    private Activity mActivity;
    private UIUtility mUiUtility;

    public SelectGeneralResultsAdapter(List<GeneralCondition> conditionList, Activity activity) {
        mConditionList = conditionList;
        mActivity = activity;
        mUiUtility = new UIUtility(mActivity);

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
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three scene branches open the same screen and differ only in the key stored
                // first, so the key must be set before the activity starts.
                if (generalCondition.getName().equals(UIUtility.getString(R.string.run_a_scene))) {
                    Constance.setOperationSceneState("run_a_scene");
                    mUiUtility.gotoActivity(mActivity, null, OperationASceneActivity.class, false, false);
                } else if (generalCondition.getName().equals(UIUtility.getString(R.string.turn_on_a_scene))) {
                    Constance.setOperationSceneState("turn_on_a_scene");
                    mUiUtility.gotoActivity(mActivity, null, OperationASceneActivity.class, false, false);
                } else if (generalCondition.getName().equals(UIUtility.getString(R.string.turn_off_a_scene))) {
                    Constance.setOperationSceneState("turn_off_a_scene");
                    mUiUtility.gotoActivity(mActivity, null, OperationASceneActivity.class, false, false);
                } else if (generalCondition.getName().equals(UIUtility.getString(R.string.send_notifications_to_device))) {
                    // The stored key is spelled "send_notification_to_device", in the singular,
                    // unlike the resource name. Code that reads this key must use the same
                    // spelling.
                    Constance.setOperationSceneState("send_notification_to_device");
                    // A notification action with an empty title is appended to the shared action
                    // list, which is not cleared first, so each tap adds one more action before
                    // the screen closes.
                    LinkageAction.NotifyApp notifyApp = new LinkageAction.NotifyApp.Builder().title("").build();
                    LinkageAction linkageAction = new LinkageAction(notifyApp);
                    Constance.getmLinkageAction().add(linkageAction);
                    mActivity.finish();

                } else if (generalCondition.getName().equals(UIUtility.getString(R.string.delay))) {
                    // Delay records its key and then opens DelayActivity.
                    Constance.setOperationSceneState("delay");
                    mUiUtility.gotoActivity(mActivity, null, DelayActivity.class, false, false);
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mConditionList == null ? 0 : mConditionList.size();
    }


    class GeneralConditionViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvType;
        LinearLayout llCondition;           //条件
        TextView tvConditionName;
        TextView tvRoomName;

        public GeneralConditionViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_condition_icon);
            tvType = (TextView) view.findViewById(R.id.tv_type_conditions);
            llCondition = (LinearLayout) view.findViewById(R.id.ll_device_conditions);
            tvConditionName = (TextView) view.findViewById(R.id.tv_condition_name);
            tvRoomName = (TextView) view.findViewById(R.id.tv_device_room);


            // Result rows show the condition block and hide the room and type texts. Unlike the
            // condition adapters, this holder leaves the arrow and device info area as the layout
            // sets them.
            llCondition.setVisibility(View.VISIBLE);
            tvRoomName.setVisibility(View.GONE);
            tvType.setVisibility(View.GONE);
        }
    }

}
