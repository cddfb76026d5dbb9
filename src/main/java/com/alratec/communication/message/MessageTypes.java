/*
 * Defines the message-type identifiers as string constants, mostly in request and acknowledgement
 * pairs where the acknowledgement adds an "_ack" suffix. Any comparison sees only the value, never
 * the name, so renaming a constant changes nothing on the wire, while editing a value changes what
 * is matched. Several names share one value, and code that keys on the value alone treats those
 * names as one type.
 */
package com.alratec.communication.message;

/**
 * Interface fields are implicitly public, static and final, so each value is a compile-time
 * constant. Javac copies these values into every class that uses them, so editing one needs a
 * rebuild of all users and not just this file. A class that implements the interface can use the
 * names unqualified.
 */
public interface MessageTypes {

    String MESSAGE_TYPE_CLIENT_STATUS = "client_status";

    /**
     * The request and the acknowledgement both hold "ping", so the value alone cannot tell a ping
     * from its reply.
     */
    String MESSAGE_TYPE_PING = "ping";
    String MESSAGE_TYPE_PING_ACK = "ping";

    /**
     * A generic acknowledgement value with no feature prefix, unlike the paired "_ack" values
     * below.
     */
    String MESSAGE_TYPE_MESSAGE_ACK = "message_ack";

    /**
     * Both constants hold "push_notice_message", so a notification and its acknowledgement arrive
     * as the same type.
     */
    String MESSAGE_TYPE_NOTIFICATION = "push_notice_message";
    String MESSAGE_TYPE_NOTIFICATION_ACK = "push_notice_message";

    String MESSAGE_TYPE_USER_MANAGEMENT = "user_management";
    String MESSAGE_TYPE_USER_MANAGEMENT_ACK = "user_management_ack";

    String MESSAGE_TYPE_HOME_MANAGEMENT = "home_management";
    String MESSAGE_TYPE_HOME_MANAGEMENT_ACK = "home_management_ack";

    String MESSAGE_TYPE_GADGET_MANAGEMENT = "gadget_management";
    String MESSAGE_TYPE_GADGET_MANAGEMENT_ACK = "gadget_management_ack";

    String MESSAGE_TYPE_ROOM_MANAGEMENT = "room_management";
    String MESSAGE_TYPE_ROOM_MANAGEMENT_ACK = "room_management_ack";

    String MESSAGE_TYPE_LINKAGE_MANAGEMENT = "linkage_management";
    String MESSAGE_TYPE_LINKAGE_MANAGEMENT_ACK = "linkage_management_ack";

    String MESSAGE_TYPE_CLOCK_MANAGEMENT = "clock_management";
    String MESSAGE_TYPE_CLOCK_MANAGEMENT_ACK = "clock_management_ack";

    /**
     * GADGET_LOG_MANAGEMENT and HISTORY_MANAGEMENT below both hold "history" and "history_ack". A
     * switch over these values can list only one of each pair as a case label, because duplicate
     * case constants do not compile.
     */
    String MESSAGE_TYPE_GADGET_LOG_MANAGEMENT = "history";
    String MESSAGE_TYPE_GADGET_LOG_MANAGEMENT_ACK = "history_ack";

    String MESSAGE_TYPE_GADGET_TYPE_MANAGEMENT = "gadget_type_management";
    String MESSAGE_TYPE_GADGET_TYPE_MANAGEMENT_ACK = "gadget_type_management_ack";

    String MESSAGE_TYPE_HISTORY_MANAGEMENT = "history";
    String MESSAGE_TYPE_HISTORY_MANAGEMENT_ACK = "history_ack";

    String MESSAGE_TYPE_DISCOVERY = "execute_discovery";
    String MESSAGE_TYPE_DISCOVERY_ACK = "execute_discovery_ack";

    String MESSAGE_TYPE_ACCOUNT_MANAGEMENT = "account_management";
    String MESSAGE_TYPE_ACCOUNT_MANAGEMENT_ACK = "account_management_ack";

    String MESSAGE_TYPE_THIRD_PARTY_MANAGEMENT = "third_party_managent";
    String MESSAGE_TYPE_THIRD_PARTY_SAMSUNG_MANAGEMENT_ACK = "third_party_managent_ack";

    /**
     * Hub management breaks the suffix pattern: the request is "hub_status" and its
     * acknowledgement is "update_hub_status".
     */
    String MESSAGE_TYPE_HUB_MANAGEMENT = "hub_status";
    String MESSAGE_TYPE_HUB_MANAGEMENT_ACK = "update_hub_status";

    String MESSAGE_TYPE_GADGET_FIRMWARE = "gadget_version_management";
    String MESSAGE_TYPE_GADGET_FIRMWARE_ACK = "gadget_version_management_ack";

    /**
     * Request and acknowledgement share "sync_data", as with ping.
     */
    String MESSAGE_TYPE_DATA_SYNC = "sync_data";
    String MESSAGE_TYPE_DATA_SYNC_ACK = "sync_data";

