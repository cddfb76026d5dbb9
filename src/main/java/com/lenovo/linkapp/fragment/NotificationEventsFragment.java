/*
 * Shows the event history list in a vertical RecyclerView. initView inflates the layout, creates
 * the shared mHistoryMessageSummary list, wires it into the adapter and then requests event
 * summaries through initEventData_, which calls initEventData. The response callback filters the
 * returned array into mHistoryMessageSummary on the UI thread, refreshes the adapter and switches
 * between the have-data and no-data containers. The adapter holds this same list instance, so the
 * list must exist before the adapter is built and is only appended to afterwards.
 */
package com.lenovo.linkapp.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.NotificationEventItemAdapter;
import com.lenovo.linkapp.helper.DividerGridItemDecoration;
import com.lenovo.linkapp.utils.NetWorkUtils;
import com.lenovo.linkapp.utils.NotificationUtil;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageSummary;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationEventsFragment extends BaseFragment {
    private String TAG = "Link_NotificationEventsFragment";
    private NotificationEventItemAdapter mNEIAdapter;
    private RecyclerView mEventRecycleView;
    private List<Drawable> mImgList;
    private List<String> mTitleList;
    private List<String> mTimeList;
    private LinearLayout mEventHaveData;
    private LinearLayout mEventNoData;
    /**
     * Backing list shared with mNEIAdapter; it is assigned once in initView and later only
     * appended to, on the UI thread.
     */
    private List<HistoryMessageSummary> mHistoryMessageSummary;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.fragment_notification_events);
        mEventRecycleView = (RecyclerView) view.findViewById(R.id.event_recycle_view);
        mEventHaveData = (LinearLayout) view.findViewById(R.id.notifacition_event_havedata);
        mEventNoData = (LinearLayout) view.findViewById(R.id.notifacition_event_nodata);
        // The lists must exist before initEventView runs, because the adapter is constructed
        // around this exact list instance.
        mHistoryMessageSummary = new ArrayList<HistoryMessageSummary>();
        mImgList = new ArrayList<Drawable>();
        mTitleList = new ArrayList<String>();
        mTimeList = new ArrayList<String>();
        // Order matters: the adapter must be attached before initEventData_ can lead to
        // notifyDataSetChanged being called on it.
        initEventView();
        initEventData_();
        return view;
    }

    /**
     * Builds the vertical list with a divider decoration and hooks the adapter's delete callback
     * to the empty-state views and the stored message count.
     */
    private void initEventView() {
        mNEIAdapter = new NotificationEventItemAdapter(getContext(), mHistoryMessageSummary);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mEventRecycleView.setLayoutManager(linearLayoutManager);
        mEventRecycleView.addItemDecoration(new DividerGridItemDecoration(getContext(), 1).setSpaceValue(0, 10, false));
        mEventRecycleView.setAdapter(mNEIAdapter);
        mNEIAdapter.setOnDeleteClickListener(new NotificationEventItemAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 0 is taken as the list becoming empty, so the no-data container
                // replaces the list; for any position the same number is saved as the event
                // message count.
                if (position == 0) {
                    mEventNoData.setVisibility(View.VISIBLE);
                    mEventHaveData.setVisibility(View.GONE);
                }
                NotificationUtil.getInstance().saveMessageCount(NotificationUtil.DataType.EVENT, position);
            }
        });
    }

    /**
     * Requests history summaries for the event-gadget source; the result is handled later in
     * cmdCallback, not in this method.
     */
    private void initEventData() {
        HttpsCmdCallback cmdCallback = new HttpsCmdCallback<HistoryMessageSummary[]>() {
            @Override
            public void onResponse(final HistoryMessageSummary[] object, int code) {
                Logger.i("code = " + code + ";object = " + object);
                final Activity activity = getActivity();
                // The response is dropped when the fragment has no activity, when the code is
                // nonzero, or when the network is unavailable at response time; the list and the
                // container visibility then stay as they were.
                if (activity == null || code != 0 || !NetWorkUtils.isNetworkAvailable(activity)) {
                    return;
                }
                // The list update and visibility change are posted to the UI thread, since the
                // adapter data and views are touched from the response callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < object.length; i++) {
                            String sourceTypeId = object[i].getSourceTypeId();
                            String time = object[i].getTime();
                            String title = object[i].getEventType();
                            String msg = object[i].getSourceName();
                            // Entries whose source type id is "102" or "103" are skipped and every
                            // other entry is appended, so an array of five items with two such ids
                            // adds three rows.
                            if (TextUtils.equals(sourceTypeId, "102") || TextUtils.equals(sourceTypeId, "103")) {
                            } else {
                                mHistoryMessageSummary.add(object[i]);
                                Logger.d("typeId = " + sourceTypeId + ";time = " + time + ";title = " + title + ";msg = " + msg);
                            }
                        }
                        mNEIAdapter.notifyDataSetChanged();
                        // Visibility follows the accumulated list rather than the raw response: if
                        // every returned item was skipped, the no-data container is shown.
                        if (mHistoryMessageSummary == null || mHistoryMessageSummary.isEmpty()) {
                            mEventNoData.setVisibility(View.VISIBLE);
                            mEventHaveData.setVisibility(View.GONE);
                        } else {
                            mEventNoData.setVisibility(View.GONE);
                            mEventHaveData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        // The request is started before the loop below fills mImgList, mTitleList and mTimeList;
        // the callback reads none of those lists.
        Commander.historySummaryList(ConstantDef.EVENT_SOURCE.EVENT_GADGET, cmdCallback);
        for (int i = 0; i < 2; i++) {
            mImgList.add(getResources().getDrawable(R.drawable.background_image1));
            mTitleList.add("Your camera has noticed some activity");
            mTimeList.add("08:10  Dec.6");
        }
    }

    // No cached events are kept, so this always loads them from the server
    private void initEventData_() {
        List<HistoryMessageSummary> mHistoryMessageSummaryList = new ArrayList<>();
        Logger.i("------&&&&&----mHistoryMessageSummary_ : " + (mHistoryMessageSummaryList.size() == 0));
        if (mHistoryMessageSummaryList.size() == 0) {
            initEventData();
        } else {
            mHistoryMessageSummary.addAll(mHistoryMessageSummaryList);
            mNEIAdapter.notifyDataSetChanged();
            mEventNoData.setVisibility(View.GONE);
            mEventHaveData.setVisibility(View.VISIBLE);
        }
    }
}
