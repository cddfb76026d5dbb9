/*
 * Models one linkage condition in two parallel ways. The five one-argument constructors wrap one
 * nested condition kind (attribute change, manual, location, weather or timer) and record its type
 * code. Separately, a flat set of fields with setters is filled from JSON by fromString. Every
 * nested kind except HandJob is made through its Builder, and each kind fixes its own trigger
 * type; every kind but GadgetAttrChange also fixes a general value. Static helpers convert "HH:mm"
 * times between UTC and the device's local time using the current zone and DST offsets, and Timer
 * keeps its time as UTC and converts it when read.
 */
package com.alratec.communication.sdk.message;

import android.text.TextUtils;
import android.util.Log;

import com.alratec.communication.message.MessageBase;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/*
1:	监控设备属性值跳变
2:	手动操作
3:	定位
4:	天气
5: 设备定时联动
 */
public class LinkageCondition extends MessageBase {

    private GadgetAttrChange mGadgetAttrChange;//监控设备属性值跳变
    private HandJob mHandJob;//手动操作
    private Location mLocation;//定位
    private Weather mWeather;//天气
    private Timer mTimer;//定时联动

    private String linkageConditionType;

    /**
     * Leaves linkageConditionType and all five kind fields null; fromString does not set the type
     * either, so a parsed condition reports null from getLinkageConditionType.
     */
    public LinkageCondition() {

    }

    /**
     * Each wrapping constructor stores one kind and sets its matching type code, leaving the other
     * four kind fields null, so callers should pick the getter that matches
     * getLinkageConditionType.
     */
    public LinkageCondition(GadgetAttrChange gadgetAttrChange) {
        mGadgetAttrChange = gadgetAttrChange;
        linkageConditionType = LINKAGE_CONDITION_TYPE_GADGET_ATTR_CHANGE;
    }

    public LinkageCondition(HandJob handJob) {
        mHandJob = handJob;
        linkageConditionType = LINKAGE_CONDITION_TYPE_HAND_JOB;
    }

    public LinkageCondition(Location location) {
        mLocation = location;
        linkageConditionType = LINKAGE_CONDITION_TYPE_LOCATION;
    }

    public LinkageCondition(Weather weather) {
        mWeather = weather;
        linkageConditionType = LINKAGE_CONDITION_TYPE_WEATHER;
    }

    public LinkageCondition(Timer timer) {
        mTimer = timer;
        linkageConditionType = LINKAGE_CONDITION_TYPE_TIMER;
    }

    //监控设备属性值跳变
    public static final String LINKAGE_CONDITION_TYPE_GADGET_ATTR_CHANGE = "1";
    //手动操作
    public static final String LINKAGE_CONDITION_TYPE_HAND_JOB = "2";
    //定位
    public static final String LINKAGE_CONDITION_TYPE_LOCATION = "3";
    //天气
    public static final String LINKAGE_CONDITION_TYPE_WEATHER = "4";
    //定时联动
    public static final String LINKAGE_CONDITION_TYPE_TIMER = "5";


    /**
     * Comparison operators for the option field; nothing in this class checks that option holds
     * one of them.
     */
    public static final String LINKAGE_CONDITION_OPTION_TYPE_EQUAL = "=";
    public static final String LINKAGE_CONDITION_OPTION_TYPE_LESS_THAN = "<";
    public static final String LINKAGE_CONDITION_OPTION_TYPE_GREATER_THAN = ">";
    public static final String LINKAGE_CONDITION_OPTION_TYPE_LESS_THAN_OR_EQUAL = "<=";
    public static final String LINKAGE_CONDITION_OPTION_TYPE_GREATER_THAN_OR_EQUAL = ">=";


    /**
     * Combinators for joining conditions; this class never reads them.
     */
    public static final String LINKAGE_CONDITION_CONDITION_TYPE_AND = "and";
    public static final String LINKAGE_CONDITION_CONDITION_TYPE_OR = "or";


    /**
     * Each kind getter returns null unless the matching wrapping constructor was used.
     */
    public GadgetAttrChange getGadgetAttrChangeInfo() {
        return mGadgetAttrChange;
    }

