/*
 * Shows the selectable values of one gadget as a list and turns a tapped value into a scene
 * condition or a scene action. The gadget id comes from BundleUtils and is resolved through
 * DataPool. Constance.isIsAttribute() decides whether attribute descriptions (conditions) or
 * action descriptions (results) are read. initRecyclerView flattens those descriptions into
 * parallel lists that feed the adapter, and doItemClick writes the built LinkageCondition or
 * LinkageAction into the shared Constance lists. The activity registers itself in
 * ActivityManagerHelper. After a pick it finishes itself together with SelectConditionActivity or
 * SelectResultsActivity, looked up by name there.
 */
package com.lenovo.linkapp.addandeditscene.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.addandeditscene.adpter.DeviceAttributeAdapter;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.utils.BundleUtils;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetActionDescription;
import com.alratec.communication.sdk.message.GadgetAttributeDescription;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.GadgetValueDescription;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceAttributeActivity extends BaseActivity {
    private static final String TAG = "DeviceAttributeActivity";
    private ImageView mIvBack;
    private TextView mTvSave;
    private TextView mTvTitle;
    private RecyclerView mAttributeRcy;
    /**
     * Text shown for each row, collected from each description's getValueDescriptions.
     */
    private List<String> mDescList = new ArrayList<>();
    /**
     * mValueList and mIDList grow in lockstep, one entry each per value, so a row index picks both
     * the value and the id of the attribute or action that value belongs to.
     */
    private List<String> mValueList = new ArrayList<>();
    private List<String> mIDList = new ArrayList<>();
    private DeviceAttributeAdapter mDeviceAttributeAdapter;
    private GadgetInfo mGadgetInfo;
    private TextView mDeviceDes;
    private boolean isAttribute;
    private String mGadgetId;
    private UIUtility mUiUtility;
    /**
     * Set after the first row tap and not reset here, so further taps while the screen is closing
     * add no second condition or action.
     */
    boolean isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_attribute);
        // Registered under TAG so that other screens can look it up by name; onDestroy removes the
        // entry.
        ActivityManagerHelper.addActivity(TAG, DeviceAttributeActivity.this);
        if (null == mUiUtility) {
            mUiUtility = new UIUtility(this);
        }

        isAttribute = Constance.isIsAttribute();
        mGadgetId = BundleUtils.getCommonString("");
        mGadgetInfo = DataPool.gadgetInfoById(mGadgetId);
        // With no known gadget, the method stops before initView and initListener. This leaves the
        // bare layout with no title text, no list and no back handler.
        if (mGadgetInfo == null) {
            return;
        }
        initView();
        initListener();
    }

    private void initView() {

        initTitle();
        initRecyclerView();
    }

    private void initTitle() {

        mIvBack = (ImageView) findViewById(R.id.iv_title_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title_name);
        mTvSave = (TextView) findViewById(R.id.tv_title_right);
        mDeviceDes = (TextView) findViewById(R.id.tv_device_des);
        if (mGadgetInfo != null) {
            mTvTitle.setText(mGadgetInfo.getName());
        }
        mTvSave.setVisibility(View.GONE);
    }

    private void initRecyclerView() {

        mDescList.clear();
        mValueList.clear();

        mAttributeRcy = (RecyclerView) findViewById(R.id.attribute_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAttributeRcy.setLayoutManager(layoutManager);

        // Both branches walk the descriptions the same way. Only the source differs: attributes
        // for conditions and actions for results.
        if (isAttribute) {
            GadgetAttributeDescription[] gadgetAttributeDescriptions = DataPool.gadgetAttrsByGadgetTypeId(mGadgetInfo.getGadgetTypeID(), true);
            // If DataPool has no descriptions, the method returns before the adapter is set, so
            // the list stays empty and there is no click handler.
            if (null == gadgetAttributeDescriptions) {
                return;
            }
            for (int i = 0; i < gadgetAttributeDescriptions.length; i++) {
                GadgetValueDescription[] gadgetValueDescriptions = gadgetAttributeDescriptions[i].getValueDescriptions();
                for (int j = 0; j < gadgetValueDescriptions.length; j++) {
                    String[] str = gadgetValueDescriptions[j].getValues();
                    for (int k = 0; k < str.length; k++) {
                        mDescList.add(str[k]);
                    }
                }
                // Each value adds one entry to both lists. For example, attribute A with values on
                // and off plus attribute B with value 1 give mValueList [on, off, 1] and mIDList
                // [A, A, B], so row 2 maps to value 1 and id B.
                GadgetValueDescription[] gadgetActionValueDescriptions = gadgetAttributeDescriptions[i].getValues();
                for (int j = 0; j < gadgetActionValueDescriptions.length; j++) {
                    String[] str = gadgetActionValueDescriptions[j].getValues();
                    for (int k = 0; k < str.length; k++) {
                        mValueList.add(str[k]);
                        mIDList.add(gadgetAttributeDescriptions[i].getId());
                    }
                }
            }
        } else {
            GadgetActionDescription[] gadgetActionDescriptions = DataPool.gadgetActionsByGadgetTypeId(mGadgetInfo.getGadgetTypeID(), true);

            if (null == gadgetActionDescriptions) {
                return;
            }
            for (int i = 0; i < gadgetActionDescriptions.length; i++) {
                GadgetValueDescription[] gadgetValueDescriptions = gadgetActionDescriptions[i].getValueDescriptions();
                for (int j = 0; j < gadgetValueDescriptions.length; j++) {
                    String[] str = gadgetValueDescriptions[j].getValues();
                    for (int k = 0; k < str.length; k++) {
                        mDescList.add(str[k]);
                    }
                }
                GadgetValueDescription[] gadgetActionValueDescriptions = gadgetActionDescriptions[i].getValues();
                for (int j = 0; j < gadgetActionValueDescriptions.length; j++) {
                    String[] str = gadgetActionValueDescriptions[j].getValues();
                    for (int k = 0; k < str.length; k++) {
                        mValueList.add(str[k]);
                        mIDList.add(gadgetActionDescriptions[i].getId());
                    }
                }
            }
        }

        // Picks the singular heading for zero or one described value and the plural heading
        // otherwise, worded as conditions or as results.
        if (Constance.isIsAttribute()) {
            if (mDescList.isEmpty() || mDescList.size() == 1) {
                mDeviceDes.setText(R.string.device_condition);
            } else {
                mDeviceDes.setText(R.string.device_conditions);
            }
        } else {
            if (mDescList.isEmpty() || mDescList.size() == 1) {
                mDeviceDes.setText(R.string.device_result);
            } else {
                mDeviceDes.setText(R.string.device_results);
            }
        }

        mDeviceAttributeAdapter = new DeviceAttributeAdapter(this, mDescList, mValueList);
        mAttributeRcy.addItemDecoration(new DividerItemDecoration(DeviceAttributeActivity.this, DividerItemDecoration.VERTICAL));
        mAttributeRcy.setAdapter(mDeviceAttributeAdapter);

        mDeviceAttributeAdapter.setOnItemClickListener(new DeviceAttributeAdapter.OnItemClickLisenter() {
            @Override
            public void onClick(int index) {
                // The guard is set after doItemClick even when that method returns early, so a tap
                // on a gadget with no known type still blocks any later taps.
                if (!isClick) {
                    Logger.e("attributeadapter ---->index : " + index);
                    doItemClick(index);
                    isClick = true;
                }
            }
        });
    }

    private void doItemClick(int index) {
        // The chosen value is wrapped as a one-element array, the form both builders take.
        String[] valueString = {mValueList.get(index)};
        Logger.e("attributeadapter-----> current index value : " + valueString[0]);
        GadgetType nGadgetType = DataPool.gadgetTypeById(mGadgetInfo.getGadgetTypeID());
        // Returns before touching any shared state if DataPool knows no type for this gadget.
        if (nGadgetType == null) {
            return;
        }
        Constance.setEnterEditMode(true);
        if (isAttribute) {
            // Builds an equality condition on the tapped row's attribute id, using the gadget
            // type's class ids.
            LinkageCondition.GadgetAttrChange nLinkageCondition =
                    new LinkageCondition.GadgetAttrChange.Builder().attribute_id(mIDList.get(index))
                            .class_id(nGadgetType.getClassIds()).gadget_id(mGadgetId).option("=").value(valueString).build();
            LinkageCondition mLinkageCondition = new LinkageCondition(nLinkageCondition);
            // The shared condition list is cleared first, so a pick replaces any earlier condition
            // and leaves exactly one.
            Constance.getmLinkageCondition().clear();
            Constance.getmLinkageCondition().add(mLinkageCondition);
            SelectConditionActivity activity = (SelectConditionActivity) ActivityManagerHelper.getActivity("SelectConditionActivity");
            // Closes this screen and then the condition picker found by name. If the picker is not
            // registered, only this screen closes.
            DeviceAttributeActivity.this.finish();
            if (activity != null) {
                activity.finish();
            }
        } else {
            LinkageAction.ExecuteGadgetAction nLinkageAction = new LinkageAction.ExecuteGadgetAction.Builder()
                    .actionId(mIDList.get(index)).classId(nGadgetType.getClassIds()).gadgetId(mGadgetId).value(valueString).build();
            Logger.e("select result ----->" + valueString);
            LinkageAction mLinkageAction = new LinkageAction(nLinkageAction);
            // Removes an earlier action for the same gadget before adding, so picking again for a
            // gadget replaces its action instead of adding a second one.
            checkIsModifyAction(mGadgetId);
            Constance.getmLinkageAction().add(mLinkageAction);
            SelectResultsActivity activity = (SelectResultsActivity) ActivityManagerHelper.getActivity("SelectResultsActivity");
            // Closes this screen and then the result picker found by name. If the picker is not
            // registered, only this screen closes.
            DeviceAttributeActivity.this.finish();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAttributeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the registration so a later lookup by name does not return a destroyed screen.
        ActivityManagerHelper.removeActivity(TAG);
    }

    /**
     * Scans the shared action list for the first ExecuteGadgetAction whose gadget id equals
     * gagetId, removes it and returns true. It returns false for a null or empty list or when
     * nothing matches. Returning right after remove matters, because continuing the for-each loop
     * over the modified list can throw ConcurrentModificationException with the standard list
     * iterators.
     */
    private boolean checkIsModifyAction(String gagetId) {
        boolean result = false;
        if (Constance.getmLinkageAction() == null || Constance.getmLinkageAction().size() == 0) {
            return result;
        }
        for (LinkageAction linkageAction : Constance.getmLinkageAction()) {
            if (linkageAction.getExecuteGadgetAction() != null && linkageAction.getExecuteGadgetAction().getGadgetId().equals(gagetId)) {
                result = true;
                Constance.getmLinkageAction().remove(linkageAction);
                return result;
            }
        }
        return result;
    }
}
