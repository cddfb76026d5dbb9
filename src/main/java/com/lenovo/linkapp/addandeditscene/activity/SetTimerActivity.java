/*
 * Lets the user pick a turn-on time and repeat days for a timer condition, then stores that
 * condition in the list shared through Constance. onCreate binds the views, shows the current time
 * and wires one click handler, and onResume labels the repeat row from the timing field kept in
 * Constance. The repeat row opens AutomationTimePeriod, and the turn-on row opens a bottom dialog
 * whose picker replaces the one bound in mTimePicker. On OK, the picked local time and the shared
 * week list are both converted to UTC and saved as the only condition, and this screen and
 * SelectConditionActivity are closed.
 */
package com.lenovo.linkapp.addandeditscene.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.AutomationTimePeriod;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.TimeHelper;
import com.lenovo.linkapp.utils.UTCLocalExchangeUtil;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.linkapp.views.CustomTimerPicker;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SetTimerActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SetTimerActivity";
	/**
	 * Picker read on OK: first the one in the activity layout, then the one in the last dialog
	 * shown, once initTimePicker(view) rebinds it.
	 */
	private CustomTimerPicker mTimePicker;
	/**
	 * Layout of the most recently inflated dialog; null until the dialog has been shown once,
	 * which onRestart relies on.
	 */
	private View view;
	private ImageView mIvBack;
	private TextView mTvOk;
	private LinearLayout mLlTurnOnTime;
	private TextView mTvTurnOnTime;
	private LinearLayout mLlRepeat;
	/**
	 * Text shown in the turn-on row; a cancelled dialog puts the row back to this value.
	 */
	private String mNewTime;
	private UIUtility mUiUtils;
	private TextView mTvRepeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_timer);
		// Registered under TAG so other screens can look this activity up; onDestroy removes it.
		ActivityManagerHelper.addActivity(TAG, this);
		if (mUiUtils == null)
			mUiUtils = new UIUtility(this);
		// initView must run before setDefaultData because it binds the TextView that method writes
		// to; initTimePicker binds the picker onResume uses.
		initView();
		setDefaultData();
		initListener();
		initTimePicker();
	}

	/**
	 * initialize view
	 */
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back_set_time);
		mTvOk = (TextView) findViewById(R.id.tv_ok_set_time);
		mLlTurnOnTime = (LinearLayout) findViewById(R.id.ll_turn_on_time_set_time);
		mTvTurnOnTime = (TextView) findViewById(R.id.tv_turn_on_time_set_time);
		mLlRepeat = (LinearLayout) findViewById(R.id.ll_repeat_set_time);
		mTvRepeat = (TextView) findViewById(R.id.tv_repeat_set_time);
		mNewTime = TimeHelper.getCurrentFormatTime(TimeHelper.getCurrentHour(), TimeHelper.getCurrentMinute());
		mTvTurnOnTime.setText(mNewTime);
	}

	/**
	 * set default data
	 */
	private void setDefaultData() {
		// Fallback when the helper gives null or empty: the current time formatted as 24-hour
		// HH:mm.
		if (mNewTime == null || mNewTime.equals("")) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			mNewTime = format.format(new Date().getTime());
		}
		mTvTurnOnTime.setText(mNewTime);
	}

	/**
	 * init listener
	 */
	private void initListener() {
		mIvBack.setOnClickListener(this);
		mTvOk.setOnClickListener(this);
		mLlTurnOnTime.setOnClickListener(this);
		mLlRepeat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mIvBack) {
			this.finish();
		} else if (v == mTvOk) {

			// Cleared first so the shared list holds exactly this one timer condition after OK.
			Constance.getmLinkageCondition().clear();

			Logger.e(TAG + "mNewTime:" + mNewTime + " + "
					+ Constance.getWeekList().toString());

			Date now = mTimePicker.getDate();
			String time = formatTime(now.getHours(), now.getMinutes());
			// the repeat days go to UTC along with the time
			LinkageInfo timed = new LinkageInfo.Builder().conditions(new LinkageCondition[]{
					new LinkageCondition(new LinkageCondition.Timer.Builder().time(time).build())}).build();

			// The throwaway LinkageInfo carries only the UTC time so localAndUTCExchange can
			// convert the days. It gets a new ArrayList copy of the week list, so any change it
			// makes stays off Constance's list. listChangeInt then turns the result into what
			// week() takes.
			LinkageCondition.Timer timerTemp = new LinkageCondition.Timer.Builder()
					.time(time)
					.week(mUiUtils.listChangeInt(UTCLocalExchangeUtil.localAndUTCExchange(
							new ArrayList<Integer>(Constance.getWeekList()), timed, UTCLocalExchangeUtil.LOCAL_TO_UTC)))
					.build();

			LinkageCondition linkageCondition = new LinkageCondition(timerTemp);

			Constance.getmLinkageCondition().add(linkageCondition);

			Logger.e("shiyy--->setTime "
					+ Constance.getmLinkageCondition().size());

			Constance.setEnterEditMode(true);

			Constance.setTiming_field(Constance.ONCE);

			// Looked up by its registered name before finishing, so both screens close and the
			// user returns past the condition picker.
			Activity activity = ActivityManagerHelper
					.getActivity("SelectConditionActivity");

			finish();

			if (activity != null) {
				activity.finish();
			}

		} else if (v == mLlTurnOnTime) {
			showTimerPicker();
		} else if (v == mLlRepeat) {
			// Tells AutomationTimePeriod it was opened from here; onDestroy clears the flag again.
			Constance.setIsFromSetTimerAcIntoTimePeriod(true);
			mUiUtils.gotoActivity(this, null, AutomationTimePeriod.class,
					false, false);
		}
	}

	// swaps the hour and minute pickers inside the time picker
	private void changeTimePickerLayout(View view) {
		// Relies on a fixed hierarchy: the first child's first child must be a TimePicker whose
		// first child is a LinearLayout with hour at index 0 and minute at 1. Any other layout
		// throws a ClassCastException or NullPointerException. After the swap, minute is shown
		// before hour.
		ViewGroup rootView = (ViewGroup) ((ViewGroup) view).getChildAt(0);
		TimePicker timePicker = (TimePicker) rootView.getChildAt(0);
		LinearLayout hourMinutePickerLayout = (LinearLayout) timePicker
				.getChildAt(0);
		View hourPickerView = hourMinutePickerLayout.getChildAt(0);
		View minutePickerView = hourMinutePickerLayout.getChildAt(1);
		hourMinutePickerLayout.removeAllViews();
		hourMinutePickerLayout.addView(minutePickerView);
		hourMinutePickerLayout.addView(hourPickerView);
	}

	/*
	 * show time picker dialog
	 */
	private void showTimerPicker() {
		view = LayoutInflater.from(this).inflate(R.layout.dialog_turn_on_time,
				null, false);
		changeTimePickerLayout(view);

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.alert_dialog_style);
		builder.setView(view);
		AlertDialog alertDialog = builder.create();
		Window window = alertDialog.getWindow();
		// Window gravity, zero decor padding and full width make the dialog span the bottom edge
		// of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		// From here on, OK reads the time from the dialog's picker.
		initTimePicker(view);

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// set cancel turn on time to last selected time
				if (mTvTurnOnTime != null) {
					mTvTurnOnTime.setText(mNewTime);
				}
			}
		});

		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * initialize time picker
	 */
	@SuppressLint("NewApi")
	private void initTimePicker(View view) {
		// With no dialog shown yet, this returns early and the activity-layout picker stays bound.
		if (view == null)
			return;
		mTimePicker = (CustomTimerPicker) view.findViewById(R.id.time_picker);
	}

	private String formatTime(int hour, int minutes) {
		String utcTime = null;
		utcTime = getUTCFromLocalTime(hour, minutes);
		Logger.e2file("=========settimer=====================\n utcTime:"
				+ utcTime + "\n timezone : " + TimeZone.getDefault());
		return utcTime;
	}

	/**
	 * Shifts a local hour and minute to UTC and returns only the time as HH:mm. Example at UTC+8
	 * without DST: 09:05 becomes 01:05, and 03:30 becomes 19:30 of the previous day; the date part
	 * is dropped.
	 */
	private String getUTCFromLocalTime(int hour, int minutes) {

		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		Calendar cal = Calendar.getInstance();// 获得当前时间
		// Uses today's date so that the zone and DST offsets are the ones in force today.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE), hour, minutes);
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET); // 时区
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET); // 夏令时偏移
		Logger.i("getUTCFromLocalTime ZONE_OFFSET : " + zoneOffset + " ,DST_OFFSET: "
				+ dstOffset + ",TimeZone:" + TimeZone.getDefault() + ",Local:"
				+ Locale.getDefault());
		// Both offsets are in milliseconds, so subtracting their sum moves the calendar fields to
		// UTC wall time, e.g. 8 h = 28,800,000 ms.
		cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minutes = cal.get(Calendar.MINUTE);

		// Pads to two digits, so hour 7 and minute 5 give "07:05".
		if (hour < 10) {
			sb.append("0" + hour);
		} else {
			sb.append(hour);
		}
		sb.append(":");
		if (minutes < 10)
			sb.append("0" + minutes);
		else
			sb.append(minutes);

		Date date;
		// Parsing only checks the string against HH:mm; the parsed date is unused, and null is
		// returned if parsing throws.
		try {
			date = sdf.parse(sb.toString());
			Logger.i("settimer timezone 1 === :  , localTimeStr : "
					+ sb.toString());
			return sb.toString();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * initialize time picker
	 */
	private void initTimePicker() {
		mTimePicker = (CustomTimerPicker) findViewById(R.id.time_picker);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initTimePicker(view);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Values matching no branch leave the repeat label as it was.
		int field = Constance.getTiming_field();

		if (field == Constance.EVERY_DAY) {
			mTvRepeat.setText(UIUtils.getString(R.string.every_day));
		} else if (field == Constance.ONCE) {
			mTvRepeat.setText(UIUtils.getString(R.string.once));
		} else if (field == Constance.WEEKDAYS) {
			mTvRepeat.setText(UIUtils.getString(R.string.week_days));
		} else if (field == Constance.WEEKENDS) {
			mTvRepeat.setText(UIUtils.getString(R.string.weekends));
		} else if (field == Constance.CUSTOM) {
			mTvRepeat.setText(week2String());
		} else if (field == Constance.SET_A_WORKING_TIME) {
			mTvRepeat.setText(UIUtils.getString(R.string.set_a_time_period));
		}

		// Switches between 12- and 24-hour display to follow the system setting; mTimePicker is
		// non-null only if the bound layout contains time_picker.
		mTimePicker.setIs24Hours(TimeHelper.is24HourFormat(this));
	}

	/**
	 * An empty list gives the "custom" label; otherwise day labels in list order, joined by
	 * commas. Example: [MONDAY, FRIDAY] gives the mon and fri strings with a comma between them.
	 * An unknown value adds no text but still adds its comma; a null entry adds neither.
	 */
	private String week2String() {
		StringBuilder strBuilder = new StringBuilder();
		List<Integer> weekList = Constance.getWeekList();

		if (weekList.size() == 0) {
			strBuilder.append(UIUtility.getString(R.string.custom));
		} else {

			for (int i = 0; i < weekList.size(); i++) {
				Integer mWeek = weekList.get(i);
				if (mWeek == null) {
					continue;
				}
				switch (mWeek) {
				case Constance.MONDAY:
					strBuilder.append(UIUtility.getString(R.string.mon));
					break;
				case Constance.TUESDAY:
					strBuilder.append(UIUtility.getString(R.string.tue));
					break;
				case Constance.WEDNESDAY:
					strBuilder.append(UIUtility.getString(R.string.wed));
					break;
				case Constance.THURSDAY:
					strBuilder.append(UIUtility.getString(R.string.thu));
					break;
				case Constance.FRIDAY:
					strBuilder.append(UIUtility.getString(R.string.fri));
					break;
				case Constance.SATURDAY:
					strBuilder.append(UIUtility.getString(R.string.sat));
					break;
				case Constance.SUNDAY:
					strBuilder.append(UIUtility.getString(R.string.sun));
					break;

				default:
					break;
				}

				if (i != weekList.size() - 1) {
					strBuilder.append(",");
				}
			}
		}

		return strBuilder.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerHelper.removeActivity(TAG);
		Constance.setIsFromSetTimerAcIntoTimePeriod(false);
		// Clears the shared week list so the next timer starts with no days selected.
		Constance.getWeekList().clear();
	}
}
