/*
 * Collects the SDK's shared constants in nested holder classes and enums, with no methods or logic
 * of its own. Device attribute and action identifiers, service and vendor keys, history and sync
 * codes, return codes, request methods, server selectors and statistics codes are reached by name,
 * as ConstantDef.GROUP.NAME. Most values are static final strings or numbers with literal
 * initializers, which Java inlines into the classes that use them at compile time, so changing a
 * value means recompiling its users. A few groups, and the top-level originChange flag, declare
 * plain non-final public static fields that any code can reassign at run time.
 */
package com.alratec.communication.sdk;

/**
 * Every member below is static or an enum, so values are read through the class name and no
 * instance is needed. The identifier strings are compared by content: String.equals is needed,
 * because a string built at run time is a different object from the literal even when the text
 * matches, and "0x00020000" and "0x20000" are different strings.
 */
public class ConstantDef {
    /**
     * Order states are the decimal strings "0" to "7", with the finished state at "0". A status
     * only matches on exact text, so "00" or " 1" matches none of them.
     */
    public static class SPEAKER_DIDI_TAXI_STATUS {
        public static final String ORDER_STATUS_FINISH = "0";
        public static final String ORDER_STATUS_CALL_CAR = "1";
        public static final String ORDER_STATUS_TAKE_ORDER = "2";
        public static final String ORDER_STATUS_OVERDUE = "3";
        public static final String ORDER_STATUS_USER_ON_CAR = "4";
        public static final String ORDER_STATUS_DRIVER_MISS = "5";
        public static final String ORDER_STATUS_USER_NOT_ON_CAR_DEAL_WITH_DRIVER = "6";
        public static final String ORDER_STATUS_USER_CANCEL = "7";
    }

