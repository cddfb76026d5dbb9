/*
 * Device-type constants and static lookups. Product type ids, held both as strings and as ints,
 * map through fixed resource arrays to icons and string ids. Open and online state for one gadget
 * or for a group is read from DataPool. A group's state combines its gadgets' states: when all
 * qualify the result is OPEN or ONLINE, when none do it is CLOSE or OFFLINE, and otherwise it is
 * partial. Missing data makes the group lookups return null, while the single-gadget open lookup
 * returns CLOSE instead.
 */
package com.lenovo.linkapp.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.lenovo.linkapp.R;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class UIConstants {


    /**
     * These values are compared with the first value of a gadget's on/off attribute; only "1"
     * counts as open.
     */
    public static final String CLOSE_DEVICE = "0";
    public static final String OPEN_DEVICE = "1";
    public static final String ROOT_PATH = "/lenovo/com.lenovo.linkapp/";
    /**
     * smart bulb classId
     */
    public static final String TYPE_SMART_BULB_CLASS_ID = "0x0002";
    /**
     * smart plug classId
     */
    public static final String TYPE_SMART_PLUG_CLASS_ID = "0x0003";

    /**
     * TYPE_BULB:普通灯泡
     */
    public static final int TYPE_BULB = 0;
    /**
     * TYPE_COLOR_BULB：彩灯
     */
    public static final int TYPE_COLOR_BULB = 1;
    /**
     * TYPE_CAMERA：监控
     */
    public static final int TYPE_CAMERA = 2;
    /**
     * TYPE_PLUG:插座
     */
    public static final int TYPE_PLUG = 3;

    public static final String LENOVO_SMART_BULB_USA = "102";
    public static final String LENOVO_SMART_PLUG_USA = "103";

    public static final String LENOVO_SMART_BULB_AU = "104";
    public static final String LENOVO_SMART_PLUG_AU = "105";
    public static final String LENOVO_SMART_COLORFUL_BULB_AU = "106";
    public static final String LENOVO_SMART_CAMERA = "200051";

    /**
     * These int values equal the string ids above and are what the switch lookups and
     * getNameByGadgetTypeId compare against.
     */
    public static final int TYPE_LENOVO_SMART_BULB_US = 102;
    public static final int TYPE_LENOVO_SMART_PLUG_US = 103;

    public static final int TYPE_LENOVO_SMART_BULB_AU = 104;
    public static final int TYPE_LENOVO_SMART_PLUG_AU = 105;
    public static final int TYPE_LENOVO_SMART_COLORFUL_BULB = 106;
    public static final int TYPE_LENOVO_SMART_CAMERA = 200051;

    /*
     *
     * 逻辑卡片图标资源
     *
     * */
    private static final int[] DEVICE_ICON_BLACK_ON = {
            R.drawable.bulb_on_black,
            R.drawable.bulb_on_black,
            R.drawable.camera_on_ic,
            R.drawable.plug_on_black_ic,
    };

    /**
     * Indexes 0 to 3 follow the order plain bulb, colour bulb, camera, plug, which matches the
     * TYPE_BULB to TYPE_PLUG values.
     */
    private static final int[] DEVICE_ICON_ON = {
            R.drawable.bulb_on_ic,
            R.drawable.color_bulb_on_ic,
            R.drawable.camera_on_ic,
            R.drawable.plug_on_ic,
    };
    private static final int[] DEVICE_ICON_OFF = {
            R.drawable.bulb_off_ic,
            R.drawable.bulb_off_ic,
            R.drawable.camera_off_ic,
            R.drawable.plug_off_ic,
    };


    /**
     * In this array and the two group arrays below, index 0 is the bulb icon and index 1 is the
     * plug icon.
     */
    private static final int[] GROUP_ICON_ON = {
            R.drawable.group_bulb_on_ic,
            R.drawable.group_plug_on_ic
    };

    private static final int[] GROUP_ICON_OFF = {
            R.drawable.group_bulb_off_ic,
            R.drawable.group_plug_off_ic
    };
    private static final int[] DEVICE_ICON_PART_ON = {
            R.drawable.group_part_bulb_ic,
            R.drawable.group_part_plug_ic
    };


    /*
     *
     * 房间 背景的预览图
     *
     * */
    public static int[] ROOM_BG_PREVIEW_LIST = {R.drawable.room_bg_img1, R.drawable.room_bg_img2,
            R.drawable.room_bg_img3, R.drawable.room_bg_img4, R.drawable.room_bg_img5,};
    /**
     * 设备类型图标
     */
    public static int[] DEVICE_TYPE_ICON = {
            R.drawable.smart_white_bulb_us,
            R.drawable.smart_plug_us,
            R.drawable.smart_white_bulb_au,
            R.drawable.smart_color_bulb_au,
            R.drawable.smart_plug_au,
    };
    /**
     * This refers to the same array object as ROOM_BG_PREVIEW_LIST, and both fields are public and
     * non-final, so a write through one is seen through the other.
     */
    public static int[] ROOM_BG_LIST = ROOM_BG_PREVIEW_LIST;

    /**
     * 设备的icon
     *
     * @param deviceType
     * @return
     */
    public static int getDeviceTypeIcon(int deviceType) {
        // The array order differs from the id order: 105, the AU plug, uses index 4, and 106, the
        // colourful bulb, uses index 3. The camera and any unknown id get the US bulb icon.
        switch (deviceType) {
            case TYPE_LENOVO_SMART_BULB_US:
                return DEVICE_TYPE_ICON[0];
            case TYPE_LENOVO_SMART_PLUG_US:
                return DEVICE_TYPE_ICON[1];
            case TYPE_LENOVO_SMART_BULB_AU:
                return DEVICE_TYPE_ICON[2];
            case TYPE_LENOVO_SMART_COLORFUL_BULB:
                return DEVICE_TYPE_ICON[3];
            case TYPE_LENOVO_SMART_PLUG_AU:
                return DEVICE_TYPE_ICON[4];
            default:
                return DEVICE_TYPE_ICON[0];
        }
    }

    /**
     * 根据ID 获取Open(唯一设备的ON)
     *
     * @param deviceId 设备ID
     * @return
     */
    public static int getDevicesOnIcon(int deviceId) {
        // The camera maps to index 2; unknown ids fall back to the plain bulb icon.
        switch (deviceId) {
            case TYPE_LENOVO_SMART_BULB_US:
                return DEVICE_ICON_ON[0];
            case TYPE_LENOVO_SMART_PLUG_US:
                return DEVICE_ICON_ON[3];
            case TYPE_LENOVO_SMART_BULB_AU:
                return DEVICE_ICON_ON[0];
            case TYPE_LENOVO_SMART_COLORFUL_BULB:
                return DEVICE_ICON_ON[1];
            case TYPE_LENOVO_SMART_PLUG_AU:
                return DEVICE_ICON_ON[3];
            case TYPE_LENOVO_SMART_CAMERA:
                return DEVICE_ICON_ON[2];
            default:
                return DEVICE_ICON_ON[0];
        }
    }

    /**
     * 根据ID 获取Open(唯一设备的ON 黑色的图标)
     *
     * @param deviceId 设备ID
     * @return
     */
    public static int getDevicesOnIconBlack(int deviceId) {
        // The colourful bulb shares the plain bulb's black icon, and the camera has no case here,
        // so it gets the bulb icon through default.
        switch (deviceId) {
            case TYPE_LENOVO_SMART_BULB_US:
            case TYPE_LENOVO_SMART_BULB_AU:
            case TYPE_LENOVO_SMART_COLORFUL_BULB:
                return DEVICE_ICON_BLACK_ON[0];
            case TYPE_LENOVO_SMART_PLUG_US:
            case TYPE_LENOVO_SMART_PLUG_AU:
                return DEVICE_ICON_BLACK_ON[3];
            default:
                return DEVICE_ICON_BLACK_ON[0];
        }
    }

    /**
     * 根据ID 获取Off(唯一设备的Off)
     *
     * @param deviceId 设备ID
     * @return
     */
    public static int getDevicesOffIcon(int deviceId) {
        // Like the ON lookup, this maps the colourful bulb to index 1 and the camera to index 2,
        // and uses the bulb icon for unknown ids.
        switch (deviceId) {
            case TYPE_LENOVO_SMART_COLORFUL_BULB:
                return DEVICE_ICON_OFF[1];
            case TYPE_LENOVO_SMART_CAMERA:
                return DEVICE_ICON_OFF[2];
            case TYPE_LENOVO_SMART_PLUG_US:
                return DEVICE_ICON_OFF[3];
            case TYPE_LENOVO_SMART_BULB_US:
                return DEVICE_ICON_OFF[0];
            case TYPE_LENOVO_SMART_BULB_AU:
                return DEVICE_ICON_OFF[0];
            case TYPE_LENOVO_SMART_PLUG_AU:
                return DEVICE_ICON_OFF[3];
            default:
                return DEVICE_ICON_OFF[0];
        }
    }

    /**
     * 根据ID 获取Part On (部分开启的状态)(唯一设备的Part On )
     *
     * @param deviceId 设备ID
     * @return
     */
    public static int getGroupPartOnIcon(int deviceId) {
        // Only bulb and plug ids are matched; the colourful bulb and the camera get the bulb
        // part-on icon.
        switch (deviceId) {
            case TYPE_LENOVO_SMART_BULB_US:
                return DEVICE_ICON_PART_ON[0];
            case TYPE_LENOVO_SMART_PLUG_US:
                return DEVICE_ICON_PART_ON[1];
            case TYPE_LENOVO_SMART_BULB_AU:
                return DEVICE_ICON_PART_ON[0];
            case TYPE_LENOVO_SMART_PLUG_AU:
                return DEVICE_ICON_PART_ON[1];
            default:
                return DEVICE_ICON_PART_ON[0];
        }
    }

    /**
     * 根据ID 获取Open(组设备的ON)
     *
     * @param deviceId 设备ID
     * @return
     */
    public static int getGroupOnIcon(int deviceId) {
        // Bulb ids map to index 0 and plug ids to index 1; every other id falls back to the bulb
        // group icon.
        switch (deviceId) {
            case TYPE_LENOVO_SMART_BULB_US:
                return GROUP_ICON_ON[0];
            case TYPE_LENOVO_SMART_PLUG_US:
                return GROUP_ICON_ON[1];
            case TYPE_LENOVO_SMART_BULB_AU:
                return GROUP_ICON_ON[0];
            case TYPE_LENOVO_SMART_PLUG_AU:
                return GROUP_ICON_ON[1];
            default:
                return GROUP_ICON_ON[0];
        }
    }

    /**
     * 根据ID 获取Off(组设备的Off)
     *
     * @param deviceId 设备ID
     * @return
     */
    public static int getGroupOffIcon(int deviceId) {
        // This has the same mapping as getGroupOnIcon, but over the off icons.
        switch (deviceId) {
            case TYPE_LENOVO_SMART_BULB_US:
                return GROUP_ICON_OFF[0];
            case TYPE_LENOVO_SMART_PLUG_US:
                return GROUP_ICON_OFF[1];
            case TYPE_LENOVO_SMART_BULB_AU:
                return GROUP_ICON_OFF[0];
            case TYPE_LENOVO_SMART_PLUG_AU:
                return GROUP_ICON_OFF[1];
            default:
                return GROUP_ICON_OFF[0];
        }
    }

    public static String getTypeName(String typeId) {
        // This is a linear search over every type in DataPool; it returns null when no type id
        // matches.
        for (GadgetType gadgetType : DataPool.gadgetTypeGetAll()) {
            if (gadgetType.getId().equals(typeId)) {
                return gadgetType.getName();
            }
        }
        return null;
    }


    /**
     * 打开或关闭
     */
    public enum CARD_SHOW_OPEN_STATE {
        /**
         * Each numeric value equals its constant's ordinal position.
         */
        CLOSE(0), OPEN(1), PART_OPEN(2);

        CARD_SHOW_OPEN_STATE(int value) {
            this.value = value;
        }

        int value;
    }


    /**
     * 在线或离线
     */
    public enum CARD_SHOW_ONLINE_STATE {
        ONLINE(0), OFFLINE(1), PART_ONLINE(2);

        CARD_SHOW_ONLINE_STATE(int value) {
            this.value = value;
        }

        int value;
    }


    /**
     * 获取 Group 的开关状态
     *
     * @param groupId
     * @return
     */
    public static CARD_SHOW_OPEN_STATE getGroupOpenState(String groupId) {
        // Unlike getGadgetOpenState, unknown or missing data here yields null rather than CLOSE.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<GadgetInfo> gadgetInfos = DataPool.gadgetsByGroupId(groupId);
        if (null == gadgetInfos) {
            return null;
        }
        List<Boolean> gadgetOpenStates = new ArrayList<>();
        for (GadgetInfo gadgetInfo : gadgetInfos) {
            // A single gadget with an unknown type makes the whole group state null.
            GadgetType gadgetType = DataPool.gadgetTypeById(gadgetInfo.getGadgetTypeID());
            if (null == gadgetType) {
                return null;
            }
            // The attribute key is the type's class ids with "0000" appended; e.g. class ids of
            // 0x0002 give 0x00020000.
            String attr2Id = gadgetType.getClassIds() + "0000";
            String[] attrValues = DataPool.gadgetAttrValueBy2Id(gadgetInfo.getId(), attr2Id);
            if (null == attrValues) {
                return null;//没有获取所有设备状态
            }
            if (TextUtils.equals(UIConstants.OPEN_DEVICE, attrValues[0])) {
                gadgetOpenStates.add(true);
            }
        }

        // Example: with three gadgets, three open gives OPEN, none open gives CLOSE, and one open
        // gives PART_OPEN. An empty group matches the first test, 0 == 0, and so returns OPEN.
        if (gadgetOpenStates.size() == gadgetInfos.size()) {
            return CARD_SHOW_OPEN_STATE.OPEN;
        } else if (gadgetOpenStates.size() == 0) {
            return CARD_SHOW_OPEN_STATE.CLOSE;
        }

        return CARD_SHOW_OPEN_STATE.PART_OPEN;
    }

    /**
     * 获取 单个Gadget 的开关状态
     *
     * @param gadgetInfo
     * @return
     */
    public static CARD_SHOW_OPEN_STATE getGadgetOpenState(GadgetInfo gadgetInfo) {
        // Every failure path here returns CLOSE, so callers never get null from this method.
        if (null != gadgetInfo) {
            GadgetType gadgetType = DataPool.gadgetTypeById(gadgetInfo.getGadgetTypeID());
            if (null == gadgetType) {
                return CARD_SHOW_OPEN_STATE.CLOSE;
            }
            String attr2Id = gadgetType.getClassIds() + "0000";
            String[] attrValues = DataPool.gadgetAttrValueBy2Id(gadgetInfo.getId(), attr2Id);
            if (null == attrValues) {
                return CARD_SHOW_OPEN_STATE.CLOSE;//没有获取所有设备状态
            }
            if (TextUtils.equals(UIConstants.OPEN_DEVICE, attrValues[0])) {
                return CARD_SHOW_OPEN_STATE.OPEN;
            } else {
                return CARD_SHOW_OPEN_STATE.CLOSE;
            }
        }
        return CARD_SHOW_OPEN_STATE.CLOSE;
    }


    /**
     * 获取开关状态（如果参数是GroupInfo，最终返回的是Group的开关状态,如果参数是GadgetInfo,最终返回的是Gadget开关状态）
     *
     * @param object
     * @return
     */
    public static CARD_SHOW_OPEN_STATE getOpenState(Object object) {
        // A GroupInfo argument can still yield null; any other type yields OPEN.
        if (object instanceof GroupInfo) {
            return getGroupOpenState(((GroupInfo) object).getGroupId());
        } else if (object instanceof GadgetInfo) {
            return getGadgetOpenState((GadgetInfo) object);
        } else {
            return CARD_SHOW_OPEN_STATE.OPEN;
        }
    }

    /**
     * 获取 Group 的在线或离线状态
     *
     * @param groupId
     * @return
     */
    public static CARD_SHOW_ONLINE_STATE getGroupOnlineState(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<GadgetInfo> gadgetInfos = DataPool.gadgetsByGroupId(groupId);
        if (null == gadgetInfos) {
            return null;
        }
        List<Boolean> gadgetOnlineStates = new ArrayList<>();
        for (GadgetInfo gadgetInfo : gadgetInfos) {
            // Unlike the open-state check, no type or attribute lookup is needed, so a member
            // gadget never makes the result null.
            if (DataPool.gadgetStatusById(gadgetInfo.getId())) {
                gadgetOnlineStates.add(true);
            }
        }

        // An empty group gives ONLINE, since 0 equals 0; with three gadgets, one online gives
        // PART_ONLINE.
        if (gadgetOnlineStates.size() == gadgetInfos.size()) {
            return CARD_SHOW_ONLINE_STATE.ONLINE;
        } else if (gadgetOnlineStates.size() == 0) {
            return CARD_SHOW_ONLINE_STATE.OFFLINE;
        }

        return CARD_SHOW_ONLINE_STATE.PART_ONLINE;
    }

    /**
     * 获取 单个 Gadget 的在线或离线状态
     *
     * @param gadgetId
     * @return
     */
    public static CARD_SHOW_ONLINE_STATE getGadgetOnlineState(String gadgetId) {
        // The result depends only on DataPool's boolean status for this id.
        if (DataPool.gadgetStatusById(gadgetId)) {
            return CARD_SHOW_ONLINE_STATE.ONLINE;
        } else {
            return CARD_SHOW_ONLINE_STATE.OFFLINE;
        }

    }

    /**
     * 获取在线离线状态
     *
     * @param object
     * @return
     */
    public static CARD_SHOW_ONLINE_STATE getOnlineState(Object object) {
        // A GroupInfo argument can yield null; any other type yields ONLINE.
        if (object instanceof GroupInfo) {
            return getGroupOnlineState(((GroupInfo) object).getGroupId());
        } else if (object instanceof GadgetInfo) {
            return getGadgetOnlineState(((GadgetInfo) object).getId());
        } else {
            return CARD_SHOW_ONLINE_STATE.ONLINE;
        }
    }

    /**
     * get name by id
     *
     * @param typeId
     * @return string resource id, or -1
     */
    @StringRes
    public static int getNameByGadgetTypeId(String typeId) {

        // A null or empty id, or one that does not parse as an int, gives -1.
        if (TextUtils.isEmpty(typeId)) {
            return -1;
        }
        int id = -1;
        try {
            id = Integer.parseInt(typeId);
        } catch (Exception e) {
            id = -1;
        }
        // Example: "103" gives lenovo_smart_plug, while "106" and "200051" reach default and give
        // -1.
        switch (id) {
            case TYPE_LENOVO_SMART_BULB_US:
                return R.string.smart_bulb;
            case TYPE_LENOVO_SMART_PLUG_US:
                return R.string.lenovo_smart_plug;
            case TYPE_LENOVO_SMART_BULB_AU:
                return R.string.smart_bulb;
            case TYPE_LENOVO_SMART_PLUG_AU:
                return R.string.lenovo_smart_plug;
            default:
                return -1;
        }

    }


    public static int getDeviceIcon(int deviceId) {
        // Only the US plug id gets banner_02; every other id gets blub_img.
        switch (deviceId) {
            case TYPE_LENOVO_SMART_PLUG_US:
                return R.drawable.banner_02;
            default:
                return R.drawable.blub_img;
        }
    }
}
