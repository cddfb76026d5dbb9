/*
 * Builds the screen where the user picks an action for the scene being built: a header restating
 * the last chosen condition, a fixed list of general actions, and a list of devices drawn from
 * DataPool. onCreate runs initView and then initListener, and inside initView the title setup runs
 * before the device list. That order matters because setConditionText stores the condition's
 * device id in selectGadgetId, which getDeviceData then reads to leave that device out. Tapping a
 * device hands its id to BundleUtils, clears the attribute flag in Constance and opens
 * DeviceAttributeActivity. If no device qualifies, a notice is shown and the screen closes itself
 * after two seconds.
 */
package com.lenovo.linkapp.addandeditscene.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.addandeditscene.GeneralCondition;
import com.lenovo.linkapp.addandeditscene.adpter.DeviceDialogAdapter;
import com.lenovo.linkapp.addandeditscene.adpter.SelectGeneralResultsAdapter;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.utils.BundleUtils;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.TimeHelper;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.views.CustomRecycleView;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists the general actions and the devices that can be picked as an action for the scene. The
 * header repeats the last condition already chosen. Only devices whose type has gadget actions are
 * listed, minus the condition device and devices already used by an action.
 */
public class SelectResultsActivity extends BaseActivity {

    /**
     * Header text for the chosen condition; setConditionText sets it to an empty string when it
     * builds no tip.
     */
    private TextView condition_then;

    private NestedScrollView scrollView;

    private CustomRecycleView mDevicesRcy;

    private RecyclerView mGeneralRcy;

    private ImageView mIvBack;

    private List<GeneralCondition> mGeneralResults = new ArrayList<>();

    /**
     * Gadget type ids in the order their first device was met; it fixes the order of groups in the
     * device list, and every key in deviceMap appears here exactly once.
     */
    private List<String> mGadgetTypeId = new ArrayList<>();

    /**
     * Devices that may be picked as an action, grouped by gadget type id; filled by getDeviceData.
     */
    private Map<String, List<GadgetInfo>> deviceMap = new HashMap<>();

    private UIUtility mUiUtility;

    private LinearLayout mLLConditionTip;

    private TextView mSelectResultTip;
    /**
     * Id of the device named by the last attribute-change condition. Empty means no device is
     * excluded from the list.
     */
    private String selectGadgetId = "";