    /**
     * The serial number id "0x10000001" is also the speaker version-code attribute, the common
     * hinder function key and the location service key. A bare id therefore cannot tell these
     * constants apart; the group or device it is read against decides.
     */
    public static class LENOVO_SMART_TV_GADGET_ATTRIBUTE_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_SMART_TV_SN_NUM =
                "0x10000001";
        public static final String ATTRIBUTE_ID_LENOVO_SMART_TV_DEVICE_TYPE =
                "0x10000007";
        public static final String ATTRIBUTE_ID_LENOVO_SMART_TV_CURRENT_PLAY_PROGRAM =
                "0x0d110001";

    }

    /**
     * The single TV action id, 0x0d110002, follows the current-program attribute 0x0d110001, so
     * the TV's action and attributes share one id range.
     */
    public static class LENOVO_SMART_TV_GADGET_ACTION_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_SMART_TV_REMOTE_CONTROL =
                "0x0d110002";

    }
    /**
     * The plug's action group and attribute group give the switch the same string "0x00030000".
     * One equals check therefore matches either constant.
     */
    public static class LENOVO_SMART_PLUG_GADGET_ACTION_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_SMART_PLUG_SWITCH =
                "0x00030000";


    }
    public static class LENOVO_SMART_PLUG_GADGET_ATTRIBUTE_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_SMART_PLUG_SWITCH =
                "0x00030000";
    }

    /**
     * The gas alarm attribute here and the smoke sensor state attribute below both use
     * "0x00080000". Which device a value belongs to cannot be read from this id.
     */
    public static class LENOVO_GAS_SENSOR_GADGET_ATTRIBUTE_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_GAS_SENSOR_ALARM_STATE = "0x00080000";
    }

    public static class LENOVO_HUMITURE_SENSOR_GADGET_ATTRIBUTE_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_HUMITURE_SENSOR_TEMPERATURE = "0x00220001";
        public static final String ATTRIBUTE_ID_LENOVO_HUMITURE_SENSOR_HUMIDITY = "0x00220002";
    }

    public static class LENOVO_SMOKE_SENSOR_GADGET_ATTRIBUTE_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_SMOKE_SENSOR_STATE = "0x00080000";
    }

    /**
     * The motion group, and the magnetic-window group below, pair a base id ending in 0000 with a
     * second id ending in 1001 under the same prefix, for example 0x00070000 and 0x00071001.
     */
    public static class LENOVO_PIR_MOTION_SENSOR_GADGET_ATTRIBUTE_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_PIR_MOTION_SENSOR_ACTIVE = "0x00070000";
        public static final String ATTRIBUTE_ID_LENOVO_PIR_MOTION_SENSOR_ELECTRICITY = "0x00071001";
    }


    public static class LENOVO_SMART_MAGNETIC_WINDOW_GADGET_ATTRIBUTE_IDS {
        public static final String ATTRIBUTE_ID_LENOVO_SMART_MAGNETIC_SWITCH = "0x000a0000";
        public static final String ATTRIBUTE_ID_LENOVO_SMART_MAGNETIC_ELECTRICITY = "0x000a1001";
    }
    /**
     * These bulb ids equal the bulb attribute ids below. They also equal
     * ACTION_ID_TYPE.TYPE_TOGGLEACTION and TYPE_BRIGHTNESS, so a match against those generic
     * action types also matches the bulb switch and brightness.
     */
    public static class LENOVO_SMART_BULB_GADGET_ACTION_IDS {
        //Action ID

        public static final String ACTION_ID_PC_LENOVO_SMART_BULB_SWITCH  =
                "0x00020000";
        public static final String ACTION_ID_PC_LENOVO_SMART_BULB_BRIGHTNESS    =
                "0x00020001";
    }

    public static class LENOVO_SMART_BULB_GADGET_ATTRIBUTE_IDS {
        //Attribute ID

        public static final String ATTRIBUTE_ID_PC_LENOVO_SMART_BULB_SWITCH  =
                "0x00020000";
        public static final String ATTRIBUTE_ID_PC_LENOVO_SMART_BULB_BRIGHTNESS    =
                "0x00020001";
    }

    /**
     * PC attribute ids lie in the 0x0d1000xx range and are declared in numeric order from
     * 0x0d100002 to 0x0d10000a. No id ending in 03 is declared.
     */
    public static class PC_GADGET_ATTRIBUTE_IDS {
        public static final String ATTRIBUTE_ID_PC_TYPE_URL = "0x0d100002";
        public static final String ATTRIBUTE_ID_PC_LAST_SCAN_SCORE ="0x0d100004";
        public static final String ATTRIBUTE_ID_PC_MEMORY_PERSENT    = "0x0d100005";
        public static final String ATTRIBUTE_ID_PC_GARBAGE_MB        = "0x0d100006";
        public static final String ATTRIBUTE_ID_PC_ALLOW_UPDATE_DRIVER_NUM       =
                "0x0d100007";
        public static final String ATTRIBUTE_ID_PC_DEFECTS_LIABILITY_PERIOD_START =
                "0x0d100008";
        public static final String ATTRIBUTE_ID_PC_DEFECTS_LIABILITY_PERIOD_END   =
                "0x0d100009";
        public static final String ATTRIBUTE_ID_PC_COMPUTER_PHYSICAL_EXAMINATION_TIME   =
                "0x0d10000a";
    }
    /**
     * Each purifier action id is the same string as the same-named attribute in the next group,
     * including the one named for memory percent (0x0009000b). The attribute group adds the PM
     * value (0x00090007) and an update state outside the 0x0009 range.
     */
    public static class PURIFIER_GADGET_ACTION_IDS {

        public static  final String ACTION_ID_PURIFIER_SWITCH  = "0x00090000";
        public static  final String ACTION_ID_PC_MEMORY_PERSENT    = "0x0009000b";
        public static  final String ACTION_ID_PURIFIER_WIND_SPEED    = "0x0009000c";
        public static  final String ACTION_ID_PURIFIER_WORK_MODEL    = "0x0009000a";
        public static  final String ACTION_ID_PURIFIER_CHILD_LOCK    = "0x0009000d";
        public static  final String ACTION_ID_PURIFIER_AUTO_CLOSE_STATE    = "0x0009000e";
    }

    public static class PURIFIER_GADGET_ATTRIBUTE_IDS {
        public static  final String ATTRIBUTE_ID_PURIFIER_SWITCH  = "0x00090000";
        public static  final String ATTRIBUTE_ID_PURIFIER_PM_VAULE = "0x00090007";
        public static  final String ATTRIBUTE_ID_PC_MEMORY_PERSENT    = "0x0009000b";
        public static  final String ATTRIBUTE_ID_PURIFIER_WIND_SPEED    = "0x0009000c";
        public static  final String ATTRIBUTE_ID_PURIFIER_WORK_MODEL    = "0x0009000a";
        public static  final String ATTRIBUTE_ID_PURIFIER_CHILD_LOCK    = "0x0009000d";
        public static  final String ATTRIBUTE_ID_PURIFIER_AUTO_CLOSE_STATE   = "0x0009000e";
        public static  final String ATTRIBUTE_ID_PURIFIER_UPDATE_STATE = "0x1000000a";

    }
    /**
     * Speaker attributes come in two ranges: device-level ids 0x10000001 to 0x10000006, then
     * playback and voice ids in 0x0004xxxx.
     */
    public static class SPEAKER_GADGET_ATTRIBUTE_IDS {
        //Attribute ID
        public static final String ATTRIBUTE_ID_VERSION_CODE  = "0x10000001";
        public static final String ATTRIBUTE_ID_HCC_FOR_US  = "0x10000002";
        public static final String ATTRIBUTE_ID_HCC_FOR_PRC    = "0x10000003";
        public static final String ATTRIBUTE_ID_LENOVO_SN_NUM =
                "0x10000004";
        public static final String ATTRIBUTE_ID_INTERNATIONAL_BIND =
                "0x10000005";
        public static final String ATTRIBUTE_ID_SPEAKER_BLUETOOTH =
                "0x10000006";



        public static final String ATTRIBUTE_ID_MUSIC_PLAY_STATUS =
                "0x00040000";

        public static final String ATTRIBUTE_ID_MUSIC_VOLUME  =
                "0x00040001";

        public static final String ATTRIBUTE_ID_MUSIC_MUTE  =
                "0x00040002";

        public static final String ATTRIBUTE_ID_MUSIC_PLAY_MODE  =
                "0x00040003";



        /**
         * The attribute list skips 0x00040004, 0x00040005 and 0x00040007. Of these, 0x00040004
         * appears in this class only as the next/last action.
         */
        public static final String ATTRIBUTE_ID_MUSIC_DURATION =
                "0x00040006";
        public static final String ATTRIBUTE_ID_MUSIC_SONG_NAME           =
                "0x00040008";
        public static final String ATTRIBUTE_ID_MUSIC_AUTHOR             =
                "0x00040009";
        public static final String ATTRIBUTE_ID_MUSIC_SONG_ID            =
                "0x0004000a";
        public static final String ATTRIBUTE_ID_MUSIC_SONG_TIMBRE        =
                "0x0004000b";
        public static final String ATTRIBUTE_ID_MUSIC_START_POSITION    =
                "0x0004000d";
        public static final String ATTRIBUTE_ID_MUSIC_PLAY_LIST_TYPE     =
                "0x0004000e";
        public static final String ATTRIBUTE_ID_MUSIC_SERVICE_ID      =
                "0x0004000f";
        public static final String ATTRIBUTE_ID_MUSIC_PLAY_LIST_ID     =
                "0x00040011";
        /**
         * Declaration order is not numeric order here. The vendor id 0x00040010 comes after the
         * play-list id 0x00040011, and the start time 0x0004000c comes after both.
         */
        public static final String ATTRIBUTE_ID_MUSIC_VENDER_ID               =
                "0x00040010";
        public static final String ATTRIBUTE_ID_MUSIC_START_TIME                =
                "0x0004000c";
        public static final String ATTRIBUTE_ID_SPEAKER_VOICE_TYPE  =
                "0x00040012";
        public static final String ATTRIBUTE_ID_SPEAKER_NO_OPERATION_SLEEP    =
                "0x00040013";
        public static final String ATTRIBUTE_ID_SPEAKER_MUSIC_PLAY_LIST_NAME   =
                "0x00040014";
        public static final String ATTRIBUTE_ID_SPEAKER_MUSIC_SONG_URL =
                "0x00040015";
        public static final String ATTRIBUTE_ID_SPEAKER_MULTIPLE_ROUNDS_OF_DIALOGUE   =
                "0x00040017";
        public static final String ATTRIBUTE_ID_SPEAKER_MULTIPLE_ROUNDS_OF_DIALOGUE_TIME    =
                "0x00040018"  ;




        /**
         * Declared after the dialogue ids, although its value 0x00040016 falls between the song
         * URL (0x00040015) and the first dialogue id (0x00040017).
         */
        public static final String ATTRIBUTE_ID_SPEAKER_NO_OPERATION_SLEEP_STATE   =
                "0x00040016";

        /**
         * The mic state id 0x0004001f is reused unchanged as ACTION_ID_SPEAKER_MIC_STATE.
         */
        public static final String ATTRIBUTE_ID_SPEAKER_MIC_STATE =
                "0x0004001f";


    }

    /**
     * Most speaker action ids reuse the attribute id for the same setting: volume 0x00040001, mute
     * 0x00040002, mode 0x00040003 and bluetooth 0x10000006. The play-status action is 0x00048000,
     * not the attribute's 0x00040000, so the two are not interchangeable in a lookup.
     */
    public static class SPEAKER_GADGET_ACTION_IDS {


        public static final String ACTION_ID_SPEAKER_MUSIC_PLAY_STATUS =
                "0x00048000";



        public static final String ACTION_ID_SPEAKER_MUSIC_VOLUME  =
                "0x00040001";
        public static final String ACTION_ID_SPEAKER_MUSIC_TIMBRE     =
                "0x0004000B";
        public static final String ACTION_ID_SPEAKER_MUSIC_MODE =
                "0x00040003";
        /**
         * Next/last has no attribute counterpart, and no attribute above uses 0x00040004.
         */
        public static final String ACTION_ID_SPEAKER_MUSIC_NEXT_LAST =
                "0x00040004";
        public static final String ACTION_ID_SPEAKER_MUSIC_MUTE =
                "0x00040002";

        public static final String ACTION_ID_SPEAKER_VOICE_TYPE  =
                "0x00040012";

        public static final String ACTION_ID_SPEAKER_SLEEP_DELAY =
                "0x00040013";

        public static final String ACTION_ID_SPEAKER_MULTIPLE_ROUNDS_OF_DIALOGUE  =
                "0x00040017";

        public static final String ACTION_ID_SPEAKER_MULTIPLE_ROUNDS_OF_DIALOGUE_TIME =
                "0x00040018";

        /**
         * Play URL, TTS, both notices and first history (0x00040019 to 0x0004001d) exist only as
         * actions. The TTS id equals ACTION_ID_TYPE.TYPE_SPEAKER_PLAY_TEXT.
         */
        public static final String ACTION_ID_SPEAKER_PLAY_URL  =
                "0x00040019";

        public static final String ACTION_ID_SPEAKER_PLAY_TTS  =
                "0x0004001a";
        public static final String ACTION_ID_SPEAKER_CONTROL_BLUETOOTH
                = "0x10000006";

        public static final String ACTION_ID_SPEAKER_PLAY_NOTICE_1
                = "0x0004001b";
        public static final String ACTION_ID_SPEAKER_PLAY_NOTICE_2
                = "0x0004001c";
        public static final String ACTION_ID_SPEAKER_PLAY_FIRST_HISTORY
                 = "0x0004001d";

        /**
         * The unbind action shares "0x10000005" with the international bind attribute, so the bind
         * state and the unbind action use one id.
         */
        public static final String ACTION_ID_SPEAKER_INTERNATIONAL_UNBIND
                = "0x10000005";
        public static final String ACTION_ID_SPEAKER_MIC_STATE
                = "0x0004001f";

    }

    /**
     * The hinder key repeats "0x10000001", which is also the TV serial id and the speaker
     * version-code attribute. The OTA key "0x10000003" equals the speaker HCC attribute for PRC.
     */
    public static class GADGET_COMMON_FUNCTION_KEY {
        public static final String FUNCTION_GADGET_HINDER    =
                "0x10000001";
        public static final String FUNCTION_GADGET_OTA_HUB_2_CLIENT =
                "0x10000003";
    }

    /**
     * The first two action types equal the bulb ids. Color temperature, tones and RGB continue at
     * 0x00020002 to 0x00020004, and the no-parameter type sits apart at 0x00021000.
     */
    public static class ACTION_ID_TYPE {
        public static final String TYPE_TOGGLEACTION   =
                "0x00020000";
        public static final String TYPE_BRIGHTNESS    =
                "0x00020001";
        public static final String TYPE_COLOR_TEMPERATURE    =
                "0x00020002";
        public static final String TYPE_COLOR_tones    =
                "0x00020003";
        public static final String TYPE_COLOR_RGB_VALUE    =
                "0x00020004";

        public static final String TYPE_NO_PARAM    =
                "0x00021000";

        public static final String TYPE_SPEAKER_PLAY_TEXT =
                "0x0004001a";





    }

    /**
     * Speaker function keys form their own block, 0x20000001 to 0x20000006. No attribute or action
     * id in this class uses that block.
     */
    public static class FUNCTION_SPEAKER_KEY {
        public static final String FUNCTION_SPEAKER_VOICE_MESSAGE_ACCEPT =
                "0x20000001";
        public static final String FUNCTION_SPEAKER_VOICE_MESSAGE_DELETE =
                "0x20000002";
        public static final String FUNCTION_SPEAKER_UPDATE_HUB_VERSION =
                "0x20000003";
        public static final String FUNCTION_SPEAKER_UPDATE_GADGET_VERSION =
                "0x20000004";
        public static final String FUNCTION_SPEAKER_COLLECT_ADD =
                "0x20000005";
        public static final String FUNCTION_SPEAKER_COLLECT_DELETE =
                "0x20000006";
    }

    /**
     * Service keys count up from the default 0x00000000 to 0x0000000b, with location set apart at
     * 0x10000001. The strings 0x00000001 to 0x00000008 reappear as vendor ids below, so the string
     * alone does not say whether it is a service key or a vendor id.
     */
    public static class SERVICE_KEY {
        public static final String SERVICE_KEY_DEFALUT      =
                "0x00000000";
        public static final String SERVICE_KEY_MUSIC       =
                "0x00000001";
        public static final String SERVICE_KEY_QA          =
                "0x00000002";
        public static final String SERVICE_KEY_CHECK_TIME    =
                "0x00000003";
        public static final String SERVICE_KEY_TAXI          =
                "0x00000004";
        public static final String SERVICE_KEY_SHOPPING       =
                "0x00000005";
        public static final String SERVICE_KEY_ALARM       =
                "0x00000006";
        public static final String SERVICE_KEY_TODO          =
                "0x00000007";
        public static final String SERVICE_KEY_JOKE       =
                "0x00000008";
        public static final String SERVICE_KEY_WEATHER          =
                "0x00000009";
        public static final String SERVICE_KEY_NEWS          =
                "0x0000000a";
        public static final String SERVICE_KEY_TRANSCEIVER     =
                "0x0000000b";

        public static final String SERVICE_KEY_LOCATION         =
                "0x10000001";

    }

    /**
     * The vendor ids 0x00000001 to 0x00000008 share the hexadecimal format. The last entry is
     * instead a lower-case name, equal to the first THIRDPARTY_VENDOR string.
     */
    public static class VENDOR_ID {
        public static final String VENDOR_ID_LENOVO        =
                "0x00000001"; // lenovo
        public static final String VENDOR_ID_BAIDU_BAIKE   =
                "0x00000002"; //baidu baike
        public static final String VENDOR_ID_KUWO           =
                "0x00000003";
        public static final String VENDOR_ID_DIDI           =
                "0x00000004";
        public static final String VENDOR_ID_XIMALAYA       =
                "0x00000005";
        public static final String VENDOR_ID_CHINA_WEATHER  =
                "0x00000006";
        public static final String VENDOR_ID_CHINA_NETEASY_NEWS =
                "0x00000007";
        public static final String VENDOR_ID_CHINA_HEARING_NEWS =
                "0x00000008";

        public static final String VENDOR_ID_THIRDPARTY_HAIER =
                "haier";
    }

    /**
     * Third-party vendor keys are plain lower-case words. Matching them with String.equals is
     * case-sensitive, so spelling or case variants match none of them.
     */
    public static class THIRDPARTY_VENDOR {
        public static final String THIRDPARTY_VENDOR_THIRDPARTY_HAIER =
                "haier";
        public static final String THIRDPARTY_VENDOR_THIRDPARTY_SAMSUNG =
                "samsungsmarthome";

        public static final String THIRDPARTY_VENDOR_THIRDPARTY_XIMALAYA =
                "himalayan";
    }

    /**
     * Declaration order fixes each constant's ordinal() and its index in values(). Inserting or
     * reordering constants changes those numbers for any code that stores or sends them.
     * EVENT_SOURCE_TYPE_TYPE below has string tags whose first three entries mirror these
     * constants by name.
     */
    public enum EVENT_SOURCE {
        EVENT_GADGET,
        EVENT_RULE,
        EVENT_PUSH_MESSAGE
    }

    /**
     * The gadget, rule and push_message tags line up by name with EVENT_SOURCE, and three msg_
     * tags are added for kinds of push message. This class has no conversion between the enum and
     * these strings.
     */
    public static class EVENT_SOURCE_TYPE_TYPE {

        public final static String  TYPE_GADGET          = "gadget";
        public final static String  TYPE_RULE            = "rule";
        public final static String  TYPE_PUSH_MESSAGE    = "push_message";
        public final static String  TYPE_PUSH_MESSAGE_SYSTEM     = "msg_system";
        public final static String  TYPE_PUSH_MESSAGE_FUNCTION   = "msg_function";
        public final static String  TYPE_PUSH_MESSAGE_ACTIVITY   = "msg_activity";





    }
    /**
     * History codes restart at "0x01" in each family: rule create, gadget create and system push
     * message all equal "0x01". A code is only decodable together with its event source. Rules run
     * from 0x01 to 0x05, gadgets from 0x01 to 0x04, and push messages from 0x01 to 0x03.
     */
    public static class HISTORY_TYPE {

        /****
         * system message type
         */
        public final static String  TYPE_RULE_CREATE                     = "0x01";
        public final static String  TYPE_RULE_ONLINE                     = "0x02";
        public final static String  TYPE_RULE_OFFLINE                    = "0x03";
        public final static String  TYPE_RULE_TRIGGER                    = "0x04";
        public final static String  TYPE_RULE_CHANGE                     = "0x05";

        public final static String  TYPE_GADGET_CREATE                   = "0x01";
        public final static String  TYPE_GADGET_ONLINE                   = "0x02";
        public final static String  TYPE_GADGET_OFFLINE                  = "0x03";
        public final static String  TYPE_GADGET_CHAGE                    = "0x04";

        public final static String  TYPE_PUSH_MESSAGE_SYS                = "0x01";
        public final static String  TYPE_PUSH_MESSAGE_NEW                = "0x02";
        public final static String  TYPE_PUSH_MESSAGE_ACTIVITY           = "0x03";


    }

    /**
     * This is a non-static inner class, but its fields are compile-time constants, which Java
     * allows in an inner class. They are read as ConstantDef.HISTORY_LOG_SCORE.SCORE_BAD with no
     * ConstantDef instance. The numbers do not rank quality (0 unscored, 1 good, 2 bad), so
     * comparing with < or > gives no order by score.
     */
    public class HISTORY_LOG_SCORE{
        public static final int SCORE_BAD    = 2;  //score bad
        public static final int SCORE_UNSCORE = 0;  //unscored
        public static final int SCORE_GOOD =    1;  //good score
    }

    /**
     * Sync type codes run from 0x0000 to 0x0009 with no gaps, declared short. The int literals fit
     * the short range, so Java narrows them without a cast. Zero is the user type, so a short
     * field left at its default of 0 reads as SYNC_TYPE_USER.
     */
    public class DATA_MODULE{


        public final static short   SYNC_TYPE_USER      = 0x0000;
        public final static short   SYNC_TYPE_HUB       = 0x0001;
        public final static short   SYNC_TYPE_GADGET    = 0x0002;
        public final static short   SYNC_TYPE_LINAGE    = 0x0003;
        public final static short   SYNC_TYPE_HOME      = 0x0004;
        public final static short   SYNC_TYPE_ROOM      = 0x0005;
        public final static short   SYNC_TYPE_TIMER     = 0x0006;
        public final static short   SYNC_TYPE_SHARE     = 0x0007;
        public final static short   SYNC_TYPE_HISTORY   = 0x0008;
        public final static short   SYNC_TYPE_GROUP     = 0x0009;
    }
    /**
     * There are sixteen report methods. Appending a constant at the end keeps the existing
     * ordinals 0 to 15 unchanged, while inserting one shifts the ordinal of every later constant.
     */
    public enum DATA_METHOD                                //  report data method
    {
        METHOD_ADD,                            //  add        (新添加)
        METHOD_REMOVE,                         //  remove     (删除)
        METHOD_MODIFY,                         //  modify     (修改)
        METHOD_RESET,                          //  Reset      (复位)
        METHOD_STATUS,                         //  Status change(状况改变)
        METHOD_ATTRIBUTE,                      //  Attribute change(属性改变)
        METHOD_CREATE,
        METHOD_ACCEPTED,
        METHOD_DELETED_MEMBER,
        METHOD_QUIT_SHARE,
        METHOD_SHARE_DEVICE_MSG,
        METHOD_UPDATE,
        METHOD_HINDER_SET,
        METHOD_HINDER_DELETE,
        METHOD_HISTORY_STATUS,
        METHOD_OTA_AUTO_UPDATE
    }

    /**
     * Hub states are the ints 0 to 2. Because working is 0, an int field left at its default reads
     * as HUB_WORKING, not HUB_UNKNOWN (2).
     */
    public class HUB_STATUS{
        public final static int HUB_WORKING        = 0x00;         // Hub working
        public final static int HUB_BINDABLE      = 0x01;         // Hub bindable
        public final static int HUB_UNKNOWN       = 0x02;         // Unknown
    }

    public enum ITEM_TYPE{
        ITEM_TYPE_GADGET,        // gadget type
        ITEM_TYPE_HOME,          // home
        ITEM_TYPE_ROOM,          // room
        ITEM_TYPE_CLOCK,         // CLOCK
        ITEM_TYPE_LINKAGE,       // LINKAGE
        ITEM_TYPE_HUB            // HUB

    }
    public enum ITEM_STATUS
    {
        ENABLE,                  //  使能
        DISABLE                  //  禁能

    }
    /**
     * Four constants describe link health: available, unavailable, token error and error.
     * FORCE_UPDATE is the one state tied to a version update rather than to connectivity.
     */
    public enum NETWORK_STATE                                // Network Status
    {
        AVAILABLE,

        UNAVAILABLE,

        TOKENERR,

        ERROR,

        FORCE_UPDATE               // version update

    }

    /**
     * The explicit static is redundant, because nested enum types are implicitly static in Java,
     * exactly like the other enums in this class.
     */
    public static enum NETWORK_TYPE
    {

        WIFI,

        MOBILE,

        CLOUD,

        LOGSTATE,

        DIRECT_CONN                 //  直连模式

    }


    public static class SHOPPING_PAY_METHOD{
        public static final String PROTOCOL_SHOPPING_PAY_METHOD_ALIPAY = "1 ";
        public static final String PROTOCOL_SHOPPING_PAY_METHOD_WEIXINPAY = "2";
        public static final String PROTOCOL_SHOPPING_PAY_METHOD_OTHERS = "3 ";
    }

    public static class SHOPPING_PAY_RESULT{
        public static final String PROTOCOL_SHOPPING_PAY_RESULT_SUCCESS = "0 ";
        public static final String PROTOCOL_SHOPPING_PAY_RESULT_FAILED = "1";
    }

    /**
     * Shopping data type keys are lower-case words joined by underscores, so text such as
     * "firstpage" or "First_Page" matches none of them.
     */
    public static class SHOPPING_PROTOCOL_DATA_TYPE{
        public static final String PROTOCOL_SHOPPING_DATA_TYPE_CHOSEN = "chosen";   //chosen goods
        public static final String PROTOCOL_SHOPPING_DATA_TYPE_FIRST_PAGE = "first_page";
        public static final String PROTOCOL_SHOPPING_DATA_TYPE_SHOPPING = "shopping";
        public static final String PROTOCOL_SHOPPING_DATA_TYPE_SHOPPING_DEVICE = "shopping_device";
    }


    /**
     * Internal data kinds are numbered as strings, from the token at "0" to the user name at "3".
     */
    public static class INTERNAL_DATA_TYPE {
        public final static String  DATA_TYPE_TOKEN       = "0";
        public final static String  DATA_TYPE_LENOVO_ID   = "1";
        public final static String  DATA_TYPE_USER_ID     = "2";
        public final static String  DATA_TYPE_USER_NAME   = "3";
    }

    /**
     * Request methods are kept in two forms, the int codes 0 to 3 and the HTTP method names, in
     * the same order: GET pairs with 0 and "GET", PUT with 3 and "PUT". This class does not map
     * one form to the other.
     */
    public static class REQUEST_METHOD {
        public final static int GET = 0;
        public final static int POST = 1;
        public final static int DELETE = 2;
        public final static int PUT = 3;

        public final static String REQUEST_GET = "GET";
        public final static String REQUEST_POST = "POST";
        public final static String REQUEST_DELETE = "DELETE";
        public final static String REQUEST_PUT = "PUT";
    }


    /**
     * Like HISTORY_LOG_SCORE, this is a non-static inner class that needs no instance, because
     * every field is a compile-time constant. Success codes include 0 to 20 and 304. Local
     * failures are negative (FAIL_ -1 to -10, -102, -10000, -10001), but the HTTP and server error
     * codes are positive, so the sign of a code does not by itself tell success from failure.
     */
    public class ReturnCode
    {
        public final static short OK_SUCCESS    = 0;           //success
        public final static short OK_NO_RESULT    =1;          //  success but no result comes out
        public final static short OK_WITH_RESULT                             = 2;
        public final static short OK_NO_NEW_DATA                             = 20;

        public final static short FAIL_QUE_FULL=-1;            //que full
        public final static short FAIL_NETWORK_ERR                          = -2;
        public final static short FAIL_NO_MEMORY                            = -3;
        public final static short FAIL_URL_ERR                              = -4;
        public final static short FAIL_STATE_ERROR                          = -5;
        public final static short FAIL_PARAM_ERR                            = -6;
        public final static short FAIL_SINGLE_INSTANCE_DOING                =-7;
        public final static short FAIL_ITEM_BUSY                            = -8;
        public final static short FAIL_NO_PERMISSION                              = -9;
        public final static short FAIL_PARSE_EXCEPTION =-10;

        /**
         * -102 is the negative of ERR_PARAMETER_ERROR (102). They are separate codes, so their
         * magnitudes alone do not separate them.
         */
        public final static short EXC_REQUEST_SEND                         =-102;

        //Http correlative error code
        public final static short ERR_HTTP_NO_SERVER                        = 503;
        /**
         * Several codes share a value: the HTTP and WebSocket time-outs are both 504,
         * ERR_HTTP_AUTHORITY_WRONG and INTERNAL_ERR_TOKEN_ERR are both 401, and OK_SUCCESS and
         * SUCESS_APP_VERSION_ALLOW_UPDATE are both 0. Java rejects a switch with two equal case
         * labels, so only one of each pair can appear in a single switch.
         */
        public final static short ERR_HTTP_AUTHORITY_WRONG                  = 401;
        public final static short ERR_HTTP_TIME_OUT                         = 504;
        public final static short ERR_HTTP_METHOD_ERR                       = 405;
        public final static short ERR_HTTP_PARAMETER_WRONG                  = 400;
        public final static short ERR_HTTP_ADDR_WRONG                       = 404;
        public final static short ERR_HTTP_CONFLICT                         = 409;
        /**
         * ERR_INTERNAL_ERROR (60) sits below the 100 to 122 server block, and ERR_DEVICE_BUSY
         * (103) is declared before 100 to 102, so the list is not in numeric order.
         */
        public final static short ERR_INTERNAL_ERROR                        = 60;
        public final static short ERR_DEVICE_BUSY                           = 103;
        public final static short ERR_ITEM_NOT_EXIST                        = 100;
        public final static short ERR_NO_AUTHORITY                          = 101;
        public final static short ERR_PARAMETER_ERROR                       = 102;
        public final static short ERR_ITEM_EXISTED                          = 104;
        public final static short ERR_SERVICE_BUSY                          = 105;
        public final static short ERR_SESSION_TIMEOUT                       = 106;

        //WebSocket correlative error code
        public final static short ERR_WEBSOCKET_TIME_OUT =504;

        /**
         * -10000 and -10001 still fit a short, whose range is -32768 to 32767.
         */
        public final static short ERR_WEBSOCKET_SERVER_EXCEPTION =        -10000;
        public final static short ERR_WEBSOCKET_SERVER_RESOLVE_FAILED =   -10001;

        /**
         * The speaker and PC server codes continue from ERR_SESSION_TIMEOUT (106) with no gaps,
         * from 107 to 122.
         */
        public final static short ERR_WEBSOCKET_SPAEKER_USER_NO_HUBS  = 107;
        public final static short ERR_WEBSOCKET_SPAEKER_CERFITY_CODE_NOT_FOUND                  = 108;
        public final static short ERR_WEBSOCKET_SPAEKER_CERFITY_CODE_YOUR_SELF                  = 109;
        public final static short ERR_WEBSOCKET_SPAEKER_CERFITY_CODE_TIME_OUT                   = 110;
        public final static short ERR_WEBSOCKET_SPAEKER_USER_ALREADY_PAIRED                     = 111;
        public final static short ERR_WEBSOCKET_SPAEKER_DELETE_USER_NOT_FOUND                   = 112;
        public final static short ERR_WEBSOCKET_SPAEKER_VOICE_MESSAGE_ID_NOT_FOUND              = 113;
        public final static short ERR_WEBSOCKET_SPAEKER_MESSAGE_ID_NOT_FOUND                    = 114;

        public final static short ERR_WEBSOCKET_SPAEKER_HUB_ID_ERROR                            = 115;
        public final static short ERR_WEBSOCKET_SPAEKER_NO_PAIRED_INFO                          = 116;
        public final static short ERR_WEBSOCKET_SPAEKER_COLLECT_MENU_NAME_ALREADY_EXITS         = 117;
        public final static short ERR_WEBSOCKET_SPAEKER_COLLECT_MENU_SERVER_KEY_NOT_FOUND       = 118;
        public final static short ERR_WEBSOCKET_SPAEKER_COLLECT_MENU_ALREADY_TOP_LIMIT          = 119;
        public final static short ERR_WEBSOCKET_SPAEKER_COLLECT_MENU_ALREADY_FULL               = 120;

        public final static short ERR_WEBSOCKET_PC_GADGET_ALREADY_BINDED                        = 121;
        public final static short ERR_WEBSOCKET_PC_REQUEST_PC_SERVER_FAILED                     = 122;

        //HTTP Part
        public final static short ERR_RESPONSE_ERROR                                  = 390;


        //ProtocolDefaultCode
        public final static short SUCESS_APP_VERSION_ALREADY_NEWEST                             = 304;
        //version update
        public final static short SUCESS_APP_VERSION_ALLOW_UPDATE                              = 0;
        /**
         * This constant is an int, not a short, because 41005 exceeds the short maximum of 32767.
         * Storing it in a short needs a cast, and the value wraps to 41005 - 65536 = -24531.
         */
        public final static int SUCESS_APP_VERSION_FORCE_UPDATE                              = 41005;

        public final static short INTERNAL_ERR_TOKEN_ERR                                        = 401;
        public final static short INTERNAL_ERR_TOKEN_EXP                                        = 402;
        public final static short INTERNAL_ERR_NEED_UPDATE                                      = 1000;


        //  network retry
        public final static short FAIL_RE_TRY = 3;   //  retry

    }

    /**
     * These entries are plain static fields, not final, so they are not compile-time constants.
     * They are read at run time, and any reassignment changes what every later reader sees. Each
     * entry pairs by name with a SERVER_TYPE key, for example CHANGE_CONFIG_CHN with CHN.
     */
    public static class SERVER_CONFIG {
        public static String CHANGE_CONFIG_DEFAULT_DEV          =
                "dev-server.example";
        public static String CHANGE_CONFIG_DEMO                 =
                "demo-server.example";
        public static String CHANGE_CONFIG_CHN                  =
                "chn-server.example";
        public static String CHANGE_CONFIG_NUS                  =
                "nus-server.example";
        public static String CHANGE_CONFIG_PVT                  =
                "pvt-server.example";
    }

    /**
     * The selectors dev, demo, chn, nus and pvt are declared in the same order as the
     * SERVER_CONFIG entries, and they are also non-final.
     */
    public static class SERVER_TYPE {
        public static String DEV                                = "dev";
        public static String DEMO                               = "demo";
        public static String CHN                                = "chn";
        public static String NUS                                = "nus";
        public static String PVT                                = "pvt";
    }

    /**
     * These fields, like those of the next three groups, are non-final statics. Unlike the final
     * groups above, they can be reassigned at run time and are not inlined into callers.
     */
    public static class INDEX_DATA_PARAMS {
        public static String CATEGORIES      = "categories";
        public static String CATEGORIES_ALBUMS = "categories_albums";
        public static String GUESS_YOU_LIKE    = "guess_like";
    }

    /**
     * Item type codes run from "1" to "5" but are declared out of numeric order: categories 1, new
     * play mode 2, user selected 3, guess you like 4, user history 5.
     */
    public static class INDEX_DATA_PARAMS_ITEM_TYPE {
        public static String ITEM_TYPE_CATEGORIES    = "1";
        public static String ITEM_TYPE_GUESS_YOU_LIKE  = "4";
        public static String ITEM_TYPE_NEW_PLAY_MODE   = "2";
        public static String ITEM_TYPE_USER_HISTORY   = "5";
        public static String ITEM_TYPE_USER_SELECTED  = "3";
    }

    public static class INDEX_DATA_PARAMS_ACK_TYPE {
        public static String ACK_TYPE_NATIVE = "native";
        public static String ACK_TYPE_URL = "url";
        public static String ACK_TYPE_BROWSER = "browser";
    }

    /**
     * Split-line codes run from "0" to "3". Lines both above and below have their own code, "3",
     * rather than being written as "1" and "2" together.
     */
    public static class INDEX_DATA_PARAMS_SPLITE_LINE {
        public static String SPLITE_LINE_NONE = "0";
        public static String SPLITE_LINE_UP = "1";
        public static String SPLITE_LINE_DOWN = "2";
        public static String SPLITE_LINE_UP_AND_DOWN = "3";
    }
    /**
     * This is a shared mutable flag, false until some code sets it. No code in this class reads or
     * writes it, so its meaning comes wholly from its callers.
     */
    public static boolean originChange = false;

    /**
     * Page numbers are the decimal strings "0" to "19" with no gaps, one per page.
     */
    public static class STATISTICS_PAGE_NUM{
        public static final String STATISTICS_PAGE_NUM_HOMEPAGE = "0";
        public static final String STATISTICS_PAGE_NUM_HIMALAYA = "1";
        public static final String STATISTICS_PAGE_NUM_KUWO = "2";
        public static final String STATISTICS_PAGE_NUM_ALARM = "3";
        public static final String STATISTICS_PAGE_NUM_TODO = "4";
        public static final String STATISTICS_PAGE_NUM_LEAVE_VOICE_MESSAGE = "5";
        public static final String STATISTICS_PAGE_NUM_VOICE_HISTORY = "6";
        public static final String STATISTICS_PAGE_NUM_COMMUNITY = "7";
        public static final String STATISTICS_PAGE_NUM_MINE = "8";
        public static final String STATISTICS_PAGE_NUM_GADGET_SHARE = "9";
        public static final String STATISTICS_PAGE_NUM_HOME_MANAGER = "10";
        public static final String STATISTICS_PAGE_NUM_MESSAGE_CENTER = "11";
        public static final String STATISTICS_PAGE_NUM_MUSIC_COLLECT = "12";
        public static final String STATISTICS_PAGE_NUM_MY_ADDRESS = "13";
        public static final String STATISTICS_PAGE_NUM_THIRD_PARTY_ACCOUNT = "14";
        public static final String STATISTICS_PAGE_NUM_COUSTOMER_SERVICE = "15";
        public static final String STATISTICS_PAGE_NUM_COMMON_PROBLEM = "16";
        public static final String STATISTICS_PAGE_NUM_SETTING = "17";
        public static final String STATISTICS_PAGE_NUM_SCAN_FIND_PC = "18";
        public static final String STATISTICS_PAGE_NUM_PC_DETAL = "19";

    }

    /**
     * Category codes are two-letter strings. APP_START and BACKGROUND both equal "AA", and the two
     * add-gadget entries both equal "DD", so each pair compares equal. "PE" is also used as an
     * action and as a label below.
     */
    public static class STATISTICS_CATEGORY{
        public static final String STATISTICS_CATEGORY_BACKGROUND = "AA";
        public static final String STATISTICS_CATEGORY_UPLOAD_END_ADD_GADGET = "DD";
        public static final String STATISTICS_CATEGORY_UPLOAD_START_ADD_GADGET = "DD";
        public static final String STATISTICS_CATEGORY_APP_START = "AA";
        public static final String STATISTICS_CATEGORY_UPLOAD_VERSION_INFO = "CI";
        public static final String STATISTICS_CATEGORY_INTO_PAGE = "PE";
        public static final String STATISTICS_CATEGORY_INTO_LOCATION_INFOMATION = "LI";
    }

    /**
     * Here "0" means failure and "1" success, the reverse of ReturnCode, where 0 is OK_SUCCESS.
     */
    public static class STATISTICS_VALUE{
        public static final String STATISTICS_FAILED = "0";
        public static final String STATISTICS_SUCCESS = "1";
    }

    /**
     * Failure reasons run from "0" to "2" and use the same digits as STATISTICS_VALUE, so the
     * group a value came from decides its meaning.
     */
    public static class STATISTICS_FAILED_VALUE{
        public static final String STATISTICS_SMART_CONFIG_MAC_ERROR = "0";
        public static final String STATISTICS_SOFT_AP_MAC_ERROR = "1";
        public static final String STATISTICS_DEVICE_CREATE_ERROR = "2";
    }

    /**
     * Action codes are two-letter strings. The start and end add-gadget actions both equal "SD",
     * so they compare equal.
     */
    public static class STATISTICS_ACTION{
        public static final String STATISTICS_ACTION_APP_BACKGROUND = "CA";
        public static final String STATISTICS_ACTION_START_ADD_GADGET = "SD";                      //begin to add device
        public static final String STATISTICS_ACTION_END_ADD_GADGET = "SD";                        //add device successfully
        public static final String STATISTICS_ACTION_APP_START = "EA";
        public static final String STATISTICS_ACTION_UPLOAD_VERSION_INFO = "UI";
        public static final String STATISTICS_ACTION_INTO_PAGE = "PE";
        public static final String STATISTICS_ACTION_INTO_LOCATION_UPLOAD = "LU";
    }

    /**
     * The start and finish labels differ only in their first letter: "ssc" and "fsc" for smart
     * config, "sap" and "fap" for soft AP.
     */
    public static class STATISTICS_LABLE{

        public static final String STATISTICS_LABLE_START_SMART_CONFIG = "ssc";
        public static final String STATISTICS_LABLE_START_SOFT_AP = "sap";
        public static final String STATISTICS_LABLE_INTO_PAGE = "PE";
        public static final String STATISTICS_LABLE_FINISH_SMART_CONFIG = "fsc";
        public static final String STATISTICS_LABLE_FINISH_SOFT_AP = "fap";

    }

    /**
     * This is the same string as the first share account type and the new-invite status, so
     * equality alone does not show which of them a "1" stands for.
     */
    public static final String MANAGER_GADGET_USER = "1";

    public static class SHARE_ACCOUNT_TYPE{
        public static final String SHARE_ACCOUNT_TYPE_LENOVO = "1";
        public static final String SHARE_ACCOUNT_TYPE_FACEBOOKE = "2";
        public static final String SHARE_ACCOUNT_TYPE_GOOGLE = "3";
    }

    /**
     * Share states run from "1" to "4", with no entry for "0" or an empty string.
     */
    public static class SHARE_ACCOUNT_SHARE_STATUS{
        public static final String SHARE_ACCOUNT_SHARE_STATUS_NEW_INVITE = "1";
        public static final String SHARE_ACCOUNT_SHARE_STATUS_ALREADY_ACCEPT = "2";
        public static final String SHARE_ACCOUNT_SHARE_STATUS_ALREADY_UNACCEPT = "3";
        public static final String SHARE_ACCOUNT_SHARE_STATUS_TIME_OUT_INVITE = "4";
    }

    /**
     * Notification types are the ints 1 to 3 with no 0 entry, so an int left at its default of 0
     * matches none of them.
     */
    public static class NOTIFITION_RECEIVE_TYPE{
        public static final int NOTIFITION_RECEIVE_TYPE_STORE_MESSAGE = 1;
        public static final int NOTIFITION_RECEIVE_TYPE_SHARE_DEVICE = 2;
        public static final int NOTIFITION_RECEIVE_TYPE_DEVICE_NOTIFITION = 3;
    }

}