    public HandJob getHandJobInfo() {
        return mHandJob;
    }

    public Location getLocationInfo() {
        return mLocation;
    }

    public Weather getWeatherInfo() {
        return mWeather;
    }

    public Timer getTimerInfo() {
        return mTimer;
    }

    public String getLinkageConditionType() {
        return linkageConditionType;
    }

    /**
     * Returns silently without touching any field unless tag is exactly "LinkageCondition". Every
     * exception is swallowed, so a failed parse leaves whatever fields were already assigned and
     * gives the caller no signal.
     */
    public void fromString(Object jsonObject, String tag) {
        try {
            if (!LinkageCondition.class.getSimpleName().equals(tag))
                return;
            // A non-JSONObject argument throws ClassCastException here and is swallowed, whereas
            // null passes the cast and is caught by the check below.
            JSONObject jsonctn = (JSONObject) jsonObject;

            if (jsonctn == null)
                return;

            gadget_id = getStringValue(jsonctn, "gadget_id");
            attribute_id = getStringValue(jsonctn, "attribute_id");
            option = getStringValue(jsonctn, "option");
            // getJSONArray throws when "value" is missing or is not an array, so class_id is then
            // left unread while gadget_id, attribute_id and option keep their new values.
            value = array2String(jsonctn.getJSONArray("value"));
            class_id = getStringValue(jsonctn, "class_id");
        } catch (Exception e) {
            return;
        }

    }

    /*
       设备id
    */
    private String gadget_id;
    /*
       设备属性id
    */
    private String attribute_id;

    /*
       判断条件,> < =
    */
    private String option;

    /*
       监控属性对应值
    */
    private String value[];

    /*
       设备的class_id
    */
    private String class_id;

    /*
       触发类型:
       1:时间点触发
       2:广播触发
        一般为2，广播触发
    */
    private String triggerType;

    /*
       类型
     */
    private String type;

    /*
       天气类型
       0:晴天
       1:下雨
       2:大雨
     */
    private String weather;


    /**
     * Flat timer fields, set only through setters and never by fromString; week here is a String
     * array, while Timer keeps int values.
     */
    private String timerId;
    private String[] week;
    private String time;

    /*
     * 广播标识
     */
    private String general;



    public String getGadgetId() {
        return gadget_id;
    }

    public void setGadgetId(String gadget_id) {
        this.gadget_id = gadget_id;
    }

    public String getAttributeID() {
        return attribute_id;
    }

