/*
 * Lists the scenes a user can pick as the target of a scene action (run, turn on or turn off) and
 * turns the tapped one into an enable-rule action. onCreate reads the operation state once, builds
 * the title and list, and then getData starts getPresetData. Its success callback refreshes the
 * adapter on the main thread and only then calls getUserSetData, so the two requests run one after
 * the other. The adapter and both callbacks share mLinkageInfoList, and the adapter shows whatever
 * the callbacks append. A tap appends a LinkageAction to Constance's shared action list, then
 * closes this screen and any registered SelectResultsActivity.
 */
package com.lenovo.linkapp.addandeditscene.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.addandeditscene.adpter.OperationSceneRcyAdapter;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OperationASceneActivity extends BaseActivity {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvSave;

    /**
     * Operation mode read from Constance. The values compared against are "run_a_scene",
     * "turn_on_a_scene" and "turn_off_a_scene", and the mode decides both the title and which
     * scenes are kept.
     */
    private String mOperationSceneState;
    /**
     * Handed to the adapter by reference, so entries appended by the network callbacks appear
     * after notifyDataSetChanged without rebuilding the adapter.
     */
    private List<LinkageInfo> mLinkageInfoList = new ArrayList<>();
    private UIUtility mUiUtility;
    private TextView mTvSceneType;
    private OperationSceneRcyAdapter mOperationSceneRcyAdapter;
    private RecyclerView mAutoRcy;
    private static final String TAG = "OperationASceneActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_ascene);
        ActivityManagerHelper.addActivity("OperationASceneActivity", this);
        // Read before initTitle and getPresetData, which both call equals on it, so it must be
        // non-null here.
        mOperationSceneState = Constance.getOperationSceneState();

        if(mUiUtility == null){
            mUiUtility = new UIUtility(this);
        }

        // Looked up before initTitle because initTitle writes the manual/auto label into it.
        mTvSceneType = findViewById(R.id.tv_scene_type);

        initTitle();
        initRecyclerView();
        initListener();
        // Runs last because both callbacks notify mOperationSceneRcyAdapter, which
        // initRecyclerView creates.
        getData();
    }

    private void getData(){
        // The dialog spans both requests. It is dismissed in getUserSetData's callback, or in the
        // preset failure branch if the first request fails.
        DialogUtils.showLoadingDialog(this);
        mLinkageInfoList.clear();
        getPresetData();
    }

    private void initTitle() {
        mIvBack = findViewById(R.id.iv_title_left);
        mTvTitle = findViewById(R.id.tv_title_name);
        mTvSave = findViewById(R.id.tv_title_right);
        // Run mode is labelled manual and both turn modes are labelled auto. This matches the load
        // filters, which list one-tap scenes for run and the rest otherwise. Any other state
        // leaves the title text unset.
        if(mOperationSceneState.equals("run_a_scene")){
            mTvTitle.setText(UIUtility.getString(R.string.run_a_scene));
            mTvSceneType.setText(UIUtility.getString(R.string.manual));
        }else if(mOperationSceneState.equals("turn_on_a_scene")){
            mTvTitle.setText(UIUtility.getString(R.string.turn_on_a_scene));
            mTvSceneType.setText(UIUtility.getString(R.string.auto));
        }else if(mOperationSceneState.equals("turn_off_a_scene")){
            mTvTitle.setText(UIUtility.getString(R.string.turn_off_a_scene));
            mTvSceneType.setText(UIUtility.getString(R.string.auto));
        }
        // There is no save step, because tapping an item commits the choice at once.
        mTvSave.setVisibility(View.GONE);
    }

    private void initRecyclerView(){
        mOperationSceneRcyAdapter = new OperationSceneRcyAdapter(mLinkageInfoList, this);
        mAutoRcy = findViewById(R.id.auto_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mAutoRcy.setLayoutManager(layoutManager);
        mAutoRcy.setAdapter(mOperationSceneRcyAdapter);

    }

    private void initListener() {
        //返回
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The action is appended before finishing, so the screen that regains focus already finds
        // it in Constance's list. Closing SelectResultsActivity as well drops both screens from
        // the back stack.
        mOperationSceneRcyAdapter.setmOnItemClickListener(new OperationSceneRcyAdapter.OnItemClickListener() {
            @Override
            public void onClickListener(int position) {
                createAction(position);

                Activity activity = ActivityManagerHelper.getActivity("SelectResultsActivity");
                if (activity != null) {
                    activity.finish();
                }

                finish();
            }
        });
    }

    private void createAction(int position){

        // position indexes the same list the adapter renders, so the tapped row maps directly to
        // its LinkageInfo.
        LinkageInfo linkageInfo = mLinkageInfoList.get(position);
        Logger.e("linkageInfo:"+linkageInfo.getIcon());

        String ruleId = linkageInfo.getId();

        //valid:  "0" 关闭，"1" 开启

        LinkageAction.EnableRule enableRule = null;
        LinkageAction.EnableRule.Builder builder = new LinkageAction.EnableRule.Builder();

        // Run and turn-on both produce valid "1" and turn-off produces "0". For turn_off_a_scene,
        // the rule carries the tapped scene's id with valid "0".
        if(Constance.getOperationSceneState().equals("turn_on_a_scene")||Constance.getOperationSceneState().equals("run_a_scene")){
            enableRule = builder.ruleId(ruleId).valid("1").build();
        }else if(Constance.getOperationSceneState().equals("turn_off_a_scene")){
            enableRule = builder.ruleId(ruleId).valid("0").build();
        }

        LinkageAction linkageAction = new LinkageAction(enableRule);
        // The action goes into the list held by Constance rather than a local copy, which is how
        // other screens see it.
        List<LinkageAction> actionList = Constance.getmLinkageAction();
        actionList.add(linkageAction);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same key used in onCreate, so later lookups by that name do not
        // return this finished screen.
        ActivityManagerHelper.removeActivity("OperationASceneActivity");
    }

    /**
     * 预置场景
     */
    private void getPresetData() {
        Commander.getRecommendRuleList(new HttpsCmdCallback<List<LinkageInfo>>() {
            @Override
            public void onResponse(final List<LinkageInfo> linkageInfos, final int code) {
                Logger.e("AutomationHome---getRecommendRuleList---code" + code);
                // A non-zero code only dismisses the dialog, and user scenes are then never
                // requested.
                if (code == 0) {
                    for(LinkageInfo info : linkageInfos){
                        // Entries missing either type are skipped. Run mode keeps execute type "1"
                        // with info type "1". The other modes keep info type "1" with any other
                        // execute type, so an entry with execute "2" and info "1" is listed for
                        // turn on/off but not for run.
                        if((info.getLinkageExecuteType()!=null)&&(info.getLinkageInfoType()!=null)){
                            if(mOperationSceneState.equals("run_a_scene")){
                                if((info.getLinkageExecuteType().equals("1")&&info.getLinkageInfoType().equals("1"))){
                                    mLinkageInfoList.add(info);
                                }
                            }else {
                                if((!info.getLinkageExecuteType().equals("1")&&info.getLinkageInfoType().equals("1"))){
                                    mLinkageInfoList.add(info);
                                }
                            }

                        }
                    }
                    UIUtility.runInMainThread(new Runnable() {
                        @Override
                        public void run() {

                            // User scenes are requested only after presets are shown, so presets
                            // stay at the top and user entries are appended after them.
                            mOperationSceneRcyAdapter.notifyDataSetChanged();
                            //用户场景
                            getUserSetData();
                        }
                    });
                }else{
                    DialogUtils.dismiss();
                }

            }
        });
    }

    /**
     * 查询用户场景
     */
    private void getUserSetData(){
        Commander.getHomePageLinkageList(new HttpsCmdCallback<List<LinkageInfo>>() {
            @Override
            public void onResponse(List<LinkageInfo> linkageInfos, final int code) {

                // Dismissed first on every outcome, which closes the dialog opened in getData.
                DialogUtils.dismiss();

                if (code == 0 && linkageInfos != null) {
                    for (LinkageInfo info : linkageInfos) {
                        if (info != null) {
                            // Skips info type "1", the type the preset pass keeps.
                            if (!info.getLinkageInfoType().equals("1")) {
                                LinkageCondition[] conditions = info.getConditions();
                                // Only the first condition decides. Run mode keeps type "2" (one
                                // tap), and the turn modes keep everything else, e.g. "5"
                                // (timing).
                                if (conditions != null && conditions[0] != null) {

                                    //ONE_TAP 2  点击执行    TIMING 5  定时
                                    if(mOperationSceneState.equals("run_a_scene")){
                                        if(conditions[0].getLinkageConditionType().equals("2")){
                                            mLinkageInfoList.add(info);
                                        }
                                    }else {
                                        if(!conditions[0].getLinkageConditionType().equals("2")){
                                            mLinkageInfoList.add(info);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    UIUtility.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mOperationSceneRcyAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // On failure the list keeps the presets already shown, and only a toast with
                    // the code is added.
                    UIUtility.showToast("code:" + code + "  failed");
                    Logger.e("code:" + code);
                }
            }
        });
    }

}
