/*
 * Collects the fixed strings and numbers that the networking code shares. These are JSON field
 * keys and namespace values for the server protocol, action names, HTTP header names, the server
 * port, timeouts, heartbeat timing and log settings. Every member is implicitly public static
 * final, so any class can read them by name or implement the interface to use them unqualified.
 * All of them except LOG_FILE_PATH are compile-time constants, so their values are copied into
 * each class that uses them and a changed value only takes effect once those classes are
 * recompiled. Keys match by their string value, not by their name, and several names here share
 * one value.
 */
package com.alratec.communication.utils;

import android.os.Environment;

public interface Constants {
    String LOG_TAG = "Netwk";
    /**
     * Built when the interface is initialized by appending to the external storage root that
     * Environment returns, so the first read of it loads this interface. The result has no
     * trailing separator, so a file name must be joined to it with a leading slash.
     */
    String LOG_FILE_PATH = Environment.getExternalStorageDirectory() + "/octopus2_dir";

    /**
     * 443 is the standard HTTPS port, which matches the HTTPS_* timeouts further down.
     */
    int SERVER_PORT = 443;

    /**
     * A cast literal such as ((short) 0) is still a constant expression. TSFLAG_THE_SAME and
     * TIME_STAMP_INAVLID share the value 0, so a bare 0 only has meaning together with the field
     * it was read from.
     */
    short TSFLAG_THE_SAME = ((short) 0);
    short TSFLAG_NEED_UPDATE = ((short) 1);
    short TIME_STAMP_INAVLID = ((short) 0);
    String SERVER_PARAM_APP_VERSION = "app_version";
    String KEY_USER_LANGUAGE = "locale";
    boolean IS_DEBUG = true;// does the log show on Debug ?
    boolean IS_DUMIER = true;

    /**
     * Ends with a slash so it can be joined straight into a path. PROTOCOL_VERSION,
     * PROTOCOL_VERSION_2_1 and WEB_SOCKET_VERSION have no slash, so keep that difference in mind
     * when building strings from them.
     */
    String SERVER_PROTOCOL_VERSION= "v2.0/";
    String PROTOCOL_VERSION = "v1.0.1";
    String PROTOCOL_VERSION_2_1 = "v2.1";
    /**
     * The value strings here are spelled differently from the constant names. Only the value is
     * matched, so editing it breaks any code that still compares against the old text.
     */
    String NOTIFY_RUN_CLASS = "notiry_run_class";
    String NOTIFY_ICON_NUM = "notiry_icon_number";
    String FILE_NAME_EN_GADGET_TYPE = "gadget_type_info_en";
    String ACTION_STOP_SERVICE = "stop_network_service";
    String ACTION_START_SERVICE = "start_network_service";
    String ACTION_APP_EXIT = "app_exit";
    String PROTOCOL_KEY_ACK_SEQUENCE_ID = "ack_seq_id";
    String PROTOCOL_KEY_ACK_MSGTYPE = "ack_msg_type";
    String PROTOCOL_KEY_DATE_TIME = "date_time";
    String PROTOCOL_KEY_CODE = "code";
    String PROTOCOL_KEY_DATA = "data";
    /**
     * These codes are kept as strings, so compare them with equals against a textual code, not
     * with == and not against a number.
     */
    String PROTOCOL_KEY_DATA_ERROR = "63400";
    String PROTOCOL_KEY_SERVICE_KEY_NOT_EXITS = "63404";

    String PROTOCOL_KEY_RESULT = "result";

    String PROTOCOL_KEY_ERROR = "error";

    String PROTOCOL_KEY_REQUEST = "request";

    /**
     * The start and the stop are each split into separate hour and minute keys, so all four keys
     * together describe one period.
     */
    String PROTOCOL_VOICE_FORBID_START_H = "forbid_start_h";
    String PROTOCOL_VOICE_FORBID_START_M= "forbid_start_m";
    String PROTOCOL_VOICE_FORBID_STOP_H= "forbid_stop_h";
    String PROTOCOL_VOICE_FORBID_STOP_M = "forbid_stop_m";

