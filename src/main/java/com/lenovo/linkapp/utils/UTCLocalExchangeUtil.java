/*
 * Shifts a linkage's weekday list by one day when converting its timer time between local time and
 * UTC crosses midnight. localAndUTCExchange acts only on a linkage with exactly one condition of
 * type "5". It reads the timer time on the side being converted from and asks getDayOfWeekOffset
 * for a shift of -1, 0 or +1. That method parses "hour:minute", and localWeeksToUTC checks the
 * shifted time against a day's bounds using the device's current zone and daylight offsets.
 * Shifted days wrap within 1..7, and the result is sorted.
 */
package com.lenovo.linkapp.utils;

import android.text.TextUtils;

import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UTCLocalExchangeUtil {
    private static final String TAG = "UTCLocalExchangeUtil";

    /**
     * UTC 转为local
     */
    public static final int UTC_TO_LOCAL = 1;

    /**
     * local 转为UTC
     */
    public static final int LOCAL_TO_UTC = -1;

    /**
     * @param daysList       星期集合
     * @param info           该星期属于哪一个联动
     * @param changeDirction 转换方向 {@link #LOCAL_TO_UTC } {@link #UTC_TO_LOCAL}
     * @return 转换后星期集合
     */
    public static List<Integer> localAndUTCExchange(List<Integer> daysList, LinkageInfo info, int changeDirction) {

        // A null list is returned as is, without sorting.
        if (daysList == null) {
            return daysList;
        }
        // With an empty list, a null info, or a linkage that is not a single type "5" condition,
        // no shift is applied. In that case the input list itself is sorted in place and returned.
        if (!daysList.isEmpty() && info != null) {
            List<Integer> weekTransList = new ArrayList<>();

            /**仅仅处理定时器星期差异问题*/
            LinkageCondition[] conditions = info.getConditions();
            if (conditions != null && conditions.length == 1 && TextUtils.equals("5", conditions[0].getLinkageConditionType())) {
                String time = "";
                // Reads the time the given days currently belong to: the local time when
                // converting to UTC, and the UTC time otherwise.
                if (changeDirction == LOCAL_TO_UTC) {
                    time = conditions[0].getTimerInfo().getLocalTime();
                } else {
                    time = conditions[0].getTimerInfo().getUTCTime();
                }

                int offest = getDayOfWeekOffset(time, changeDirction);
                Logger.d("tester7777===>" + offest);
                int temp;
                for (Integer day : daysList) {
                    // The offset is only -1, 0 or +1, so one wrap suffices: day 7 with +1 gives 8
                    // and becomes 1, and day 1 with -1 gives 0 and becomes 7.
                    temp = day + offest;
                    if (temp > 7) {
                        temp = 1;
                    }
                    if (temp < 1) {
                        temp = 7;
                    }
                    weekTransList.add(temp);
                }
                daysList = weekTransList;
            }
        }
        Collections.sort(daysList);
        return daysList;
    }

    /**
     * Returns 0 for an empty string, a string without a colon, or one that does not split into
     * exactly two non-empty parts, such as "8:30:00". Parts that are not integers make
     * Integer.parseInt throw out of this method.
     */
    private static int getDayOfWeekOffset(String time, int directionc) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        } else {
            if (!time.contains(":")) {
                return 0;
            }
            String str[] = time.split(":");
            if (str.length != 2 || TextUtils.isEmpty(str[0]) || TextUtils.isEmpty(str[1])) {
                return 0;//解析错误
            }
            return localWeeksToUTC(Integer.parseInt(str[0]), Integer.parseInt(str[1]), directionc);
        }
    }

    private static int localWeeksToUTC(int hour, int minute, int direction) {
        int offect = 0;
        Calendar calendar = Calendar.getInstance();
        // Only the date, hour and minute are set. The daylight offset read below is therefore the
        // one in force at that hour today in the device's default zone.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
        /**获取时区偏移量*/
        int TIMEZONEOFFESET = calendar.get(Calendar.ZONE_OFFSET);
        /**获取夏令时时区时间偏移量*/
        int DST_OFFSET = calendar.get(Calendar.DST_OFFSET);
        StringBuilder builder;
        int difference;
        int pomp;
        if (direction == LOCAL_TO_UTC) {
            // Local milliseconds since midnight minus the zone offset give the UTC time of day.
            // For example, 01:30 in UTC+8 gives 5,400,000 - 28,800,000 = -23,400,000, which is
            // below zero, so the UTC day is one earlier (-1).
            difference = hour * 3600 * 1000 + minute * 60 * 1000 - (TIMEZONEOFFESET + DST_OFFSET);
            builder = new StringBuilder();
            Logger.d(builder.append("tester7777-----1->\n").append(hour * 3600 * 1000 + minute * 60 * 1000).append("\n").append(TIMEZONEOFFESET + DST_OFFSET).append("\n").append(difference).toString());
            if (difference >= 86400000) {//如果时间差不小于一天，时间偏移一天
                offect = 1;
            } else if (difference < 0) {
                offect = -1;
            }
            return offect;
        } else {
            // Adding the offset turns a UTC time of day into local time. For example, 20:00 UTC in
            // UTC+8 gives 72,000,000 + 28,800,000 = 100,800,000. That is at least one day
            // (86,400,000 ms), so the local day is one later (+1).
            pomp = hour * 3600 * 1000 + minute * 60 * 1000 + TIMEZONEOFFESET + DST_OFFSET;
            /**相对0点*/
            builder = new StringBuilder();
            Logger.d(builder.append("tester7777-----2->\n").append(hour * 3600 * 1000 + minute * 60 * 1000).append("\n").append(TIMEZONEOFFESET + DST_OFFSET).append("\n").append(pomp).toString());
            if (pomp >= 86400000) {//如果时间差不小于一天，时间偏移一天
                offect = 1;
            } else if (pomp < 0) {
                offect = -1;
            }
        }
        return offect;
    }

}