    /**
     * Binding and reset reports have no acknowledgement constant here. From this point most values
     * stand alone instead of in pairs.
     */
    String MESSAGE_TYPE_GADGET_BINDING = "report_gadget_binding";
    String MESSAGE_TYPE_GADGET_RESET = "report_gadget_reset";

    String MESSAGE_TYPE_DELETE_SERVICE_STATUS = "delete_service_status";

    String MESSAGE_TYPE_UPDATE_SERVICE_STATUS = "update_service_status";

    String MESSAGE_TYPE_SEND_CODE = "send_code";

    /**
     * "keepalive" matches URIs.HEART_BEAT_URI, but the two are separate constants, so changing one
     * leaves the other as it is.
     */
    String MESSAGE_TYPE_HEART_BEAT = "keepalive";
    String MESSAGE_TYPE_HEAT_BEAT_ACK = "keepalive_ack";

    String MESSAGE_TYPE_UPDATE_GADGET_STATUS = "gadget_status";

    /**
     * From here values follow a verb-first form such as get_, set_, update_ or delete_ followed by
     * the object, for example "get_menu" and "delete_menu".
     */
    String MESSAGE_TYPE_RULE_RUN_LINKAGE_RULE = "run_linkage_rule";
    String MESSAGE_TYPE_RULE_GET_RECOMMEND_SCENE_LIST = "get_recommend_scene_list";

    String MESSAGE_TYPE_GET_KUWO_HISTORY = "get_kuwo_history";
    String MESSAGE_TYPE_DELETE_KUWO_HISTORY = "delete_kuwo_history";
    String MESSAGE_TYPE_GET_HIMALAYA_HISTORY = "get_himalayan_history";
    String MESSAGE_TYPE_DELETE_HIMALAYA_HISTORY = "delete_himalayan_history";

    String MESSAGE_TYPE_ADD_MENU = "save_menu";
    String MESSAGE_TYPE_GET_MENU = "get_menu";
    String MESSAGE_TYPE_DELETE_MENU = "delete_menu";
    String MESSAGE_TYPE_GET_NEWS = "get_news";

    String MESSAGE_TYPE_TRIGGER_RULE = "trigger_rule";
    String MESSAGE_TYPE_CREATE_DEVICE_GROUP = "create_device_group";
    String MESSAGE_TYPE_UPDATE_DEVICE_GROUP = "update_device_group";
    String MESSAGE_TYPE_UPDATE_GROUP_ROOM = "update_group_room";
    String MESSAGE_TYPE_UPDATE_DEVICE_ROOM = "update_device_room";
    String MESSAGE_TYPE_DELETE_DEVICE_GROUP = "delete_device_group";
    String MESSAGE_TYPE_GET_DEVICE_GROUP = "get_device_group";
    String MESSAGE_TYPE_GET_SERVICE_THIRDPARTYS = "get_service_thirdpartys";
    String MESSAGE_TYPE_UPDATE_DEVICE_LOG = "update_device_log";
    String MESSAGE_TYPE_UPDATE_HUB_VERSION = "update_hub_version";

    String MESSAGE_TYPE_GET_ACCESS_LOGS = "get_access_logs";
    String MESSAGE_TYPE_UPDATE_ACCESS_LOGS = "update_access_log";

    String MESSAGE_TYPE_GRADE_LOGS = "nlu_score";

    String MESSAGE_TYPE_GET_COLLECTS = "get_collects";
    String MESSAGE_TYPE_ADD_COLLECT = "add_collect";
    String MESSAGE_TYPE_DELETE_COLLECT = "delete_collect";

    String MESSAGE_TYPE_APP_UPGRADE_MODE = "set_upgrade_mode";
    String MESSAGE_TYPE_APP_UPGRADE_PERMIT = "set_upgrade_permit";

    String MESSAGE_TYPE_GET_DEFAULT_PLAY_DEV = "get_default_dev";
    String MESSAGE_TYPE_SET_DEFAULT_PLAY_DEV = "set_default_dev";

    String MESSAGE_TYPE_SHARE_GADGETS_FROM_OTHERS = "get_device_list_for_other_share_me";
    String MESSAGE_TYPE_SHARE_MY_SHARED_GADGETS = "get_device_list_for_share_to_other";
    String MESSAGE_TYPE_GADGET_ADDED = "create_gadget";
    String MESSAGE_TYPE_GADGET_UPGRADE = "reply_upgrade_gadget_firmware";
    String MESSAGE_TYPE_UPDATE_GADGET_ATTRIBUTE = "update_gadget_attr";
    String MESSAGE_TYPE_UPDATE_GADGET_VERSION = "update_gadget_version";

    String MESSAGE_TYPE_HUB_CREATE_GADGET="creage_gdget";

    String MESSAGE_TYPE_UNIVERSAL_SET_MY_FAVOUR = "set_user_favour";
    String MESSAGE_TYPE_UNIVERSAL_GET_MY_FAVOUR = "get_user_favour";
    String MESSAGE_TYPE_UNIVERSAL_GET_DEFAULT_FAVOUR = "get_default_favour";

