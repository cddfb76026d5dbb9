/*
 * Lets the user choose how a timed rule repeats (once, every day, weekdays, weekends, a custom set
 * of days, or a working-time window) and writes the choice into the shared static state in
 * Constance. initView builds the rows and marks the choice read from Constance's timing field.
 * Taps move the marker and update the timing cache; the custom and working-time rows open child
 * screens whose answers come back through onActivityResult. Saving turns the choice into day
 * numbers in addTimePeriod, and saveData copies them into the Constance list that matches how this
 * screen was entered, then finishes. onDestroy clears the week-list cache and resets the timing
 * cache.
 */
package com.lenovo.linkapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.addandeditscene.activity.CustomTimerPeriodActivity;
import com.lenovo.linkapp.addandeditscene.activity.SetATimePeriodActivity;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutomationTimePeriod extends BaseActivity implements View.OnClickListener {


    /**
     * Request and result codes exchanged with SetATimePeriodActivity; onActivityResult takes its
     * week list and times only when both codes match.
     */
    public static final int SET_A_TIME_PERIOD_REQUEST_CODE = 3;
    public static final int SET_A_TIME_PERIOD_RESULT_CODE = 4;

    /**
     * Handled in onActivityResult whatever the request code was, so either child screen can return
     * it to re-derive the selection from a week list without saving.
     */
    public static final int UN_SELECT_RESULT_CODE = 5;

    private ImageButton mOnceIcon, mEveryIcon, mWeekdaysIcon, mWeekendsIcon, mCustomIcon, mSetTimeIcon;
    /**
     * Day numbers built by addTimePeriod for the fixed choices; it stays empty for ONCE, CUSTOM
     * and SET_A_WORKING_TIME, whose days come from mWeekList instead.
     */
    private List<Integer> mTimePeriodList = new ArrayList<>();
    /**
     * Current selection as a Constance timing constant; saveData and both marker switches branch
     * on it.
     */
    private int mCurrTime;
    private UIUtility mUiUtility;

    /**
     * Raw time strings returned by SetATimePeriodActivity; saveData splits them with
     * UIUtility.splitStr only on the working-time path.
     */
    private String startTime;
    private String endTime;

    /**
     * Request and result codes exchanged with CustomTimerPeriodActivity; a matching pair saves and
     * closes this screen at once.
     */
    public static final int CUSTOM_REQUEST_CODE = 1;
    public static final int CUSTOM_RESULT_CODE = 2;
    /**
     * Week days returned by a child screen; each result replaces the whole list rather than
     * merging into it.
     */
    private ArrayList<Integer> mWeekList = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState){
        // The layout must be set before findView looks up views, and findView must run before
        // initData because initData uses the icon fields it fills.
        setContentView(R.layout.activity_automation_time_period);
        mUiUtility = new UIUtility(this);
        // Registers this screen under a fixed key; onDestroy removes the same key.
        ActivityManagerHelper.addActivity("AutomationTimePeriod", this);
        findView();
        initData();
    }

    private void findView() {
        ImageButton backIcon = (ImageButton) findViewById(R.id.back_icon);
        TextView title = (TextView) findViewById(R.id.title);
        TextView saveBtn = (TextView) findViewById(R.id.save);
        saveBtn.setText(getResources().getText(R.string.ok));
        RelativeLayout onceLayout = (RelativeLayout) findViewById(R.id.once_layout);
        RelativeLayout everyDayLayout = (RelativeLayout) findViewById(R.id.every_day_layout);
        RelativeLayout weekDaysLayout = (RelativeLayout) findViewById(R.id.week_days_layout);
        RelativeLayout weekEndsLayout = (RelativeLayout) findViewById(R.id.week_ends_layout);
        RelativeLayout customLayout = (RelativeLayout) findViewById(R.id.custom_layout);
        RelativeLayout setTimeLayout = (RelativeLayout) findViewById(R.id.set_a_working_time_layout);
        mOnceIcon = (ImageButton) findViewById(R.id.once_icon);
        mEveryIcon = (ImageButton) findViewById(R.id.every_day_icon);
        mWeekdaysIcon = (ImageButton) findViewById(R.id.week_days_icon);
        mWeekendsIcon = (ImageButton) findViewById(R.id.week_ends_icon);
        mCustomIcon = (ImageButton) findViewById(R.id.custom_icon);
        mSetTimeIcon = (ImageButton) findViewById(R.id.set_a_working_time_icon);

        // Each row and its icon share this listener, and onClick pairs their ids in the same case,
        // so tapping either selects the same option.
        everyDayLayout.setOnClickListener(this);
        weekDaysLayout.setOnClickListener(this);
        weekEndsLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        setTimeLayout.setOnClickListener(this);

        mEveryIcon.setOnClickListener(this);
        mWeekdaysIcon.setOnClickListener(this);
        mWeekendsIcon.setOnClickListener(this);
        mCustomIcon.setOnClickListener(this);
        mSetTimeIcon.setOnClickListener(this);

        backIcon.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // The custom and working-time rows show selection by swapping their image between next_ic
        // and choosen_ic, while the fixed rows toggle icon visibility; this sets the unselected
        // image.
        mCustomIcon.setImageResource(R.drawable.next_ic);
        mSetTimeIcon.setImageResource(R.drawable.next_ic);
       // On this entry path the once row is shown and tappable and the title uses the repeat
       // string.
       if (Constance.isIsFromSetTimerAcIntoTimePeriod()){
           title.setText(getResources().getText(R.string.repeat));
           onceLayout.setVisibility(View.VISIBLE);
           onceLayout.setOnClickListener(this);
           setTimeLayout.setVisibility(View.GONE);
       } else {
           // A null or empty condition list yields an empty string and so hides the once row; the
           // row stays tappable only when the first condition's type is "5".
           String equipState = Constance.getmLinkageCondition() != null && Constance.getmLinkageCondition().size() > 0 ? Constance.getmLinkageCondition().get(0).getLinkageConditionType() : "";
           if (equipState.equals("5")){
               onceLayout.setOnClickListener(this);
           } else {
               onceLayout.setBackgroundResource(R.color.gray_alpha);
               onceLayout.setVisibility(View.GONE);
           }
           title.setText(getResources().getText(R.string.time_period));
           setTimeLayout.setVisibility(View.GONE);
       }
    }

    private void initData() {
        // Copies the committed timing into the cache so both start equal; a value matching no case
        // below leaves every marker unset.
        mCurrTime = Constance.getTiming_field();
        Constance.setTiming_cache_field(mCurrTime);
        switch (mCurrTime){
            case Constance.ONCE: mOnceIcon.setVisibility(View.VISIBLE);
                    break;
            case Constance.EVERY_DAY: mEveryIcon.setVisibility(View.VISIBLE);
                    break;
            case Constance.WEEKDAYS: mWeekdaysIcon.setVisibility(View.VISIBLE);
                    break;
            case Constance.WEEKENDS: mWeekendsIcon.setVisibility(View.VISIBLE);
                    break;
            case Constance.CUSTOM: mCustomIcon.setImageResource(R.drawable.choosen_ic);
                    break;
            case Constance.SET_A_WORKING_TIME: mSetTimeIcon.setImageResource(R.drawable.choosen_ic);
                    break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each selection case calls initItemState first, so exactly one marker shows afterwards.
        switch (v.getId()){
            case R.id.back_icon:
                finish();
                break;
            // Save uses mCurrTime as it stands, which is still the value loaded in initData if
            // nothing was tapped.
            case R.id.save:
                saveDataAndFinish();
                break;
            case R.id.once_layout:
            case R.id.once_icon:
                initItemState();
                mOnceIcon.setVisibility(View.VISIBLE);
                mCurrTime = Constance.ONCE;
                Constance.setTiming_cache_field(mCurrTime);
                break;
            case R.id.every_day_layout:
            case R.id.every_day_icon:
                initItemState();
                mEveryIcon.setVisibility(View.VISIBLE);
                mCurrTime = Constance.EVERY_DAY;
                Constance.setTiming_cache_field(mCurrTime);
                break;
            case R.id.week_days_layout:
            case R.id.week_days_icon:
                initItemState();
                mWeekdaysIcon.setVisibility(View.VISIBLE);
                mCurrTime = Constance.WEEKDAYS;
                Constance.setTiming_cache_field(mCurrTime);
                break;
            case R.id.week_ends_layout:
            case R.id.week_ends_icon:
                initItemState();
                mWeekendsIcon.setVisibility(View.VISIBLE);
                mCurrTime = Constance.WEEKENDS;
                Constance.setTiming_cache_field(mCurrTime);
                break;
            // No markers are cleared here; the selection only changes when
            // CustomTimerPeriodActivity returns a result.
            case R.id.custom_layout:
            case R.id.custom_icon:
                Intent customIntent = new SecurityIntentBuilder(this, CustomTimerPeriodActivity.class).build();
                startActivityForResult(customIntent, CUSTOM_REQUEST_CODE);
                break;
            case R.id.set_a_working_time_layout:
            case R.id.set_a_working_time_icon:
                // The marker and mCurrTime change before the child screen opens, but the timing
                // cache does not; the days and times arrive later in onActivityResult.
                initItemState();
                mSetTimeIcon.setImageResource(R.drawable.choosen_ic);
                mCurrTime = Constance.SET_A_WORKING_TIME;
                Intent intent = new SecurityIntentBuilder(this, SetATimePeriodActivity.class).build();
                startActivityForResult(intent, SET_A_TIME_PERIOD_REQUEST_CODE);
                break;
        }
    }

    /**
     * Fixed-row icons become INVISIBLE rather than GONE, so they keep their space and the rows do
     * not shift, and both navigation rows go back to next_ic.
     */
    private void initItemState() {
        mOnceIcon.setVisibility(View.INVISIBLE);
        mEveryIcon.setVisibility(View.INVISIBLE);
        mWeekdaysIcon.setVisibility(View.INVISIBLE);
        mWeekendsIcon.setVisibility(View.INVISIBLE);
        mCustomIcon.setImageResource(R.drawable.next_ic);
        mSetTimeIcon.setImageResource(R.drawable.next_ic);
    }

    /**
     * Commits the choice as Constance's timing field and rebuilds mTimePeriodList: EVERY_DAY gives
     * 1 to 7, WEEKDAYS gives 1 to 5, WEEKENDS gives 6 and 7, and any other value leaves the list
     * empty after the clear.
     */
    private void addTimePeriod(int str){
        mTimePeriodList.clear();
        Constance.setTiming_field(str);
        switch (str){
            case Constance.EVERY_DAY:
                for(int i=1; i<8; i++){
                    mTimePeriodList.add(i);
                }
                break;
            case Constance.WEEKDAYS:
                for (int i=1; i<6; i++){
                    mTimePeriodList.add(i);
                }
                break;
            case Constance.WEEKENDS:
                for (int i=6; i<8; i++){
                    mTimePeriodList.add(i);
                }
                break;
        }
    }

    /**
     * Must run after addTimePeriod, because the fixed choices read mTimePeriodList; each branch
     * replaces the target list's contents, then the screen finishes.
     */
    private void saveData(){
        if(mCurrTime == Constance.CUSTOM) {
            // From the set-timer path the custom days replace Constance's week list even when
            // empty; otherwise an empty list leaves the existing time-period list untouched.
            if (Constance.isIsFromSetTimerAcIntoTimePeriod()) {
                Logger.e("------>this is 1");
                Constance.getWeekList().clear();
                Constance.getWeekList().addAll(mWeekList);
            } else {
                if (mWeekList.size() != 0) {
                    Constance.getWeekTimePeriodList().clear();
                    Constance.getWeekTimePeriodList().addAll(mWeekList);
                }
            }
        } else if(mCurrTime == Constance.SET_A_WORKING_TIME){
            // Days, start-time parts and end-time parts are all replaced together, so the three
            // lists come from the same result.
            Constance.getStartTime().clear();
            Constance.getEndTime().clear();
            Constance.getWeekTimePeriodList().clear();
            Constance.getWeekTimePeriodList().addAll(mWeekList);
            Constance.getStartTime().addAll(mUiUtility.splitStr(startTime));
            Constance.getEndTime().addAll(mUiUtility.splitStr(endTime));
        } else {
            // For ONCE mTimePeriodList is empty, so the target list simply ends up cleared.
            if (Constance.isIsFromSetTimerAcIntoTimePeriod()) {
                Constance.getWeekList().clear();
                Constance.getWeekList().addAll(mTimePeriodList);
            } else {
                Constance.getWeekTimePeriodList().clear();
                Constance.getWeekTimePeriodList().addAll(mTimePeriodList);
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that sets no result Intent leaves every selection and cache unchanged.
        if (data != null) {
            // Child screens send their extras through SecurityIntentBuilder, so they are read from
            // the decrypted copy.
            Intent result = SecurityIntentBuilder.decryptSecurityIntent(data);
            if (requestCode == SET_A_TIME_PERIOD_REQUEST_CODE && resultCode == SET_A_TIME_PERIOD_RESULT_CODE) {
                // The working-time result only stores state; nothing is saved until the user taps
                // save.
                mWeekList = (ArrayList<Integer>) result.getSerializableExtra("mWeekList");
                startTime = result.getStringExtra("startTime");
                endTime = result.getStringExtra("endTime");
                mCurrTime = Constance.SET_A_WORKING_TIME;
                Constance.getWeekListCache().clear();
                Constance.getWeekListCache().addAll(mWeekList);
            } else if (requestCode == CUSTOM_REQUEST_CODE && resultCode == CUSTOM_RESULT_CODE) {
                mWeekList = (ArrayList<Integer>) result.getSerializableExtra("mWeekList");
                // Checked in the order every day, weekdays, weekends, else custom: a seven-entry
                // list counts as every day, while a three-day list matches none and becomes
                // CUSTOM.
                if (isEveryDay(mWeekList)){
                    mCurrTime = Constance.EVERY_DAY;
                } else if (isWeekdays(mWeekList)){
                    mCurrTime = Constance.WEEKDAYS;
                } else if (isWeekends(mWeekList)){
                    mCurrTime = Constance.WEEKENDS;
                } else {
                    mCurrTime = Constance.CUSTOM;
                }
                // Markers are cleared and redrawn from the new mCurrTime before the save below.
                initItemState();
                initCustomData();
                Constance.setTiming_cache_field(Constance.CUSTOM);
                Constance.getWeekListCache().clear();
                Constance.getWeekListCache().addAll(mWeekList);
                // A custom result saves and closes this screen straight away, without waiting for
                // the save button.
                saveDataAndFinish();
            } else if(resultCode == UN_SELECT_RESULT_CODE){ // deselect back
                mWeekList = (ArrayList<Integer>) result.getSerializableExtra("mWeekList");
                // Unlike the custom path, an empty or null list is tested first and maps to ONCE;
                // the screen stays open so the user can still save or go back.
                if (isOnce(mWeekList)){
                    mCurrTime = Constance.ONCE;
                } else if (isEveryDay(mWeekList)){
                    mCurrTime = Constance.EVERY_DAY;
                } else if (isWeekdays(mWeekList)){
                    mCurrTime = Constance.WEEKDAYS;
                } else if (isWeekends(mWeekList)){
                    mCurrTime = Constance.WEEKENDS;
                } else {
                    mCurrTime = Constance.CUSTOM;
                }
                initItemState();
                initCustomData();
                Constance.setTiming_cache_field(mCurrTime);
                Constance.getWeekListCache().clear();
                Constance.getWeekListCache().addAll(mWeekList);
            }
        }
    }


    /**
     * Sets Constance's edit-mode flag, then the order matters: addTimePeriod commits the timing
     * field and fills mTimePeriodList, which saveData reads before finishing.
     */
    private void saveDataAndFinish(){
        Constance.setEnterEditMode(true);
        Logger.e("current time--->" + mCurrTime);
        addTimePeriod(mCurrTime);
        saveData();
    }

    /**
     * Redraws the marker for mCurrTime after initItemState has cleared them; unlike initData it
     * has no SET_A_WORKING_TIME case.
     */
    private void initCustomData() {
        switch (mCurrTime){
            case Constance.ONCE: mOnceIcon.setVisibility(View.VISIBLE);
                break;
            case Constance.EVERY_DAY: mEveryIcon.setVisibility(View.VISIBLE);
                break;
            case Constance.WEEKDAYS: mWeekdaysIcon.setVisibility(View.VISIBLE);
                break;
            case Constance.WEEKENDS: mWeekendsIcon.setVisibility(View.VISIBLE);
                break;
            case Constance.CUSTOM: mCustomIcon.setImageResource(R.drawable.choosen_ic);
                break;
        }
    }

    /**
     * Any size other than five returns false before sorting; otherwise the list is sorted in
     * place, leaving mWeekList in ascending order, and compared element by element with
     * Constance's Monday to Friday values.
     */
    private boolean isWeekdays(ArrayList<Integer> arr){
        if (arr == null || arr.size() != 5) return false;
        Collections.sort(arr);
        ArrayList<Integer>  data = new ArrayList<>();
        data.add(Constance.MONDAY);
        data.add(Constance.TUESDAY);
        data.add(Constance.WEDNESDAY);
        data.add(Constance.THURSDAY);
        data.add(Constance.FRIDAY);
        return data.equals(arr);
    }

    /**
     * Same check for a two-entry list: it matches only if, once sorted, it equals Constance's
     * Saturday value followed by its Sunday value.
     */
    private boolean isWeekends(ArrayList<Integer> arr){
        if (arr == null || arr.size() != 2) return false;
        Collections.sort(arr);
        ArrayList<Integer>  data = new ArrayList<>();
        data.add(Constance.SATURDAY);
        data.add(Constance.SUNDAY);
        return data.equals(arr);
    }

    /**
     * True for any non-null list with exactly seven entries.
     */
    private boolean isEveryDay(ArrayList<Integer> arr){
        return !(arr == null || arr.size() != 7);
    }

    /**
     * True for null or an empty list; only the deselect path calls it.
     */
    private boolean isOnce(ArrayList<Integer> arr){
        return arr == null || arr.isEmpty();
    }

    @Override
    protected void onDestroy() {
        // Clearing the week-list cache and resetting the timing cache to ONCE means the shared
        // cache no longer holds this screen's choice.
        super.onDestroy();
        ActivityManagerHelper.removeActivity("AutomationTimePeriod");
        Constance.getWeekListCache().clear();
        Constance.setTiming_cache_field(Constance.ONCE);
    }
}