    String PROTOCOL_GADGET_EXECUTE_GADGET_ACTION = "execute_gadget_action";
    String PROTOCOL_GADGET_TYPE_IDS = "gadget_type_ids";
    String PROTOCOL_KEY_GADGET_IDS = "gadget_ids";
    String PROTOCOL_KEY_GADGET_ID = "gadget_id";

    String PROTOCOL_VOICE_MESSAGE_NUMBER ="number";

    /**
     * PROTOCOL_KEY_COLLECT_MENU_ID further down holds the same value "id". They are separate
     * constants, so editing one leaves the other unchanged.
     */
    String PROTOCOL_KEY_ID = "id";
    String PROTOCOL_KEY_EXT = "ext";
    String PROTOCOL_KEY_IDS = "ids";
    String PROTOCOL_KEY_TR_USER_ID = "tr_user_id";
    /**
     * Holds the same value as SERVICE_PARAM_USERID further down, so the key alone cannot show
     * which of the two constants produced it.
     */
    String PROTOCOL_KEY_USER_ID = "user_id";
    String PROTOCOL_KEY_SERVICE_KEY = "service_key";
    String PROTOCOL_USER_INFO_CITY="city";
    /**
     * "region" is also the value of PROTOCOL_APP_SHOPPING_ADDRESS_REGION.
     */
    String PROTOCOL_USER_INFO_REGION= "region";
    String PROTOCOL_USER_INFO_LAT = "lat";
    String PROTOCOL_USER_INFO_LNG= "lng";
    String PROTOCOL_USER_INFO_HOME="home";
    String PROTOCOL_USER_INFO_PROVINCE ="province";

    String PROTOCOL_KEY_MSG_USER_INFO="user_info";
    String PROTOCOL_KEY_MSG_RECENT_LIST = "recent_list";
    /**
     * "name" is also the value of PROTOCOL_KEY_COLLECT_MENU_NAME and PROTOCOL_THIRDPARTY_NAME.
     */
    String PROTOCOL_USER_INFO_NAME= "name";
    String PROTOCOL_USER_INFO_WITH_SHOPPING ="with_shopping";
    String PROTOCOL_USER_INFO_WITH_TAXI="with_taxi";
    String PROTOCOL_USER_INFO_ADDRESSES ="addresses";
    String PROTOCOL_USER_INFO_USERS="users";

    String PROTOCOL_ACCOUNT = "account";
    String PROTOCOL_ACCOUNT_LIST = "account_list";
    String PROTOCOL_ACCOUNT_TYPE = "account_type";
    String PROTOCOL_PASS_WORD = "password";
    String PROTOCOL_HISTORY_PLAY_HISTORIES = "play_histories";
    String PROTOCOL_NAMESPACE_DEVICE_TYPE = "device_type";

    String PROTOCOL_BAIDU_ACCOUNT_ACCESS_TOKEN = "access_token";
    String PROTOCOL_BAIDU_ACCOUNT_BAIDU_ID = "baidu_id";
    String PROTOCOL_BAIDU_ACCOUNT_DEVICE_ID = "device_id";
    String PROTOCOL_BAIDU_ACCOUNT_DUMI_TOKEN = "dumi_token";
    String PROTOCOL_BAIDU_ACCOUNT_EXPIRES_IN = "expires_in";

    String PROTOCOL_GADGET_COMMON_FUNCTION_KEY = "function_key";
    String PROTOCOL_KEY_LISTS = "lists";
    String PROTOCOL_KEY_LIST = "list";
    String PROTOCOL_NAMESPACE_GADGET_COMMON_FUNCTION ="gadget_function";
    String PROTOCOL_KEY_INFO ="info";
    String PROTOCOL_LOGIN_ID = "loginId";
    String PROTOCOL_NAMESPACE_COLLECT = "collect";
    String PROTOCOL_NAMESPACE_COLLECT_MENU = "collect_menu";
    String PROTOCOL_KEY_COLLECT_MENU_ID = "id";
    String PROTOCOL_KEY_COLLECT_MENU_NAME = "name";
    String PROTOCOL_NAMESPACE_COLLECT_MENU_ID = "menu_id";
    String PROTOCOL_NAMESPACE_COLLECT_MENU_NAME = "menu_name";

    String  PROTOCOL_KEY_COLLECT_ID ="collect_id";
    String  PROTOCOL_KEY_NUM="num";

