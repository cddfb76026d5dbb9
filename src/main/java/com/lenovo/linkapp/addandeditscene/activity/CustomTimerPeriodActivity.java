/*
 * Lets the user pick a custom set of weekdays for a timer and returns the selection to the caller
 * as an integer list. onCreate binds the title bar and the seven row and checkbox pairs, wires the
 * click listeners, and then initData pre-checks boxes from the timer type stored in Constance.
 * Every row tap flips its checkbox, and checkOkCanUse then rebuilds mWeekList from all seven
 * checkboxes, enabling OK only when at least one day is picked. OK rebuilds the list once more and
 * returns it under the key "mWeekList" with AutomationTimePeriod.CUSTOM_RESULT_CODE.
 */
package com.lenovo.linkapp.addandeditscene.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.AutomationTimePeriod;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;

import java.util.ArrayList;
import java.util.List;

public class CustomTimerPeriodActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvOk;

    /**
     * Day values shared by the whole screen. initData seeds it from the stored timer type, but
     * getSelectResult clears and refills it from the checkboxes, so the checkboxes, not the seed,
     * decide what is returned.
     */
    private ArrayList<Integer> mWeekList = new ArrayList();

    private RelativeLayout mRlSunday;
    private RelativeLayout mRlMonday;
    private RelativeLayout mRlTuesday;
    private RelativeLayout mRlWednesday;
    private RelativeLayout mRlThursday;
    private RelativeLayout mRlFriday;
    private RelativeLayout mRlSaturday;

    private CheckBox mCbSunday;
    private CheckBox mCbMonday;
    private CheckBox mCbTuesday;
    private CheckBox mCbWednesday;
    private CheckBox mCbThursday;
    private CheckBox mCbFriday;
    private CheckBox mCbSaturday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custorm_timer_period);
        initTitle();
        initView();
        // initListener must run before initData. setOnClickListener makes the OK view clickable,
        // and the checkOkCanUse call at the end of initData may then turn that off when no day
        // ends up checked.
        initListener();
        initData();
    }

    private void initTitle() {

        mIvBack = (ImageView) findViewById(R.id.iv_title_left);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title_name);
        mTvOk = (TextView) findViewById(R.id.tv_title_right);
        mTvTitle.setText(UIUtility.getString(R.string.custom));
        mTvOk.setText(UIUtility.getString(R.string.ok));
    }

    private void initView() {
        mRlSunday = (RelativeLayout) findViewById(R.id.rl_sunday_custorm);
        mRlMonday = (RelativeLayout) findViewById(R.id.rl_monday_custorm);
        mRlTuesday = (RelativeLayout) findViewById(R.id.rl_tuesday_custorm);
        mRlWednesday = (RelativeLayout) findViewById(R.id.rl_wednesday_custorm);
        mRlThursday = (RelativeLayout) findViewById(R.id.rl_thursday_custorm);
        mRlFriday = (RelativeLayout) findViewById(R.id.rl_friday_custorm);
        mRlSaturday = (RelativeLayout) findViewById(R.id.rl_saturday_custorm);

        mCbSunday = (CheckBox) findViewById(R.id.cb_sunday_custorm);
        mCbMonday = (CheckBox) findViewById(R.id.cb_monday_custorm);
        mCbTuesday = (CheckBox) findViewById(R.id.cb_tuesday_custorm);
        mCbWednesday = (CheckBox) findViewById(R.id.cb_wednesday_custorm);
        mCbThursday = (CheckBox) findViewById(R.id.cb_thursday_custorm);
        mCbFriday = (CheckBox) findViewById(R.id.cb_friday_custorm);
        mCbSaturday = (CheckBox) findViewById(R.id.cb_saturday_custorm);
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);

        mRlSunday.setOnClickListener(this);
        mRlMonday.setOnClickListener(this);
        mRlTuesday.setOnClickListener(this);
        mRlWednesday.setOnClickListener(this);
        mRlThursday.setOnClickListener(this);
        mRlFriday.setOnClickListener(this);
        mRlSaturday.setOnClickListener(this);
    }

    private void initData() {

        int timeType = Constance.getTiming_cache_field();
        mWeekList.clear();
        /*本值为选中的定时时间类型
        0 : 不预选 1 : 每天 2 : 工作日 3 : 周末 其他数值: 自定义 */
        Logger.d("macy6 CUSTOM---->" + "\n" + "timeType "+timeType);
        List<Integer> weekListStorage;
        List<Integer> weeKListCache;
        // Each fixed type seeds a run of integers: every day adds 1 to 7, weekdays add 1 to 5 and
        // weekends add 6 and 7. These are only seeds, and they are matched against the Constance
        // day constants further down.
        switch (timeType) {
            // A one-off timer seeds nothing and leaves mWeekList empty.
            case Constance.ONCE:
                break;
            case Constance.EVERY_DAY://每天
                for (int i = 1; i < 8; i++) {
                    mWeekList.add(i);
                }
                break;
            case Constance.WEEKDAYS://工作日
                for (int i = 1; i < 6; i++) {
                    mWeekList.add(i);
                }
                break;
            case Constance.WEEKENDS://周末
                for (int i = 6; i < 8; i++) {
                    mWeekList.add(i);
                }
                break;
            default: //自定义
                weeKListCache = Constance.getWeekListCache();
                weekListStorage = Constance.getWeekTimePeriodList();
                // The cached list takes precedence over the stored one. If both are null or empty,
                // the list stays empty.
                if (null != weeKListCache && !weeKListCache.isEmpty()) {
                    Logger.d("macy6 weeKListCache " + weeKListCache.toString());
                    mWeekList.addAll(weeKListCache);
                } else if (weekListStorage != null && !weekListStorage.isEmpty()) {
                    Logger.d("macy6 weekListStorage " + weekListStorage.toString());
                    mWeekList.addAll(weekListStorage);
                }
                break;
        }
        // When entered from the set-timer screen the seed is not applied to the checkboxes. The
        // checkOkCanUse call below then rebuilds mWeekList purely from the checkboxes as the
        // layout left them.
        if (!Constance.isIsFromSetTimerAcIntoTimePeriod()) {
            if (mWeekList != null && mWeekList.size() > 0) {
                for (int i = 0; i < mWeekList.size(); i++) {
                    int weekday = mWeekList.get(i);
                    // A value equal to no Constance day constant checks nothing, and a duplicate
                    // value just checks the same box again.
                    switch (weekday) {
                        case Constance.MONDAY:
                            mCbMonday.setChecked(true);
                            break;
                        case Constance.TUESDAY:
                            mCbTuesday.setChecked(true);
                            break;
                        case Constance.WEDNESDAY:
                            mCbWednesday.setChecked(true);
                            break;
                        case Constance.THURSDAY:
                            mCbThursday.setChecked(true);
                            break;
                        case Constance.FRIDAY:
                            mCbFriday.setChecked(true);
                            break;
                        case Constance.SATURDAY:
                            mCbSaturday.setChecked(true);
                            break;
                        case Constance.SUNDAY:
                            mCbSunday.setChecked(true);
                            break;
                    }
                }
            } else {
                mCbMonday.setChecked(false);
                mCbTuesday.setChecked(false);
                mCbWednesday.setChecked(false);
                mCbThursday.setChecked(false);
                mCbFriday.setChecked(false);
                mCbSaturday.setChecked(false);
                mCbSunday.setChecked(false);
            }
        }
        // Turns the seed into the checkbox-derived list and sets OK's colour and clickability. For
        // example, a custom cache holding Constance.MONDAY and Constance.FRIDAY checks two boxes,
        // so the list has two entries and OK is enabled.
        checkOkCanUse();
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            onBackPressed();
            return;
        } else if (v == mTvOk) {
            // Rebuilds mWeekList from the checkboxes right before sending it, so the result
            // reflects the boxes and not the initial seed.
            getSelectResult();
            setResult(AutomationTimePeriod.CUSTOM_RESULT_CODE, new SecurityIntentBuilder().put("mWeekList", mWeekList)
                    .build());
            this.finish();
            // Back and OK return early because the screen is closing, so checkOkCanUse runs only
            // after a row toggle.
            return;
        } else if (v == mRlSunday) {
            mCbSunday.setChecked(!mCbSunday.isChecked());
        } else if (v == mRlMonday) {
            mCbMonday.setChecked(!mCbMonday.isChecked());
        } else if (v == mRlTuesday) {
            mCbTuesday.setChecked(!mCbTuesday.isChecked());
        } else if (v == mRlWednesday) {
            mCbWednesday.setChecked(!mCbWednesday.isChecked());
        } else if (v == mRlThursday) {
            mCbThursday.setChecked(!mCbThursday.isChecked());
        } else if (v == mRlFriday) {
            mCbFriday.setChecked(!mCbFriday.isChecked());
        } else if (v == mRlSaturday) {
            mCbSaturday.setChecked(!mCbSaturday.isChecked());
        }
        checkOkCanUse();
    }

    /**
     * Recomputes mWeekList and enables OK only for a non-empty selection. setClickable(false)
     * means taps on OK are ignored while no day is checked.
     */
    private void checkOkCanUse() {
        getSelectResult();

        if (mWeekList.size() > 0) {
            mTvOk.setTextColor(UIUtility.getColor(R.color.black));
            mTvOk.setClickable(true);
        } else {
            mTvOk.setTextColor(UIUtility.getColor(R.color.base_grey));
            mTvOk.setClickable(false);
        }
    }

    /**
     * Clears and refills mWeekList in a fixed Monday-to-Sunday order, whatever order the taps came
     * in. For example, checking Sunday and then Wednesday yields [WEDNESDAY, SUNDAY].
     */
    private void getSelectResult() {
        mWeekList.clear();

        if (mCbMonday.isChecked()) {
            mWeekList.add(Constance.MONDAY);
        }
        if (mCbTuesday.isChecked()) {
            mWeekList.add(Constance.TUESDAY);
        }
        if (mCbWednesday.isChecked()) {
            mWeekList.add(Constance.WEDNESDAY);
        }
        if (mCbThursday.isChecked()) {
            mWeekList.add(Constance.THURSDAY);
        }
        if (mCbFriday.isChecked()) {
            mWeekList.add(Constance.FRIDAY);
        }
        if (mCbSaturday.isChecked()) {
            mWeekList.add(Constance.SATURDAY);
        }
        if (mCbSunday.isChecked()) {
            mWeekList.add(Constance.SUNDAY);
        }


    }

    /**
     * The back path never calls setResult, so the caller receives the default cancelled result
     * rather than CUSTOM_RESULT_CODE.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
