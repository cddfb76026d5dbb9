/*
 * Lists gadgets that other users have shared with this account. initView finds the views and calls
 * initAcceptData, which requests the list through Commander.getGadgetsFromOthersList. The callback
 * appends any non-null result to mGadgetFromOthers and, only for code 0 with the fragment still
 * attached, builds the RecyclerView and adapter on the UI thread and picks the have-data or
 * no-data container. The adapter is therefore created only after a successful response.
 */
package com.lenovo.linkapp.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.SettingShareDeviceAcceptAdapter;
import com.lenovo.linkapp.helper.DividerGridItemDecoration;
import com.lenovo.linkapp.utils.UIUtils;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.GadgetFromOthers;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SettingsShareAcceptFragment extends BaseFragment {
    private String TAG = "Link_SettingsShareAcceptFragment";
    private LinearLayout mAcceptNoData;
    private LinearLayout mAcceptHaveData;
    private RecyclerView mAcceptRecycleView;
    private SettingShareDeviceAcceptAdapter mSSDAAdapter;
    /**
     * Filled in the response callback before any adapter exists; initShareAcceptView later hands
     * this same instance to the adapter.
     */
    private List<GadgetFromOthers> mGadgetFromOthers;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.fragment_settings_share_accept);
        mGadgetFromOthers = new ArrayList<GadgetFromOthers>();
        mAcceptNoData = (LinearLayout) view.findViewById(R.id.accept_nodata);
        mAcceptHaveData = (LinearLayout) view.findViewById(R.id.accept_have_data);
        mAcceptRecycleView = (RecyclerView) view.findViewById(R.id.settings_share_accept_recycle_view);
        initAcceptData();
        return view;
    }

    /**
     * Touches views, so it runs from the UI-thread runnable in initAcceptData rather than from
     * initView.
     */
    private void initShareAcceptView() {
        mSSDAAdapter = new SettingShareDeviceAcceptAdapter(getContext(), mGadgetFromOthers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAcceptRecycleView.addItemDecoration(new DividerGridItemDecoration(getContext(), 1).setSpaceValue(0, 10, false));
        mAcceptRecycleView.setLayoutManager(linearLayoutManager);
        mAcceptRecycleView.setAdapter(mSSDAAdapter);
    }

    private void initAcceptData() {
        WebSocketCmdCallBack webSocketCmdCallBack = new WebSocketCmdCallBack<List<GadgetFromOthers>>() {
            @Override
            public void onResponse(int code, final List<GadgetFromOthers> object) {
                Logger.d("initShareData code = " + code + "; object = " + object);
                // A null result adds nothing; a non-null one is appended before the response code
                // is checked.
                if (object != null) {
                    mGadgetFromOthers.addAll(object);
                }
                // For a nonzero code no adapter is built and neither container's visibility is
                // changed, so the layout keeps its inflated state.
                if (code == 0) {
                    for (int i = 0; object != null && i < object.size(); i++) {
                        Logger.d("object.getGadget_name() = " + object.get(i).getOwnerName());
                    }
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initShareAcceptView();
                            // A null or empty result hides the list container and shows the
                            // no-data one, even though the adapter was just attached.
                            if (object == null || object.size() == 0) {
                                mAcceptHaveData.setVisibility(View.GONE);
                                mAcceptNoData.setVisibility(View.VISIBLE);
                            } else {
                                mAcceptHaveData.setVisibility(View.VISIBLE);
                                mAcceptNoData.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        Commander.getGadgetsFromOthersList(webSocketCmdCallBack);
    }
}
