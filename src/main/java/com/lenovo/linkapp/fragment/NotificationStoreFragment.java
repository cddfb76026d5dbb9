/*
 * Shows store messages in a vertical RecyclerView whose adapter wraps mStoreMessage. initView
 * builds the list and its delete callback, then initStoreData_ copies messages held in memory by
 * NotificationUtil or, when there are none, requests them with Commander.getStoreMessageList. The
 * request callback appends the result on the UI thread and switches between the have-data and
 * no-data containers.
 */
package com.lenovo.linkapp.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.NotificationStoreItemAdapter;
import com.lenovo.linkapp.helper.DividerGridItemDecoration;
import com.lenovo.linkapp.utils.NotificationUtil;
import com.lenovo.linkapp.utils.UIUtils;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.StoreMessage;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationStoreFragment extends BaseFragment {
    private String TAG = "Link_NotificationStoreFragment";
    private NotificationStoreItemAdapter mStoreItemAdapter;
    private RecyclerView mNotificationStoreView;
    private List<StoreMessage> mStoreMessage;
    private LinearLayout mStoreHaveData;
    private LinearLayout mStoreNoData;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.fragment_notification_store);
        mNotificationStoreView = (RecyclerView) view.findViewById(R.id.notification_store_view);
        mStoreHaveData = (LinearLayout) view.findViewById(R.id.notifacition_store_havedata);
        mStoreNoData = (LinearLayout) view.findViewById(R.id.notifacition_store_nodata);
        mStoreMessage = new ArrayList<StoreMessage>();
        // The adapter keeps this list instance, so later addAll calls only need
        // notifyDataSetChanged to appear on screen.
        mStoreItemAdapter = new NotificationStoreItemAdapter(getContext(), mStoreMessage);
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity());
        linearLayoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
        mNotificationStoreView.setLayoutManager(linearLayoutManagers);
        mNotificationStoreView.addItemDecoration(new DividerGridItemDecoration(getContext(), 1).setSpaceValue(0, 10, false));
        mNotificationStoreView.setAdapter(mStoreItemAdapter);
        mStoreItemAdapter.setOnDeleteClickListener(new NotificationStoreItemAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 0 is taken as an empty list and shows the no-data container; for any
                // position the value is stored as the store message count.
                if (position == 0) {
                    mStoreNoData.setVisibility(View.VISIBLE);
                    mStoreHaveData.setVisibility(View.GONE);
                }
                NotificationUtil.getInstance().saveMessageCount(NotificationUtil.DataType.STORE, position);
            }
        });
        initStoreData_();
        return view;
    }

    private void initStoreData() {
        Logger.d("initStoreData");
        // Unlike the share fetch, this callback does not check the response code before updating
        // the list.
        Commander.getStoreMessageList(new WebSocketCmdCallBack<List<StoreMessage>>() {
            @Override
            public void onResponse(int code, final List<StoreMessage> object) {
                Logger.d("code = " + code);
                for (int i = 0; i < object.size(); i++) {
                    Logger.d("typeId = " + object.get(i).getGadgetTypeId() + ";time = " + object.get(i).getUpdateTs() + ";title = " + object.get(i).getTitle() + ";msg = " + object.get(i).getMsgId());
                }
                final Activity activity = getActivity();
                // A detached fragment has no activity to post to, so the response is dropped after
                // logging.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStoreMessage.addAll(object);
                        mStoreItemAdapter.notifyDataSetChanged();
                        // The container is chosen from this response alone, not from the merged
                        // contents of mStoreMessage.
                        if (object == null || object.size() == 0) {
                            mStoreNoData.setVisibility(View.VISIBLE);
                            mStoreHaveData.setVisibility(View.GONE);
                        } else {
                            mStoreNoData.setVisibility(View.GONE);
                            mStoreHaveData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取内存中的通知Store消息
     */
    private void initStoreData_() {
        List<StoreMessage> mStoreMessage_ = NotificationUtil.getInstance().getmStoreMessage();
        Logger.i("------&&&&&----mStoreMessage_ : " + mStoreMessage_);
        if (mStoreMessage_ == null || mStoreMessage_.size() == 0) {
            initStoreData();
        } else {
            // Cached messages are copied into the local list, so no request is made and the
            // have-data container is shown at once.
            mStoreMessage.addAll(mStoreMessage_);
            mStoreItemAdapter.notifyDataSetChanged();
            mStoreNoData.setVisibility(View.GONE);
            mStoreHaveData.setVisibility(View.VISIBLE);
        }
    }
}