    public void setAttributeID(String attribute_id) {
        this.attribute_id = attribute_id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setClassId(String class_id) {
        this.class_id = class_id;
    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Reads and writes the same value field that fromString fills from the JSON "value" array.
     */
    public String[] getGadgetConfigureAttributeValue() {
        return value;
    }

    public void setGadgetConfigureAttributeValue(String[] value) {
        this.value = value;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getGeneral() {
        return general;
    }

    public void setGeneral(String general) {
        this.general = general;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTimerId() {
        return timerId;
    }

    public void setTimerId(String id) {
        this.timerId = id;
    }

    public String[] getWeek() {
        return week;
    }

    public void setWeek(String[] week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints both the wrapped kind objects and the flat fields; arrays go through Arrays.toString,
     * so an unset array prints as "null".
     */
    @Override
    public String toString() {
        return "LinkageCondition{" +
                "linkageConditionType='" + linkageConditionType + '\'' +
                ", mGadgetAttrChange=" + mGadgetAttrChange +
                ", mHandJob=" + mHandJob +
                ", mLocation=" + mLocation +
                ", mWeather=" + mWeather +
                ", mTimer=" + mTimer +
                ", triggerType='" + triggerType + '\'' +
                ", general='" + general + '\'' +
                ", gadget_id='" + gadget_id + '\'' +
                ", attribute_id='" + attribute_id + '\'' +
                ", option='" + option + '\'' +
                ", value=" + Arrays.toString(value) +
                ", class_id='" + class_id + '\'' +
                ", type='" + type + '\'' +
                ", weather='" + weather + '\'' +
                ", timerId='" + timerId + '\'' +
                ", week=" + Arrays.toString(week) +
                ", time='" + time + '\'' +
                '}';
    }

    /**
     * Takes the current epoch milliseconds, subtracts the zone and DST offsets, and returns the
     * result as a decimal string. At UTC+8 with no DST, for example, the result is now minus
     * 28800000. Timer's default id uses this value.
     */
    public static String getUTCTimeStr() {
        StringBuffer UTCTimeBuffer = new StringBuffer();
        // 1、取得本地时间：
        Calendar cal = Calendar.getInstance();
        // 2、取得时间偏移量：
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        // 3、取得夏令时差：
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        // 4、从本地时间里扣除这些差量，即可以取得UTC时间：
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        UTCTimeBuffer.append(cal.getTimeInMillis());
        return UTCTimeBuffer.toString();
    }


    /**
     * Null, empty or "0" input returns "0". Input with no ':' returns null because localTimeStr
     * stays unset. An empty hour part before ':' also yields null. A non-numeric part, or a
     * missing minute part (as with "01:", whose split drops the trailing empty part), throws and
     * returns null. For example, "01:30" at UTC+8 gives "09:30".
     */
    public static String getLocalTimeFromUTC(String UTCTime) {
        Logger.i("==========##===&&=============UTCTime : " + UTCTime);

        if (TextUtils.isEmpty(UTCTime) || UTCTime.equals("0")) {
            return "0";
        }
        String localTimeStr = null;

        try {
            if (!TextUtils.isEmpty(UTCTime) && UTCTime.contains(":")) {
                String[] utcStrArray = UTCTime.split(":");
                if (!TextUtils.isEmpty(utcStrArray[0])) {
                    localTimeStr = getLocalTimeFromUTC(Integer.parseInt(utcStrArray[0]), Integer.parseInt(utcStrArray[1]));
                    Logger.i("settimer timezone 2 :  , localTimeStr : " + localTimeStr);
                }
            }
        } catch (Exception e) {
            return null;
        }
        Log.e("shiiyy", "-----------------" + localTimeStr);
        return localTimeStr;
    }

    /**
     * Sets today's date at the given hour and minute in the device zone. It then reads the zone
     * and DST offsets in effect then and adds them. Only the hour and minute are output, so a day
     * rollover is dropped: 20:15 at UTC+8 becomes "04:15". Calendar is lenient by default, so
     * out-of-range input such as hour 25 rolls over instead of failing.
     */
    private static String getLocalTimeFromUTC(int hour, int minute) {
        StringBuffer UTCTimeBuffer = new StringBuffer();
        DateFormat dateFormat;
        dateFormat = new SimpleDateFormat("HH:mm");
        // 1、以今天的日期和给定的UTC时分构造时间：
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hour, minute);

        // 2、取得时间偏移量：
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        // 3、取得夏令时差：
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        Logger.d("LocalTime------->\n" + zoneOffset + "\n" + dstOffset);
        // 4、在UTC时间上加上这些差量，即可以取得本地时间：
        cal.add(java.util.Calendar.MILLISECOND, zoneOffset + dstOffset);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);

        // Zero-pads each part to two digits so the result matches "HH:mm"; for example, 4 and 5
        // give "04:05".
        UTCTimeBuffer.append(hours < 10 ? ("0" + hours) : hours);
        UTCTimeBuffer.append(":");
        UTCTimeBuffer.append(minutes < 10 ? ("0" + minutes) : minutes);
        try {
            // The parse acts only as a format check, and its result is discarded; any parse
            // exception makes the method return null.
            dateFormat.parse(UTCTimeBuffer.toString());
            Logger.i("settimer timezone 3 :  , localTimeStr : " + UTCTimeBuffer.toString());
            return UTCTimeBuffer.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty input returns "" and unparsable input returns null. The time is parsed in the
     * device's time zone on today's date, so today's offset applies as in getLocalTimeFromUTC, and
     * formatted in GMT. The lenient parse rolls "25:00" over to "01:00" before conversion.
     */
    public static String getUTCFromLocalTime(String localTime) {
        if (TextUtils.isEmpty(localTime)) return "";
        DateFormat dateFormat;
        dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // The trailing space in this pattern joins the date to localTime in the form the
            // "yyyy-MM-dd HH:mm" parser expects. For example, "09:30" at UTC+8 is formatted in GMT
            // as "01:30".
            String today = new SimpleDateFormat("yyyy-MM-dd ").format(Calendar.getInstance().getTime());
            return dateFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + localTime));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 监控设备属性值跳变
     */
    public static class GadgetAttrChange {
        /**
         * Always the attribute-change type code "1"; Builder offers no way to change it, and
         * toString and getTriggerType report it.
         */
        private String trigger_type = LINKAGE_CONDITION_TYPE_GADGET_ATTR_CHANGE;
        private String attribute_id;
        private String class_id;
        private String gadget_id;
        private String option;
        private String[] value;
        private String[] gadget_type_ids;

        /**
         * Copies each builder field by plain assignment, so the value and gadget_type_ids arrays
         * are shared with the Builder and with any later changes to them.
         */
        private GadgetAttrChange(Builder builder) {
            attribute_id = builder.attribute_id;
            class_id = builder.class_id;
            gadget_id = builder.gadget_id;
            option = builder.option;
            value = builder.value;
            gadget_type_ids = builder.gadgetTypeIds;
        }

        @Override
        public String toString() {
            return "GadgetAttrChange{" +
                    "trigger_type='" + trigger_type + '\'' +
                    ", attribute_id='" + attribute_id + '\'' +
                    ", class_id='" + class_id + '\'' +
                    ", gadget_id='" + gadget_id + '\'' +
                    ", option='" + option + '\'' +
                    ", value=" + Arrays.toString(value) +
                    ", gadget_type_ids=" + Arrays.toString(gadget_type_ids) +
                    '}';
        }

        public String getTriggerType() {
            return trigger_type;
        }

        public String getAttribute_id() {
            return attribute_id;
        }

        public String getClass_id() {
            return class_id;
        }

        public String getGadget_id() {
            return gadget_id;
        }

        public String getOption() {
            return option;
        }

        public String[] getValue() {
            return value;
        }

        public String[] getGadgetTypeIds() {
            return gadget_type_ids;
        }

        /**
         * Every setter is optional and returns the Builder for chaining; build does no checks, so
         * unset fields stay null.
         */
        public static final class Builder {
            private String attribute_id;
            private String class_id;
            private String gadget_id;
            private String option;
            private String[] value;
            private String[] gadgetTypeIds;

            public Builder() {
            }

            public Builder attribute_id(String val) {
                attribute_id = val;
                return this;
            }

            public Builder class_id(String val) {
                class_id = val;
                return this;
            }

            public Builder gadget_id(String val) {
                gadget_id = val;
                return this;
            }

            public Builder option(String val) {
                option = val;
                return this;
            }

            public Builder value(String[] val) {
                value = val;
                return this;
            }

            public Builder gadgetTypeIds(String[] val) {
                gadgetTypeIds = val;
                return this;
            }

            public GadgetAttrChange build() {
                return new GadgetAttrChange(this);
            }
        }
    }

    /*
    手动操作
     */
    public static class HandJob {
        /**
         * HandJob has no Builder or setters, so every instance made through the implicit public
         * constructor carries these same two fixed values.
         */
        private String trigger_type = "2";
        private String general = "0x10001";

        public String getTriggerType() {
            return trigger_type;
        }

        public String getGeneral() {
            return general;
        }
    }

    /**
     * 定位
     */
    public static class Location {
        /**
         * 触发类型
         */
        private String trigger_type = "2";
        /**
         * 唯一标识
         */
        private String general = "0x10002";
        /**
         * 定位类型，0:离开，1:靠近
         */
        private String type;

        /**
         * The constructor is private, so Location instances come only from Builder.build, which
         * takes just the type; trigger_type and general keep their fixed values.
         */
        private Location(Builder builder) {
            type = builder.type;
        }

        public String getTriggerType() {
            return trigger_type;
        }

        public String getGeneral() {
            return general;
        }

        /**
         * 获取type
         */
        public String getType() {
            return type;
        }

        public static final class Builder {
            private String type;

            public Builder() {
            }

            public Builder type(String val) {
                type = val;
                return this;
            }

            public Location build() {
                return new Location(this);
            }
        }
    }

    /**
     * 天气
     */
    public static class Weather {
        /**
         * 触发类型
         */
        private String trigger_type = "2";
        /**
         * 唯一标识
         */
        private String general = "0x10003";
        /**
         * 天气，0:晴天 1:下雨 2:大雨
         */
        private String weather;

        /**
         * The constructor is private, so Weather instances come only from Builder.build; only
         * weather varies, while trigger_type and general stay fixed.
         */
        private Weather(Builder builder) {
            weather = builder.weather;
        }

        public String getTriggerType() {
            return trigger_type;
        }

        public String getGeneral() {
            return general;
        }

        /**
         * 获取weather
         */
        public String getWeather() {
            return weather;
        }

        public static final class Builder {
            private String weather;

            public Builder() {
            }

            public Builder weather(String val) {
                weather = val;
                return this;
            }

            public Weather build() {
                return new Weather(this);
            }
        }
    }

    /**
     * Holds a timed linkage whose time is kept as UTC "HH:mm" and converted to local time on read.
     */
    public static class Timer {
        /**
         * 触发类型
         */
        private String trigger_type = "2";
        /**
         * 唯一标识
         */
        private String general = "0x10004";
        /**
         * 定时联动id
         */
        private String timerId;
        /**
         * 定时联动重复的周
         */
        private int[] week;
        /**
         * 定时联动重复的周的类型,0:单次联动，1:周期联动
         */
        private String week_type;
        /**
         * 定时联动的时间
         */
        private String time;

        /**
         * Copies the builder fields, with week shared by reference, and then fills in a default
         * timerId when none was given.
         */
        private Timer(Builder builder) {
            timerId = builder.timerId;
            week = builder.week;
            week_type = builder.week_type;
            time = builder.time;
            // The default id is the user id followed by getUTCTimeStr, so user "u1" at value "123"
            // gets "u1123". With no user info, timerId stays null.
            if (timerId == null) {
                if (DataPool.getMyUserInfo() != null) {
                    timerId = DataPool.getMyUserInfo().getUserId() + getUTCTimeStr();
                }
            }
        }

        public String getTriggerType() {
            return trigger_type;
        }

        public String getGeneral() {
            return general;
        }

        public String getTimerId() {
            return timerId;
        }

        public int[] getWeek() {
            return week;
        }

        public String getWeekType() {
            return week_type;
        }

        /**
         * Converts on every call through getLocalTimeFromUTC, so a null or empty time gives "0"
         * and a malformed one gives null.
         */
        public String getLocalTime() {
            return getLocalTimeFromUTC(time);
        }

        /**
         * Returns the stored time exactly as it was given to Builder.time, without conversion.
         */
        public String getUTCTime() {
            return time;
        }

        public static final class Builder {
            private String timerId;
            private int[] week;
            private String week_type;
            private String time;

            public Builder() {
            }

            /**
             * An explicit id here prevents the generated default in the Timer constructor.
             */
            public Builder timerId(String val) {
                timerId = val;
                return this;
            }

            /**
             * Stores the array reference, so later changes to the caller's array show through
             * getWeek.
             */
            public Builder week(int[] val) {
                week = val;
                return this;
            }

            /**
             * Stored unchanged, but getLocalTime treats it as UTC, so a local time must first pass
             * through getUTCFromLocalTime.
             */
            public Builder time(String val) {
                time = val;
                return this;
            }

            public Builder weekType(String val) {
                week_type = val;
                return this;
            }

            /**
             * build does no validation, so a Timer can have a null week, week_type or time.
             */
            public Timer build() {
                return new Timer(this);
            }
        }
    }

}