    String MESSAGE_TYPE_GET_SERVICE_STATUS = "get_service_status";

    String MESSAGE_TYPE_PUSH_MESSAGE_SETTING = "push_msg_setting";

    String MESSAGE_TYPE_UPLOAD_APP_EXCEPTION_LOG = "upload_app_exception_log";

    String MESSAGE_TYPE_GET_ACCOUNT_TOKEN = "get_account_token";

    /**
     * VOICE_ACCEPT_PAIR and VOICE_MESSAGE_ACCEPT_VOICE further down both hold "accept_pair", so
     * they cannot be told apart by value.
     */
    String MESSAGE_TYPE_VOICE_USER_PAIR = "user_pair";
    String MESSAGE_TYPE_VOICE_ACCEPT_PAIR = "accept_pair";
    String MESSAGE_TYPE_VOICE_PAIR_LIST = "pair_list";
    String MESSAGE_TYPE_VOICE_DELETE_PAIR = "delete_pair";
    String MESSAGE_TYPE_VOICE_DELETE_CERFITY_CODE = "delete_certify_code";
    String MESSAGE_TYPE_VOICE_MESSAGE_ACCEPT_VOICE = "accept_pair";

    String MESSAGE_TYPE_VOICE_CHANGE_FRIEND_NAME = "change_friend_name";

    String MESSAGE_TYPE_VOICE_GET_USER_LIST = "client_get_user_list";
    String MESSAGE_TYPE_VOICE_GET_USER_MSG_LIST = "client_get_user_msglist";
    String MESSAGE_TYPE_VOICE_GET_VOICE_MESSAGE = "client_get_message";

    String MESSAGE_TYPE_VOICE_SWITCH_FORBID = "switch_forbid";
    String MESSAGE_TYPE_VOICE_GET_FORBID_INFO = "get_forbid_info";
    String MESSAGE_TYPE_VOICE_SET_FORBID_INFO = "set_forbid_info";

    String MESSAGE_TYPE_GADGET_INVITE_SHARE_DEVICE = "invite_share_device";
    String MESSAGE_TYPE_GADGET_GET_SHARE_ACCOUNT_LIST = "get_share_account_list";
    String MESSAGE_TYPE_GADGET_GET_ALL_DEVICE_VERSION = "get_all_devices_version";

    /**
     * Shopping values carry no shopping prefix, so "order_list" and "view_order" must not collide
     * with values added elsewhere in this interface.
     */
    String MESSAGE_TYPE_SHOPPING_FREE_PAY_QUERY = "free_pay_query";
    String MESSAGE_TYPE_SHOPPING_DEFAULT_PAY = "default_pay";
    String MESSAGE_TYPE_SHOPPING_ORDER_LIST = "order_list";
    String MESSAGE_TYPE_SHOPPING_DELETE_ORDER = "delete_order";
    String MESSAGE_TYPE_SHOPPING_ORDER_TRACE  = "order_trace" ;
    String MESSAGE_TYPE_SHOPPING_ORDER_CANCEL_TRACE  = "order_cancel_trace" ;
    String MESSAGE_TYPE_SHOPPING_GET_FREE_SECRET  = "get_free_secret" ;
    String MESSAGE_TYPE_SHOPPING_OPEN_FREE_SECRET  = "open_free_secret" ;
    String MESSAGE_TYPE_SHOPPING_CANCEL_SECRET  = "cancel_free_secret" ;

    String MESSAGE_TYPE_SHOPPING_GET_DELIVERY_ADDRESS = "get_address";
    String MESSAGE_TYPE_SHOPPING_SET_DELIVERY_ADDRESS = "set_address";
    String MESSAGE_TYPE_SHOPPING_VIEW_ORDER = "view_order";


    /**
     * Share and store message operations, split into list, delete and accept.
     */
    String MESSAGE_TYPE_GADGET_GET_SHARE_MSG_LIST = "get_share_msg_list";
    String MESSAGE_TYPE_GADGET_GET_SOTRE_MSG_LIST = "get_store_msg_list";
    String MESSAGE_TYPE_GADGET_DELETE_SHARE_MSG = "delete_share_msg";
    String MESSAGE_TYPE_GADGET_ACCEPT_SHARE_INVITE = "accept_share_invite";
    String MESSAGE_TYPE_GADGET_DELETE_SOTRE_MSG_LIST = "delete_store_msg";

    /**
     * The three common-function values differ only in their verb prefix, so they can be matched by
     * prefix plus "gadget_function".
     */
    String MESSAGE_TYPE_GADGET_COMMON_FUNCTION_SET_HINDER = "set_gadget_function";
    String MESSAGE_TYPE_GADGET_COMMON_FUNCTION_GET_HINDER = "get_gadget_function";
    String MESSAGE_TYPE_GADGET_COMMON_FUNCTION_DELETE_HINDER = "delete_gadget_function";

    String MESSAGE_TYPE_GADGET_GET_PRODUCT_INFO_BY_GTIDS = "get_product_info_by_gtids";

}
