/*
 * Lets the user set a time period and the weekdays it repeats on, then returns them to the calling
 * screen. One TimePicker serves both ends of the period: tapping the start or end label makes that
 * end active and loads its saved time into the picker, and each picker change writes a zero-padded
 * "HH:mm" into the active end and updates its label. The weekday boxes keep mWeekList in step,
 * from Monday as 1 to Sunday as 7. OK returns result code 2 with the days, the start time and the
 * end time, but only once at least one day is checked.
 */
package com.lenovo.linkapp.addandeditscene.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.TimeHelper;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.utils.SecurityIntentBuilder;

import java.util.ArrayList;

/**
 * Handles its own clicks and checkbox changes, so onClick and onCheckedChanged tell views apart by
 * id or by reference.
 */
public class SetATimePeriodActivity extends BaseActivity implements
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mTitle, mSave;
    private ImageButton mBack;
    private RelativeLayout mStartTimeLayout, mEndTimeLayout;
    private TextView mTvStartTime, mTvEndTime;
    private TimePicker mTimePicker;
    /**
     * Checked day numbers in the order they were checked, from Monday as 1 to Sunday as 7;
     * unchecking a box removes its value.
     */
    private ArrayList<Integer> mWeekList = new ArrayList<>();
    /**
     * Last picker time in zero-padded 24-hour form, e.g. 7:05 becomes "07:05".
     */
    private String mCurrentTime;
    private CheckBox mCbSunday;
    private CheckBox mCbMonday;
    private CheckBox mCbTuesday;
    private CheckBox mCbWednesday;
    private CheckBox mCbThursday;
    private CheckBox mCbFriday;
    private CheckBox mCbSaturday;
    /**
     * onClick always sets these two flags to opposite values, and the picker listener writes only
     * when exactly one of them is true.
     */
    private boolean isStartTime = true;
    private boolean isEndTime = false;
    /**
     * Saved times in 24-hour "H:mm" form. The default "7:00" is not zero-padded until the picker
     * changes it.
     */
    private String startTime = "23:00", endTime = "7:00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_atime_period);
        initTitle();
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.start_time_rlayout);
        mEndTimeLayout = (RelativeLayout) findViewById(R.id.end_time_rlayout);
        mTvStartTime = (TextView) findViewById(R.id.start_time);
        mTvEndTime = (TextView) findViewById(R.id.end_time);
        // Must run after the two time labels are found, since it writes to them and compares
        // against mTvStartTime.
        initTimePicker();
        //周设置
        mCbSunday = (CheckBox) findViewById(R.id.cb_sunday_set_timeperiod);
        mCbMonday = (CheckBox) findViewById(R.id.cb_monday_set_timeperiod);
        mCbTuesday = (CheckBox) findViewById(R.id.cb_tuesday_set_timeperiod);
        mCbWednesday = (CheckBox) findViewById(R.id.cb_wednesday_set_timeperiod);
        mCbThursday = (CheckBox) findViewById(R.id.cb_thursday_set_timeperiod);
        mCbFriday = (CheckBox) findViewById(R.id.cb_friday_set_timeperiod);
        mCbSaturday = (CheckBox) findViewById(R.id.cb_saturday_set_timeperiod);
        // Runs last because it wires listeners to every view found above.
        initListener();
    }

    private void initTitle() {
        mTitle = (TextView) findViewById(R.id.title);
        mSave = (TextView) findViewById(R.id.save);
        mBack = (ImageButton) findViewById(R.id.back_icon);
        mTitle.setText(getResources().getText(R.string.set_a_time_period));
        mSave.setText(getResources().getText(R.string.ok_large));
    }

    /**
     * 初始化显示时间
     */
    @SuppressLint("NewApi")
    private void initTimePicker() {
        mTimePicker = (TimePicker) findViewById(R.id.timePicker);
        boolean is24hourFormat = TimeHelper.is24HourFormat(getApplicationContext());
        mTimePicker.setIs24HourView(is24hourFormat);
        // The picker is preset only for a new scene, to the time being edited (23:00 at first), so
        // a call from onRestart keeps the picked times. The labels are shown from startTime and
        // endTime on every call.
        if (!Constance.isDetailScene()) {
            controlTimePicker(isStartTime ? mTvStartTime : mTvEndTime);
        }
        // With the default "23:00", the parts 23 and 0 are parsed and handed to TimeHelper to
        // format the label.
        String[] start = startTime.split(":");
        String[] end = endTime.split(":");
        mTvStartTime.setText(TimeHelper.getCurrentFormatTime(Integer.parseInt(start[0]),
            Integer.parseInt(start[1])));
        mTvEndTime.setText(TimeHelper.getCurrentFormatTime(Integer.parseInt(end[0]),
            Integer.parseInt(end[1])));
    }

    private void initListener() {
        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mCbSunday.setOnCheckedChangeListener(this);
        mCbMonday.setOnCheckedChangeListener(this);
        mCbTuesday.setOnCheckedChangeListener(this);
        mCbWednesday.setOnCheckedChangeListener(this);
        mCbThursday.setOnCheckedChangeListener(this);
        mCbFriday.setOnCheckedChangeListener(this);
        mCbSaturday.setOnCheckedChangeListener(this);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Pads the hour and the minute to two digits each, so hour 9 and minute 5 give
                // "09:05".
                if (hourOfDay < 10) {
                    mCurrentTime = "0" + hourOfDay + ":";
                } else {
                    mCurrentTime = hourOfDay + ":";
                }
                if (minute < 10) {
                    mCurrentTime = mCurrentTime + "0" + minute;
                } else {
                    mCurrentTime = mCurrentTime + minute;
                }
                // The label shows the display format, while startTime and endTime keep the 24-hour
                // text.
                String setTime = TimeHelper.getCurrentFormatTime(hourOfDay, minute);
                if(isStartTime && !isEndTime){
                    mTvStartTime.setText(setTime);
                    startTime = mCurrentTime;
                }else if(!isStartTime && isEndTime){
                    mTvEndTime.setText(setTime);
                    endTime = mCurrentTime;
                }

            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_icon:
                SetATimePeriodActivity.this.finish();
                break;
            case R.id.save:
                // Without at least one repeat day, a toast is shown and the screen stays open.
                if(mWeekList.isEmpty()){
                    UIUtility.showToast("please select days to repeat");
                    break;
                }
                // Result code 2, with the keys mWeekList, startTime and endTime.
                setResult(2, new SecurityIntentBuilder()
                    .put("mWeekList", mWeekList)
                    .put("startTime", startTime)
                    .put("endTime", endTime).build());
                SetATimePeriodActivity.this.finish();
                break;
            case R.id.start_time_rlayout://开始时间布局
            case R.id.start_time:
                isStartTime = true;
                isEndTime = false;
                controlTimePicker(mTvStartTime);
                break;
            case R.id.end_time_rlayout:// 结束时间布局
                isStartTime = false;
                isEndTime = true;
                controlTimePicker(mTvEndTime);
                break;
            // Tapping the end label itself does the same as tapping its row.
            case R.id.end_time:
                isStartTime = false;
                isEndTime = true;
                controlTimePicker(mTvEndTime);
                break;

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //重新判断当前手机系统的时间制
        initTimePicker();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each box to its day number; Sunday is 7, not 0.
        if (buttonView == mCbSunday) {
            setTimePerid(isChecked, 7);
        } else if (buttonView == mCbMonday) {
            setTimePerid(isChecked, 1);
        } else if (buttonView == mCbTuesday) {
            setTimePerid(isChecked, 2);
        } else if (buttonView == mCbWednesday) {
            setTimePerid(isChecked, 3);
        } else if (buttonView == mCbThursday) {
            setTimePerid(isChecked, 4);
        } else if (buttonView == mCbFriday) {
            setTimePerid(isChecked, 5);
        } else if (buttonView == mCbSaturday) {
            setTimePerid(isChecked, 6);
        }
    }

    private void setTimePerid(boolean isChecked, int weekValues) {
        if (isChecked) {
            mWeekList.add(weekValues);
        } else {
            // Boxing the value makes this call remove(Object) rather than remove(int index); with
            // an index, unchecking Wednesday (3) would instead drop the fourth entry in the list.
            mWeekList.remove(new Integer(weekValues));
        }
    }

    /**
     * Loads the saved 24-hour time behind a label into the picker, e.g. "23:00" gives hour 23
     * and minute 0. Times without ':' are ignored, and non-numeric parts throw
     * NumberFormatException.
     */
    private void controlTimePicker(TextView textValue) throws NumberFormatException {
        if (textValue == null) {
            return;
        }
        // The start label loads startTime; any other label loads endTime.
        String textString = textValue == mTvStartTime ? startTime : endTime;
        if (!textString.contains(":")) {
            return;
        }
        String[] toArray = textString.split(":");
        if (toArray != null && toArray.length == 2) {
            // setHour and setMinute need API 23 (M) or later; older systems use setCurrentHour and
            // setCurrentMinute instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(Integer.parseInt(toArray[0]));
                mTimePicker.setMinute(Integer.parseInt(toArray[1]));
            } else {
                mTimePicker.setCurrentHour(Integer.parseInt(toArray[0]));
                mTimePicker
                    .setCurrentMinute(Integer.parseInt(toArray[1]));
            }
        }
    }

}