    String PROTOCOL_KEY_PAGE="page";

    String PROTOCOL_NAMESPACE__PUSH_MSG = "push_msg";

    String PROTOCOL_KEY_MSGTYPE="msg_type";
    String PROTOCOL_KEY_MSG_LIST="msg_list";
    String PROTOCOL_KEY_MSGTIME="msg_time";

    String PROTOCOL_KEY_SEQUENCE_ID = "sequence_id";
    String PROTOCOL_SHARE_MSGID ="msgid";
    String PROTOCOL_KEY_DATE = "date";

    String PROTOCOL_KEY_SCORE = "score";
    String PROTOCOL_KEY_TIMBRE = "timbre";
    /**
     * "pic_url" is shared with PROTOCOL_HISTORY_PIC_URL.
     */
    String PROTOCOL_KEY_PIC_URL= "pic_url";
    String PROTOCOL_KEY_END_TIME= "end_time";
    String PROTOCOL_KEY_START_TIME= "start_time";
    String PROTOCOL_DEFAULT_PLAY_DEVID ="default_play_devid";
    String PROTOCOL_KEY_LRC_URL= "lrc_url";
    String PROTOCOL_KEY_BELL_TIME= "bell_time";
    String PROTOCOL_KEY_MUSIC_ID="music_id";
    String PROTOCOL_APP_SHOPPING_ADDRESS_COORDTYPE= "coordtype";
    String PROTOCOL_KEY_START_POSITION= "start_position";
    String PROTOCOL_KEY_STATUS= "status";
    String PROTOCOL_KEY_OK= "ok";
    String PROTOCOL_APP_SHOPPING_ADDRESS_IS_DEFAULT= "is_default";
    String PROTOCOL_APP_SHOPPING_ADDRESS_PHONE="phone";
    String PROTOCOL_KEY_ITEM_ID = "item_id";
    String PROTOCOL_KEY_ITEM_IDS = "item_ids";
    String PROTOCOL_APP_SHOPPING_ADDRESS_INFO ="address_info";
    String PROTOCOL_APP_SHOPPING_ADDRESS_RECEIVER ="receiver";
    String PROTOCOL_APP_SHOPPING_ADDRESS_REGION ="region";
    String PROTOCOL_APP_SHOPPING_ADDRESS_PHRASE ="phrase";
    String PROTOCOL_APP_SHOPPING_ADDRESS_ADDRESS ="address";
    String PROTOCOL_APP_SHOPPING_ADDRESS_LONGITUDE ="longitude";
    String PROTOCOL_APP_SHOPPING_ADDRESS_LATITUDE ="latitude";
    /**
     * This is the lowercase platform value paired with PROTOCOL_APP_UPDATE_OS_TYPE.
     * PROTOCOL_PLUG_PLAT_FORM_ANDROID is "ANDR" instead, so the two are not interchangeable.
     */
    String PROTOCOL_APP_UPDATE_OS_TYPE_ANDROID = "android";
    String PROTOCOL_APP_UPDATE_NEW_VERSION ="new_version";
    String PROTOCOL_APP_UPDATE_OS_TYPE ="os_type";
    /**
     * "update_url" is also the value of PROTOCOL_OTA_UPDATE_URL.
     */
    String PROTOCOL_APP_UPDATE_URL= "update_url";
    String PROTOCOL_APP_UPDATE_DEVICE_MODE= "device_model";
    String PROTOCOL_APP_UPDATE_APP_VER= "app_ver";
    String PROTOCOL_APP_UPDATE_DESCRIPTION= "description";

    /**
     * "type" is also the value of PROTOCOL_APP_UPLOAD_EXCEPTION_LOG_TYPE.
     */
    String PROTOCOL_APP_SHOPPING_PAY_METHOD_TYPE= "type";

    String PROTOCOL_APP_UPGRADE_DEVICE_SN= "device_sn";
    String PROTOCOL_APP_UPGRADE_PERMIT= "upgrade_permit";
    String PROTOCOL_APP_UPGRADE_AUTO= "auto";
    String PROTOCOL_APP_UPGRADE_HUB_ID ="hub_id";

