/*
 * Screen for creating a new automation scene, or for viewing and editing a stored one. It shows
 * the scene's trigger conditions and actions in two swipe-to-delete lists, its effective time
 * period, and either a Save control or a menu plus a run or turn-on/off button. It shares state
 * with the selection screens it opens through static lists and flags in Constance: conditions,
 * actions, week days, start and end time, timing field, edit mode and detail mode. onCreate loads
 * a stored rule into that state, onResume copies it back into the local lists, and onDestroy
 * empties the lists and resets edit mode. Saving may pass through an agreement dialog and a
 * name-and-icon dialog, then builds a LinkageInfo with its days converted to UTC and sends it with
 * Commander.linkageModify or linkageAdd.
 */
package com.lenovo.linkapp.addandeditscene.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.AutomationTimePeriod;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.activity.PrivacyActivity;
import com.lenovo.linkapp.addandeditscene.adpter.AddSceneActionsRcyAdapter;
import com.lenovo.linkapp.addandeditscene.adpter.AddSceneConditionsRcyAdapter;
import com.lenovo.linkapp.addandeditscene.callback.AddSceneAdapterDataChangeListener;
import com.lenovo.linkapp.event.MessageEvent;
import com.lenovo.linkapp.event.SceneDetailChangeEvent;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.util.InputCharCheckUtil;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UTCLocalExchangeUtil;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so that one onClick handles clicks from the title bar, the add
 * rows, the run button and every dialog and popup view the screen creates. It tells them apart by
 * comparing the clicked view with the stored view fields.
 */
