/*
 * A time picker built from three wheels inflated into this FrameLayout: AM/PM, hour and minute. It
 * starts in 12-hour mode showing the current time. setIs24Hours rebuilds the hour wheel and resets
 * the time to now, so call it before setDate. setDate stores the Date and converts it into wheel
 * indexes, and getDate writes the indexes back into that same Date object. The AM/PM wheel's
 * listener keeps timeTag in step with the user's choice.
 */
package com.lenovo.linkapp.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.ArrayWheelAdapter;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomTimerPicker extends FrameLayout {
    private static final String LOG_TAG = "CustomTimerPicker";
    private static final float TEXT_SIZE = 23;
    /**
     * The half of the day chosen in 12-hour mode. setDate and the AM/PM wheel listener set it, and
     * getDate reads it.
     */
    private TimeTag timeTag = TimeTag.AM;
    private enum TimeTag {
        /**
         * name is the label placed on the AM/PM wheel, in AM, PM order.
         */
        AM(0, "AM"), PM(1, "PM");
        public int id;
        public String name;

        TimeTag(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private WheelView hourWheelView;
    private WheelView minWheelView;
    private WheelView amWheelView;
    private List<String> hourItems = new ArrayList<>();
    private List<String> minItems = new ArrayList<>();
    private List<String> amItems = new ArrayList<>();
    private boolean is24HourMode;
    /**
     * The Date last given to setDate; getDate changes and returns this same object.
     */
    private Date currentDate;

    public CustomTimerPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomTimerPicker(@NonNull Context context) {
        this(context, null);
    }

    public CustomTimerPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children here. Data loads while
        // is24HourMode is still false, so a new picker starts in 12-hour mode.
        View rootView = View.inflate(context, R.layout.custom_pickerview, this);
        amWheelView = rootView.findViewById(R.id.am);
        hourWheelView = rootView.findViewById(R.id.hour);
        minWheelView = rootView.findViewById(R.id.min);
        loadData();
    }

    private void loadData() {
        if (is24HourMode) {
            load24HourData();
        } else {
            load12HourData();
        }
        // Every reload resets the wheels to the current time.
        setDate(Calendar.getInstance().getTime());
    }

    public void setDate(Date date) {
        Logger.d("CustomTimerPicker : calender.getTime :" + Calendar.getInstance().getTime());
        currentDate = date;
        int hour = date.getHours();
        int minute = date.getMinutes();
        // The 12-hour list starts at "01", so the index is the 12-hour clock hour minus 1, with 12
        // at index 11. For example, 13:05 is 1 PM, index 0; 00:30 gives -1, which wraps to 11 (12
        // AM); 12:00 gives 0 PM, which wraps to 11 (12 PM). In 24-hour mode the hour is used as
        // the index directly, and timeTag is left unchanged.
        if (!is24HourMode) {
            if (hour > 11) {
                hour = hour - 12;
                timeTag = TimeTag.PM;
            } else {
                timeTag = TimeTag.AM;
            }
            hour--;
            if (hour < 0) {
                hour = 11;
            }
        }
        amWheelView.setCurrentItem(TimeTag.AM.equals(timeTag) ? 0 : 1);
        Logger.d("CustomTimerPicker : hours :" + hour);
        hourWheelView.setCurrentItem(hour);
        minWheelView.setCurrentItem(minute);
    }

    public Date getDate() {
        int hours = hourWheelView.getCurrentItem();
        if (is24HourMode) {
            currentDate.setHours(hours);
        } else {
            // This is the inverse of setDate. PM adds 12, then +1 turns the index into an hour,
            // and a multiple of 12 drops by 12. So 12 AM (index 11) gives 12, then 0; 12 PM gives
            // 24, then 12; and 1 PM (index 0) gives 13.
            if (TimeTag.PM.equals(timeTag)) {
                hours = hours + 12;
            }
            hours = hours + 1;
            if (hours % 12 == 0) {
                hours = hours - 12;
            }
            currentDate.setHours(hours);
        }
        // The minute index equals the minute, since the list runs from "00" to "59".
        currentDate.setMinutes(minWheelView.getCurrentItem());
        return currentDate;
    }

    public void setIs24Hours(boolean is24HourMode) {
        this.is24HourMode = is24HourMode;
        loadData();
    }

    /**
     * Hours "00" to "23" map each index straight to its hour. The AM/PM wheel is hidden and its
     * items cleared; they are refilled if 12-hour mode comes back.
     */
    private void load24HourData() {
        amWheelView.setVisibility(GONE);
        amItems.clear();
        hourItems.clear();
        for (int i = 0 ; i < 24 ; i++) {
            if (i < 10) {
                hourItems.add("0" + i);
            } else {
                hourItems.add("" + i);
            }
        }
        hourWheelView.setTextSize(TEXT_SIZE);
        hourWheelView.setAdapter(new ArrayWheelAdapter<String>(hourItems));
        loadMinuteData(Gravity.CENTER);
    }

    private void load12HourData() {
        amWheelView.setVisibility(VISIBLE);
        amWheelView.setTextSize(TEXT_SIZE);
        amWheelView.setTextXOffset(10);
        amWheelView.setGravity(Gravity.RIGHT);
        amWheelView.setCyclic(false);
        // AM and PM are added only when the list is empty, so repeated reloads do not duplicate
        // them.
        if (amItems.isEmpty()) {
            amItems.add(TimeTag.AM.name);
            amItems.add(TimeTag.PM.name);
        }
        amWheelView.setAdapter(new ArrayWheelAdapter<String>(amItems));
        amWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                timeTag = index == 0 ? TimeTag.AM : TimeTag.PM;
            }
        });

        hourItems.clear();
        // Labels run from "01" to "12" in that order, matching the index mapping in setDate and
        // getDate.
        for (int i = 1 ; i < 13 ; i++) {
            if (i < 10) {
                hourItems.add("0" + i);
            } else {
                hourItems.add("" + i);
            }
        }
        hourWheelView.setTextSize(TEXT_SIZE);
        hourWheelView.setAdapter(new ArrayWheelAdapter<String>(hourItems));
        loadMinuteData(Gravity.LEFT);
    }

    private void loadMinuteData(int gravity) {
        // Minutes are the same in both modes, so the list and adapter are built only on the first
        // load. The gravity passed on later loads is not applied.
        if (minItems.size() == 0) {
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    minItems.add("0" + i);
                } else {
                    minItems.add("" + i);
                }
            }
            minWheelView.setGravity(gravity);
            minWheelView.setTextSize(TEXT_SIZE);
            minWheelView.setAdapter(new ArrayWheelAdapter<String>(minItems));
        }
    }
}