    String PROTOCOL_APP_IS_OPEN = "isopen";
    String PROTOCOL_APP_UNIVERSAL_SET_FAVOUR = "favour";

    String PROTOCOL_APP_UPLOAD_EXCEPTION_LOG_TYPE = "type";
    String PROTOCOL_APP_UPLOAD_EXCEPTION_LOG_MESSAGE = "message";
    String PROTOCOL_NAMESPACE_APP_EXCEPTION_LOG="app_exception_log";
    String PROTOCOL_NAMESPACE_ALL_SHOPPING_INFO="shop_info";

    String PROTOCOL_NAMESPACE_SHOPPING_SET="shopping_set";
    String PROTOCOL_NAMESPACE_SHOPPING_PAY ="shopping_pay";
    String PROTOCOL_SHOPPING_APP_SECHEME = "app_scheme";
    String PROTOCOL_SHOPPING_ORDER_ID = "order_id";
    String PROTOCOL_SHOPPING_PAY_TYPE = "pay_type";

    String PROTOCOL_NAMESPACE_SHOPPING_ORDER_MANAGER = "shopping_order_manager";
    String PROTOCOL_NAMESPACE_GADGET_MANAGER = "gadget_manager";

    String PROTOCOL_NAMESPACE_ACCESS_LOG="access_log";
    String PROTOCOL_KEY_TITLE = "title";
    String PROTOCOL_KEY_VERSION = "version";

    String PROTOCOL_KEY_ISALARM="isalarm";

    String PROTOCOL_KEY_VENDOR="vendor";

    String PROTOCOL_KEY_NAMESPACE = "ns";
    String PROTOCOL_KEY_PLAY_MODE="play_mode";
    /**
     * "time" is shared with PROTOCOL_UPDATE_TIME, PROTOCOL_VOICE_MESSAGE_LIST_TIME and
     * DataTypes.DATA_TYPE_TIMER.
     */
    String PROTOCOL_KEY_TIME="time";
    String PROTOCOL_KEY_GROUPS="groups";
    String PROTOCOL_KEY_CONDITION="condition";
    String PROTOCOL_KEY_SERVICES="services";
    String PROTOCOL_THIRDPARTY_SERVICE_THIRDPARTY_ID="service_thirdparty_id";
    String PROTOCOL_KEY_VALID="valid";
    String PROTOCOL_KEY_RULE_ID = "rule_id";


    String PROTOCOL_UPDATE_CONTEXT = "context";
    String PROTOCOL_UPDATE_CATEGORY = "category";
    String PROTOCOL_UPDATE_TIME = "time";
    String PROTOCOL_UPDATE_ACTION = "action";
    String PROTOCOL_UPDATE_LABLE = "label";
    String PROTOCOL_UPDATE_RESOURCE = "resource";
    String PROTOCOL_UPDATE_EVENTS = "events";
    String PROTOCOL_UPDATE_PAIRS = "pairs";
    String PROTOCOL_UPDATE_VALUE = "value";
    String PROTOCOL_KEY_QOS_TYPE = "qos_type";
    String PROTOCOL_KEY_QOS = "qos";

    /**
     * The statistics pair keys are only one to three letters long, so the value string, not the
     * constant name, is what has to match.
     */
    String PROTOCOL_STATISTICS_PAIR_ROOR_CAUSE = "rc";
    String PROTOCOL_STATISTICS_PAIR_PHONEVERSION= "vd";
    String PROTOCOL_STATISTICS_PAIR_PHONE_SYSTEM_VERSION = "os";
    String PROTOCOL_STATISTICS_PAIR_APPVERSION = "v";
    String PROTOCOL_STATISTICS_PAIR_MAC = "mac";
    String PROTOCOL_STATISTICS_PAIR_LATITUDE = "ltt";
    String PROTOCOL_STATISTICS_PAIR_LONGITUDE= "lnt";
    String PROTOCOL_STATISTICS_PAIR_FINISHDURATION = "t";

    String SERVICE_PARAM_USERNAME = "user_name";
    String SERVICE_PARAM_USERID = "user_id";
    String SERVICE_PARAM_LENOVOID = "lenovo_id";
    String SERVICE_PARAM_TOKEN = "lenovo_token";
    String SERVICE_PARAM_LANGUAGE = "language";
    String SERVICE_PARAM_PUSH_FLAG = "push_flag";

