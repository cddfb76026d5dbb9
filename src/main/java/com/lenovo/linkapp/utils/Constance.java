/*
 * Holds app-wide mutable state in static fields: flags for edit, room, login and scene-detail
 * modes, the linkage being edited with its condition and action lists, timing and weekday
 * selections, and cached gadget and linkage lists, alongside string and day constants. The getters
 * for collections return the live list or map, so callers add and remove entries directly and
 * every holder of a reference sees the change. release() walks the declared fields by reflection
 * to put non-final state back to empty, false, zero or null, and showConstance() logs every field.
 * Only setCurrentAllGadgets is synchronized.
 */
package com.lenovo.linkapp.utils;

import com.lenovo.linkapp.addandeditscene.ActionHelper;
import com.lenovo.linkapp.item.GadgetUpdateItem;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Constance {

    /**
     * Declared as HashMap but built as a LinkedHashMap, so iteration follows insertion order;
     * release() recognises it by the declared type name and clears it in place rather than
     * replacing it.
     */
    private static HashMap<String, GadgetUpdateItem> mGadgetUpdateMap = new LinkedHashMap<String, GadgetUpdateItem>();

    public static final String IS_UPDATE = "isHaveNewVersion";

    public static HashMap<String, GadgetUpdateItem> getGadgetUpdateMap() {
        return mGadgetUpdateMap;
    }

    private static boolean isEnterEditMode = false;

    public static boolean isEnterEditMode() {
        return isEnterEditMode;
    }

    public static void setEnterEditMode(boolean isEnterEditMode) {
        Constance.isEnterEditMode = isEnterEditMode;
    }

    private static boolean isAddNewRoom = false;

    public static boolean isAddNewRoom() {
        return isAddNewRoom;
    }

    public static void setAddNewRoom(boolean isAddNewRoom) {
        Constance.isAddNewRoom = isAddNewRoom;
    }

    private static boolean isLenovoLogin = false;

    public static boolean isIsLenovoLogin() {
        return isLenovoLogin;
    }

    public static void setIsLenovoLogin(boolean isLenovoLogin) {
        Constance.isLenovoLogin = isLenovoLogin;
    }

    /**
     * Action constants.
     */
    public static final String DELAY = "delay";
    public static final String TURN_ON_A_SCENE = "turn_on_a_scene";
    public static final String TURN_OFF_A_SCENE = "turn_off_a_scene";
    public static final String SEND_NOTIFICATION_TO_DEVICE = "send_notification_to_device";
    public static final String SHOW_PROTOCOL = "show_protocol";
    public static final String RUN_A_SCENE = "run_a_scene";
    public static final String MY_INTEREST = "my_interest";

    public static final int ONCE = 0;

    /**
     * Weekdays run from MONDAY = 1 up to SUNDAY = 7, not Sunday-first as in java.util.Calendar.
     */
    public static final int SUNDAY = 7;
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY = 4;
    public static final int FRIDAY = 5;
    public static final int SATURDAY = 6;
    /**
     * 每天
     */
    public static final int EVERY_DAY = 1;
    /**
     * 工作日（周一-周五）
     */
    public static final int WEEKDAYS = 2;
    /**
     * 周末（周六-周日）
     */
    public static final int WEEKENDS = 3;
    /**
     * 自定义
     */
    public static final int CUSTOM = 4;
    /**
     * 工作日定时
     */
    public static final int SET_A_WORKING_TIME = 5;

    /**
     * The linkage currently being worked on; null until setLinkageInfo is called, and null again
     * after release().
     */
    private static LinkageInfo mLinkageInfo;

    /**
     * Handed out by getmLinkageCondition; no code here replaces this list object, so references
     * taken earlier stay valid and are emptied in place by release().
     */
    private static List<LinkageCondition> mLinkageConditionList = new ArrayList<>();

    public static List<LinkageCondition> getmLinkageCondition() {
        return mLinkageConditionList;
    }

    private static List<LinkageAction> mLinkageActionList = new ArrayList<>();

    public static List<LinkageAction> getmLinkageAction() {
        return mLinkageActionList;
    }

    private static boolean isFromSetTimerAcIntoTimePeriod = false;

    public static boolean isIsFromSetTimerAcIntoTimePeriod() {
        return isFromSetTimerAcIntoTimePeriod;
    }

    public static void setIsFromSetTimerAcIntoTimePeriod(boolean isFromSetTimerAcIntoTimePeriod) {
        Constance.isFromSetTimerAcIntoTimePeriod = isFromSetTimerAcIntoTimePeriod;
    }

    private static boolean isAttribute = false;

    public static boolean isIsAttribute() {
        return isAttribute;
    }

    public static void setIsAttribute(boolean isAttribute) {
        Constance.isAttribute = isAttribute;
    }

    private static boolean isDetailScene = false;

    public static boolean isDetailScene() {
        return isDetailScene;
    }

    public static void setIsDetailScene(boolean isDetailScene) {
        Constance.isDetailScene = isDetailScene;
    }

    /**
     * Starts as an empty string, but release() sets it to null, so code reading it after a reset
     * must handle both.
     */
    private static String operationSceneState = "";

    public static String getOperationSceneState() {
        return operationSceneState;
    }

    public static void setOperationSceneState(String operationSceneState) {
        Constance.operationSceneState = operationSceneState;
    }

    private static List<ActionHelper> actionHelpers = new ArrayList<>();

    public static List<ActionHelper> getActionHelpers() {
        return actionHelpers;
    }

    /**
     * Starts at 1; release() zeroes it along with the other int fields and then writes 1 again
     * after its loop, so a reset returns it to this starting value.
     */
    private static int timing_field = 1;

    public static int getTiming_field() {
        return timing_field;
    }

    public static void setTiming_field(int timing_field) {
        Constance.timing_field = timing_field;
    }

    /**
     * Starts at 0, which is also what release() writes, so it needs no extra restore.
     */
    private static int timing_cache_field = 0;

    public static int getTiming_cache_field() {
        return timing_cache_field;
    }

    public static void setTiming_cache_field(int timing_cache_field) {
        Constance.timing_cache_field = timing_cache_field;
    }

    /**
     * Like the other Integer lists below, handed out live by its getter and emptied in place by
     * release().
     */
    private static List<Integer> weekList = new ArrayList<>();

    public static List<Integer> getWeekList() {
        return weekList;
    }

    private static List<Integer> weekTimePeriodList = new ArrayList<>();

    public static List<Integer> getWeekTimePeriodList() {
        return weekTimePeriodList;
    }

    private static List<Integer> weekListCache = new ArrayList<>();

    public static List<Integer> getWeekListCache() {
        return weekListCache;
    }

    private static List<Integer> startTime = new ArrayList<>();

    public static List<Integer> getStartTime() {
        return startTime;
    }

    private static List<Integer> endTime = new ArrayList<>();

    public static List<Integer> getEndTime() {
        return endTime;
    }

    public static LinkageInfo getLinkageInfo() {
        return mLinkageInfo;
    }

    public static void setLinkageInfo(LinkageInfo mLinkageInfo) {
        Constance.mLinkageInfo = mLinkageInfo;
    }

    private static List<LinkageInfo> sCurrentLinkages;

    static {
        // Created in the static initializer, so the list exists before any getter runs and
        // release() can clear it.
        sCurrentLinkages = new ArrayList<LinkageInfo>();
    }

    public static List<LinkageInfo> getCurrentLinkages() {
        return sCurrentLinkages;
    }

    private static List<GadgetInfo> sCurrentAllGadgets = new ArrayList<GadgetInfo>();

    /**
     * Copies the entries into the existing list instead of swapping the reference, so a list
     * returned earlier by getCurrentAllGadgets shows the new contents; a null argument leaves the
     * current contents untouched, while an empty list empties it.
     */
    public static synchronized void setCurrentAllGadgets(List<GadgetInfo> list) {
        if (list == null) {
            return;
        }
        sCurrentAllGadgets.clear();
        sCurrentAllGadgets.addAll(list);
    }

    public static List<GadgetInfo> getCurrentAllGadgets() {
        return sCurrentAllGadgets;
    }


    /**
     * Resets state by reflection over the declared fields. Static final fields are skipped. Fields
     * whose declared type name contains "List" or "HashMap" are cleared in place, boolean and int
     * fields return to their initial values, and the rest are set to null.
     */
    public static void release() {
        try {
            // An IllegalAccessException from any field ends the loop in the outer catch, leaving
            // later fields and the timing_field restore undone.
            Field[] fields = Constance.class.getDeclaredFields();
            // The instance only serves as the receiver for Field.get and set; for static fields
            // that argument is ignored, so every change lands on the class-level state.
            Constance sc = new Constance();
            /* 遍历字段，清空集合，其余字段设为null */
            for (Field field : fields) {
                field.setAccessible(true);
                // 如果字段是final型则放过
                if (Modifier.isFinal(field.getModifiers())) continue;
                String type = field.getType().getSimpleName();
                // Matching is by simple type name, so fields declared List or ArrayList are
                // cleared here and HashMap fields go to the next branch; every such field is
                // initialised at declaration or in the static block, so field.get returns an
                // object to clear.
                if (type.contains("List")) {
                    List rs = (List) field.get(sc);
                    rs.clear();
                } else if (type.contains("HashMap")) {
                    HashMap<Object, Object> rs = (HashMap<Object, Object>) field.get(sc);
                    rs.clear();
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(sc, false);
                } else if (field.getType() == int.class) {
                    field.setInt(sc, 0);
                } else {
                    try {
                        // mLinkageInfo and operationSceneState become null.
                        field.set(sc, null);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            }
            // timing_field starts at 1 rather than the int default.
            timing_field = 1;
        } catch (IllegalAccessException e) {

        }
    }

    public static void showConstance() throws IllegalAccessException {
        Field[] fields = Constance.class.getDeclaredFields();
        StringBuilder builder = new StringBuilder();
        Constance sc = new Constance();
        for (Field field : fields) {
            field.setAccessible(true);
            // One entry per declared field, finals included, as name:value:type; lists and maps
            // print their current elements.
            builder.append("\n" + field.getName() + ":" + field.get(sc) + ":" + field.getType().getSimpleName() + "\n");
        }
        Logger.e("--Constance---" + builder.toString());
    }
}
