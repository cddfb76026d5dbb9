/*
 * Builds a condition-picking screen with two lists: two fixed general conditions (tap-to-run and
 * timer), and devices grouped by gadget type that no pending gadget action already targets. All
 * data is assembled synchronously in initRecyclerView before the adapters are attached.
 * setGeneralData fills the general list, getDeviceData fills deviceMap and mGadgetTypeId, and the
 * device list is then flattened from them in first-seen type order. Tapping a device stores its id
 * in BundleUtils, sets Constance's attribute flag and opens DeviceAttributeActivity.
 */
package com.lenovo.linkapp.addandeditscene.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.addandeditscene.GeneralCondition;
import com.lenovo.linkapp.addandeditscene.adpter.DeviceDialogAdapter;
import com.lenovo.linkapp.addandeditscene.adpter.SelectGeneralConditionAdapter;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.utils.BundleUtils;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.linkapp.views.CustomRecycleView;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.LinkageAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectConditionActivity extends BaseActivity {
    private AlertDialog mAlertDialog;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvSave;
    private RecyclerView mGeneralConditionRcy;
    private UIUtility mUiUtility;
    private SelectGeneralConditionAdapter mGeneralConditionAdapter;
    private List<GeneralCondition> mGeneralConditionList = new ArrayList<>();
    private List<GadgetInfo> mDeviceConditionList = new ArrayList<>();
    private TextView mGeneralCondition;
    private TextView mDeviceCondition;
    private CustomRecycleView mDeviceConditionRcy;
    /**
     * Gadget type ids in the order each was first seen. The map is flattened through this list
     * because HashMap iteration order is not stable.
     */
    private List<String> mGadgetTypeId = new ArrayList<>();
    /**
     * Devices grouped by gadget type id. Every key also appears exactly once in mGadgetTypeId.
     */
    private Map<String, List<GadgetInfo>> deviceMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_condition);
        ActivityManagerHelper.addActivity("SelectConditionActivity", this);
        // Kept for the device tap handler, which navigates through it.
        if (mUiUtility == null) {
            mUiUtility = new UIUtility(this);
        }
        initView();
        initListener();

    }

    private void initView() {
        initTitle();
        initRecyclerView();
    }

    private void initTitle() {
        mIvBack = findViewById(R.id.iv_title_left);
        mTvTitle = findViewById(R.id.tv_title_name);
        mTvSave = findViewById(R.id.tv_title_right);
        mGeneralCondition = findViewById(R.id.general_condition);
        mDeviceCondition = findViewById(R.id.device_condition);

        mTvTitle.setText(UIUtils.getString(R.string.select_condition));
        mTvSave.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        // getDeviceData must fill deviceMap and mGadgetTypeId before the flattening loop below
        // reads them.
        setGeneralData();
        getDeviceData();
        initConditionDes();

        // Cleared so the device list is rebuilt only from deviceMap.
        mDeviceConditionList.clear();
        mGeneralConditionRcy = findViewById(R.id.conditions_recy_select_condition);
        mDeviceConditionRcy = findViewById(R.id.device_recy_select_condition);

        mGeneralConditionAdapter = new SelectGeneralConditionAdapter(mGeneralConditionList, this);
        LinearLayoutManager generalConditionLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mGeneralConditionRcy.setLayoutManager(generalConditionLayoutManager);
        mGeneralConditionRcy.setAdapter(mGeneralConditionAdapter);
        // Devices A (type t1), B (t2) and C (t1) give mGadgetTypeId [t1, t2] and a flattened list
        // [A, C, B].
        for (int i = 0; i < mGadgetTypeId.size(); i++) {
            mDeviceConditionList.addAll(deviceMap.get(mGadgetTypeId.get(i)));
        }

        final DeviceDialogAdapter adapter = new DeviceDialogAdapter(this, mDeviceConditionList);
        LinearLayoutManager deviceConditionLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mDeviceConditionRcy.setLayoutManager(deviceConditionLayoutManager);
        mDeviceConditionRcy.setAdapter(adapter);

        adapter.setOnItemClickListener(new DeviceDialogAdapter.OnItemClickLisenter() {
            @Override
            public void onClick(GadgetInfo gadgetInfo) {
                // The device id travels through BundleUtils and the flag through Constance, since
                // gotoActivity is called with a null bundle.
                BundleUtils.setCommonString(gadgetInfo.getId());
                Constance.setIsAttribute(true);
                mUiUtility.gotoActivity(SelectConditionActivity.this, null, DeviceAttributeActivity.class, false, false);
            }
        });
        //当设备列表为空时，不显示设备列表标题
        if (mDeviceConditionList.isEmpty()) {
            mDeviceCondition.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        //返回
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Clearing first means a repeat call does not duplicate rows. Types "2" and "5" are the
     * condition type codes the scene screen reads as one tap and timing.
     */
    private void setGeneralData() {
        mGeneralConditionList.clear();
        GeneralCondition tapToRun = new GeneralCondition();
        tapToRun.setIcon(R.drawable.tap);
        tapToRun.setName(UIUtility.getString(R.string.tap_to_run));
        tapToRun.setType("2");

        GeneralCondition timer = new GeneralCondition();
        timer.setIcon(R.drawable.timer_icon);
        timer.setName(UIUtility.getString(R.string.timer));
        timer.setType("5");

        mGeneralConditionList.add(tapToRun);
        mGeneralConditionList.add(timer);
    }

    /**
     * 按 gadgetTypeId 分组获取所有未被动作使用的设备
     */
    private void getDeviceData() {
        // Both are cleared together so the map and the id order stay in step.
        mGadgetTypeId.clear();
        deviceMap.clear();
        boolean isNeedFileter = true;
        GadgetInfo[] gadgetInfoArray = DataPool.gadgetGetAll();
        if (gadgetInfoArray == null) {
            // With no devices at all, both collections stay empty and the device section title is
            // hidden.
            return;
        }
        GadgetInfo[] gadgetInfos = gadgetInfoArray;
        try {
            for (GadgetInfo gadgetInfo : gadgetInfos) {
                // Devices whose type has no attribute data from DataPool (with filtering on) are
                // left out, so only types with attributes are listed.
                if (DataPool.gadgetAttrsByGadgetTypeId(gadgetInfo.getGadgetTypeID(), isNeedFileter) == null) {
                    continue;
                }
                // A device already targeted by a gadget action in Constance's pending list is
                // excluded. Actions without a gadget action, such as enable-rule actions, exclude
                // nothing.
                if (Constance.getmLinkageAction() != null && Constance.getmLinkageAction().size() > 0) {
                    boolean isContainData = false;
                    for (LinkageAction linkageAction : Constance.getmLinkageAction()) {
                        String gadgetId = linkageAction.getExecuteGadgetAction() == null ? null : linkageAction.getExecuteGadgetAction().getGadgetId();
                        if (gadgetId != null) {
                            if (gadgetId.equals(gadgetInfo.getId())) {
                                isContainData = true;
                            }
                        }
                    }
                    if (isContainData) {
                        continue;
                    }
                }
                // The first device of a type creates its list and records the type id, which keeps
                // mGadgetTypeId in first-seen order.
                if (deviceMap.containsKey(gadgetInfo.getGadgetTypeID())) {
                    deviceMap.get(gadgetInfo.getGadgetTypeID()).add(gadgetInfo);

                } else {
                    List<GadgetInfo> deviceConditionList = new ArrayList<GadgetInfo>();
                    deviceConditionList.add(gadgetInfo);
                    deviceMap.put(gadgetInfo.getGadgetTypeID(), deviceConditionList);
                    mGadgetTypeId.add(gadgetInfo.getGadgetTypeID());
                }
            }
        } catch (Exception e) {

        }
    }


    private void initConditionDes() {
        if (mGeneralConditionList != null) {
            // Sets the two section headers. The device header is hidden later if no device
            // survives the filters.
            mGeneralCondition.setText(getString(R.string.general_conditions));
        }

        if (deviceMap != null) {
            mDeviceCondition.setText(getString(R.string.device_conditions));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerHelper.removeActivity("SelectConditionActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the dialog if it is still showing when the screen loses the foreground.
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.cancel();
            }
        }
    }
}