    String WEB_SOCKET_URI = "/client/comet";
    String WEB_SOCKET_VERSION = "v2.0";
    String WEBSOCKET_RESPONSE_TIME_OUT = "response_time_out";

    int WEBSOCKET_RESEND_TIME = 5000;

    /**
     * These timeouts are plain ints with no unit in their type. HTTPS_CONNECT_TIMEOUT at 10000 is
     * a third of HTTPS_READ_TIMEOUT at 30000.
     */
    int HTTPS_READ_TIMEOUT = 30000;
    int HTTPS_CONNECT_TIMEOUT = 10000;
    int HTTPS_PO0L_TIMEOUT = 60000;
    /**
     * The heartbeat values are declared long, unlike the int timeouts above, so sums with them use
     * long arithmetic. HEART_BEAT_LIVE_TIME at 90000 equals three intervals of 30000, and
     * NETWORK_LOST_DELAY at 10000 is a third of one interval.
     */
    long HEART_BEAT_TIME_INTERVAL = 30000;
    long HEART_BEAT_LIVE_TIME = 90000;
    long NETWORK_LOST_DELAY = 10000;

    /**
     * Java looks up charset names case-insensitively, so "utf-8" resolves to UTF-8.
     */
    String HTTP_CHAR_SET = "utf-8";
    /**
     * HTTP header names are case-insensitive under the HTTP standard, so these match the headers
     * in any capitalization.
     */
    String HTTP_HEADER_KEY_SID = "octopus_sid";
    String HTTP_HEADER_KEY_USER_KEY = "x-lenovows-userkey";


    /**
     * Both this constant and PROTOCOL_KEY_PLAY_HISTORIES hold "play_history_records", while
     * PROTOCOL_HISTORY_PLAY_HISTORIES is the different key "play_histories".
     */
    String PROTOCOL_HISTORY_PLAY_HISTORY_RECORDS = "play_history_records";
    String PROTOCOL_KEY_PLAY_HISTORIES = "play_history_records";
    String PROTOCOL_HISTORY_PLAY_DURATION ="duration";
    String PROTOCOL_HISTORY_PLAY_SONG_NAME ="song_name";
    String PROTOCOL_HISTORY_PLAY_BEGIN_UNIX="play_begin_unix";
    String PROTOCOL_HISTORY_DELETE_TYPE = "delete_type";

    String PROTOCOL_KEY_PLAY_LIST_ID="play_list_id";
    String PROTOCOL_KEY_WEEK= "week";
    String PROTOCOL_KEY_PLAY_LIST="play_list";
    String PROTOCOL_SHOPPING_SING_VALIDITY_PERIOD= "sign_validity_period";
    String PROTOCOL_HISTORY_PIC_URL ="pic_url";
    String PROTOCOL_HISTORY_SINGER="singer";
    String PROTOCOL_NAMESPACE_SERVICE_THIRDPARTY="service_thirdparty";
    String PROTOCOL_THIRDPARTY_NAME="name";
    String PROTOCOL_THIRDPARTY_KEY="key";

    String PROTOCOL_NAMESPACE_ALL_SHARE_DEVICE="share_device";

    String PROTOCOL_NAMESPACE_LINKAGE_RULE_HANDLE="linkage_rule_handle";

    String PROTOCOL_ROOM_SORT_HOME_ID = "home_id";
    String PROTOCOL_ROOM_SORT_ROOM_SORT_IDS = "room_sort_ids";


    String PROTOCOL_GADGET_COMMON_TO = "to";
    String PROTOCOL_GADGET_COMMON_FUNCTIONS = "functions";
    String PROTOCOL_KEY_GADGETS = "gadgets";
    String PROTOCOL_GADGET_TYPE_VERSION_MODEL="model";
    String PROTOCOL_GADGET_TYPE_VERSION_DEVICE_TYPE="devices_type_id";
    String PROTOCOL_VOICE_SWITCH_FORBID_FLAG ="flag";
    /**
     * Holds the same value as SERVER_PARAM_APP_VERSION near the top.
     */
    String PROTOCOL_PLUG_APP_VERSION = "app_version";
    String PROTOCOL_GADGET_ID_LIST = "gadget_id_list";

