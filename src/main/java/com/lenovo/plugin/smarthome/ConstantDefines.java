/*
 * Shared constant tables with no logic or state: network kinds and states, sync module and method
 * codes, gadget category and control IDs, removable item kinds, hub status, history event codes
 * and sources, and internal data kinds. The values are compared against data read elsewhere, so
 * each number or string must keep its exact value and type for those comparisons to keep matching.
 * Every field is implicitly public static final, whether it sits in this interface, a nested
 * interface or a nested class, with or without the modifiers written out.
 */
package com.lenovo.plugin.smarthome;

public interface ConstantDefines {
    String MANAGER_GADGET_USER = "1";

    /**
     * Connection kinds are the ints 1 to 5; no member uses 0, so a default-initialised int field
     * never equals any of them.
     */
    public interface NETWORK_TYPE {
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
        public static final int CLOUD = 3;
        public static final int LOGSTATE = 4;
        public static final int DIRECT_CONN = 5;
    }

    /**
     * States take 1, 2 and 4; no member uses 3.
     */
    public interface NETWORK_STATE {
        public static final int AVAILABLE = 1;
        public static final int UNAVAILABLE = 2;
        public static final int ERROR = 4;
    }

    /**
     * Module codes run 0 to 8 without gaps and are typed short, so assigning one to a short
     * variable needs no cast.
     */
    public interface DATA_MODULE {
        short SYNC_TYPE_USER = 0;
        short SYNC_TYPE_HUB = 1;
        short SYNC_TYPE_GADGET = 2;
        short SYNC_TYPE_LINAGE = 3;
        short SYNC_TYPE_HOME = 4;
        short SYNC_TYPE_ROOM = 5;
        short SYNC_TYPE_TIMER = 6;
        short SYNC_TYPE_SHARE = 7; // 好友，邀请等
        short SYNC_TYPE_HISTORY = 8;

    }

    /**
     * Operation codes run 0 to 13 without gaps and are plain ints, unlike the short module codes
     * above.
     */
    public interface DATA_METHOD {
        int METHOD_ADD = 0;
        int METHOD_REMOVE = 1;
        int METHOD_MODIFY = 2;
        int METHOD_RESET = 3;
        int METHOD_STATUS = 4;
        int METHOD_ATTRIBUTE = 5;
        int METHOD_CREATE = 6;
        int METHOD_ACCEPTED = 7; // 接受邀请
        int METHOD_DELETED_MEMBER = 8; //删除家庭成员，或好友关系被移除
        int METHOD_QUIT_SHARE = 9; // 退出共享的家庭或好友
        int METHOD_UPDATE = 10;// 更新状态

        //pop-up window
        int METHOD_HINDER_SET = 11;
        int METHOD_HINDER_DELETE = 12;

        //history
        int METHOD_HISTORY_STATUS = 13;

    }

    /**
     * ENABLE has ordinal 0 and DISABLE 1, so reordering the constants changes any value stored or
     * compared by ordinal.
     */
    enum ITEM_STATUS {
        ENABLE,
        DISABLE
    }

    /**
     * 插件扫描网关受支持的品类ID
     */
    class GADGET_TYPE_ID {
        /**
         * All category IDs are Strings, the camera one six digits long and the rest three, so they
         * must be compared as text: a String never equals an Integer with the same digits.
         */
        public static final String SMART_CAMERA = "200051";
        public static final String SMART_BULB = "102";//智能灯泡定义的品类ID
        public static final String SMART_PLUG = "103";//智能插座
        public static final String AU_WHITE_BULB = "104";//智能灯泡定义的品类ID
        public static final String AU_PLUG = "105";//智能插座
        public static final String AU_COLOR_BULB = "106";//彩灯
    }

    /**
     * 插件可以控制网关的品类
     */
    class GADGET_ACTION_ID {

        /**
         * Each category's action string is the same text as its GADGET_ATTRIBUTE_ID entry, and the
         * bulb value also equals ACTION_ID_TYPE.TYPE_TOGGLEACTION.
         */
        public static final String SMART_PLUG = "0x00030000";//控制智能插座的开关
        public static final String SMART_BULB = "0x00020000"; //控制智能灯的开关
        public static final String SMART_CAMERA = "0x00300000";//智能相机支持的控制类型
    }

    /**
     * 网关的品类支持的属性
     */
    class GADGET_ATTRIBUTE_ID {
        public static final String SMART_BULB = "0x00020000";
        public static final String SMART_PLUG = "0x00030000";
        public static final String SMART_CAMERA = "0x00300000";

    }