public class AddSceneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTitleSave;
    private ImageView mIvMenu;
    private LinearLayout mLlAddConditions;
    private LinearLayout mLlAddActions;
    /**
     * Local lists backing the two adapters. Each adapter receives these same list objects, so
     * every refresh clears and refills them in place rather than replacing them, and each change
     * is mirrored into the shared Constance lists.
     */
    private List<LinkageCondition> mConditionsList = new ArrayList<>();
    private List<LinkageAction> mActionsList = new ArrayList<>();
    private TextView mTvTimePeriod;
    private UIUtility mUiUtility;
    /**
     * Timing field as last read from Constance by setEffectiveTimePeriod, or as reset to every day
     * by updateView. It is written back to Constance before the add-action and time-period screens
     * open, and it is sent as the rule's weekType on save.
     */
    private int mTimingField;
    private LinkageInfo mLinkageInfo;
    /**
     * Id of the rule shown in detail mode. saveRename does nothing while it is empty, and a
     * confirmed removal sends it to Commander.removeItem.
     */
    private String mRuleId;
    /**
     * Display text for a stored rule's period, built by setEffectiveTimeOfDetailScene. An empty
     * result makes initView fall back to every day.
     */
    private String mEffectiveTime;
    /**
     * mLlRun and mTvRun refer to the same button, because initView assigns one to the other. The
     * button's current label decides which request runClickListEvent sends.
     */
    private Button mLlRun;
    private Button mTvRun;
    private TextView mAgreeDialogCancel;
    private TextView mAgreeDialogAgree;
    /**
     * Set to true by onBackPressed, which makes the agreement dialog act as an exit confirmation
     * whose agree button finishes the screen instead of saving. The Save click resets it to false.
     */
    private boolean isExit = false;
    /**
     * Set by the popup's rename item. When it is true, saveScene stops after validating the name
     * and sends only the name and icon through saveRename, not the full rule.
     */
    private boolean isRenameScene = false;
    private AlertDialog mAlertDialog;          //used for the agreement dialog and the remove scene dialog
    private AddSceneActionsRcyAdapter mActionsRcyAdapter;
    private AddSceneConditionsRcyAdapter mConditionsRcyAdapter;
    private PopupWindow mPopupWindow;
    private TextView mTvRenameScene;
    private TextView mTvRemoveScene;

    //save / rename scene dialog variable
    private EditText mEtName;
    private ImageView mCleanEdit;
    private TextView mTvSaveSceneOk;
    private TextView mTvSaveSceneCancel;
    private AlertDialog mSaveSceneAlertDialog;
    private ImageView mSunBtn;
    private ImageView mSleepTimeBtn;
    private ImageView mRelaxBtn;
    private ImageView mHomeBtn;
    private ImageView mPartyBtn;
    private ImageView mLikeBtn;
    private ImageView mPopcornBtn;
    private ImageView mDiningBtn;
    private ImageView mTravelBtn;
    private ImageView mLeaveBtn;
    private ImageView mSecurityBtn;
    private String selectSceneIcon;
    private TextView mRenameTip;
    /**
     * Shared by both lists. Each row gets a single right-side delete item, dimen dp_70 wide and as
     * tall as the row.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // right swipe menu with a delete item
            SwipeMenuItem deleteItem = new SwipeMenuItem(AddSceneActivity.this)
                    .setBackground(R.drawable.delet_ic)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };
    /**
     * Delete handler for the actions list. A valid right-side delete removes the row, replaces the
     * shared action list with the remaining actions, marks edit mode, rechecks whether Save can be
     * pressed, and switches the title bar to show Save.
     */
    SwipeMenuItemClickListener swipeMenuItemClickListe = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the index checks, so a tap that is then ignored still
            // closes it.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // left or right
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView item position.
            if ((direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) && (mActionsList == null || mActionsList.isEmpty() || mActionsList.size() <= 0)) {
                return;
            }
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // A negative or too large position is ignored, so remove is never called with an
                // index outside the list.
                if (adapterPosition < 0 || adapterPosition >= mActionsList.size()) {
                    return;
                } else {
                    //add enter edit mode flag
                    Constance.setEnterEditMode(true);
                    mActionsList.remove(adapterPosition); // delete item
                    // The shared list is rebuilt from the local one rather than edited by index,
                    // so the two stay identical in content and order.
                    Constance.getmLinkageAction().clear();
                    Constance.getmLinkageAction().addAll(mActionsList);
                    mActionsRcyAdapter.notifyDataSetChanged();
                    updateView();
                    changeAddOrEditSceneMode();
                }
            }
        }
    };
    private TextView mTvCancelEdit;
    private TextView mTvAgreeEdit;
    /**
     * Icon index of the rule as a numeric string, "0" to "10" in setSceneIcon. Detail mode
     * replaces it with the stored rule's icon, and it takes the dialog's choice when a dialog save
     * or rename is sent.
     */
    private String mSceneIcon = "0";
    /**
     * Arguments for showRunToast that select the run messages or the turn on/off messages.
     */
    private int BTN_TYPE_RUN = 1;
    private int BTN_TYPE_TURN = 2;
    /**
     * Validity of the rule captured just before a turn on/off request, so the toast afterwards
     * describes the change from that state. For example, true means the rule was on and has been
     * turned off.
     */
    private boolean SCENE_STATE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        // add scene activity
        ActivityManagerHelper.addActivity("AddSceneActivity", this);
        mUiUtility = new UIUtility(this);
        // initView must run before initListener, because it assigns the view fields that
        // initListener attaches this click listener to.
        initView();
        initListener();
    }

    /**
     * Chooses detail or add mode from Constance.isDetailScene(). Detail mode loads the stored rule
     * into the lists and time fields, shows the menu and run button, and hides Save; add mode does
     * the reverse. The recycler views are built last, so their adapters wrap lists that already
     * hold the loaded rule.
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_title_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title_name);
        mTitleSave = (TextView) findViewById(R.id.tv_title_right);
        mIvMenu = (ImageView) findViewById(R.id.iv_title_right);
        mLlAddConditions = (LinearLayout) findViewById(R.id.ll_add_conditions);
        mLlAddActions = (LinearLayout) findViewById(R.id.ll_add_result);
        mTvTimePeriod = (TextView) findViewById(R.id.tv_time_period_add_scene);
        TextView mTvConditionTip = (TextView) findViewById(R.id.tvConditionTip);
        TextView mTvActionTip = (TextView) findViewById(R.id.tvActionTip);
        this.mLlRun = (Button) findViewById(R.id.ll_run_automamtionscene);
        this.mTvRun = mLlRun;
        mTitleSave.setText(UIUtils.getString(R.string.save));
        if (Constance.isDetailScene()) { //from scene detail
            Logger.d("is detail scene");
            mLinkageInfo = Constance.getLinkageInfo();
            mTvTitle.setText(mLinkageInfo.getName());
            mRuleId = mLinkageInfo.getId();
            if (mLinkageInfo != null) mSceneIcon = mLinkageInfo.getIcon();
            // The lists are loaded before the time period, and both fill the shared Constance
            // state that onResume later reads back into this screen.
            getLinkageDetailData();
            setEffectiveTimeOfDetailScene();

            if (TextUtils.isEmpty(mEffectiveTime)) {
                // A stored rule whose week type and days produce no text is shown as every day,
                // and the shared timing field is set to match.
                Constance.setTiming_field(Constance.EVERY_DAY);
                mEffectiveTime = getString(R.string.every_day);
            }
            mTvTimePeriod.setText(decEffectiveTimeV(mEffectiveTime));
            mIvMenu.setVisibility(View.VISIBLE);
            mLlRun.setVisibility(View.VISIBLE);
            mTitleSave.setVisibility(View.GONE);
            mTvConditionTip.setText(R.string.detail_condition_tip);
            mTvActionTip.setText(R.string.detail_action_tip);
        } else {
            mTvTitle.setText(UIUtils.getString(R.string.add_scene));
            mIvMenu.setVisibility(View.GONE);
            mLlRun.setVisibility(View.GONE);
            mTitleSave.setVisibility(View.VISIBLE);
            mTvConditionTip.setText(R.string.add_condition_tip);
            mTvActionTip.setText(R.string.add_action_tip);
        }
        initConditionRecyclerView();
        initActionRecyclerView();
    }

    /**
     * Copies the stored rule's condition and action arrays into the local lists, skipping null
     * entries, and drops entries for devices that no longer exist. Only then does it copy the
     * result into the shared Constance lists, so both hold the same pruned content. A null rule
     * leaves the local lists empty and the shared lists untouched.
     */
    private void getLinkageDetailData() {
        mConditionsList.clear();
        mActionsList.clear();
        if (mLinkageInfo == null) return;
        if (mLinkageInfo.getConditions() != null && mLinkageInfo.getConditions().length != 0) {
            for (LinkageCondition linkageCondition : mLinkageInfo.getConditions()) {
                if (linkageCondition != null) mConditionsList.add(linkageCondition);
            }
        }

        if (mLinkageInfo.getActions() != null && mLinkageInfo.getActions().length != 0) {
            for (LinkageAction linkageAction : mLinkageInfo.getActions()) {
                if (linkageAction != null) mActionsList.add(linkageAction);
            }
        }

        Logger.e("addScene  conditionList size ----->" + mConditionsList.size());
        Logger.e("addScene  actionsList size ----->" + mActionsList.size());
        disposeConditionList();
        disposeActionList();

        Constance.getmLinkageCondition().clear();
        Constance.getmLinkageAction().clear();
        Constance.getmLinkageCondition().addAll(mConditionsList);
        Constance.getmLinkageAction().addAll(mActionsList);
    }

    // drop device conditions whose device no longer exists
    private void disposeConditionList() {
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<LinkageCondition> it = mConditionsList.iterator();
        while (it.hasNext()) {
            LinkageCondition condition = it.next();
            if (condition != null) {
                // Only type "1" conditions, which carry a gadget attribute-change record, are
                // checked. Null entries, other types and a type "1" entry without that record are
                // kept.
                if (TextUtils.equals(condition.getLinkageConditionType(), "1")) {
                    LinkageCondition.GadgetAttrChange gadgetAttrChangeInfo = condition.getGadgetAttrChangeInfo();
                    if (gadgetAttrChangeInfo != null) {
                        String gadgetId = gadgetAttrChangeInfo.getGadget_id();
                        if (DataPool.gadgetInfoById(gadgetId) == null) it.remove();
                    }
                }
            }
        }
    }

    // drop device actions whose device no longer exists
    private void disposeActionList() {
        Iterator<LinkageAction> it = mActionsList.iterator();
        while (it.hasNext()) {
            LinkageAction action = it.next();
            if (action != null) {
                // Only type "1" actions with an execute-gadget record are checked against
                // DataPool. Every other entry is kept.
                if (TextUtils.equals(action.getLinkageActionType(), "1")) {
                    LinkageAction.ExecuteGadgetAction gadgetAction = action.getExecuteGadgetAction();
                    if (gadgetAction != null) {
                        String gadgetId = gadgetAction.getGadgetId();
                        if (DataPool.gadgetInfoById(gadgetId) == null) it.remove();
                    }
                }
            }
        }
    }

    /**
     * Labels the button for a stored rule. Execute type "1" gets Run, which runClickListEvent
     * sends as a direct execution; any other type gets Turn off when the rule is valid and Turn on
     * when it is not. Without a stored rule it does nothing.
     */
    private void initRunButton() {
        if (mLinkageInfo == null) return;
        if (TextUtils.equals(mLinkageInfo.getLinkageExecuteType(), "1")) {
            mTvRun.setText(UIUtility.getString(R.string.run));
        } else {
            if (mLinkageInfo.getValid()) {
                mTvRun.setText(UIUtility.getString(R.string.turn_off));
            } else {
                mTvRun.setText(UIUtility.getString(R.string.turn_on));
            }
        }
    }

    /**
     * Conditions list, backed by mConditionsList. Unlike the actions list, it has no divider and
     * no drag reordering.
     */
    private void initConditionRecyclerView() {
        SwipeMenuRecyclerView rcyConditions = (SwipeMenuRecyclerView) findViewById(R.id.conditions_recyclerview);
        mConditionsRcyAdapter = new AddSceneConditionsRcyAdapter(this, mConditionsList);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        rcyConditions.setLayoutManager(linearLayout);
        //add swipe
        rcyConditions.setSwipeMenuCreator(swipeMenuCreator);
        // Delete handler for conditions, following the same steps as the action handler.
        // Afterwards the add-condition row is shown again, so the user can pick a new condition
        // after deleting one.
        rcyConditions.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // left or right
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView item position.
                if ((direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) && (mConditionsList == null || mConditionsList.isEmpty() || mConditionsList.size() <= 0)) {
                    return;
                }
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    if (adapterPosition < 0 || adapterPosition >= mConditionsList.size()) {
                        return;
                    } else {
                        mConditionsList.remove(adapterPosition); // delete item
                        Constance.getmLinkageCondition().clear();
                        Constance.getmLinkageCondition().addAll(mConditionsList);
                        //for automation item swipe delete
                        Constance.setEnterEditMode(true);
                        mConditionsRcyAdapter.notifyDataSetChanged();
                        updateView();
                        changeAddOrEditSceneMode();
                        mLlAddConditions.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        rcyConditions.setAdapter(mConditionsRcyAdapter);
    }

    private void initActionRecyclerView() {
        SwipeMenuRecyclerView rcyActions = (SwipeMenuRecyclerView) findViewById(R.id.results_recyclerview);
        Logger.d("action recycle View list size  -->" + mActionsList.size());
        mActionsRcyAdapter = new AddSceneActionsRcyAdapter(this, mActionsList);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        rcyActions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rcyActions.setLayoutManager(linearLayout);
        //add swipe
        rcyActions.setSwipeMenuCreator(swipeMenuCreator);
        rcyActions.setSwipeMenuItemClickListener(swipeMenuItemClickListe);
        rcyActions.setAdapter(mActionsRcyAdapter);
        // a long press picks an action up; dragging it moves it in the list
        rcyActions.setLongPressDragEnabled(true);
        // Drag moves and swipe dismissals are forwarded to the adapter by adapter position.
        // Returning true tells the list that the move was accepted.
        rcyActions.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                mActionsRcyAdapter.onItemMove(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                mActionsRcyAdapter.onItemDismiss(srcHolder.getAdapterPosition());
            }
        });
        // The adapter calls this listener when it changes its data. The screen then enters edit
        // mode and refreshes the Save state and the title bar, the same steps as a swipe delete.
        mActionsRcyAdapter.setmAdapterDataChangeListener(new AddSceneAdapterDataChangeListener() {
            @Override
            public void updateData() {
                Constance.setEnterEditMode(true);
                updateView();
                changeAddOrEditSceneMode();
            }
        });
    }

    /**
     * The dialog and popup views are not wired here. They are created later, and each gets this
     * listener when its dialog or popup is built.
     */
    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTitleSave.setOnClickListener(this);
        mIvMenu.setOnClickListener(this);
        mLlAddConditions.setOnClickListener(this);
        mLlAddActions.setOnClickListener(this);
        mTvTimePeriod.setOnClickListener(this);
        mLlRun.setOnClickListener(this);
    }

    /**
     * Runs on every onResume. It refreshes the time-period label first, then replaces the local
     * lists with the shared Constance lists, recomputes Save and the add-condition row, and
     * redraws both adapters.
     */
    private void initAddData() {
        setEffectiveTimePeriod();
        mConditionsList.clear();
        mActionsList.clear();
        mConditionsList.addAll(Constance.getmLinkageCondition());
        mActionsList.addAll(Constance.getmLinkageAction());

        updateView();
        mConditionsRcyAdapter.notifyDataSetChanged();
        mActionsRcyAdapter.notifyDataSetChanged();
    }

    /**
     * Reads a stored rule's days, start and end time and week type, fills the shared week, start
     * and end lists from them, and sets the timing field and mEffectiveTime. The text is the time
     * followed by the days: start [8,5], end [17,30] and days Monday and Wednesday give
     * "0805-1730," followed by the Monday and Wednesday labels. A rule without a time gives only
     * the day labels.
     */
    private void setEffectiveTimeOfDetailScene() {
        Constance.getWeekTimePeriodList().clear();
        Constance.getStartTime().clear();
        Constance.getEndTime().clear();
        StringBuilder builder = new StringBuilder();
        int[] weeks = mLinkageInfo.getWeeks();
        List<Integer> list = new ArrayList<Integer>();
        for (int i : weeks) {
            list.add(i);
        }
        // A timer rule's days come back from UTC along with its time.
        list = UTCLocalExchangeUtil.localAndUTCExchange(list, mLinkageInfo, UTCLocalExchangeUtil.UTC_TO_LOCAL);
        // The converted list replaces the raw array, so the shared week list and the labels below
        // both use local days.
        weeks = mUiUtility.listChangeInt(list);
        Constance.getWeekTimePeriodList().addAll(list);

        int[] startTime = mLinkageInfo.getStartTime();
        int[] endTime = mLinkageInfo.getEndTime();
        String weekType = mLinkageInfo.getWeekType();

        // A time range is used only when both arrays hold exactly an hour and a minute. Any other
        // length leaves the text without a time and the timing field unchanged here.
        if (startTime != null && endTime != null && startTime.length == 2 && endTime.length == 2) {
            int startTimeHour = startTime[0];
            int startTimeMin = startTime[1];
            int endTimeHour = endTime[0];
            int endTimeMin = endTime[1];

            Constance.getStartTime().add(startTimeHour);
            Constance.getStartTime().add(startTimeMin);
            Constance.getEndTime().add(endTimeHour);
            Constance.getEndTime().add(endTimeMin);
            // This timing field is provisional, because a week type that is present below
            // overrides it.
            Constance.setTiming_field(Constance.SET_A_WORKING_TIME);
            // Each part is padded to two digits with no colon between hour and minute.
            // setStartAndEndTime writes the same values with colons, as "08:05-17:30".
            if (startTimeHour < 10) {
                builder.append("0");
                builder.append(startTimeHour);
            } else {
                builder.append(startTimeHour);
            }

            if (startTimeMin < 10) {
                builder.append("0");
                builder.append(startTimeMin);
            } else {
                builder.append(startTimeMin);
            }

            if (endTimeHour < 10) {
                builder.append("-0");
                builder.append(endTimeHour);
            } else {
                builder.append("-");
                builder.append(endTimeHour);
            }

            if (endTimeMin < 10) {
                builder.append("0");
                builder.append(endTimeMin);
            } else {
                builder.append(endTimeMin);
            }
        }

        // A day value that matches none of the seven constants still adds its separating comma
        // when text precedes it, but no label.
        if (weeks != null) {
            for (int week : weeks) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                if (week == Constance.SUNDAY) {
                    builder.append(UIUtility.getString(R.string.sun));
                } else if (week == Constance.MONDAY) {
                    builder.append(UIUtility.getString(R.string.mon));
                } else if (week == Constance.TUESDAY) {
                    builder.append(UIUtility.getString(R.string.tue));
                } else if (week == Constance.WEDNESDAY) {
                    builder.append(UIUtility.getString(R.string.wed));
                } else if (week == Constance.THURSDAY) {
                    builder.append(UIUtility.getString(R.string.thu));
                } else if (week == Constance.FRIDAY) {
                    builder.append(UIUtility.getString(R.string.fri));
                } else if (week == Constance.SATURDAY) {
                    builder.append(UIUtility.getString(R.string.sat));
                }
            }
        }

        mEffectiveTime = builder.toString();
        // A week type of null or the text "null" keeps the time-and-days text and the timing field
        // set above. Otherwise the parsed type is used, except that a text exactly equal to the
        // weekday or weekend list is reclassified as WEEKDAYS or WEEKENDS. That exact match cannot
        // succeed when a time prefix is present.
        if (weekType != null && !weekType.equalsIgnoreCase("null")) {
            int mTimerType = Integer.valueOf(weekType);
            if (getWeekdaysStr().equals(builder.toString())) {
                mTimerType = Constance.WEEKDAYS;// -->week days
            } else if (getWeekendStr().equals(builder.toString())) {
                mTimerType = Constance.WEEKENDS;// -->weekends
            }
            Constance.setTiming_field(mTimerType);
            // ONCE, EVERY_DAY, WEEKDAYS and WEEKENDS replace the text with a fixed label. CUSTOM
            // and any other value keep the built text.
            switch (mTimerType) {
                case Constance.ONCE:
                    mEffectiveTime = UIUtility.getString(R.string.once);//-->once
                    break;
                case Constance.EVERY_DAY:
                    mEffectiveTime = UIUtility.getString(R.string.every_day);//-->everyday
                    break;
                case Constance.WEEKDAYS:
                    mEffectiveTime = UIUtility.getString(R.string.week_days);// -->week days
                    break;
                case Constance.WEEKENDS:
                    mEffectiveTime = UIUtility.getString(R.string.weekends);// -->weekends
                    break;
                case Constance.CUSTOM:
                    mEffectiveTime = builder.toString();// -->weeks period
                    break;
                default:
                    mEffectiveTime = builder.toString();
                    break;
            }
        }
    }

    /**
     * Builds the Monday-to-Friday labels joined by commas with no spaces, the same form that
     * setWeekShow and setEffectiveTimeOfDetailScene produce, so callers detect this set by exact
     * string equality. A different order, a missing day or an extra day does not match.
     */
    private String getWeekdaysStr() {
        return getString(R.string.mon) + "," + getString(R.string.tue) + "," + getString(R.string.wed) + "," + getString(R.string.thu) + "," + getString(R.string.fri);
    }

    /**
     * Sunday first, then Saturday. decEffectiveTimeV moves a trailing Sunday to the front before
     * comparing, so a Saturday-then-Sunday text becomes Sunday,Saturday and also matches.
     */
    private String getWeekendStr() {
        return getString(R.string.sun) + "," + getString(R.string.sat);
    }

    /**
     * Sets the time-period label from the shared timing field and caches that field in
     * mTimingField. The fixed types get a fixed label, and CUSTOM shows the shared week days.
     * SET_A_WORKING_TIME joins the start-end time and the days with a comma, or shows whichever
     * one is present. Any other value leaves the label as it was.
     */
    private void setEffectiveTimePeriod() {
        mTimingField = Constance.getTiming_field();
        Logger.d("setEffectiveTimePeriod-->" + mTimingField);
        if (mTimingField == Constance.ONCE) {
            mTvTimePeriod.setText(UIUtils.getString(R.string.once));//0：once
        } else if (mTimingField == Constance.EVERY_DAY) {
            mTvTimePeriod.setText(UIUtils.getString(R.string.every_day));//1：everyday
        } else if (mTimingField == Constance.WEEKDAYS) {
            mTvTimePeriod.setText(UIUtils.getString(R.string.week_days));//2:week days
        } else if (mTimingField == Constance.WEEKENDS) {
            mTvTimePeriod.setText(UIUtils.getString(R.string.weekends));//3:weekends
        } else if (mTimingField == Constance.CUSTOM) {
            String weekShow = setWeekShow();
            mTvTimePeriod.setText(decEffectiveTimeV(weekShow));
        } else if (mTimingField == Constance.SET_A_WORKING_TIME) {//time period with week days
            String startAndEndTime = setStartAndEndTime();
            String weekShow = setWeekShow();
            String showString = "";
            // setWeekShow falls back to the once or every-day label when the shared week list is
            // empty, so an empty time part here usually leaves a days-only label.
            if (startAndEndTime.equals("")) { //no time period set, show only the week days
                showString = weekShow;
                mTvTimePeriod.setText(decEffectiveTimeV(showString));
            } else if (weekShow.equals("")) {
                showString = startAndEndTime;
                mTvTimePeriod.setText(decEffectiveTimeV(showString));
            } else if (!weekShow.equals("") && !startAndEndTime.equals("")) {
                showString = startAndEndTime + "," + weekShow;
                mTvTimePeriod.setText(decEffectiveTimeV(showString));
            }
            Logger.e("effective period:" + startAndEndTime + "," + weekShow);
        }
    }

    /**
     * Turns the shared week list into day labels joined by commas in list order, with 1 to 6 as
     * Monday to Saturday and 7 as Sunday; for example, [1,3,7] gives the Monday, Wednesday and
     * Sunday labels. An empty list has side effects: it picks once if the condition adapter
     * reports a timer, clearing the shared condition list, and every day otherwise, and it writes
     * that choice to the shared timing field.
     */
    private String setWeekShow() {
        StringBuilder builder = new StringBuilder();
        List<Integer> length = Constance.getWeekTimePeriodList();
        Integer weekType;
        if (length != null && length.size() > 0) {
            Logger.e("get list size is null");
            for (int i = 0; i < length.size(); i++) {
                weekType = length.get(i);
                if (builder.length() > 0) {
                    builder.append(",");
                }

                if (weekType == 7) {
                    builder.append(UIUtility.getString(R.string.sun));
                } else if (weekType == 1) {
                    builder.append(UIUtility.getString(R.string.mon));
                } else if (weekType == 2) {
                    builder.append(UIUtility.getString(R.string.tue));
                } else if (weekType == 3) {
                    builder.append(UIUtility.getString(R.string.wed));
                } else if (weekType == 4) {
                    builder.append(UIUtility.getString(R.string.thu));
                } else if (weekType == 5) {
                    builder.append(UIUtility.getString(R.string.fri));
                } else if (weekType == 6) {
                    builder.append(UIUtility.getString(R.string.sat));
                }
            }
        } else {
            if (mConditionsRcyAdapter != null && mConditionsRcyAdapter.isTimer) {
                builder.append(UIUtility.getString(R.string.once));
                Constance.getmLinkageCondition().clear();
            } else {
                builder.append(UIUtility.getString(R.string.every_day));
            }
            Constance.setTiming_field(!mConditionsRcyAdapter.isTimer ? Constance.EVERY_DAY : Constance.ONCE);
        }
        Logger.e("effective period:" + builder.toString());
        return builder.toString();
    }

    /**
     * Formats the shared start and end lists as zero-padded "HH:mm-HH:mm", so start [7,5] and end
     * [22,0] give "07:05-22:00". Each half is written only when its list holds exactly two values.
     * A missing start therefore gives "-22:00", and both missing give an empty string.
     */
    private String setStartAndEndTime() {
        StringBuilder builder = new StringBuilder();
        List<Integer> startTimer = Constance.getStartTime();
        Integer startHour, startMin;
        if (startTimer != null && !startTimer.isEmpty() && startTimer.size() == 2) {
            startHour = startTimer.get(0);
            startMin = startTimer.get(1);

            if (startHour < 10) {
                builder.append("0" + startHour);
            } else {
                builder.append(startHour);
            }

            if (startMin < 10) {
                builder.append(":0" + startMin);
            } else {
                builder.append(":" + startMin);
            }
        }

        List<Integer> endTimer = Constance.getEndTime();
        Integer endHour, endMin;
        if (endTimer != null && !endTimer.isEmpty() && endTimer.size() == 2) {
            endHour = endTimer.get(0);
            endMin = endTimer.get(1);

            if (endHour < 10) {
                builder.append("-0" + endHour);
            } else {
                builder.append("-" + endHour);
            }

            if (endMin < 10) {
                builder.append(":0" + endMin);
            } else {
                builder.append(":" + endMin);
            }
        }

        Logger.e("effective period:" + builder.toString());
        return builder.toString();
    }

    /**
     * Recomputes the Save control and the condition area from the local lists. Save is greyed out
     * and unclickable when either list is empty; otherwise it is enabled. The first condition then
     * decides how the time-period row behaves, and an empty condition list re-enables that row and
     * shows the add-condition entry.
     */
    private void updateView() {
        Logger.d("macy7  updateView ");
        if (mActionsList.isEmpty() || mConditionsList.isEmpty()) {
            mTitleSave.setTextColor(UIUtility.getColor(R.color.top_right_save));
            mTitleSave.setClickable(false);
        } else {
            // A single action of type "4" does not enable Save, even when conditions are present.
            if (mActionsList.size() == 1 && TextUtils.equals(mActionsList.get(0).getLinkageActionType(), "4")) {
                mTitleSave.setTextColor(UIUtility.getColor(R.color.top_right_save));
                mTitleSave.setClickable(false);
            } else {
                mTitleSave.setTextColor(UIUtility.getColor(R.color.suggest_device_item_name_color));
                mTitleSave.setClickable(true);
            }
        }
        if (mConditionsList.size() > 0) {
            mLlAddConditions.setVisibility(View.GONE);
            LinkageCondition condition = mConditionsList.get(0);
            if (condition != null) {
                String condition_type = condition.getLinkageConditionType();
                //timer condition: the time period can't be changed
                if (condition_type.equals("2")) {
                    // With a type "2" first condition, the period row is disabled and greyed out
                    // so it cannot be opened. It is enabled again only once the condition list
                    // becomes empty.
                    mTvTimePeriod.setEnabled(false);
                    mTvTimePeriod.setBackgroundResource(R.color.white);
                    mTvTimePeriod.setTextColor(getResources().getColor(R.color.base_grey));
                } else if (condition_type.equals("1")
                        && Constance.getTiming_field() == Constance.ONCE) {
                    // With a type "1" first condition, a leftover ONCE timing is switched to every
                    // day in Constance, in mTimingField and in the label, all together.
                    Constance.setTiming_field(Constance.EVERY_DAY);
                    mTimingField = Constance.EVERY_DAY;
                    mTvTimePeriod.setText(UIUtils.getString(R.string.every_day));
                }
            }
        } else {
            mLlAddConditions.setVisibility(View.VISIBLE);
            mTvTimePeriod.setEnabled(true);
            mTvTimePeriod.setBackgroundResource(R.drawable.item_click_bg);

            mTvTimePeriod.setTextColor(Color.BLACK);
            //if the timing_field equal 0 add condition change view.
            if (Constance.getTiming_field() == Constance.ONCE) {
                Constance.setTiming_field(Constance.EVERY_DAY);
                mTimingField = Constance.EVERY_DAY;
                mTvTimePeriod.setText(UIUtils.getString(R.string.every_day));
            }
        }
    }

    /**
     * Single dispatcher for every clickable view on the screen and in its dialogs. It compares v
     * with the stored fields, so a field that is still null because its dialog was never built
     * never matches.
     */
    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            onBackPressed();
        } else if (v == mTitleSave) {
            // Save resets both flags, so the agreement dialog opens in save mode rather than exit
            // mode, and the name dialog is not in rename mode.
            isExit = false;
            isRenameScene = false;
            // The agreement dialog appears until the user agrees once. Agreeing stores
            // "show_protocol" as false in the user settings, so later saves go straight on. The
            // default of true applies when the setting has never been written.
            boolean showAgreement = SharedPreferencesUtils.getUserSetting(getApplicationContext(), "show_protocol", true);
            Logger.d("showAgreement--getValue------->" + showAgreement);
            if (showAgreement) {
                showAgreementDialog();
            } else {
                // from scene detail
                if (Constance.isDetailScene()) {
                    // A stored rule is saved under its current title and stored icon, without the
                    // name dialog.
                    saveScene(false);
                } else {
                    // from add scene
                    showSaveSceneAlertDialog();
                }

            }
        } else if (v == mLlAddConditions) {
            mUiUtility.gotoActivity(this, null, SelectConditionActivity.class, false, false);
        } else if (v == mLlAddActions) {
            Constance.setTiming_field(mTimingField);
            mUiUtility.gotoActivity(this, null, SelectResultsActivity.class, false, false);
        } else if (v == mTvTimePeriod) {
            Constance.setTiming_field(mTimingField);
            mUiUtility.gotoActivity(this, null, AutomationTimePeriod.class, false, false);
        } else if (v == mAgreeDialogCancel) {
            mAlertDialog.cancel();
        } else if (v == mAgreeDialogAgree) {
            mAlertDialog.cancel();
            if (isExit) {
                MessageEvent msg = new MessageEvent();
                msg.setIsBack(true);
                EventBus.getDefault().post(msg);
                finish();
            } else {
                SharedPreferencesUtils.putUserSetting(getApplicationContext(), "show_protocol", false);
                isRenameScene = false;
                // from scene detail
                if (Constance.isDetailScene()) {
                    saveScene(false);
                } else {
                    // from add scene
                    showSaveSceneAlertDialog();
                }
            }
        } else if (v == mTvSaveSceneCancel) {
            if (mSaveSceneAlertDialog.isShowing()) mSaveSceneAlertDialog.cancel();
        } else if (v == mTvSaveSceneOk) {
            // Save in the name dialog goes through saveScene's name checks, which then either
            // rename the rule or save it in full.
            saveScene(true);
        } else if (v == mCleanEdit) {
            mEtName.setText("");
            mRenameTip.setVisibility(View.GONE);
        } else if (v == mIvMenu) {
            showPopupWindowView();
        } else if (v == mTvRenameScene) {
            // The popup is dismissed before the dialog opens. Rename mode changes the dialog title
            // and routes the save to saveRename.
            if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
            isRenameScene = true;
            showSaveSceneAlertDialog();
        } else if (v == mTvRemoveScene) {
            if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
            showRemoveSceneDialog();
        } else if (v == mTvAgreeEdit) {
            // A confirmed removal closes the dialog, shows a loading dialog and deletes the rule
            // by mRuleId. A code of 0 shows success, posts a SceneDetailChangeEvent and finishes
            // the screen. Any other code shows only a failure notice, and the screen stays open.
            if (mAlertDialog.isShowing()) {
                mAlertDialog.cancel();
            }
            DialogUtils.showLoadingDialog(this);
            Commander.removeItem(ConstantDef.ITEM_TYPE.ITEM_TYPE_LINKAGE, mRuleId, new HttpsCmdCallback<Object>() {
                @Override
                public void onResponse(Object o, int i) {
                    DialogUtils.dismiss();
                    Logger.d("CODE:" + i + ",object:" + o);
                    if (i == 0) {
                        UIUtility.showNotify(true, getString(R.string.scene_removed_success));
                        SceneDetailChangeEvent msg = new SceneDetailChangeEvent(true);
                        EventBus.getDefault().post(msg);
                        finish();
                    } else {
                        UIUtility.showNotify(false, getString(R.string.scene_removed_failed));
                    }
                }
            });
        } else if (v == mTvCancelEdit) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.cancel();
            }
        } else if (v == mLlRun) {
            runClickListEvent();
        }
    }

    /**
     * run button on click
     */
    private void runClickListEvent() {
        // The current button label picks the request: the Run label sends a one-time execution
        // through the WebSocket command, and any other label flips the rule's validity through an
        // HTTPS request. The loading dialog is dismissed in every callback. UI work after success
        // is wrapped in runInMainThread, while the failure toast is shown directly.
        DialogUtils.showLoadingDialog(this);
        if (mTvRun.getText().equals(UIUtility.getString(R.string.run))) {
            // run linkage
            Commander.directExecuteRule(mLinkageInfo.getId(), new WebSocketCmdCallBack() {
                @Override
                public void onResponse(int i, Object object) {
                    DialogUtils.dismiss();
                    if (i == 0) {
                        UIUtility.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showRunToast(BTN_TYPE_RUN);
                                initRunButton();
                            }
                        });
                    } else {
                        UIUtility.showToast(R.string.failed);
                    }
                }
            });
        } else {
            // turn on/off linkage
            SCENE_STATE = mLinkageInfo.getValid();
            Logger.d("SCENE_STATE===" + SCENE_STATE);
            // The request asks for the opposite of the current validity. SCENE_STATE keeps the old
            // value for the toast, so a rule that was valid before the call yields the turned-off
            // message.
            Commander.linkageSetValid(mLinkageInfo, !mLinkageInfo.getValid(), new HttpsCmdCallback<Integer>() {
                @Override
                public void onResponse(Integer response, int code) {
                    DialogUtils.dismiss();
                    if (code == 0) {
                        UIUtility.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showRunToast(BTN_TYPE_TURN);
                                initRunButton();
                                // The label is set from the rule's validity after initRunButton
                                // has run. Then a SceneDetailChangeEvent is posted so that
                                // subscribers refresh.
                                changeRunButonState(mLinkageInfo.getValid());
                                SceneDetailChangeEvent event = new SceneDetailChangeEvent(true);
                                EventBus.getDefault().post(event);
                            }
                        });
                    } else {
                        UIUtility.showToast(R.string.failed);
                    }
                }
            });
        }
    }

    /**
     * Sets Turn off for a valid rule and Turn on otherwise, the same labels that initRunButton
     * gives a rule that is not a Run rule.
     */
    private void changeRunButonState(boolean isValid) {
        if (isValid)
            mLlRun.setText(R.string.turn_off);
        else
            mLlRun.setText(R.string.turn_on);
    }

    /**
     * Chooses the success message. When someDevicesHasOffline reports an offline device, the
     * message says so. For turn on/off, SCENE_STATE, the state before the request, picks the off
     * wording or the on wording.
     */
    private void showRunToast(int BtnType) {
        if (BtnType == BTN_TYPE_RUN) {
            if (someDevicesHasOffline()) {
                UIUtility.showToast(getString(R.string.has_offline_run_info));
            } else {
                UIUtility.showToast(UIUtils.getString(R.string.run_successful));
            }
        } else if (BtnType == BTN_TYPE_TURN) {
            if (someDevicesHasOffline()) {
                if (SCENE_STATE) {
                    UIUtility.showToast(getString(R.string.has_offline_turn_off_info));
                } else {
                    UIUtility.showToast(getString(R.string.has_offline_turn_on_info));
                }
            } else {
                if (SCENE_STATE)
                    UIUtility.showToast(getString(R.string.turn_off_successful));
                else
                    UIUtility.showToast(getString(R.string.turn_on_successful));
            }
        }

    }

    /**
     * Returns true when the first condition is a type "1" device condition whose device shows as
     * offline, or when any action with a gadget record has an offline device. Only the first
     * condition is examined, actions without a gadget record are skipped, and empty lists give
     * false.
     */
    private boolean someDevicesHasOffline() {
        boolean isConditionOffLine = false;
        boolean isActionOffLine = true;

        if (mConditionsList != null && mConditionsList.size() != 0) {
            LinkageCondition condition = mConditionsList.get(0);
            if (condition != null) {
                if (condition.getLinkageConditionType().equals("1")) {
                    String gadgetId = condition.getGadgetAttrChangeInfo().getGadget_id();
                    // Offline here means UIConstants.getGadgetOnlineState reports OFFLINE.
                    // isCanRun uses the same test for actions but DataPool.gadgetStatusById for
                    // conditions.
                    isConditionOffLine = UIConstants.getGadgetOnlineState(gadgetId) == UIConstants.CARD_SHOW_ONLINE_STATE.OFFLINE;
                    Logger.e("current deivce condition status " + isConditionOffLine + "   gadgetID--->" + gadgetId);
                }
            }

            if (isConditionOffLine) {
                return isConditionOffLine;
            }
        }

        if (mActionsList != null && mActionsList.size() != 0) {
            for (LinkageAction action : mActionsList) {
                LinkageAction.ExecuteGadgetAction gadgetAction = action.getExecuteGadgetAction();
                if (gadgetAction == null) {
                    continue;
                }

                String gadget_id = action.getExecuteGadgetAction().getGadgetId();

                Logger.e("current device action status  " + DataPool.gadgetStatusById(gadget_id) + "   gadgetId------>" + gadget_id);
                Logger.e("current device action status |||||  " + UIConstants.getGadgetOnlineState(gadget_id));
                isActionOffLine = UIConstants.getGadgetOnlineState(gadget_id) == UIConstants.CARD_SHOW_ONLINE_STATE.OFFLINE;
                if (isActionOffLine) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new confirmation dialog on each call, 85% of the screen width, that neither back
     * nor an outside tap can dismiss, and stores it in mAlertDialog. Its cancel and agree views
     * reach onClick as mTvCancelEdit and mTvAgreeEdit.
     */
    private void showRemoveSceneDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dailog_remove_scene, null, false);
        mAlertDialog = new BaseDialog(this) {

            @Override
            public View onCreateView() {

                widthScale(0.85f);
                return view;
            }

            @Override
            public void setUiBeforeShow() {

            }
        };
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);

        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }

        // The views are looked up after show(), from the same inflated view that the dialog
        // returns in onCreateView.
        mTvCancelEdit = (TextView) view.findViewById(R.id.tv_cancel);
        mTvAgreeEdit = (TextView) view.findViewById(R.id.tv_agree);
        mTvCancelEdit.setOnClickListener(this);
        mTvAgreeEdit.setOnClickListener(this);
    }

    /**
     * Creates a new popup on each tap of the menu icon, with rename and remove items that onClick
     * handles. It is shown below the menu icon, shifted left by dimen dp_100.
     */
    private void showPopupWindowView() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.edit_scene_menu_view, null);
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvRenameScene = (TextView) popupWindowView.findViewById(R.id.menu_rename_scene);
        mTvRemoveScene = (TextView) popupWindowView.findViewById(R.id.menu_remove_scene);
        mTvRenameScene.setOnClickListener(this);
        mTvRemoveScene.setOnClickListener(this);
        // required to get it dismissed when tapping outside it's bounds
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int topMargin = (int) getResources().getDimension(R.dimen.dp_9);
        int rightMargin = (int) getResources().getDimension(R.dimen.dp_100);
        Logger.d("topMargin:" + topMargin);
        mPopupWindow.showAsDropDown(mIvMenu, -rightMargin, 0);
    }

    /**
     * Serves both as the one-time agreement before a save and as the exit confirmation.
     * initAgreementDialogView reads isExit to pick the texts, so isExit must be set before this
     * call.
     */
    private void showAgreementDialog() {

        final View view;
        view = LayoutInflater.from(this).inflate(R.layout.dailog_add_scene_save_layout, null, false);
        mAlertDialog = new BaseDialog(this) {

            @Override
            public View onCreateView() {

                widthScale(0.85f);
                return view;
            }

            @Override
            public void setUiBeforeShow() {

            }
        };
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);

        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
        //init agreement view
        initAgreementDialogView(view);

    }

    /**
     * In exit mode the dialog shows the exit title, button and warning. In save mode the content
     * is the agreement sentence parsed from HTML.
     */
    private void initAgreementDialogView(View view) {
        mAgreeDialogCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mAgreeDialogAgree = (TextView) view.findViewById(R.id.tv_agree);
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_save_title);
        TextView mTvContent = (TextView) view.findViewById(R.id.dialog_content1);
        if (isExit) {
            mAgreeDialogAgree.setText(UIUtility.getString(R.string.exit_up));
            mTvTitle.setText(UIUtility.getString(R.string.exit));
            mTvContent.setText(UIUtility.getString(R.string.unsaved_changes_will_be_lost));
        } else {
            mTvTitle.setText(getString(R.string.save));
            mTvContent.setText(Html.fromHtml((getString(R.string.i_have_read_and_agree_to_the))));
        }
        mAgreeDialogCancel.setOnClickListener(this);
        mAgreeDialogAgree.setOnClickListener(this);
        // The whole content view opens the agreement page, but only when its displayed text ends
        // with the user agreement label.
        if (mTvContent.getText().toString().endsWith(getString(R.string.lenovo_user_agreement))) {
            mTvContent.setOnClickListener(userAgreementListener);
        }
    }

    /**
     * Creates a new name-and-icon dialog for each save or rename. The views are wired before show,
     * and an outside tap does not close the dialog.
     */
    private void showSaveSceneAlertDialog() {
        final View view;
        view = LayoutInflater.from(this).inflate(R.layout.dailog_save_scene_layout, null, false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.alert_dialog_style);
        alertDialog.setView(view);
        mSaveSceneAlertDialog = alertDialog.create();
        mSaveSceneAlertDialog.setCanceledOnTouchOutside(false);
        //init save scene view
        initSaveSceneDialogView(view);
        if (!mSaveSceneAlertDialog.isShowing()) {
            mSaveSceneAlertDialog.show();
        }
    }

    /**
     * Maps each of the eleven icon views to its index, 0 to 10, and lets setSceneIcon highlight it
     * and record the choice. Any other id does nothing.
     */
    private View.OnClickListener mSaveSceneIconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_scene_sun:
                    setSceneIcon(0);
                    break;
                case R.id.ic_scene_sleeptime:
                    setSceneIcon(1);
                    break;
                case R.id.ic_scene_relax:
                    setSceneIcon(2);
                    break;
                case R.id.ic_scene_home:
                    setSceneIcon(3);
                    break;
                case R.id.ic_scene_party:
                    setSceneIcon(4);
                    break;
                case R.id.ic_scene_like:
                    setSceneIcon(5);
                    break;
                case R.id.ic_scene_popcorn:
                    setSceneIcon(6);
                    break;
                case R.id.ic_scene_dining:
                    setSceneIcon(7);
                    break;
                case R.id.ic_scene_travel:
                    setSceneIcon(8);
                    break;
                case R.id.ic_scene_leave:
                    setSceneIcon(9);
                    break;
                case R.id.ic_scene_security:
                    setSceneIcon(10);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * user agreement click listener
     */
    private View.OnClickListener userAgreementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.user_agreement));
            UIUtils.getInstance().gotoActivity(AddSceneActivity.this, bundle, PrivacyActivity.class);
        }
    };

    /**
     * Wires the name dialog and fills it in. In detail mode the name comes from the title and the
     * highlighted icon from mSceneIcon, and the title reads Rename only in rename mode. In add
     * mode the name is the next free default name and the first icon is selected.
     */
    private void initSaveSceneDialogView(View view) {
        // The dialog starts from the committed icon, and a pick stays only in selectSceneIcon
        // until a save or rename commits it, so Cancel discards it.
        selectSceneIcon = mSceneIcon;
        mTvSaveSceneCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvSaveSceneOk = (TextView) view.findViewById(R.id.tv_save);
        TextView mTvDialogTitle = (TextView) view.findViewById(R.id.tv_scene_rename);
        mSunBtn = (ImageView) view.findViewById(R.id.ic_scene_sun);
        mSleepTimeBtn = (ImageView) view.findViewById(R.id.ic_scene_sleeptime);
        mRelaxBtn = (ImageView) view.findViewById(R.id.ic_scene_relax);
        mHomeBtn = (ImageView) view.findViewById(R.id.ic_scene_home);
        mPartyBtn = (ImageView) view.findViewById(R.id.ic_scene_party);
        mLikeBtn = (ImageView) view.findViewById(R.id.ic_scene_like);
        mPopcornBtn = (ImageView) view.findViewById(R.id.ic_scene_popcorn);
        mDiningBtn = (ImageView) view.findViewById(R.id.ic_scene_dining);
        mTravelBtn = (ImageView) view.findViewById(R.id.ic_scene_travel);
        mLeaveBtn = (ImageView) view.findViewById(R.id.ic_scene_leave);
        mSecurityBtn = (ImageView) view.findViewById(R.id.ic_scene_security);
        this.mEtName = (EditText) view.findViewById(R.id.et_scene_name);
        mRenameTip = (TextView) view.findViewById(R.id.name_same_tip);
        this.mCleanEdit = (ImageView) view.findViewById(R.id.clean_edit);
        mSunBtn.setOnClickListener(mSaveSceneIconClickListener);
        mSleepTimeBtn.setOnClickListener(mSaveSceneIconClickListener);
        mRelaxBtn.setOnClickListener(mSaveSceneIconClickListener);
        mHomeBtn.setOnClickListener(mSaveSceneIconClickListener);
        mPartyBtn.setOnClickListener(mSaveSceneIconClickListener);
        mLikeBtn.setOnClickListener(mSaveSceneIconClickListener);
        mPopcornBtn.setOnClickListener(mSaveSceneIconClickListener);
        mDiningBtn.setOnClickListener(mSaveSceneIconClickListener);
        mTravelBtn.setOnClickListener(mSaveSceneIconClickListener);
        mLeaveBtn.setOnClickListener(mSaveSceneIconClickListener);
        mSecurityBtn.setOnClickListener(mSaveSceneIconClickListener);

        mTvSaveSceneCancel.setOnClickListener(this);
        mTvSaveSceneOk.setOnClickListener(this);
        mCleanEdit.setOnClickListener(this);
        // This watcher is added before the name is filled in, so the clear button already shows
        // for the prefilled name.
        mEtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i("textchanged onTextChanged : " + s);
                //show the clear button only when there is text
                if (s.length() > 0) {
                    mCleanEdit.setVisibility(View.VISIBLE);
                } else {
                    mCleanEdit.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i("textchanged beforeTextChanged : " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i("textchanged afterTextChanged : " + s.toString());
            }
        });

        if (Constance.isDetailScene()) {
            // The prefilled name is the current title, which saveRename updates after a successful
            // rename.
            mEtName.setText(mTvTitle.getText().toString().trim());
            // mSceneIcon must hold a number here, because Integer.valueOf parses it to pick the
            // highlighted icon.
            setSceneIcon(Integer.valueOf(mSceneIcon));
            if (isRenameScene) {
                mTvDialogTitle.setText(UIUtility.getString(R.string.rename_scene));
            }
        } else {
            mEtName.setText(getAutoIncreaseName());
            setSceneIcon(0);
        }

        // This watcher is added after the name is filled in, so only the user's own edits trigger
        // it to hide a shown error tip.
        mEtName.addTextChangedListener(editTextWatcher);
        mEtName.setSelection(mEtName.getText().length());
        // The keyboard is requested 200 ms later from a one-shot Timer, which runs on its own
        // thread. showKeyboard therefore posts its view calls to the UI thread, and the timer
        // cancels itself after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                showKeyboard();
                timer.cancel();
            }
        }, 200);
    }

    /**
     * create automatic increase scene name
     */
    private String getAutoIncreaseName() {
        // Returns the scene label, a space, and the first number from 1 upward that no stored rule
        // uses as its exact name. With the label "Scene" and stored names "Scene 1" and "Scene 3",
        // it returns "Scene 2". With no stored rules it returns the separate scene1 string. The
        // rule list is fetched again for each candidate number.
        String oldName = getString(R.string.scene);
        for (int index = 0; index > -1; index++) {
            boolean sameNameExist = false;
            String newName = oldName + " " + (index + 1);
            if (DataPool.linkageGetAll() == null || DataPool.linkageGetAll().length == 0) {
                return getString(R.string.scene1);
            }
            for (LinkageInfo linkage : DataPool.linkageGetAll()) {
                if (TextUtils.equals(linkage.getName(), newName)) {
                    sameNameExist = true;
                    break;
                }
            }
            if (sameNameExist) {
                continue;
            } else if (!sameNameExist) {
                return (oldName + " " + (index + 1));
            }
        }
        return "";
    }

    /**
     * Called from the Timer thread in initSaveSceneDialogView, so the view work is posted with
     * runOnUiThread. It does nothing before the name dialog has set mEtName.
     */
    public void showKeyboard() {
        if (mEtName != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is made focusable and given focus first, because showSoftInput
                    // acts on the view that holds input focus.
                    mEtName.setFocusable(true);
                    mEtName.setFocusableInTouchMode(true);
                    mEtName.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mEtName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEtName, 0);
                }
            });
        }
    }

    /**
     * Resets all eleven icons to their unselected image and background. setSceneIcon calls it
     * first, so that at most one icon is highlighted afterwards.
     */
    private void initImageBtnSrc() {
        mSunBtn.setImageResource(R.drawable.disable_scene_sun_black);
        mSleepTimeBtn.setImageResource(R.drawable.disable_scene_sleeptime_black);
        mRelaxBtn.setImageResource(R.drawable.disable_scene_relax_black);
        mHomeBtn.setImageResource(R.drawable.disable_scene_home_black);
        mPartyBtn.setImageResource(R.drawable.disable_scene_party_black);
        mLikeBtn.setImageResource(R.drawable.disable_scene_like_black);
        mPopcornBtn.setImageResource(R.drawable.disable_scene_popcorn_black);
        mDiningBtn.setImageResource(R.drawable.disable_scene_dining_black);
        mTravelBtn.setImageResource(R.drawable.disable_scene_travel_black);
        mLeaveBtn.setImageResource(R.drawable.disable_scene_leave_black);
        mSecurityBtn.setImageResource(R.drawable.disable_scene_security_black);

        mSunBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mSleepTimeBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mRelaxBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mHomeBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mPartyBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mLikeBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mPopcornBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mDiningBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mTravelBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mLeaveBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
        mSecurityBtn.setBackgroundResource(R.drawable.scene_icon_unselect_bg_black);
    }

    /**
     * Highlights the icon at index 0 to 10 and records the index in selectSceneIcon. An index
     * outside that range is still recorded but leaves every icon unselected.
     */
    private void setSceneIcon(int index) {
        initImageBtnSrc();
        selectSceneIcon = String.valueOf(index);
        switch (index) {
            case 0:
                mSunBtn.setImageResource(R.drawable.choose_scene_sun_ic);
                mSunBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 1:
                mSleepTimeBtn.setImageResource(R.drawable.choose_scene_sleeptime_ic);
                mSleepTimeBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 2:
                mRelaxBtn.setImageResource(R.drawable.choose_scene_relax_ic);
                mRelaxBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 3:
                mHomeBtn.setImageResource(R.drawable.choose_scene_home_ic);
                mHomeBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 4:
                mPartyBtn.setImageResource(R.drawable.choose_scene_party_ic);
                mPartyBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 5:
                mLikeBtn.setImageResource(R.drawable.choose_scene_like_ic);
                mLikeBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 6:
                mPopcornBtn.setImageResource(R.drawable.choose_scene_popcorn_ic);
                mPopcornBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 7:
                mDiningBtn.setImageResource(R.drawable.choose_scene_dining_ic);
                mDiningBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 8:
                mTravelBtn.setImageResource(R.drawable.choose_scene_travel_ic);
                mTravelBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 9:
                mLeaveBtn.setImageResource(R.drawable.choose_scene_leave_ic);
                mLeaveBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            case 10:
                mSecurityBtn.setImageResource(R.drawable.choose_scene_security_ic);
                mSecurityBtn.setBackgroundResource(R.drawable.scene_icon_select_bg);
                break;
            default:
                break;
        }

    }

    /**
     * Sends only the name and icon, and only for a rule that already has an id. The chosen icon is
     * committed before the call. The dialog closes immediately and the title, and the stored rule's
     * icon that a later save keeps, change only when the response code is 0.
     */
    private void saveRename(final String name) {
        // An empty id returns before the loading dialog is shown, so the name dialog stays open.
        if (TextUtils.isEmpty(mRuleId)) {
            return;
        }
        DialogUtils.showLoadingDialog(this);
        mSceneIcon = selectSceneIcon;
        Commander.linkageSetIconAndName(mRuleId, mSceneIcon, name, new HttpsCmdCallback<Integer>() {
            @Override
            public void onResponse(Integer i, final int code) {
                DialogUtils.dismiss();
                UIUtility.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            mTvTitle.setText(name);
                            mLinkageInfo.setIcon(mSceneIcon);
                            UIUtility.showNotifyWithTime(true, getString(R.string.scene_saved_succeed), 0);
                            SceneDetailChangeEvent msg = new SceneDetailChangeEvent(true);
                            EventBus.getDefault().post(msg);
                        } else {
                            UIUtility.showNotifyWithTime(false, getString(R.string.scene_saved_failed), 0);
                        }
                    }
                });
            }
        });
        if (mSaveSceneAlertDialog.isShowing()) {
            mSaveSceneAlertDialog.cancel();
        }
    }

    /**
     * Validates the name and sends the whole rule. isFromDialog is true only for the name dialog's
     * Save; in that case the name comes from the text field and is checked. Otherwise a stored
     * rule is saved under its current title and stored icon. The rule is built from the shared
     * Constance lists, not from the local ones.
     */
    private void saveScene(boolean isFromDialog) {
        String name;
        if (Constance.isDetailScene() && !isFromDialog) {
            name = mTvTitle.getText().toString().trim();
            if (mLinkageInfo != null) mSceneIcon = mLinkageInfo.getIcon();
        } else {
            name = mEtName.getText().toString().trim();
        }

        // A name typed in the dialog must be non-empty and unchanged by
        // InputCharCheckUtil.stringFilter. Each failed check shows the tip inside the dialog and
        // returns without closing it.
        if (isFromDialog) {
            if (TextUtils.isEmpty(name)) {
                showErrorTips(UIUtils.getString(R.string.scene_name_is_null));
                return;
            } else if (!name.equals(InputCharCheckUtil.stringFilter(name))) {
                showErrorTips(UIUtils.getString(R.string.rename_unrule));
                return;
            } else {
                // A stored rule that keeps its own name skips the duplicate check. Any other name,
                // and every name for a new scene, must not equal a stored rule's name.
                if (!Constance.isDetailScene() || !TextUtils.equals(mLinkageInfo.getName(), name)) {
                    LinkageInfo[] linkages = DataPool.linkageGetAll();
                    if (linkages != null) {
                        for (LinkageInfo linkage : linkages) {
                            if (TextUtils.equals(name, linkage.getName())) {
                                showErrorTips(getString(R.string.device_name_existed));
                                return;
                            }
                        }
                    }
                }
                // Rename mode stops here, after validation, and sends only the name and the icon.
                if (isRenameScene) {
                    saveRename(name);
                    return;
                }
            }
        }

        /*cache timer item info*/
        if (Constance.getmLinkageCondition() != null && Constance.getmLinkageCondition().size() > 0) {
            // If the first condition is a timer with no timer id and local time "0", it is
            // replaced by a new timer condition at 23:00 local time converted to UTC, on the days
            // in Constance.getWeekList(), and edit mode is set. If a stored rule already had days,
            // the shared week list is emptied first.
            LinkageCondition condition = Constance.getmLinkageCondition().get(0);
            if (condition.getTimerInfo() != null && TextUtils.isEmpty(condition.getTimerInfo().getTimerId()) && condition.getTimerInfo().getLocalTime().equals("0")) {
                if (Constance.getWeekTimePeriodList() != null && Constance.getWeekTimePeriodList().size() > 0) {
                    if (mLinkageInfo != null && mLinkageInfo.getWeeks() != null && mLinkageInfo.getWeeks().length > 0)
                        Constance.getWeekTimePeriodList().clear();
                }
                LinkageCondition.Timer.Builder builder = new LinkageCondition.Timer.Builder()
                        .time(getUTCFromLocalTime(23, 00)) //default time 23:00
                        .week(mUiUtility.listChangeInt(Constance.getWeekList()));
                LinkageCondition.Timer timer = builder.build();
                LinkageCondition linkageCondition = new LinkageCondition(timer);
                Constance.getmLinkageCondition().clear();
                Constance.getmLinkageCondition().add(linkageCondition);
                Constance.setEnterEditMode(true);
            }
        }

        // When the label reads once, the rule is saved as ONCE with no days, whatever the timing
        // field held.
        if (mTvTimePeriod.getText().toString().equals(getString(R.string.once))) {
            Constance.setTiming_field(Constance.ONCE);
            Constance.getWeekTimePeriodList().clear();
        }
        DialogUtils.showLoadingDialog(this);
        List<LinkageCondition> list = Constance.getmLinkageCondition();
        List<LinkageAction> actions = Constance.getmLinkageAction();
        // These are the shared lists themselves, so the days added below also remain in Constance
        // afterwards.
        List<Integer> weeks = Constance.getWeekTimePeriodList();
        List<Integer> startTime = Constance.getStartTime();
        List<Integer> endTime = Constance.getEndTime();
        LinkageCondition[] conditions = list.toArray(new LinkageCondition[list.size()]);
        LinkageAction[] linkageActions = actions.toArray(new LinkageAction[actions.size()]);
        int[] startTimes = mUiUtility.listChangeInt(startTime);
        int[] endTimes = mUiUtility.listChangeInt(endTime);

        // Two type "1" actions on the same device stop the save before any request is sent: a
        // toast is shown and the loading dialog is dismissed, while the name dialog stays open.
        if (isContainSame(linkageActions)) {
            UIUtility.showToast(UIUtils.getString(R.string.same_device_inscene));
            DialogUtils.dismiss();
            return;
        }

        Logger.d("---------" + Constance.getTiming_field());

        // An empty day list for any timing other than ONCE is filled with 1 to 7, so an every-day
        // scene with no picked days is sent with all seven days, converted to UTC below.
        if (weeks.isEmpty() && Constance.getTiming_field() != Constance.ONCE) {
            for (int i = 1; i < 8; i++) {
                weeks.add(i);
            }
        }

        // The icon picked in the dialog becomes the saved icon only at this point; a save without
        // the dialog keeps the stored icon.
        if (isFromDialog) mSceneIcon = selectSceneIcon;
        // A timer rule's days go to UTC along with its time.
        int[] utcWeeks = mUiUtility.listChangeInt(UTCLocalExchangeUtil.localAndUTCExchange(weeks,
                new LinkageInfo.Builder().conditions(conditions).build(), UTCLocalExchangeUtil.LOCAL_TO_UTC));
        // A stored rule is modified by its id unless its info type is "1". New scenes, and stored
        // rules of that type, are sent with linkageAdd and without a rule id. Both requests mark
        // the rule valid, turn push messages on, and use the name as the description.
        LinkageInfo.Builder builder = new LinkageInfo.Builder();
        if (Constance.isDetailScene() && !mLinkageInfo.getLinkageInfoType().equals("1")) {
            // ruleId makes this an update of the stored rule, and weekType carries mTimingField as
            // a string.
            builder
                    .weeks(utcWeeks)
                    .valid(true)
                    .pushMsgFlag(true)
                    .ruleName(name)
                    .ruleDesc(name)
                    .icon(mSceneIcon)
                    .conditions(conditions)
                    .startTime(startTimes)
                    .endTime(endTimes)
                    .ruleId(mLinkageInfo.getId())
                    .weekType(String.valueOf(mTimingField))
                    .actions(linkageActions);
            Commander.linkageModify(builder.build(), new HttpsCmdCallback<Integer>() {
                @Override
                public void onResponse(Integer o, int i) {
                    DialogUtils.dismiss();
                    // After a modify, the rule is re-read from Constance and edit mode is reset,
                    // whatever the code. A SceneDetailChangeEvent is posted, and both the
                    // registered AddSceneActivity instance and this one are finished, even after a
                    // failure.
                    mLinkageInfo = Constance.getLinkageInfo();
                    Logger.e("code:" + i + ",object:" + o);
                    if (i == 0) {
                        UIUtility.showNotify(true, getString(R.string.scene_saved_succeed));
                    } else {
                        UIUtility.showNotify(false, getString(R.string.scene_saved_failed));
                    }
                    Constance.setEnterEditMode(false);
                    SceneDetailChangeEvent msg = new SceneDetailChangeEvent(true);
                    EventBus.getDefault().post(msg);
                    Activity activity = ActivityManagerHelper.getActivity("AddSceneActivity");
                    if (activity != null) {
                        activity.finish();
                    }
                    finish();
                }
            });
        } else {
            // Same fields as the modify path, but without a rule id.
            builder
                    .weeks(utcWeeks)
                    .valid(true)
                    .pushMsgFlag(true)
                    .ruleName(name)
                    .ruleDesc(name)
                    .icon(mSceneIcon)
                    .conditions(conditions)
                    .startTime(startTimes)
                    .endTime(endTimes).weekType(String.valueOf(mTimingField))
                    .actions(linkageActions);
            Commander.linkageAdd(builder.build(), new HttpsCmdCallback<String>() {
                @Override
                public void onResponse(String s, int i) {
                    // As with a modify, the result code only chooses the notice. Subscribers are
                    // notified and the screen finishes in either case.
                    DialogUtils.dismiss();
                    Logger.e("CODE:" + i + ",object:" + s);
                    if (i == 0) {
                        UIUtility.showNotify(true, getString(R.string.scene_saved_succeed));
                    } else {
                        UIUtility.showNotify(false, getString(R.string.scene_saved_failed));
                    }
                    //refresh and leave the edit screen
                    SceneDetailChangeEvent msg = new SceneDetailChangeEvent(true);
                    EventBus.getDefault().post(msg);
                    Activity activity = ActivityManagerHelper.getActivity("AddSceneActivity");
                    if (activity != null) {
                        activity.finish();
                    }
                    finish();
                }
            });
        }
        // The name dialog closes as soon as a request is sent. The save paths that return earlier
        // leave it open.
        if (mSaveSceneAlertDialog != null) {
            mSaveSceneAlertDialog.cancel();
        }
    }

    /**
     * Shows msg in the tip below the name field. Before the name dialog has been built the tip is
     * null and nothing is shown, which is the case for a save made without the dialog.
     */
    private void showErrorTips(String msg) {
        if (mRenameTip == null) return;
        mRenameTip.setVisibility(View.VISIBLE);
        mRenameTip.setText(msg);
    }

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit hides a visible error tip, so the tip only ever describes the last
            // attempted save.
            if (mRenameTip.getVisibility() == View.VISIBLE) {
                mRenameTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Runs after onCreate and each time the screen returns to the foreground. In detail mode it
     * also relabels the run button, enables or disables it, and shows either the menu and run
     * button or Save, depending on edit mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initAddData();
        if (Constance.isDetailScene()) {
            initRunButton();
            setTvRunEnable();
            changeAddOrEditSceneMode();
        }
    }

    /**
     * Edit mode shows only Save in the title bar; otherwise the menu and run button are shown and
     * Save is hidden. In add mode only the delete and adapter callbacks call this, and they set
     * edit mode first, so Save stays visible.
     */
    private void changeAddOrEditSceneMode() {
        if (Constance.isEnterEditMode()) {
            mIvMenu.setVisibility(View.GONE);
            mLlRun.setVisibility(View.GONE);
            mTitleSave.setVisibility(View.VISIBLE);
        } else {
            mIvMenu.setVisibility(View.VISIBLE);
            mLlRun.setVisibility(View.VISIBLE);
            mTitleSave.setVisibility(View.GONE);
        }
    }

    /**
     * The run button is enabled only when isCanRun finds the scene runnable.
     */
    private void setTvRunEnable() {
        if (!isCanRun()) {
            mLlRun.setEnabled(false);
        } else {
            mLlRun.setEnabled(true);
        }
    }

    /**
     * A scene is runnable only when both lists are non-empty, every type "1" condition names an
     * existing device whose status is true, and at least one of the stored rule's actions has a
     * gadget record and a device that is not offline.
     */
    private boolean isCanRun() {
        if (mConditionsList == null || mConditionsList.isEmpty()) return false;
        if (mActionsList == null || mActionsList.isEmpty()) return false;

        for (int i = 0; i < mConditionsList.size(); i++) {
            LinkageCondition condition = mConditionsList.get(i);
            if (condition != null) {
                if (TextUtils.equals(condition.getLinkageConditionType(), "1")) {
                    String gadgetId = condition.getGadgetAttrChangeInfo().getGadget_id();
                    if (DataPool.gadgetInfoById(gadgetId) == null) {
                        return false;
                    } else {
                        // An existing device whose status is false blocks running just as a
                        // missing device does.
                        boolean status = DataPool.gadgetStatusById(gadgetId);
                        if (!status) return false;
                    }
                }
            }
        }

        // Actions are read from the stored rule, not from the edited local list, and a rule
        // without actions is not runnable.
        LinkageAction[] mActions = mLinkageInfo.getActions();
        if (mActions == null || mActions.length == 0) {
            return false;
        }
        int deviceOfflineActionCounter = 0;
        for (LinkageAction action : mActions) {
            if (action.getExecuteGadgetAction() == null) {
                deviceOfflineActionCounter++;
                continue;
            } else {
                String gadget_id = action.getExecuteGadgetAction().getGadgetId();

                Logger.e("current device action status  " + DataPool.gadgetStatusById(gadget_id) + "   gadgetId------>" + gadget_id);
                Logger.e("current device action status |||||  " + UIConstants.getGadgetOnlineState(gadget_id));
                if (UIConstants.getGadgetOnlineState(gadget_id) == UIConstants.CARD_SHOW_ONLINE_STATE.OFFLINE) {
                    deviceOfflineActionCounter++;
                }
            }
        }
        // For example, three actions where one has no gadget record, one device is offline and one
        // is online give a count of 2, which differs from 3, so the result is true.
        if (deviceOfflineActionCounter == mActions.length) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false if any type "1" action names a device that is missing or whose status is
     * false, and true otherwise. Other types and null entries pass, so an empty list gives true.
     */
    private boolean manualActionsJudge() {
        for (int index = 0; index < mActionsList.size(); index++) {
            LinkageAction action = mActionsList.get(index);
            if (action != null) {
                if (TextUtils.equals(action.getLinkageActionType(), "1")) {
                    String gadget_id = action.getExecuteGadgetAction().getGadgetId();
                    if (DataPool.gadgetInfoById(gadget_id) == null) {
                        return false;
                    } else {
                        boolean status = DataPool.gadgetStatusById(gadget_id);
                        if (!status) return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Counts type "1" actions whose device is missing or has status false, and returns false only
     * when that count equals the list size. Other action types never add to the count, so any list
     * containing one returns true, and an empty list returns false because 0 equals 0.
     */
    private boolean autoActionsJudge() {
        int deviceOfflineActionCounter = 0;
        for (int index = 0; index < mActionsList.size(); index++) {
            LinkageAction action = mActionsList.get(index);
            if (action != null) {
                if (TextUtils.equals(action.getLinkageActionType(), "1")) {
                    String gadget_id = action.getExecuteGadgetAction().getGadgetId();
                    if (DataPool.gadgetInfoById(gadget_id) == null) {
                        deviceOfflineActionCounter++;
                    } else {
                        boolean status = DataPool.gadgetStatusById(gadget_id);
                        if (!status) deviceOfflineActionCounter++;
                    }
                }
            }
        }
        if (deviceOfflineActionCounter == mActionsList.size()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Counts the device ids of the type "1" actions and reports whether any id occurs more than
     * once. For example, actions on devices A, B and A give A a count of 2, so the result is true.
     * Other action types are ignored.
     */
    private boolean isContainSame(LinkageAction[] actions) {
        Map<String, Integer> repeatMap = new HashMap<>();
        for (LinkageAction action : actions) {
            if (action != null) {
                if (TextUtils.equals(action.getLinkageActionType(), "1")) {
                    String gadget_id = action.getExecuteGadgetAction().getGadgetId();
                    Logger.i("isContainSame ========== gadget_id : " + gadget_id);
                    if (repeatMap.containsKey(gadget_id)) {
                        repeatMap.put(gadget_id, repeatMap.get(gadget_id) + 1);
                    } else {
                        repeatMap.put(gadget_id, 1);
                    }
                }
            }
        }

        for (String strKey : repeatMap.keySet()) {
            Logger.i("isContainSame ====== key count : " + repeatMap.get(strKey));
            if (repeatMap.get(strKey) > 1) return true;
        }
        return false;
    }

    /**
     * Resets the shared Constance state so that later screens start empty: conditions, actions,
     * action helpers, days, start and end time, the week cache and edit mode. The detail flag and
     * the timing field are not reset here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerHelper.removeActivity("AddSceneActivity");
        if (mUiUtility != null) {
            mUiUtility = null;
        }

        Constance.getmLinkageCondition().clear();
        Constance.getmLinkageAction().clear();
        Constance.getActionHelpers().clear();
        Constance.getWeekTimePeriodList().clear();
        Constance.getStartTime().clear();
        Constance.getEndTime().clear();
        Constance.getWeekListCache().clear();
        Constance.setEnterEditMode(false);
    }

    /**
     * A back MessageEvent is posted before any decision, so it is sent even if the exit dialog is
     * then cancelled. The screen closes at once for a stored rule that is not in edit mode, or for
     * a new scene still in its default state. Otherwise isExit turns the agreement dialog into an
     * exit confirmation.
     */
    @Override
    public void onBackPressed() {
        // notify that the user went back
        MessageEvent msg = new MessageEvent();
        msg.setIsBack(true);
        EventBus.getDefault().post(msg);
        isExit = true;
        if (Constance.isDetailScene() && !Constance.isEnterEditMode()) {
            finish();
        } else if (!Constance.isDetailScene() && isDefaultStatus()) {
            finish();
        } else {
            showAgreementDialog();
        }
    }

    /**
     * A new scene counts as untouched only when the period label reads every day and both lists
     * are empty. Picking any condition, any action or another period makes back ask for
     * confirmation.
     */
    private boolean isDefaultStatus() {
        return mTvTimePeriod.getText().toString().trim().equals(getString(R.string.every_day))
                && mConditionsList.size() == 0
                && mActionsList.size() == 0;
    }

    /**
     * Converts a local hour and minute on today's date to UTC "HH:mm" by subtracting the zone and
     * daylight-saving offsets. At UTC+8 with no daylight saving, 23:00 becomes "15:00"; at UTC-5,
     * 23:00 becomes "04:00", and the date change is dropped. The parse only checks the format, and
     * a parse failure returns null.
     */
    private String getUTCFromLocalTime(int hours, int minute) {
        StringBuffer localTime = new StringBuffer();
        DateFormat formatLocal = new SimpleDateFormat("HH:mm");
        Calendar calendarLocal = Calendar.getInstance();
        calendarLocal.set(calendarLocal.get(Calendar.YEAR), calendarLocal.get(Calendar.MONTH),
                calendarLocal.get(Calendar.DAY_OF_MONTH), hours, minute);
        int zoneOffset = calendarLocal.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendarLocal.get(Calendar.DST_OFFSET);
        Logger.i("getUTCFromLocalTime ZONE_OFFSET : " + zoneOffset + " ,DST_OFFSET: " + dstOffset);
        calendarLocal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        int year = calendarLocal.get(Calendar.YEAR);
        int month = calendarLocal.get(Calendar.MONTH);
        int day = calendarLocal.get(Calendar.DAY_OF_MONTH);
        int h = calendarLocal.get(Calendar.HOUR_OF_DAY);
        int min = calendarLocal.get(Calendar.MINUTE);
        localTime.append(h < 10 ? "0" + h : h);
        localTime.append(":");
        localTime.append(min < 10 ? "0" + min : min);
        try {
            formatLocal.parse(localTime.toString());
            Logger.i("settimer timezone 1 === :  " + " , localTimeStr : " + localTime.toString());
            return localTime.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Normalizes day text for display. A text ending in Sunday has Sunday moved to the front; then
     * the exact Monday-to-Friday list becomes the weekdays label and Sunday,Saturday becomes the
     * weekends label. Null or empty input is returned unchanged, and a text with a time prefix
     * never matches the two labels.
     */
    private String decEffectiveTimeV(String effectiveTimeV) {
        if (effectiveTimeV != null && !TextUtils.isEmpty(effectiveTimeV)) {
            if (effectiveTimeV.endsWith("," + getString(R.string.sun))) {
                effectiveTimeV = moveSundayToFirst(effectiveTimeV);
            }

            if (getWeekdaysStr().equals(effectiveTimeV)) {
                effectiveTimeV = UIUtility.getString(R.string.week_days);
            } else if (getWeekendStr().equals(effectiveTimeV)) {
                effectiveTimeV = UIUtility.getString(R.string.weekends);
            }
        }
        return effectiveTimeV;
    }

    /**
     * Cuts the text at the comma before the first Sunday label and puts Sunday in front. With the
     * labels Mon, Wed and Sun, "Mon,Wed,Sun" becomes "Sun,Mon,Wed". Callers use it only when the
     * text ends with a comma plus the Sunday label, so index - 1 is that comma.
     */
    private String moveSundayToFirst(String timeV) {
        String str = getString(R.string.sun);
        int index = timeV.indexOf(getString(R.string.sun));
        return str + "," + timeV.substring(0, index - 1);
    }

    /**
     * Returns true when any action with a gadget record has a device whose status is false, or
     * when any type "1" condition names a device that exists but has status false. All conditions
     * are checked before any action, and a condition whose device is missing does not count as
     * offline.
     */
    private boolean hasOffLineDevice() {
        boolean isConditionOffLine = false;

        if (mConditionsList != null) {
            for (int i = 0; i < mConditionsList.size(); i++) {
                if (mConditionsList.get(i).getLinkageConditionType().equals("1")) {
                    LinkageCondition.GadgetAttrChange gadgetAttrChange = mConditionsList.get(i).getGadgetAttrChangeInfo();
                    if (gadgetAttrChange != null) {
                        String gadgetId = gadgetAttrChange.getGadget_id();
                        if (DataPool.gadgetInfoById(gadgetId) != null && !DataPool.gadgetStatusById(gadgetId)) {
                            isConditionOffLine = true;
                        }
                    }
                }
            }
        }

        if (mActionsList != null) {
            for (int i = 0; i < mActionsList.size(); i++) {
                LinkageAction.ExecuteGadgetAction executeGadgetAction = mActionsList.get(i).getExecuteGadgetAction();
                if (executeGadgetAction != null && !DataPool.gadgetStatusById(executeGadgetAction.getGadgetId())) {
                    return true;
                }
            }
        }
        return isConditionOffLine;
    }
}