    /**
     * Flattened device list handed to the adapter; it is cleared and rebuilt on each call to
     * initDeviceRecyclerView.
     */
    private List<GadgetInfo> addSceneDevicesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_results);
        // The helper is created only once, so later calls reuse the same instance.
        if (mUiUtility == null) {
            mUiUtility = new UIUtility(this);
        }
        // Registered under this key here and removed under the same key in onDestroy.
        ActivityManagerHelper.addActivity("SelectResultsActivity", this);
        initView();
        initListener();
    }

    /**
     * 界面控件初始化
     */
    private void initView() {
        // Must stay first: initTitle calls setConditionText, which sets selectGadgetId before
        // initDeviceRecyclerView filters devices with it.
        initTitle();
        initGeneralRecyclerView();
        initDeviceRecyclerView();
    }

    /**
     * The general actions: run, turn on or turn off another scene, notify this phone, delay.
     */
    private void initGeneralRecyclerView() {
        // icons and names are parallel arrays, matched by index. The loop runs over names.length,
        // so icons needs at least as many entries.
        int[] icons = {R.drawable.automation_ic, R.drawable.automation_ic, R.drawable.automation_ic,
            R.drawable.notifications_device_ic, R.drawable.timer_icon};
        int[] names = {R.string.run_a_scene, R.string.turn_on_a_scene, R.string.turn_off_a_scene,
            R.string.send_notifications_to_device, R.string.delay};
        // Cleared first so that building the list again does not add the five entries twice.
        mGeneralResults.clear();
        for (int i = 0; i < names.length; i++) {
            GeneralCondition result = new GeneralCondition();
            result.setIcon(icons[i]);
            result.setName(UIUtility.getString(names[i]));
            mGeneralResults.add(result);
        }
        mGeneralRcy = (RecyclerView) findViewById(R.id.general_results_recyclerview);
        mGeneralRcy.setLayoutManager(new LinearLayoutManager(this));
        mGeneralRcy.setAdapter(new SelectGeneralResultsAdapter(mGeneralResults, this));
    }


    private void initTitle() {
        View titleBottom = findViewById(R.id.title).findViewById(R.id.title_line_bottom);
        titleBottom.setVisibility(View.GONE);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        mIvBack = (ImageView) findViewById(R.id.iv_title_left);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title_name);
        TextView mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        mLLConditionTip = (LinearLayout) findViewById(R.id.llConditionTip);


        condition_then = (TextView) findViewById(R.id.select_result_then);
        mSelectResultTip = (TextView) findViewById(R.id.device_result_tip);
        mTvTitle.setText(UIUtility.getString(R.string.select_results));
        mTvTitleRight.setVisibility(View.GONE);

        setConditionText();
    }

    @SuppressLint("StringFormatInvalid")
    private void setConditionText() {
        // Only the last condition in the shared list is described; with three conditions, the one
        // at index 2 is used.
        List<LinkageCondition> linkageConditions = Constance.getmLinkageCondition();

        String conditionTip = "";
        LinkageCondition linkageCondition = null;
        if (linkageConditions != null && !linkageConditions.isEmpty()) {
            mLLConditionTip.setVisibility(View.VISIBLE);
            linkageCondition = linkageConditions.get((linkageConditions.size() - 1));
            // Type "1" describes an attribute change, "2" a tap to run, and "5" a timer. Types "3"
            // and "4", and any other value, leave the tip empty while the tip row stays visible.
            switch (linkageCondition.getLinkageConditionType()) {
                case "1":
                    StringBuilder stringBuilder = new StringBuilder();
                    LinkageCondition.GadgetAttrChange gadgetAttrChangeInfo = linkageCondition.getGadgetAttrChangeInfo();
                    if (gadgetAttrChangeInfo != null) {
                        gadgetAttrChangeInfo.getAttribute_id();
                        String[] values = gadgetAttrChangeInfo.getValue();
                        String[] gadgetTypeId = gadgetAttrChangeInfo.getGadgetTypeIds();
                        GadgetInfo gadget = DataPool.gadgetInfoById(gadgetAttrChangeInfo.getGadget_id());
                        // Stored even when DataPool has no gadget with this id, so the device is
                        // excluded from the list anyway.
                        selectGadgetId = gadgetAttrChangeInfo.getGadget_id();
                        if (gadget != null) {
                            stringBuilder.append(gadget.getName()).append(" ");
                            if (values != null && values.length > 0
                                && values[0] != null) {
                                // A first value of "1" reads as turned on; any other non-null
                                // value reads as turned off.
                                stringBuilder.append(TextUtils.equals("1", values[0]) ?
                                    getString(R.string.is_turned_on) : getString(R.string.is_turned_off));
                            }
                        } else if (gadgetTypeId != null && gadgetTypeId.length > 0
                            && gadgetTypeId[0] != null) {
                            // When the gadget itself is not found, the name of its first gadget
                            // type is used instead, if that type is known.
                            GadgetType gadgetType = DataPool
                                .gadgetTypeById(gadgetTypeId[0]);
                            if (gadgetType != null) {
                                stringBuilder.append(gadgetType.getName()).append(" ");
                            }
                            if (values != null && values.length > 0
                                && values[0] != null) {
                                stringBuilder.append(TextUtils.equals("1", values[0]) ?
                                    getString(R.string.is_turned_on) : getString(R.string.is_turned_off));
                            }
                        }
                        // Only runs when attribute-change info exists; otherwise the tip stays the
                        // empty string.
                        conditionTip = String.format(getString(R.string.if_then),
                            stringBuilder.toString());
                    }

                    break;
                case "2":
                    conditionTip = getString(R.string.if_you_tap_to_run);
                    break;
                case "3":

                    break;
                case "4":

                    break;
                case "5":
                    // A type "5" condition is expected to carry timer info; a null here would
                    // throw.
                    String localTime = linkageCondition.getTimerInfo().getLocalTime();
                    // A stored time of "0" is shown as 23:00 in 24-hour format, or as 11:00 PM
                    // otherwise.
                    if (!TextUtils.isEmpty(localTime) && localTime.equals("0")) {
                        if (TimeHelper.is24HourFormat(getApplicationContext())) {
                            localTime = "23:00";
                        } else {
                            localTime = "11:00 PM";
                        }
                    } else {
                        // In 12-hour format a stored "7:30" is split into 7 and 30 and formatted
                        // by TimeHelper, and a bare "7" uses minute 0. In 24-hour format the
                        // stored text is shown as it is.
                        if (!TimeHelper.is24HourFormat(getApplicationContext())) {
                            if (localTime != null && !TextUtils.isEmpty(localTime)) {
                                String[] timeArray = localTime.split(":");
                                if (timeArray.length == 2) {
                                    localTime = TimeHelper.getCurrentFormatTime(Integer.valueOf(timeArray[0]), Integer.valueOf(timeArray[1]));
                                } else {
                                    if (timeArray.length == 1) {
                                        localTime = TimeHelper.getCurrentFormatTime(Integer.valueOf(timeArray[0]), 0);
                                    }
                                }
                            }
                        }
                        // Any comma in the time text is replaced by a space before it is put into
                        // the tip.
                        if (localTime != null && localTime.contains(",")) {
                            localTime = localTime.replace(",", " ");
                        }
                    }
                    conditionTip = String.format(getString(R.string.if_the_time_is), localTime);
                    break;
            }
        } else {
            mLLConditionTip.setVisibility(View.GONE);
        }
        // Set even when the tip is empty, so the header never keeps older text.
        condition_then.setText(conditionTip);
    }

    private void initDeviceRecyclerView() {
        // getDeviceData must fill deviceMap before initResultsDes checks whether it is empty.
        getDeviceData();
        initResultsDes();
        addSceneDevicesList.clear();
        mDevicesRcy = (CustomRecycleView) findViewById(R.id.devices_results_recyclerview);

        // With nested scrolling off and a layout manager that cannot scroll vertically, only the
        // outer NestedScrollView scrolls the whole page.
        mDevicesRcy.setNestedScrollingEnabled(false);

        // Flattens the groups in type order: types A then B, holding two devices and one device,
        // give A1, A2, B1.
        for (int i = 0; i < mGadgetTypeId.size(); i++) {
            addSceneDevicesList.addAll(deviceMap.get(mGadgetTypeId.get(i)));
        }
        DeviceDialogAdapter deviceDialogAdapter = new DeviceDialogAdapter(this, addSceneDevicesList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mDevicesRcy.setLayoutManager(linearLayoutManager);
        mDevicesRcy.setAdapter(deviceDialogAdapter);

        deviceDialogAdapter.setOnItemClickListener(new DeviceDialogAdapter.OnItemClickLisenter() {
            @Override
            public void onClick(GadgetInfo gadgetInfo) {

                String gadgetId = gadgetInfo.getId();
                // The id travels through BundleUtils rather than the intent, since gotoActivity is
                // given a null bundle.
                BundleUtils.setCommonString(gadgetId);
                Constance.setIsAttribute(false);
                Logger.e("devuser--select result --->" + gadgetId);
                mUiUtility.gotoActivity(SelectResultsActivity.this, null,
                    DeviceAttributeActivity.class, false, false);
            }
        });
        // With nothing to pick, the user is told so and the screen finishes after 2000 ms.
        if (mDevicesRcy.getAdapter().getItemCount() == 0) {
            UIUtility.showNotify(false,
                getString(R.string.no_device_available));
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            handler.postDelayed(runnable, 2000);

        }
        // Returns the page to the top once both lists are filled.
        scrollView.smoothScrollTo(0, 0);
    }

    private void initListener() {

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectResultsActivity.this.finish();
            }
        });

    }

    private void getDeviceData() {
        // Both collections are cleared together so the type order and the groups stay in step.
        mGadgetTypeId.clear();
        deviceMap.clear();
        GadgetInfo[] gadgetInfoArray = DataPool.gadgetGetAll();
        if (null != gadgetInfoArray) {
            try {

                for (GadgetInfo gadgetInfo : gadgetInfoArray) {
                    // A device is kept only if its gadget type has gadget actions and it is not
                    // the device named by the condition.
                    if (null !=
                        DataPool.gadgetActionsByGadgetTypeId(gadgetInfo.getGadgetTypeID(), true) && !(
                        !TextUtils
                            .isEmpty(selectGadgetId) && selectGadgetId.equals(gadgetInfo.getId())
                    )) {
                        boolean isRemove = false;
                        if (Constance.getmLinkageAction() != null
                            && Constance.getmLinkageAction().size() > 0) {
                            // Every existing action is checked; if any action already targets this
                            // device's id, the device is skipped.
                            for (Iterator<LinkageAction> it =
                                 Constance.getmLinkageAction().iterator(); it.hasNext(); ) {
                                LinkageAction linkageAction = it.next();
                                if (linkageAction.getExecuteGadgetAction() != null
                                    && linkageAction.getExecuteGadgetAction().getGadgetId() != null
                                    && linkageAction.getExecuteGadgetAction().getGadgetId()
                                    .equals(gadgetInfo.getId())) {
                                    isRemove = true;
                                }
                            }
                            if (isRemove) {
                                continue;
                            }
                        }
                        // The first device of a new type creates the group and adds the type id to
                        // the order list; later devices of that type only join the group.
                        if (deviceMap.containsKey(gadgetInfo.getGadgetTypeID())) {
                            deviceMap.get(gadgetInfo.getGadgetTypeID()).add(gadgetInfo);
                        } else {
                            List<GadgetInfo> mGadgetData = new ArrayList<>();
                            mGadgetData.add(gadgetInfo);
                            deviceMap.put(gadgetInfo.getGadgetTypeID(), mGadgetData);
                            mGadgetTypeId.add(gadgetInfo.getGadgetTypeID());
                        }
                    }

                }

            } catch (Exception e) {
            }
        }
    }

    private void initResultsDes() {
        // The "devices" heading shows only when at least one device qualifies.
        if (deviceMap != null) {
            String resultsTip = getString(R.string.device_results);
            mSelectResultTip.setText(resultsTip);
            mSelectResultTip.setVisibility(deviceMap.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key as addActivity in onCreate.
        ActivityManagerHelper.removeActivity("SelectResultsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Checks four attribute words in a fixed order: the two "on" words first, then the two "off"
     * words. Only the first word found is replaced, at all of its places, by the turned-on or
     * turned-off text. Text with none of the words comes back unchanged.
     */
    private String desConditionTip(String attrbuteValue) {

        if (attrbuteValue.contains(getString(R.string.turn_on_attr))) {
            attrbuteValue = attrbuteValue
                .replace(getString(R.string.turn_on_attr), getString(R.string.is_turned_on));
        } else if (attrbuteValue.contains(getString(R.string.on_state_attr))) {
            attrbuteValue = attrbuteValue
                .replace(getString(R.string.on_state_attr), getString(R.string.is_turned_on));
        } else if (attrbuteValue.contains(getString(R.string.turn_off_attr))) {
            attrbuteValue = attrbuteValue
                .replace(getString(R.string.turn_off_attr), getString(R.string.is_turned_off));

        } else if (attrbuteValue.contains(getString(R.string.off_state_attr))) {
            attrbuteValue = attrbuteValue
                .replace(getString(R.string.off_state_attr), getString(R.string.is_turned_off));

        }

        return attrbuteValue;
    }
}