    /**
     * 控制网关的类型
     */
    class ACTION_ID_TYPE {
        // 开关
        public final static String TYPE_TOGGLEACTION = "0x00020000";
        // 无参数
        public final static String TYPE_NO_PARAM = "0x00021000";
        // 色温（色彩饱和度）
        public final static String TYPE_COLOR_TEMPERATURE = "0x00020002";
        // 色调
        public final static String TYPE_COLOR_tones = "0x00020003";
        // 亮度
        public final static String TYPE_BRIGHTNESS = "0x00020001";
        // 彩灯控制使用(RGB参数就是RGB值)
        public final static String TYPE_COLOR_RGB_VALUE = "0x00020004";
        //语音朗读
        public final static String TYPE_SPEAKER_PLAY_TEXT="0x0004001a";

    }

    /**
     * Kind codes skip 2: gadget is 1 and the next kind, home, is 3.
     */
    interface ITEM_TYPE_REMOVE {
        //gadget
        int ITEM_TYPE_GADGET = 1;

        //承载网关库的数据结构,家庭,房间
        int ITEM_TYPE_HOME = 3;
        int ITEM_TYPE_ROOM = 4;
        int ITEM_TYPE_CLOCK = 5;
        int ITEM_TYPE_LINKAGE = 6;

        //hub
        int ITEM_TYPE_HUB = 7;
    }

    //common hub status
    class HUB_STATUS {
        public static final int HUB_WORKING = 0;
        public static final int HUB_BINDABLE = 1;
        public static final int HUB_UNKNOWN = 2;
    }

    //轨迹主题类型
    class HISTORY_TYPE {
        //1)  Gadget 创建主题,0x01
        //2)  Gadget 上线主题,0x02
        //3)  Gadget 下线主题,0x03
        //4)  Gadget 状态改变主题0x04,
        //Rule 创建主题0x01,
        //Rule 上线主题 0x02
        //Rule 下线主题0x03
        //Rule 触发主题0x04
        //Rule 状态改变主题0x05
        //Push message 主题
        //1)系统消息-0x01
        //2)新应用上线 0x02
        //3)消息活动 0x03
        public static final String TYPE_GADGET_CREATE = "0x01";
        public static final String TYPE_GADGET_ONLINE = "0x02";
        public static final String TYPE_GADGET_OFFLINE = "0x03";
        public static final String TYPE_GADGET_CHAGE = "0x04";

        /**
         * Rule codes reuse the gadget strings "0x01" to "0x04" and add "0x05", and the
         * push-message codes below reuse "0x01" to "0x03", so a code string alone cannot tell the
         * three groups apart.
         */
        public static final String TYPE_RULE_CREATE = "0x01";
        public static final String TYPE_RULE_ONLINE = "0x02";
        public static final String TYPE_RULE_OFFLINE = "0x03";
        public static final String TYPE_RULE_TRIGGER = "0x04";
        public static final String TYPE_RULE_CHANGE = "0x05";

        public static final String TYPE_PUSH_MESSAGE_SYS = "0x01";
        public static final String TYPE_PUSH_MESSAGE_NEW = "0x02";
        public static final String TYPE_PUSH_MESSAGE_ACTIVITY = "0x03";

    }

    class HISTORY_LOG_SCORE {
        public static final int SCORE_UNSCORE = 0;
        public static final int SCORE_GOOD = 1;
        public static final int SCORE_BAD = 2;
    }

    //轨迹事件产生的源头
    class EVENT_SOURCE_TYPE_TYPE {
        /**
         * Source names as strings; EVENT_SOURCE_INT gives integers only for gadget, rule and push
         * message, with none for the three msg_ kinds.
         */
        public static final String TYPE_GADGET = "gadget";
        public static final String TYPE_RULE = "rule";
        public static final String TYPE_PUSH_MESSAGE = "push_message";
        public static final String TYPE_PUSH_MESSAGE_SYSTEM = "msg_system";
        public static final String TYPE_PUSH_MESSAGE_ACTIVITY = "msg_activity";
        public static final String TYPE_PUSH_MESSAGE_FUNCTION = "msg_function";

    }

    //轨迹事件产生的源头，整型的格式
    interface EVENT_SOURCE_INT {
        int EVENT_GADGET = 0;

        int EVENT_RULE = 1;
        int EVENT_PUSH_MESSAGE = 2;

    }
    /**
     * Data kinds are the strings "0" to "3", not ints.
     */
    class INTERNAL_DATA_TYPE{
      public final static String DATA_TYPE_TOKEN="0";
      public final static String DATA_TYPE_LENOVO_ID="1";
      public final static String DATA_TYPE_USER_ID="2";
      public final static String DATA_TYPE_USER_NAME="3";
    }

}