    String PROTOCOL_PLUG_GADGET_TYPE_ID = "gadget_type_id";
    String PROTOCOL_PLUG_CURRENT_PLUG_VERSION = "current_plug_version";
    String PROTOCOL_PLUG_PLAT_FORM = "plat_form";
    String PROTOCOL_PLUG_PLUGS_INFO = "plugs_info";
    String PROTOCOL_PLUG_PLAT_FORM_ANDROID = "ANDR";

    String PROTOCOL_NAMESPACE_UNIVERSAL_INTERESTED_TAG = "interested_tag";
    String PROTOCOL_NAMESPACE_NEWS = "news";


    String PROTOCOL_NAMESPACE_DEVICE_LOG = "device_log";
    String PROTOCOL_NAMESPACE_USER_PROFILE = "user_profile";
    String PROTOCOL_NAMESPACE_ICON = "icon";
    String PROTOCOL_NAMESPACE_CLIENT_LOG = "client_log";
    String PROTOCOL_NAMESPACE_HIMALAYA_HISTORY = "himalayan_history";
    String PROTOCOL_NAMESPACE_KUWO_HISTORY = "kuwo_history";
    String PROTOCOL_NAMESPACE_ALL_DEVICES_VERSION = "all_devices_version";
    String PROTOCOL_NAMESPACE_ROOM_ID = "room_id";
    String PROTOCOL_NAMESPACE_GROUP_NAME = "group_name";
    String  PROTOCOL_NAMESPACE_GROUP_MANAGER = "group_manager";

    String  PROTOCOL_NAMESPACE_SERVICE_STATUS = "service_status";
    String  PROTOCOL_NAMESPACE_GROUP_ID = "group_id";
    String  PROTOCOL_NAMESPACE_PC_CODE = "pc_code";

    String  PROTOCOL_NAMESPACE_CONTEXT_TYPE = "context_type";

    String  PROTOCOL_NAMESPACE_VOICE_MESSAGE = "voice_message";

    String  PROTOCOL_NAMESPACE_PUBLIC_ACCOUNT = "public_account";


    String PROTOCOL_OTA_UPDATE_STATUS= "update_status";

    String PROTOCOL_SPEAKER_VOICE_LOG_COUNT = "count";
    String PROTOCOL_NAMESPACE_OTA = "ota";
    String PROTOCOL_OTA_UPDATE_URL= "update_url";
    String PROTOCOL_OTA_UPDATE_DESCRIPTION= "update_description";
    String PROTOCOL_OTA_UPDATE_VERSION = "update_version";

    String PROTOCOL_SPEAKER_VOICE_LOG_URL = "url" ;
    String PROTOCOL_SPEAKER_VOICE_LOG_ACTOR = "actor";

    String PROTOCOL_SPEAKER_VOICE_LOG_TEXT = "text";
    String PROTOCOL_SPEAKER_VOICE_USER_LIST = "user_list";

    String PROTOCOL_SPEAKER_VOICE_FORBID_INFO = "forbid_info";

    String PROTOCOL_VOICE_MESSAGE_LIST_TIME = "time";

    String PROTOCOL_VOICE_CERTIFY_CODE ="certify_code";
    String PROTOCOL_VOICE_MSG_ID = "msg_id";

    String PROTOCOL_VOICE_PAIR_USERS= "pair_users";
    String PROTOCOL_VOICE_PAIRED_USER_ID= "paired_user_id";
    String PROTOCOL_SPEAKER_VOICE_LOG_BEGIN_DATE = "begin_date";
    String PROTOCOL_SPEAKER_VOICE_LOG_ENG_DATE= "end_date";
    String PROTOCOL_SPEAKER_VOICE_LOG_ACCESS_LOG_ID = "access_log_id";
    /**
     * "msg_list" is also the value of PROTOCOL_KEY_MSG_LIST.
     */
    String PROTOCOL_SPEAKER_VOICE_PAIRED_MSG_LIST= "msg_list";
    String PROTOCOL_VOICE_MODIFY_FAILED_USER_LIST= "failed_user_list";
    String PROTOCOL_VOICE_MODIFY_FAILED_REASON= "failed_reason";

}
