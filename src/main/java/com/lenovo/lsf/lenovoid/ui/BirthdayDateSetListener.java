/*
 * Receives the date picked in the birthday dialog. When MyselfInformationActivity.isValidBirthday
 * accepts it, the date is shown in the birthday field and a BirthdayUpdateTask sends it; a
 * rejected date only produces a message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * 日期选择器监听.
 */
final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

    final MyselfInformationActivity activity;

    /**
     * 带参数构造方法.
     *
     * @param myselfInformationActivity 我的信息页面
     */
    BirthdayDateSetListener(MyselfInformationActivity myselfInformationActivity) {
        activity = myselfInformationActivity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only dates accepted by isValidBirthday are stored and sent. Others only show a message.
        if ((MyselfInformationActivity.isValidBirthday(year, month, dayOfMonth))) {
            // DatePicker months are zero-based, so one is added. No zero padding is applied, so
            // month index 0 and day 7 give the parts 1 and 7.
            String str = year + "-" + (month + 1) + "-" + dayOfMonth;
            Logger2.logDebug("MyselfInformationActivity", str);
            activity.birthdayView.setValue(str);
            activity.birthdayView.setHint(str);
            // The field is updated before the task starts, so the new value is visible while the
            // update runs.
            activity.birthdayTask = new BirthdayUpdateTask(activity, (byte) 0);
            activity.birthdayTask.execute(new String[]{str});
        } else {
            //选择的日期不合法
            Logger2.logDebug("MyselfInformationActivity", "after :  " + year + "-" + (month + 1) + "-" + dayOfMonth);
            activity.showMessage(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_select_valid_date"));
        }
    }
}
