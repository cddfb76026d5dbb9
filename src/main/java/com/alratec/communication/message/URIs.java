/*
 * Defines relative request paths as string constants. Most values have no leading slash, but
 * GADGET_GADGET_FIRMWARE_URI and RESET_GADGET_URI start with "/". USER_MODIFY_URI,
 * DELETE_GADGET_URI and COMMENT_URI end with "/". So code that joins a value to a base address
 * must handle separators per constant, or it will produce doubled or missing slashes.
 */
package com.alratec.communication.message;

public interface URIs {
    /**
     * Ends with "/", so anything appended goes straight after the separator.
     */
    String USER_MODIFY_URI = "user/";

    String HOME_ROOM_LIST_URI = "home/room/list";

    String ROOM_INFO_URI = "room";
    String ROOM_SORT_URI = "room/room_sort";
    String ROOM_LIST_URI = "room/list";
    String CLOCK_LIST_URI = "times";

    /**
     * Same text as MessageTypes.MESSAGE_TYPE_PING, but an independent constant.
     */
    String PING_URI = "ping";

    String GADGET_LIST_URI = "gadget_list";
    String CLOCK_INFO_URI = "time";
    String CLOCK_STATUS_URI = "time/status";

    /**
     * Gadget paths mix singular "gadget" and plural "gadgets" forms, so each path must be used
     * exactly as written.
     */
    String GADGET_LOG_GET_URI = "gadget/log";
    String GADGET_INFO_URI = "gadget";
    String GADGET_BATCH_REMOVE_DEVICES =   "batch/remove/devices";
    String HEART_BEAT_URI = "keepalive";
    String DELETE_GADGET_URI =   "logic/gadget/";

    String APNS_UPDATE = "ios/apns_token";
    String ADD_FCM_TOKEN = "push/add_token";
    String DELETE_FCM_TOKEN = "push/delete_token";
    String APP_UPDATE_CHECK_UPDATE = "push_down/check_client_update";
    String APP_UPDATE_CHECK_HUB_VERSION = "check_hub_version";
    String USER_MANAGEMENT_URI = "user_management";
    String HOME_INFO_URI = "home";
    String HOME_LIST_URI = "home/list";

    /**
     * History paths differ only slightly, "events/logs" and "event/logs", and must not be swapped.
     */
    String HISTORY_TOTAL_URI = "all/logs";
    String HISTORY_SUMMARY_URI = "events/logs";
    String HISTORY_DETAIL_URI = "event/logs";
    String HISTORY_SUMMARY_LAST_LOG = "get/all/last/log";
    String HISTORY_SUMMARY_DELETE_EVENT_LOG = "delete/event/log";
    String HISTORY_SUMMARY_GET_PUSH_MESSAGE_STATUS = "get/push_message/status";
    String BINDING_LIST_THIRD_PARTY_URI = "thirdparty/bindedthirdparty";
    String DOCKING_LIST_THIRD_PARTY_URI = "thirdparty/thirdpartylist";
    String BIND_THIRD_PARTY_URI = "thirdparty/binding";
    String UNBIND_THIRD_PARTY_URI = "thirdparty/unbinding";

    String LOGIN_THIRD_PARTY_URI = "thirdparty/login";
    String AUTO_LOGIN_THIRD_PARTY_URI = "thirdparty/autobinding";
    /**
     * One of the two paths that start with "/".
     */
    String GADGET_GADGET_FIRMWARE_URI = "/gadget/firmware";
    String GADGETS_URI = "gadgets/static/attributes";
    String GADGETS_ATTRIBUTES = "gadgets/attributes";
    String RESET_GADGET_URI = "/gadget/reset";

    String COMMENT_URI = "customer/opinions/";
    String WEATHER = "weather";

    String ADVERT_URI = "advert";

    String SHHOPPING_RELATIVE_BANNERS = "shopping_protocol";

    String USER_LOGIN_URI = "fetch/user_key";

    String GADGET_RECOMMEND_DEVICE_LIST = "recommend/get_device_list";

    String UNIVERSAL_AIRCLEANER_VERSION = "aircleaner/version";

    String UNIVERSAL_PLUG_CHECK_UPDATE = "plug/check_update_info";

    String UNIVERSAL_HIMALAYA_GET_INDEX_DATA = "himalayan/get_index_content";

    String OTA_CAN_BE_UPDATE_LIST = "ota/policies";
}
