/*
 * Static time and date helpers. Weekday numbers 1 to 7, Monday first, map to string resources, and
 * a list of repeat days becomes a summary string resource. The helpers also produce current date
 * and time strings and turn hour and minute values into padded 12- or 24-hour text, following the
 * system setting read through BaseApplication's context. A timestamp is rendered as "today" or as
 * yyyy-MM-dd.
 */
package com.lenovo.linkapp.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TimeHelper {


    /**
     * The array index is day - 1, so 1 maps to Monday and 7 to Sunday.
     */
    private static final int[] DATE_2_STRING = new int[]{
            R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday,
            R.string.sunday,
    };

    @StringRes
    public static int getDateString(int date) {
        // An out-of-range day returns -1, which is not a resource id, so callers must check for it
        // before use.
        if (date < 1 || date > 7) return -1;
        return DATE_2_STRING[date - 1];
    }


    /**
     * 从数字类型转为描述性字符串
     *
     * @param dates
     * @return @StringRes
     */
    @StringRes
    public static int getDateDescStr(int[] dates) {
        // A null or empty array means no repeat days, so the once string is returned.
        if (null == dates || dates.length == 0) {
            //只执行一次
            return R.string.once;
        } else {
            if (null != dates && dates.length == 7) {
                // Only distinctness is tested, so any seven different values count as every day,
                // while {1,1,2,3,4,5,6} has a set size of 6 and falls through.
                Set<Integer> set = new HashSet<>();
                for (int date : dates) {
                    set.add(date);
                }
                if (set.size() == 7) {
                    //每天
                    return R.string.every_day;
                }
            }
            // Exactly two entries that include both 6 and 7 map to weekends.
            if (dates.length == 2
                    && ArrayUtils.contains(dates, 6)
                    && ArrayUtils.contains(dates, 7)) {
                //周六、日
                return R.string.weekends;
            }
            // For five entries, only the length and the absence of 6 and 7 are checked before
            // returning week_days.
            if (dates.length == 5) {
                //周1-5
                if (!ArrayUtils.contains(dates, 6)
                        && !ArrayUtils.contains(dates, 7)) {
                    return R.string.week_days;
                }
            }
            //custom
            return R.string.custom;
        }
    }

    /**
     * 获取系统当前时间
     *
     * @return String yyyyMMddHHmmss
     */
    public static String getCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        // A new formatter is built on each call, using the default locale and time zone, and it
        // yields a 14-digit string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(cal.getTime());
    }

    /**
     * 换个时间显示格式,比如：yy-MM-dd
     *
     * @param cal
     * @param fomat
     * @return
     */
    public static String formatDateTime(Calendar cal, String fomat) {
        // The pattern comes from the caller, and SimpleDateFormat throws IllegalArgumentException
        // for an invalid pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(fomat);
        return formatter.format(cal.getTime());
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 根据"10:06"转为12/24制
     *
     * @param time
     * @return
     */
    public static String getTimeFromString(String time) {
        // A null input returns "" here. An empty string passes this check, but it contains no ":",
        // so it also returns "" at the end.
        if (time == null && TextUtils.isEmpty(time)) {
            return "";
        }
        if (time.contains(":")) {
            // "10:06" splits into "10" and "06", giving (10, 6). "10:" drops the trailing empty
            // part and gives (10, 0). Non-numeric parts make parseInt throw NumberFormatException,
            // and three or more parts return "".
            String[] result = time.split(":");
            if (result.length == 2) {
                return getCurFormatTime(Integer.parseInt(result[0]), Integer.parseInt(result[1]));
            } else if (result.length == 1) {
                return getCurFormatTime(Integer.parseInt(result[0]), 0);
            }
        }
        return "";
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }


    /**
     * The logic matches getCurFormatTime except that the AM/PM marker is joined with a comma
     * instead of a space.
     */
    public static String getCurrentFormatTime(int hourOfDay, int minute) {
        boolean is24HourFormat = is24HourFormat(BaseApplication.getApplication());
        StringBuilder builder = new StringBuilder();
        String monment = "";
        int fixHour = hourOfDay;
        // In 12-hour mode, 0 becomes 12 with the am string, 12 stays 12 with the pm string, and 13
        // to 23 lose 12 with the pm string.
        if (!is24HourFormat) {
            if (hourOfDay < 12) {
                if (0 == hourOfDay) {
                    fixHour = 12;
                }
                monment = BaseApplication.getApplication().getString(R.string.am);
            } else {
                if (12 != hourOfDay) {
                    //CHECKSTYLE:OFF
                    fixHour = hourOfDay - 12;
                    //CHECKSTYLE:ON
                }
                monment = BaseApplication.getApplication().getString(R.string.pm);
            }
        }
        // Values below 10 get a leading "0"; e.g. hour 9 and minute 5 in 24-hour mode give
        // "09:05".
        return builder.append(fixHour >= 10 ? fixHour : "0" + fixHour).append(":")
                .append(minute >= 10 ? minute : "0" + minute)
                .append(TextUtils.isEmpty(monment) ? "" : "," + monment).toString();
    }

    /**
     * Example in 12-hour mode: (13, 5) gives "01:05" followed by a space and the pm string; in
     * 24-hour mode it gives "13:05".
     */
    public static String getCurFormatTime(int hourOfDay, int minute) {
        boolean is24HourFormat = is24HourFormat(BaseApplication.getApplication());
        StringBuilder builder = new StringBuilder();
        String monment = "";
        int fixHour = hourOfDay;
        if (!is24HourFormat) {
            if (hourOfDay < 12) {
                if (0 == hourOfDay) {
                    fixHour = 12;
                }
                monment = BaseApplication.getApplication().getString(R.string.am);
            } else {
                if (12 != hourOfDay) {
                    //CHECKSTYLE:OFF
                    fixHour = hourOfDay - 12;
                    //CHECKSTYLE:ON
                }
                monment = BaseApplication.getApplication().getString(R.string.pm);
            }
        }
        return builder.append(fixHour >= 10 ? fixHour : "0" + fixHour).append(":")
                .append(minute >= 10 ? minute : "0" + minute)
                .append(TextUtils.isEmpty(monment) ? "" : " " + monment).toString();
    }

    public static String getDayStringByLDate(long date) {
        Date dateN = new Date(date);
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(dateN);
        // Both year and day-of-year must match in the default time zone, so the same calendar day
        // in another year falls through to the yyyy-MM-dd form.
        if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return BaseApplication.getApplication().
                    getString(R.string.today);
        }
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
        return dateFm.format(dateN);
    }
}
