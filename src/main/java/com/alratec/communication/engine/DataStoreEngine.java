/*
 * Keeps one process-wide in-memory cache of smart-home data: gadgets, homes, rooms, clocks,
 * linkage rules, hubs, scenes, gadget types, gadget attributes, online status, the user, adverts
 * and comments. Each category has a timestamp slot, and a nonzero stamp passed to updateTimeStamp
 * is stored both as a number and as a "?ts=N" string that getLocalTimeStamp hands out. Several
 * list-replacing methods return early when the incoming stamp equals the stored one. Writers
 * replace whole lists or add, remove and patch single entries, while readers copy lists into fresh
 * arrays or return the cached objects themselves. Each list is guarded by its own monitor, gadget
 * statuses and user data share mJust4Sync, and both attribute lists share the mGadgetAttributes
 * monitor.
 */
package com.alratec.communication.engine;

import android.text.TextUtils;

import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.lenovo.plugin.smarthome.aidl.HomeInfo;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.message.HomeRoomRequest;
import com.alratec.communication.message.ModifyGadgetInfoRequest;
import com.alratec.communication.message.UserRequest;
import com.alratec.communication.sdk.message.AdvertInfo;
import com.alratec.communication.sdk.message.CommentInfo;
import com.alratec.communication.sdk.message.GadgetActionDescription;
import com.alratec.communication.sdk.message.GadgetAttributeDescription;
import com.alratec.communication.sdk.message.GadgetAttributeList;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.sdk.message.SceneInfo;
import com.alratec.communication.sdk.message.SharedUsers4Gadget;
import com.alratec.communication.sdk.message.SpeakerServiceAttr;
import com.alratec.communication.sdk.message.WeatherInfo;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DataStoreEngine {
    /**
     * updateTotalTs sums only slots with an index below this value, so slots 0 to 6 (gadget
     * through scene) count toward the total. The advert, comment, post-comment and gadget-type
     * slots do not. TS_TYPE_ADVERT has the same numeric value, 7.
     */
    public static final short MAX_TS_TYPE = 7;
    public static final short TS_TYPE_GADGET = 0;
    public static final short TS_TYPE_HOME = 1;
    public static final short TS_TYPE_CLOCK = 2;
    public static final short TS_TYPE_LINKAGE = 3;
    public static final short TS_TYPE_HUB = 4;
    public static final short TS_TYPE_USER = 5;

    /**
     * Selects which attribute list updateAttr, gadgetAttributesById and updateGadgetAttr work on:
     * LOCAL means mLocalCircleGadgetAttrs and REMOTE means mGadgetAttributes. Any other value
     * makes those methods find no list.
     */
    private static final int UPDATE_ATTR_TYPE_LOCAL = 0;
    private static final int UPDATE_ATTR_TYPE_REMOTE = 1;

    public static final short TS_TYPE_SCENE = 6;
    public static final short TS_TYPE_ADVERT = 7;
    public static final short TS_TYPE_COMMENT = 8;
    public static final short TS_TYPE_POST_COMMENT = 9;
    public static final short TS_TYPE_GADGET_TYPE = 10;

    /**
     * Written once by getInstance. It is volatile so that a thread that skips the lock in the
     * double check still sees a fully built instance.
     */
    private volatile static DataStoreEngine mInstance;

    /**
     * Shared monitor for the two status arrays, the user info, the shared-user array and the bulk
     * reset in clearAll. The boxed Integer is used only for its lock.
     */
    private static final Integer mJust4Sync = 0;
    /**
     * Running total of the first MAX_TS_TYPE stamps. It is written and read under the mStrLocalTs
     * monitor, and volatile as well.
     */
    private volatile long mTimeStampSum = 0;

    /**
     * One slot per TS_TYPE_* constant, indices 0 to 10. A value of 0 means nothing has been
     * recorded for that category yet.
     */
    private long[] mLocalTimeStamps = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Parallel to mLocalTimeStamps: slot i always holds "?ts=" followed by mLocalTimeStamps[i].
     * This array object is also the lock that guards mTimeStampSum.
     */
    private final String[] mStrLocalTs = {"?ts=0", "?ts=0", "?ts=0", "?ts=0", "?ts=0", "?ts=0", "?ts=0", "?ts=0", "?ts=0", "?ts=0", "?ts=0"};

    /**
     * The status array as last passed to saveGadgetStatus, kept by reference. Index i here and
     * index i in mStatusExport describe the same gadget.
     */
    private GadgetStatus[] mCurrStatusGadget = null;
    /**
     * Copies built by saveGadgetStatus that hold only the id, the online flag and later the
     * direct-connect flag. Readers receive these rather than the originals, and network changes
     * and direct-connect updates change only these copies.
     */
    private GadgetStatus[] mStatusExport = null;

    /**
     * All the object lists below are used as their own monitors by the methods that touch them.
     */
    private final List<GadgetInfo> mGadgets = new LinkedList<GadgetInfo>();
    private final List<HomeInfo> mHomeInfoList = new LinkedList<HomeInfo>();
    private final List<RoomInfo> mRoomList = new LinkedList<RoomInfo>();
    private final List<ClockInfo> mClockInfoList = new LinkedList<ClockInfo>();
    private final List<LinkageInfo> mLinkageInfoList = new LinkedList<LinkageInfo>();
    private final List<HubInfo> mHubInfoList = new LinkedList<HubInfo>();
    private final List<SceneInfo> mSceneInfoList = new LinkedList<SceneInfo>();

    /**
     * Replaced as a whole by updateGadgetTypeList. Methods that scan it lock on the array object
     * that is current when they start.
     */
    private GadgetType[] mGadgetTypeList = null;
    /**
     * Per-gadget attributes as delivered remotely. This list's monitor also guards
     * mLocalCircleGadgetAttrs.
     */
    private final ArrayList<GadgetAttributeList> mGadgetAttributes = new ArrayList<GadgetAttributeList>();
    private AdvertInfo[] mAdvertInfo = null;
    private CommentInfo[] mCommentInfo = null;
    private SharedUsers4Gadget[]  mSharedUsers4Gadget = null;

    /**
     * Per-gadget attributes learned over direct connection. gadgetAttributesById(String) consults
     * it before the remote list, and it is emptied when the network goes offline or
     * clearDefaultAttributes runs.
     */
    private ArrayList<GadgetAttributeList> mLocalCircleGadgetAttrs = new ArrayList<GadgetAttributeList>();
    private UserInfo mMyUserInfo = null;
    /**
     * Hub online state and local IP, one GadgetStatus per hub id, kept apart from the gadget
     * status arrays.
     */
    private List<GadgetStatus> mHubStatus = new LinkedList<GadgetStatus>();
    private WeatherInfo mLastWeatherInfo = null;
    private boolean pushMessageStatus = false;
    
    private DataStoreEngine() {

    }

    /**
     * Double-checked lazy creation. The lock is taken on the CommunicationEngine class object only
     * while the instance is still null.
     */
    public static DataStoreEngine getInstance() {
        if (null == mInstance) {
            synchronized (CommunicationEngine.class) {
                if (null == mInstance) {
                    mInstance = new DataStoreEngine();
                }
            }
        }

        return mInstance;
    }

    /**
     * Stamps are reset first, then the caches are emptied under mJust4Sync alone. Gadget types,
     * local-circle attributes, weather and the push flag are left as they were.
     */
    public void clearAll() {
        for (int i = 0; i < mLocalTimeStamps.length; i++) {
            mLocalTimeStamps[i] = 0;
            mStrLocalTs[i] = "?ts=" + 0;
        }
        // Recomputes the total so that getTimeStampSum reports 0 after the reset.
        updateTotalTs();
        synchronized (mJust4Sync) {
            mCurrStatusGadget = null;
            mStatusExport = null;
            mGadgets.clear();
            mHomeInfoList.clear();
            mRoomList.clear();
            mClockInfoList.clear();
            mLinkageInfoList.clear();
            mHubInfoList.clear();
            mGadgetAttributes.clear();
            mSharedUsers4Gadget = null;
            mMyUserInfo = null;
            mHubStatus.clear();
            mSceneInfoList.clear();
            mCommentInfo = null;
            mAdvertInfo = null;
        }
    }

    /**
     * Example: gadget stamp 100, home stamp 50, gadget-type stamp 900 gives a sum of 150, because
     * index 10 lies outside the loop.
     */
    private void updateTotalTs() {
        synchronized (mStrLocalTs) {
            mTimeStampSum = 0;
            for (short i = 0; i < MAX_TS_TYPE; i++) {
                mTimeStampSum += mLocalTimeStamps[i];
            }
        }
    }

    /**
     * tsType indexes both arrays directly, so it must be one of the TS_TYPE_* constants.
     */
    private void updateTimeStamp(short tsType, long timeStamp) {
        Logger.d("tsType:" + tsType + ",timeStamp:" + timeStamp);
        // A zero stamp leaves the slot untouched. For example, recording ts 0 after ts 500 keeps
        // 500 and "?ts=500".
        if (0 != timeStamp) {
            mLocalTimeStamps[tsType] = timeStamp;
            mStrLocalTs[tsType] = "?ts=" + timeStamp;
            updateTotalTs();
        }
    }

    /**
     * Returns false only when ts equals the stored gadget-type stamp. A null array with a new
     * stamp still returns true but changes nothing.
     */
    public boolean updateGadgetTypeList(GadgetType[] gadgets, long ts) {
        Logger.d("updateGadgetTypeList:\n" + mLocalTimeStamps[TS_TYPE_GADGET_TYPE] + "\n" + ts);
        // Duplicate delivery check: the same stamp means the cached list is already current.
        if (mLocalTimeStamps[TS_TYPE_GADGET_TYPE] == ts) {
            return false;
        }
        if (gadgets != null) {
            mGadgetTypeList = gadgets;
            updateTimeStamp(TS_TYPE_GADGET_TYPE, ts);
        }
        return true;
    }

    public GadgetType[] getGadgetTypeList() {
        return mGadgetTypeList;
    }

    /**
     * Linear scan of the gadget types for an exact id match. Returns null when no types are loaded
     * or none match.
     */
    public GadgetType getGadgetTypeById(String gadgetId) {
        GadgetType gadgetType = null;
        if (mGadgetTypeList != null) {
            // The lock is taken on the array object itself, so a concurrent updateGadgetTypeList
            // swaps the field without waiting on this scan.
            synchronized (mGadgetTypeList) {
                for (GadgetType type : mGadgetTypeList) {
                    if (TextUtils.equals(gadgetId, type.getId())) {
                        gadgetType = type;
                        break;
                    }
                }
            }
        }

        return gadgetType;
    }

    /**
     * Finds the gadget type whose id equals typeId and returns its attribute descriptions. In
     * IFTTT mode, a type whose IFTTT flag is false yields null. An unknown typeId also yields
     * null.
     */
    public GadgetAttributeDescription[] gadgetAttrsByGadgetTypeId(String typeId, boolean isIFTTTAttr) {
        GadgetAttributeDescription[] strings = null;
        if (mGadgetTypeList != null) {
            synchronized (mGadgetTypeList) {
                for (GadgetType type : mGadgetTypeList) {
                    if (TextUtils.equals(typeId, type.getId())) {
                        // Only the first matching type is used, because the loop breaks after
                        // handling it.
                        if (isIFTTTAttr) {
                            if (type.getIftttAttr()) {
                                strings = gadgetTypeAttrs(type, true);
                            } else {
                                strings = null;
                            }
                        } else {
                            strings = gadgetTypeAttrs(type, false);
                        }
                        break;
                    }
                }
            }
        }

        return strings;
    }

    /**
     * In IFTTT mode, keeps only descriptions that are flagged for IFTTT and whose id equals the
     * one getAttributeIdIfttt maps for the type. Otherwise it keeps all descriptions. An empty
     * result is returned as null rather than as an empty array.
     */
    private GadgetAttributeDescription[] gadgetTypeAttrs(GadgetType type, boolean isIFTTTAttr) {
        GadgetAttributeDescription[] attributeDes = null;
        if (type == null) {
            return attributeDes;
        }
        GadgetAttributeDescription[] strings = type.getAttributes();
        // Looked up even when isIFTTTAttr is false, although it is then ignored.
        String attrId = getAttributeIdIfttt(type.getId());
        List<GadgetAttributeDescription> attrs = new ArrayList<GadgetAttributeDescription>();
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                if (isIFTTTAttr) {
                    if (strings[i].isIftttAttr() && TextUtils.equals(attrId, strings[i].getId()))
                    {
                        attrs.add(strings[i]);
                    }
                }else{
                attrs.add(strings[i]);
                }
            }
            // Callers therefore see null both for a type without attributes and for one where the
            // filter removed everything.
            if (attrs.size() == 0) {
                return attributeDes;
            }
            attributeDes = new GadgetAttributeDescription[attrs.size()];
            for (int k = 0; k < attrs.size(); k++) {
                attributeDes[k] = attrs.get(k);
            }
        }
        return attributeDes;
    }

    /**
     * A fixed table from gadget type id to the single attribute id accepted in IFTTT mode. Ids not
     * listed keep the initial value.
     */
    private String getAttributeIdIfttt(String id) {
        String attrId = "";
        if (TextUtils.equals(id, "102"))
        {
            attrId = "0x00020000";
        } else if (TextUtils.equals(id, "103"))
        {
            attrId = "0x00030000";
        } else if (TextUtils.equals(id, "200051"))
        {
            attrId = "0x00300000";
        } else if (TextUtils.equals(id, "106"))
        {
            attrId = "0x00020000";
        } else if (TextUtils.equals(id, "104"))
        {
            attrId = "0x00020000";
        } else if (TextUtils.equals(id, "105"))
        {
            attrId = "0x00030000";
        }
        return attrId;
    }

    /**
     * Mirrors gadgetAttrsByGadgetTypeId for actions. It uses the type's IFTTT-action flag and
     * gadgetTypeActions, and returns null for an unknown type or a type without the flag.
     */
    public GadgetActionDescription[] gadgetActionsByGadgetTypeId(String typeId, boolean isIFTTTActions) {
        GadgetActionDescription[] strings = null;
        if (mGadgetTypeList != null) {
            synchronized (mGadgetTypeList) {
                for (GadgetType type : mGadgetTypeList) {
                    if (TextUtils.equals(typeId, type.getId())) {
                        if (isIFTTTActions) {
                            if (type.getIfttAction()) {
                                strings = gadgetTypeActions(type, true);
                            } else {
                                // no action for this device
                                strings = null;
                            }
                        } else {
                            strings = gadgetTypeActions(type, false);
                        }
                        break;
                    }
                }
            }
        }

        return strings;
    }

    /**
     * Same filtering as gadgetTypeAttrs but over the type's actions, matched against the id from
     * getActionIdIfttt. An empty result becomes null.
     */
    private GadgetActionDescription[] gadgetTypeActions(GadgetType type, boolean isIFTTTActions) {
        GadgetActionDescription[] actionDes = null;
        if (type == null) {
            return actionDes;
        }
        GadgetActionDescription[] strings = type.getActions();
        String actionId = getActionIdIfttt(type.getId());
        List<GadgetActionDescription> actions = new ArrayList<GadgetActionDescription>();
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                if (isIFTTTActions) {
                    if (strings[i].isIftttAction() && TextUtils.equals(actionId, strings[i].getId()))
                    {
                        actions.add(strings[i]);
                    }

                }else{
                actions.add(strings[i]);
                }
            }

            if (actions.size() == 0) {
                return actionDes;
            }
            actionDes = new GadgetActionDescription[actions.size()];
            for (int k = 0; k < actions.size(); k++) {
                actionDes[k] = actions.get(k);
            }
        }
        return actionDes;
    }

    /**
     * Fixed table from type id to the action id accepted in IFTTT mode. It holds the same pairs as
     * getAttributeIdIfttt.
     */
    private String getActionIdIfttt(String id) {
        String actionId = "";
        if (TextUtils.equals(id, "102"))
        {
            actionId = "0x00020000";
        } else if (TextUtils.equals(id, "103"))
        {
            actionId = "0x00030000";
        } else if (TextUtils.equals(id, "200051"))
        {
            actionId = "0x00300000";
        } else if (TextUtils.equals(id, "106"))
        {
            actionId = "0x00020000";
        } else if (TextUtils.equals(id, "104"))
        {
            actionId = "0x00020000";
        } else if (TextUtils.equals(id, "105"))
        {
            actionId = "0x00030000";
        }
        return actionId;
    }

    /**
     * Read under the same monitor that updateTotalTs writes under, so the caller never sees a
     * half-built sum.
     */
    public long getTimeStampSum() {
        synchronized (mStrLocalTs) {
            return mTimeStampSum;
        }
    }

    /**
     * Returns the cached "?ts=N" string for the slot, ready to append to a request path. A type
     * beyond the slot count returns the default "?ts=0".
     */
    public String getLocalTimeStamp(short tsType) {
        if (tsType > mStrLocalTs.length) {
            return "?ts=0";
        }

        return mStrLocalTs[tsType];
    }

    /**
     * Numeric form of the same slot, returned with the same bound check as getLocalTimeStamp.
     */
    public long getModuleTimeStamp(short tsType) {
        if (tsType > mStrLocalTs.length) {
            return 0;
        }

        return mLocalTimeStamps[tsType];
    }

    /**
     * Joins all eleven stamps, each followed by a comma. Example: "100,50,0,0,0,0,0,0,0,0,900,".
     */
    public String getTimeStampAll() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mLocalTimeStamps.length; i++) {
            sb.append(mLocalTimeStamps[i]);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * An empty or null id returns null at once. Otherwise the scan returns the first gadget whose
     * id matches, and the result is the cached object itself.
     */
    public GadgetInfo getGadgetById(final String gadgetId) {
        if (TextUtils.isEmpty(gadgetId)) {
            return null;
        }
        GadgetInfo gadgetObj = null;
        synchronized (mGadgets) {
            for (GadgetInfo info : mGadgets) {
                if (TextUtils.equals(gadgetId, info.getId())) {
                    gadgetObj = info;
                    break;
                }
            }
        }

        return gadgetObj;
    }

    /**
     * Replaces the whole gadget list with no duplicate-stamp check and always returns true. A null
     * array empties the cache and still records the stamp.
     */
    public boolean updateGadgetList(GadgetInfo[] infos, long ts) {
        synchronized (mGadgets) {
            mGadgets.clear();
            if (infos != null) {
                for (GadgetInfo info : infos) {
                    mGadgets.add(info);
                }
            }

            updateTimeStamp(TS_TYPE_GADGET, ts);
        }
        return true;
    }

    /**
     * Both the duplicate check and the stored stamp use the TS_TYPE_GADGET slot. Only
     * non-null fields of the request are applied, and they change the cached GadgetInfo in place.
     */
    public boolean updateGadget(ModifyGadgetInfoRequest gadgetinfo, long ts) {
        // The stamp check comes before the lookup, so a repeated notification returns false even
        // when the gadget is not cached.
        Logger.d("updateGadget:\n" + mLocalTimeStamps[TS_TYPE_GADGET] + "\n" + ts);
        if (mLocalTimeStamps[TS_TYPE_GADGET] == ts) {
            return false;
        }
        GadgetInfo gadget = getGadgetById(gadgetinfo.getGadgetId());
        if (gadget == null) {
            Logger.i("Error Detect, gadget is null after name modified");
            return false;
        }
        // Each non-null field overwrites one field of the cached GadgetInfo. Readers holding that
        // object see the change at once.
        String str = gadgetinfo.getClient_data();
        if (str != null) {
            gadget.setClientData(str);
        }
        str = gadgetinfo.getGadget_info();
        if (str != null) {
            gadget.setGadgetInfo(str);
        }
        str = gadgetinfo.getGadget_name();
        if (str != null) {
            gadget.setName(str);
        }
        str = gadgetinfo.getRoom_id();
        if (str != null) {
            gadget.setRoomID(str);
        }
        updateTimeStamp(TS_TYPE_GADGET, ts);

        return true;
    }

    /**
     * Keeps the caller's array as the reference copy and builds fresh export entries that carry
     * only the gadget id and online flag, so the two arrays are parallel by index. A null array
     * clears both.
     */
    public void saveGadgetStatus(final GadgetStatus[] stauts) {
        synchronized (mJust4Sync) {
            mCurrStatusGadget = stauts;
            if (mCurrStatusGadget != null) {
                Logger.e("保存设备在线状态");
                // Making new objects lets network and direct-connect changes alter what readers
                // see without touching the reference statuses.
                mStatusExport = new GadgetStatus[mCurrStatusGadget.length];
                for (int i = 0; i < mCurrStatusGadget.length; i++) {
                    mStatusExport[i] = new GadgetStatus();
                    mStatusExport[i].setStatus(mCurrStatusGadget[i].isOnLine());
                    mStatusExport[i].setGadgetId(mCurrStatusGadget[i].getGadgetId());
                }
            } else {
                mStatusExport = null;
            }
        }
    }

    /**
     * The emptiness check runs under the lock. Both paired arrays are updated at the
     * same index. If status holds the same id twice, the later entry wins.
     */
    public void updateGadgetStatus(final GadgetStatus[] status) {
        if (status != null) {
            synchronized (mJust4Sync) {
                // Nothing has been saved yet, so there is nothing to match against and the update
                // is dropped rather than stored.
                if (mCurrStatusGadget == null || mCurrStatusGadget.length == 0) {
                    return;
                }
                for (int i = 0; i < mCurrStatusGadget.length; i++) {
                    for (GadgetStatus gadgetStatus : status) {
                        if (TextUtils.equals(gadgetStatus.getGadgetId(), mCurrStatusGadget[i].getGadgetId())) {
                            mCurrStatusGadget[i].setStatus(gadgetStatus.isOnLine());
                            mStatusExport[i].setStatus(gadgetStatus.isOnLine());
                        }
                    }
                }
            }
        }
    }

    /**
     * Direct-connect reports change only the export copies. They set the online flag and mark the
     * entry as directly connected, which leaves mCurrStatusGadget as the server's view for
     * onNetworkChanged to restore.
     */
    public void directConnectUpdateGadgetStatus(final GadgetStatus[] status) {
        synchronized (mJust4Sync) {
            if (mCurrStatusGadget != null && status != null) {
                for (int i = 0; i < status.length; i++) {
                    for (int j = 0; j < mCurrStatusGadget.length; j++) {
                        // Matches against the export ids, and stops at the first match for each
                        // reported status. Unknown ids are ignored.
                        if (TextUtils.equals(status[i].getGadgetId(), mStatusExport[j].getGadgetId())) {
                            mStatusExport[j].setStatus(status[i].isOnLine());
                            mStatusExport[j].setDirectConnect(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the remote attribute cache. Null entries in the array are skipped, so every stored
     * GadgetAttributeList is non-null.
     */
    public void saveGadgetAttribute(final GadgetAttributeList[] gadgetAttributeLists) {
        synchronized (mGadgetAttributes) {
            mGadgetAttributes.clear();
            if (gadgetAttributeLists != null) {
                for (int i = 0; i < gadgetAttributeLists.length; i++) {
                    if (gadgetAttributeLists[i] != null) {
                        mGadgetAttributes.add(gadgetAttributeLists[i]);
                    }
                }
            }
        }
    }

    /**
     * Applies remotely reported attribute values. It returns true without doing anything when the
     * input is null or empty or nothing has been saved yet. Otherwise it returns the result of
     * updateAttr: false when some already cached value changed or a new gadget entry was created.
     */
    public boolean updateGadgetAttributes(String gadgetId, final GadgetAttribute[] gadgetAttributes) {
        // The size check runs before the lock is taken.
        if (gadgetAttributes == null || mGadgetAttributes.size() == 0) {
            return true;
        }

        if (gadgetAttributes.length == 0) {
            return true;
        }

        synchronized (mGadgetAttributes) {
            return updateAttr(gadgetId, gadgetAttributes, UPDATE_ATTR_TYPE_REMOTE);
        }
    }

    /**
     * Same merge as the remote path, but into mLocalCircleGadgetAttrs, and without the empty-cache
     * short cut, so the first report for a gadget creates its local entry.
     */
    public void directConnectUpdateGadgetAttributes(String gadgetId, final GadgetAttribute[] gadgetAttributes) {
        synchronized (mGadgetAttributes) {
            updateAttr(gadgetId, gadgetAttributes, UPDATE_ATTR_TYPE_LOCAL);
        }
    }

    /**
     * When the gadget has no entry yet, the incoming array itself is stored and false is returned.
     * Callers hold the mGadgetAttributes lock in both modes.
     */
    private boolean updateAttr(String gadgetId, final GadgetAttribute[] gadgetAttributes, int modeType) {
        if (null == gadgetAttributes) {
            return true;
        }

        if (null == gadgetId) {
            return true;
        }

        boolean ret = false;
        // Looks only in the list chosen by modeType.
        GadgetAttribute[] tmpAttrs = gadgetAttributesById(gadgetId, modeType);

        if (tmpAttrs != null) {
            ret = updateGadgetAttr(gadgetId, tmpAttrs, gadgetAttributes, modeType);
        } else {
            // The stored list keeps the caller's array by reference, so later in-place merges
            // change that array.
            GadgetAttributeList tmpList = new GadgetAttributeList();
            tmpList.setGadgetId(gadgetId);
            tmpList.setAttributes(gadgetAttributes);
            if (modeType == UPDATE_ATTR_TYPE_LOCAL) {
                mLocalCircleGadgetAttrs.add(tmpList);
            } else if (modeType == UPDATE_ATTR_TYPE_REMOTE) {
                mGadgetAttributes.add(tmpList);
            }
        }

        return ret;
    }

    /**
     * Returns the attributes of the first entry for the gadget in the chosen list, or null. Unlike
     * the public one-argument overload, it takes no lock of its own.
     */
    private GadgetAttribute[] gadgetAttributesById(String gadgetId, int type) {
        if (gadgetId == null) {
            return null;
        }

        ArrayList<GadgetAttributeList> attrs = null;
        if (type == UPDATE_ATTR_TYPE_LOCAL) {
            attrs = mLocalCircleGadgetAttrs;
        } else if (type == UPDATE_ATTR_TYPE_REMOTE) {
            attrs = mGadgetAttributes;
        }

        if (attrs == null) {
            return null;
        }

        for (GadgetAttributeList tmpList : attrs) {
            if (TextUtils.equals(tmpList.getGadgetId(), gadgetId)) {
                return tmpList.getAttributes();
            }
        }

        return null;
    }

    /**
     * Merges incoming attributes into the cached array of one gadget. It returns false if any
     * incoming attribute that was already cached had a different first value, and true otherwise.
     * Example: cached A=["1"] with incoming A=["2"] gives false, while incoming A=["1"] gives
     * true.
     */
    private boolean updateGadgetAttr(String gadgetId, GadgetAttribute[] tmpAttrs, final GadgetAttribute[] gadgetAttributes, int type) {
        if (null == gadgetId) {
            return true;
        }

        if (null == tmpAttrs) {
            return true;
        }

        if (null == gadgetAttributes) {
            return true;
        }

        // Holds one equality result per incoming attribute whose id was already cached.
        final List<Boolean> result = new ArrayList<Boolean>();
        GadgetAttribute[] tmpGadgetAttributes = null;
        GadgetAttribute[] newAttr = null;
        for (GadgetAttribute attribute : gadgetAttributes) {
            String id = attribute.getAttributeID();
            if (hasAttr(id, tmpAttrs)) {
                // Equality is checked before updateAttrValue copies the new value in. In the other
                // order every comparison would see the new value and report "same".
                result.add(attrValueSame(id, attribute, tmpAttrs));
                tmpGadgetAttributes = updateAttrValue(id, attribute, tmpAttrs);
            } else {
                GadgetAttribute attrcopy = new GadgetAttribute();
                attrcopy.copyFrom(attribute);

                List<GadgetAttribute> ThelastAttrs = new ArrayList<GadgetAttribute>();
                Collections.addAll(ThelastAttrs, gadgetAttributes);
                ThelastAttrs.add(attrcopy);
                newAttr = ThelastAttrs.toArray(new GadgetAttribute[ThelastAttrs.size()]);
            }
        }

        // tmpGadgetAttributes is the cached array itself, changed in place, so setting it back
        // keeps the same contents. The gadget id selects which entry receives it.
        if (type == UPDATE_ATTR_TYPE_LOCAL) {
            for (GadgetAttributeList gag : mLocalCircleGadgetAttrs) {
                if (TextUtils.equals(gadgetId, gag.getGadgetId())) {
                    if (tmpGadgetAttributes != null) {
                        gag.setAttributes(tmpGadgetAttributes);
                    }
                    if (newAttr != null) {
                        gag.addAttributes(newAttr);
                    }
                }
            }
        } else if (type == UPDATE_ATTR_TYPE_REMOTE) {
            for (GadgetAttributeList gag : mGadgetAttributes) {
                if (TextUtils.equals(gadgetId, gag.getGadgetId())) {
                    if (tmpGadgetAttributes != null) {
                        gag.setAttributes(tmpGadgetAttributes);
                    }
                    if (newAttr != null) {
                        gag.addAttributes(newAttr);
                    }
                }
            }
        }

        // Returns at the first false. When there are no recorded results, because every incoming
        // id was new, the method returns true.
        for (int i = 0; i < result.size(); i++) {
            if (!result.get(i)) {
                return result.get(i);
            }
        }

        return true;
    }

    /**
     * Copies attr into every cached attribute with the same id, changing the cached objects in
     * place. It returns the same array it was given, or null when an argument is null.
     */
    private GadgetAttribute[] updateAttrValue(String id, GadgetAttribute attr, GadgetAttribute[] attributes) {
        if (null == id) {
            return null;
        }

        if (null == attr) {
            return null;
        }

        if (null == attributes) {
            return null;
        }

        for (GadgetAttribute gag : attributes) {
            if (TextUtils.equals(id, gag.getAttributeID())) {
                gag.copyFrom(attr);
            }
        }

        return attributes;
    }

    /**
     * Compares only the first element of the value arrays. If either side has a null or empty
     * value array, or no cached attribute carries the id, the result is false, while null
     * arguments give true.
     */
    private boolean attrValueSame(String id, GadgetAttribute attr, GadgetAttribute[] attributes) {
        if (null == id) {
            return true;
        }

        if (null == attr) {
            return true;
        }

        if (null == attributes) {
            return true;
        }

        for (GadgetAttribute gag : attributes) {
            if (gag == null) {
                continue;
            }
            if (TextUtils.equals(id, gag.getAttributeID())) {
                if (attr.getAttributeValue() != null && attr.getAttributeValue().length > 0 &&
                        gag.getAttributeValue() != null && gag.getAttributeValue().length > 0) {
                    if (TextUtils.equals(attr.getAttributeValue()[0], gag.getAttributeValue()[0])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True when any element of attributes has the given id. Null id or array gives false.
     */
    private boolean hasAttr(String id, GadgetAttribute[] attributes) {
        if (null == id) {
            return false;
        }

        if (null == attributes) {
            return false;
        }

        for (GadgetAttribute gag : attributes) {
            if (TextUtils.equals(gag.getAttributeID(), id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empties only the local-circle attributes, so gadgetAttributesById(String) falls back to the
     * remote list.
     */
    public void clearDefaultAttributes() {
        synchronized (mGadgetAttributes) {
            mLocalCircleGadgetAttrs.clear();
        }
    }

    /**
     * Removes the first gadget whose id matches and records the stamp only in that case. Returns
     * whether a gadget was removed.
     */
    public boolean removeGadget(String gadgetId, long ts) {
        synchronized (mGadgets) {
            for (GadgetInfo info : mGadgets) {
                if (info != null) {
                    String id = info.getId();
                    if (TextUtils.equals(gadgetId, id)) {
                        // Returning right after the removal means the for-each iterator is never
                        // advanced over the changed list.
                        mGadgets.remove(info);
                        updateTimeStamp(TS_TYPE_GADGET, ts);
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Removes at most one cached gadget per requested id and records the stamp whether or not
     * anything matched. The return value is false on every path.
     */
    public boolean removeGadgets(String[] gadgetId, long ts) {
        synchronized (mGadgets) {
            for (int i = 0; i < gadgetId.length; i++) {
                for (GadgetInfo info : mGadgets) {
                    String id = info.getId();
                    if (TextUtils.equals(gadgetId[i], id)) {
                        // The break leaves the for-each before its iterator sees the changed list.
                        // The outer loop starts a fresh iteration for the next id.
                        mGadgets.remove(info);
                        break;
                    }
                }
            }

            // The stamp is recorded once for the whole batch.
            updateTimeStamp(TS_TYPE_GADGET, ts);
        }

        return false;
    }

    /**
     * Same batch removal as the id overload, matching on info[i].getId(). It records the stamp
     * once and returns false on every path.
     */
    public boolean removeGadgets(GadgetInfo[] info, long ts) {
        synchronized (mGadgets) {
            for (int i = 0; i < info.length; i++) {
                for (GadgetInfo raw : mGadgets) {
                    String id = raw.getId();
                    if (TextUtils.equals(info[i].getId(), id)) {
                        mGadgets.remove(raw);
                        break;
                    }
                }
            }

            updateTimeStamp(TS_TYPE_GADGET, ts);
        }

        return false;
    }

    /**
     * gadgetId is compared with gadget ids. A match means nothing is inserted and false is returned.
     */
    public boolean addGadget(String gadgetId, GadgetInfo info) {
        boolean ret = true;
        synchronized (mGadgets) {
            for (GadgetInfo raw : mGadgets) {
                String id = raw.getId();
                if (TextUtils.equals(gadgetId, id)) {
                    ret = false;
                    break;
                }
            }

            // addGadget takes no stamp, so the gadget stamp and the sum stay as they were.
            if (ret) {
                mGadgets.add(info);
            }
        }

        return ret;
    }

    /**
     * Upsert by id: an existing entry is removed and info is appended at the end, or info is
     * simply appended when none exists. The stamp is recorded only when an entry was replaced.
     */
    public boolean updateGadgetInfo(GadgetInfo info, long ts) {
        if (null == info) {
            return false;
        }

        synchronized (mGadgets) {
            for (GadgetInfo raw : mGadgets) {
                String id = raw.getId();
                if (TextUtils.equals(id, info.getId())) {
                    mGadgets.remove(raw);
                    updateTimeStamp(TS_TYPE_GADGET, ts);
                    break;
                }
            }

            // Runs in both cases, so list order changes: the updated gadget always ends up last.
            mGadgets.add(info);
        }

        return true;
    }

    /**
     * Called by removeHub while the hub list lock is held, so the lock order there is mHubInfoList
     * then mGadgets.
     */
    private void removeGadgetByHubId(String id) {
        synchronized (mGadgets) {
            // Matches are gathered first and removed afterwards, because removing inside the
            // for-each would break its iteration.
            ArrayList<GadgetInfo> tmpRemove = new ArrayList<GadgetInfo>();
            for (GadgetInfo raw : mGadgets) {
                if (TextUtils.equals(id, raw.getHubID())) {
                    tmpRemove.add(raw);
                }
            }

            if (tmpRemove.size() > 0) {
                for (GadgetInfo raw : tmpRemove) {
                    mGadgets.remove(raw);
                }
            }
        }
    }

    /**
     * Inserts a home whose id is not cached yet and records the stamp only then. Returns true for
     * a new home and false for a null or already cached one, since add is true when the id was
     * found.
     */
    public boolean addHome2Cache(HomeInfo homeinfo, long ts) {
        if (homeinfo == null) {
            return false;
        }

        boolean add = false;
        synchronized (mHomeInfoList) {
            for (HomeInfo info : mHomeInfoList) {
                if (TextUtils.equals(info.getId(), homeinfo.getId())) {
                    add = true;
                    break;
                }
            }
            if (!add) {
                mHomeInfoList.add(homeinfo);
                updateTimeStamp(TS_TYPE_HOME, ts);
            }
        }

        return !add;
    }

    /**
     * Full replacement of the home list, skipped when ts equals the stored home stamp. A null
     * array empties the list and still records the stamp.
     */
    public void updateHomeList(HomeInfo[] info, long ts) {
        synchronized (mHomeInfoList) {
            Logger.d("updateHomeList:\n" + mLocalTimeStamps[TS_TYPE_HOME] + "\n" + ts);
            if (mLocalTimeStamps[TS_TYPE_HOME] == ts) {
                return;
            }
            mHomeInfoList.clear();
            if (info != null) {
                Collections.addAll(mHomeInfoList, info);
            }
            updateTimeStamp(TS_TYPE_HOME, ts);
        }
    }

    /**
     * Renames the first home with the id. The stamp is recorded even when no home matched, and the
     * result tells whether one did.
     */
    public boolean updateHomeInfo(String homeId, String name, long ts) {
        boolean ret = false;
        synchronized (mHomeInfoList) {
            for (HomeInfo info : mHomeInfoList) {
                if (TextUtils.equals(info.getId(), homeId)) {
                    info.setName(name);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_HOME, ts);
        }

        return ret;
    }

    /**
     * Removes the first home with the id. The stamp is recorded even when nothing matched.
     */
    public boolean removeHomeFromCache(String id, long ts) {
        boolean ret = false;
        synchronized (mHomeInfoList) {
            for (HomeInfo info : mHomeInfoList) {
                if (TextUtils.equals(info.getId(), id)) {
                    mHomeInfoList.remove(info);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_HOME, ts);
        }

        return ret;
    }

    /**
     * Rebuilds both homes and rooms from one response. Homes are recreated with only name and id,
     * and rooms from all requests are gathered into one list that replaces mRoomList. There is no
     * duplicate-stamp check here.
     */
    public void updateHomeAndRoomInfo(HomeRoomRequest[] requests, long ts) {
        List<RoomInfo> roomInfoList = new LinkedList<RoomInfo>();
        // The home lock is released before updateRoomInfo takes the room lock, so the two are
        // never held together.
        synchronized (mHomeInfoList) {
            mHomeInfoList.clear();
            if (requests != null) {
                for (int i = 0; i < requests.length; i++) {
                    HomeInfo homeInfo = new HomeInfo();
                    homeInfo.setName(requests[i].getHomeName());
                    homeInfo.setId(requests[i].getHomeId());
                    mHomeInfoList.add(homeInfo);
                    RoomInfo[] roomInfoChild = requests[i].getRooms();
                    if (roomInfoChild != null) {
                        for (RoomInfo info : roomInfoChild) {
                            roomInfoList.add(info);
                        }
                    }
                }
            }
        }
        // The private overload clears the rooms and then adds everything gathered, with no icon
        // filter.
        updateRoomInfo(roomInfoList);

        updateTimeStamp(TS_TYPE_HOME, ts);
    }

    /**
     * Clears first, so a null list leaves the room cache empty.
     */
    private void updateRoomInfo(List<RoomInfo> infoList) {
        synchronized (mRoomList) {
            mRoomList.clear();
            if (null == infoList) {
                return;
            }
            mRoomList.addAll(infoList);
        }
    }

    /**
     * Replaces rooms, skipping entries whose icon is "undefined". Rooms share the TS_TYPE_HOME
     * slot with homes, so after updateHomeList has stored stamp X, a room update with stamp X is
     * skipped.
     */
    public void updateRoomInfo(RoomInfo[] roomInfos, long ts) {
        synchronized (mRoomList) {
            if (mLocalTimeStamps[TS_TYPE_HOME] != ts) {
                mRoomList.clear();
                if (roomInfos != null) {
                    for (RoomInfo info : roomInfos) {
                        if (TextUtils.equals(info.getIcon(), "undefined")) {
                            continue;
                        }
                        mRoomList.add(info);
                    }
                }
                updateTimeStamp(TS_TYPE_HOME, ts);
            }
        }

    }

    /**
     * Removes the first room with the id and records the home-slot stamp whether or not it
     * matched.
     */
    public boolean removeRoom(String id, long ts) {
        boolean ret = false;
        synchronized (mRoomList) {
            for (RoomInfo info : mRoomList) {
                if (TextUtils.equals(id, info.getId())) {
                    mRoomList.remove(info);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_HOME, ts);
        }

        return ret;
    }

    /**
     * Despite its name it removes the matching room exactly as removeRoom does. Nothing is
     * re-added here.
     */
    public boolean modifyRoom(String roomId, long ts) {
        boolean ret = false;
        synchronized (mRoomList) {
            for (RoomInfo info : mRoomList) {
                if (TextUtils.equals(roomId, info.getId())) {
                    mRoomList.remove(info);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_HOME, ts);
        }

        return ret;
    }

    /**
     * Appends a room whose id is not cached. A null room returns true without adding anything, and
     * the stamp is recorded in every case.
     */
    public boolean addRoom2Cache(RoomInfo roominfo, long ts) {
        boolean add = false;
        synchronized (mRoomList) {
            if (roominfo != null) {
                for (RoomInfo info : mRoomList) {
                    Logger.i("RoomInfo=" + info);
                    if (TextUtils.equals(roominfo.getId(), info.getId())) {
                        add = true;
                        break;
                    }
                }
                if (!add) {
                    mRoomList.add(roominfo);
                }
            }
            updateTimeStamp(TS_TYPE_HOME, ts);
        }

        return !add;
    }

    /**
     * The id is checked against s, not clockinfo's own id. A new clock has s written into it
     * before it is stored. Returns false, and logs, when a clock with that id already exists. The
     * stamp is recorded either way.
     */
    public boolean addClockInfo(String s, ClockInfo clockinfo, long ts) {
        boolean add = false;
        synchronized (mClockInfoList) {
            for (ClockInfo info : mClockInfoList) {
                if (TextUtils.equals(info.getId(), s)) {
                    add = true;
                    break;
                }
            }

            if (!add) {
                clockinfo.setId(s);
                mClockInfoList.add(clockinfo);
            } else {
                Logger.i("clock already exists when adding it");
            }

            updateTimeStamp(TS_TYPE_CLOCK, ts);
        }

        return !add;
    }

    /**
     * Removes the first clock with the id and records the clock stamp regardless of the outcome.
     */
    public boolean removeClockInfo(String id, long ts) {
        boolean ret = false;
        synchronized (mClockInfoList) {
            for (ClockInfo info : mClockInfoList) {
                if (TextUtils.equals(info.getId(), id)) {
                    mClockInfoList.remove(info);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_CLOCK, ts);
        }
        return ret;
    }

    /**
     * Sets the state on every clock with the id, not just the first one. The stamp is recorded
     * even when none matched.
     */
    public void updateClockState(String id, String newState, long ts) {
        synchronized (mClockInfoList) {
            for (ClockInfo info : mClockInfoList) {
                if (TextUtils.equals(info.getId(), id)) {
                    info.setStatus(newState);
                }
            }
            updateTimeStamp(TS_TYPE_CLOCK, ts);
        }
    }

    /**
     * Replaces a cached clock that has the same id but is a different object, moving the new one
     * to the end. When info is already the cached object, or no clock has its id, nothing changes
     * and false is returned.
     */
    public boolean updateClockInfo(ClockInfo info, long ts) {
        boolean ret = false;
        synchronized (mClockInfoList) {
            for (ClockInfo tmp : mClockInfoList) {
                if (TextUtils.equals(tmp.getId(), info.getId()) && tmp != info) {
                    mClockInfoList.remove(tmp);
                    mClockInfoList.add(info);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_CLOCK, ts);
        }
        return ret;
    }

    /**
     * Full replacement of the clock list, skipped when ts equals the stored clock stamp.
     */
    public void updateClockList(ClockInfo[] clock, long ts) {
        synchronized (mClockInfoList) {
            Logger.d("updateClockState:\n" + mLocalTimeStamps[TS_TYPE_CLOCK] + "\n" + ts);
            if (mLocalTimeStamps[TS_TYPE_CLOCK] == ts) {
                return;
            }
            mClockInfoList.clear();
            if (clock != null) {
                for (ClockInfo info : clock) {
                    mClockInfoList.add(info);
                }
            }
            updateTimeStamp(TS_TYPE_CLOCK, ts);
        }
    }

    /**
     * Appends a rule whose id is not cached. Returns false for a duplicate, and records the
     * linkage stamp either way.
     */
    public boolean addLinkageInfo(LinkageInfo info, long ts) {
        boolean add = false;
        synchronized (mLinkageInfoList) {
            for (LinkageInfo l : mLinkageInfoList) {
                if (TextUtils.equals(info.getId(), l.getId())) {
                    add = true;
                    break;
                }
            }

            if (!add) {
                mLinkageInfoList.add(info);
            }

            updateTimeStamp(TS_TYPE_LINKAGE, ts);
        }

        return !add;
    }

    /**
     * Removes the first rule with the id and records the linkage stamp regardless.
     */
    public boolean removeLinkage(String id, long ts) {
        boolean ret = false;
        synchronized (mLinkageInfoList) {
            for (LinkageInfo info : mLinkageInfoList) {
                if (TextUtils.equals(id, info.getId())) {
                    mLinkageInfoList.remove(info);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_LINKAGE, ts);
        }

        return ret;
    }

    /**
     * Full replacement of the linkage rules, skipped when ts equals the stored linkage stamp.
     */
    public void updateRuleList(LinkageInfo[] info, long ts) {
        synchronized (mLinkageInfoList) {
            Logger.d("updateRuleList:\n" + mLocalTimeStamps[TS_TYPE_LINKAGE] + "\n" + ts);
            if (mLocalTimeStamps[TS_TYPE_LINKAGE] == ts) {
                return;
            }
            mLinkageInfoList.clear();
            if (info != null) {
                for (LinkageInfo i : info) {
                    mLinkageInfoList.add(i);
                }
            }
            updateTimeStamp(TS_TYPE_LINKAGE, ts);
        }
    }

    /**
     * Swaps in info for the cached rule with the same id, appending it at the end. It does not add
     * info when no rule matches, and the stamp is recorded either way.
     */
    public boolean updateLinkageInfo(LinkageInfo info, long ts) {
        boolean ret = false;
        synchronized (mLinkageInfoList) {
            for (LinkageInfo tmp : mLinkageInfoList) {
                if (TextUtils.equals(info.getId(), tmp.getId())) {
                    mLinkageInfoList.remove(tmp);
                    mLinkageInfoList.add(info);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_LINKAGE, ts);
        }

        return ret;
    }

    /**
     * Appends a hub whose id is not cached. Returns false for a duplicate, and records the hub
     * stamp either way.
     */
    public boolean addHub(HubInfo info, long ts) {
        boolean add = false;
        synchronized (mHubInfoList) {
            for (HubInfo i : mHubInfoList) {
                if (TextUtils.equals(info.getId(), i.getId())) {
                    add = true;
                    break;
                }
            }

            if (!add) {
                mHubInfoList.add(info);
            }

            updateTimeStamp(TS_TYPE_HUB, ts);
        }

        return !add;
    }

    /**
     * Removes the hub, records the stamp, and then drops every cached gadget whose hub id equals
     * id. The gadgets are dropped even when no hub matched.
     */
    public boolean removeHub(String id, long ts) {
        boolean ret = false;
        synchronized (mHubInfoList) {
            for (HubInfo info : mHubInfoList) {
                if (TextUtils.equals(id, info.getId())) {
                    mHubInfoList.remove(info);
                    ret = true;
                    break;
                }
            }

            updateTimeStamp(TS_TYPE_HUB, ts);
            // Takes the mGadgets lock while holding mHubInfoList.
            removeGadgetByHubId(id);
        }

        return ret;
    }

    /**
     * Returns the previously cached hub with the same id, or null. With reserve, the cached object
     * is patched in place from info. Without it, the cached hub is swapped for info. A hub not
     * already cached is not added, and ts is not recorded.
     */
    public HubInfo updateHubInfo(HubInfo info, boolean reserve, long ts) {
        HubInfo ret = null;
        boolean replaced = false;
        synchronized (mHubInfoList) {
            for (HubInfo tmp : mHubInfoList) {
                if (TextUtils.equals(tmp.getId(), info.getId())) {
                    ret = tmp;
                    // Removing inside the for-each is allowed here only because the loop breaks
                    // right after.
                    if (!reserve) {
                        mHubInfoList.remove(tmp);
                        replaced = true;
                    } else {
                        miniCopyHubInfo(tmp, info);
                    }
                    break;
                }
            }
            // only a hub that was already cached gets replaced
            if (replaced) {
                mHubInfoList.add(info);
            }
        }

        return ret;
    }

    /**
     * Values flow from src into dest. A null field in src leaves dest unchanged.
     */
    private void miniCopyHubInfo(HubInfo dest, HubInfo src) {
        String data = src.getHomeId();
        if (data != null)
            dest.setHomeId(data);
        data = src.getRoomId();
        if (data != null)
            dest.setRoomId(data);
        data = src.getName();
        if (data != null)
            dest.setName(data);
    }

    /**
     * Full replacement of the hub list, skipped when ts equals the stored hub stamp. The stamp is
     * recorded after the hub lock is released.
     */
    public void updateHubList(HubInfo[] info, long ts) {
        synchronized (mHubInfoList) {
            Logger.d("updateHubList:\n" + mLocalTimeStamps[TS_TYPE_HUB] + "\n" + ts);
            if (mLocalTimeStamps[TS_TYPE_HUB] == ts) {
                return;
            }
            mHubInfoList.clear();
            if (info != null) {
                for (HubInfo i : info) {
                    mHubInfoList.add(i);
                }
            }
        }

        updateTimeStamp(TS_TYPE_HUB, ts);
    }

    public boolean updateHubStatues(String id, boolean status, String ip) {
        synchronized (mHubStatus) {
            boolean ret = false;
            boolean modify = false;
            for (GadgetStatus tmp : mHubStatus) {
                if (id.equals(tmp.getGadgetId())) {
                    // The comparison happens before setStatus. Once the new value is written, the
                    // two would always be equal.
                    if (tmp.isOnLine() != status) {
                        modify = true;
                    }
                    tmp.setStatus(status);
                    tmp.setIpLocal(ip);
                    ret = true;
                    break;
                }
            }

            if (!ret) {
                GadgetStatus tmp = new GadgetStatus();
                tmp.setStatus(status);
                tmp.setGadgetId(id);
                tmp.setIpLocal(ip);
                mHubStatus.add(tmp);
                modify = true;
            }

            return modify;
        }
    }

    /**
     * A hub id that has never been reported counts as offline.
     */
    public boolean hubStatusById(String id) {
        synchronized (mHubStatus) {
            for (GadgetStatus tmp : mHubStatus) {
                if (id.equals(tmp.getGadgetId())) {
                    return tmp.isOnLine();
                }
            }
        }

        return false;
    }

    /**
     * Returns null for a hub with no recorded status.
     */
    public String hubIpLocalById(String id) {
        synchronized (mHubStatus) {
            for (GadgetStatus tmp : mHubStatus) {
                if (id.equals(tmp.getGadgetId())) {
                    return tmp.getIpLocal();
                }
            }
        }

        return null;
    }

    /**
     * Replaces all hub statuses with the caller's objects, which are kept by reference. A null
     * array leaves the list empty.
     */
    public void saveHubStatus(final GadgetStatus[] stauts) {
        synchronized (mHubStatus) {
            mHubStatus.clear();
            if (stauts != null) {
                mHubStatus.clear();
                for (int i = 0; i < stauts.length; i++) {
                    mHubStatus.add(stauts[i]);
                }
            }
        }
    }

    /**
     * Full replacement of the scenes, skipped when ts equals the stored scene stamp.
     */
    public void updateSceneInfoList(SceneInfo[] ObjScene, long ts) {
        synchronized (mSceneInfoList) {
            Logger.d("updateSceneInfoList:\n" + mLocalTimeStamps[TS_TYPE_SCENE] + "\n" + ts);
            if (mLocalTimeStamps[TS_TYPE_SCENE] == ts) {
                return;
            }
            mSceneInfoList.clear();
            if (ObjScene != null) {
                for (SceneInfo tmp : ObjScene) {
                    mSceneInfoList.add(tmp);
                }
            }
            updateTimeStamp(TS_TYPE_SCENE, ts);
        }
    }

    /**
     * Stores the user object by reference and records the user stamp. There is no duplicate check.
     */
    public void saveUserInfo(UserInfo userInfo, long ts) {
        synchronized (mJust4Sync) {
            mMyUserInfo = userInfo;
            updateTimeStamp(TS_TYPE_USER, ts);
        }
    }

    /**
     * Requires an earlier saveUserInfo with a non-null user, because mMyUserInfo is dereferenced
     * directly. The push flag is always overwritten, but the nested user info only when one is
     * supplied.
     */
    public void updateUserInfo(UserRequest userInfo, long ts) {
        synchronized (mJust4Sync) {
            mMyUserInfo.setPushMsgFlag(userInfo.getPushMsgFlag());
            if (userInfo.getUserInfo() != null) {
                mMyUserInfo.setUserInfo(userInfo.getUserInfo());
            }
            updateTimeStamp(TS_TYPE_USER, ts);
        }
    }

    /**
     * Kept by reference under mJust4Sync. clearAll resets it to null.
     */
    public void storeSharedUsers4Gadget(SharedUsers4Gadget[] s) {
        synchronized (mJust4Sync) {
            mSharedUsers4Gadget = s;
        }
    }

    /**
     * Stored without any lock, and not cleared by clearAll.
     */
    public void saveWeatherInfo(WeatherInfo weather) {
        mLastWeatherInfo = weather;
    }

    /**
     * Returns a new array of the cached objects, or null when no gadgets are cached.
     */
    public GadgetInfo[] readGadgetList() {
        synchronized (mGadgets) {
            GadgetInfo[] gadgetInfos = null;
            if (mGadgets.size() > 0) {
                gadgetInfos = new GadgetInfo[mGadgets.size()];
                gadgetInfos = mGadgets.toArray(gadgetInfos);
            }

            return gadgetInfos;
        }
    }

    /**
     * Collects gadgets whose hub id equals id. The result is null rather than empty when none
     * match, and id must not be null.
     */
    public GadgetInfo[] gadgetsByHubId(String id) {
        ArrayList<GadgetInfo> gadgets = new ArrayList<GadgetInfo>();
        synchronized (mGadgets) {
            for (GadgetInfo info : mGadgets) {
                if (id.equals(info.getHubID())) {
                    gadgets.add(info);
                }
            }
        }

        GadgetInfo[] infos = null;
        if (gadgets.size() > 0) {
            infos = new GadgetInfo[gadgets.size()];
            gadgets.toArray(infos);
        }

        return infos;
    }

    /**
     * Reads the export reference once, outside mJust4Sync, so one call works on a single array
     * even if saveGadgetStatus swaps it meanwhile. Null slots are dropped. The returned entries
     * are the cached export objects.
     */
    public GadgetStatus[] readGadgetStatus() {
        GadgetStatus[] export = mStatusExport;
        if (export == null) {
            return null;
        }

        List<GadgetStatus> tmpStatus = new ArrayList<GadgetStatus>();
        for (int i = 0; i < export.length; i++) {
            if (export[i] != null) {
                tmpStatus.add(export[i]);
            }
        }

        return tmpStatus.toArray(new GadgetStatus[tmpStatus.size()]);
    }

    /**
     * A new array of the cached homes, or null when there are none.
     */
    public HomeInfo[] readHomeInfo() {
        synchronized (mHomeInfoList) {
            if (mHomeInfoList.size() > 0) {
                HomeInfo[] info = new HomeInfo[mHomeInfoList.size()];
                return mHomeInfoList.toArray(info);
            }
        }

        return null;
    }

    /**
     * Unlike the other readers, it returns an empty array instead of null when no rooms are
     * cached.
     */
    public RoomInfo[] readRoomInfo() {
        synchronized (mRoomList) {
            RoomInfo[] info = new RoomInfo[mRoomList.size()];
            return mRoomList.toArray(info);
        }
    }

    /**
     * A new array of the cached clocks, or null when there are none.
     */
    public ClockInfo[] readClockInfo() {
        synchronized (mClockInfoList) {
            if (mClockInfoList.size() > 0) {
                ClockInfo[] info = new ClockInfo[mClockInfoList.size()];
                return mClockInfoList.toArray(info);
            }
        }

        return null;
    }

    /**
     * A new array of the cached rules, or null when there are none.
     */
    public LinkageInfo[] readLinkageInfo() {
        synchronized (mLinkageInfoList) {
            if (mLinkageInfoList.size() > 0) {
                LinkageInfo[] info = new LinkageInfo[mLinkageInfoList.size()];
                return mLinkageInfoList.toArray(info);
            }
        }

        return null;
    }

    /**
     * A new array of the cached hubs, or null when there are none.
     */
    public HubInfo[] readHubInfo() {
        synchronized (mHubInfoList) {
            if (mHubInfoList.size() > 0) {
                HubInfo[] info = new HubInfo[mHubInfoList.size()];
                return mHubInfoList.toArray(info);
            }
        }

        return null;
    }

    /**
     * Keeps only hubs whose type id matches a gadget type with display flag "1". Returns null when
     * no hubs are cached, and an empty array when hubs exist but none qualify. Gadget types must
     * be loaded before hubs exist here, since the type array is scanned without a null check.
     */
    public HubInfo[] readDisplayHubInfo() {
        List<HubInfo> hubInfos = new ArrayList<HubInfo>();
        synchronized (mHubInfoList) {
            HubInfo[] result = null;
            if (mHubInfoList.size() > 0) {
                for (HubInfo hubInfo : mHubInfoList) {
                    // Every type is checked, so a hub whose type id appears twice with display "1"
                    // is added twice.
                    for (GadgetType type : mGadgetTypeList) {
                        if (hubInfo.getType().equals(type.getId())) {
                            if ("1".equals(type.getIsDisplay())) {
                                hubInfos.add(hubInfo);
                            }
                        }
                    }
                }

                result = hubInfos.toArray(new HubInfo[hubInfos.size()]);
            } else {
                result = null;
            }

            return result;
        }
    }

    /**
     * Passes straight through to CommunicationEngine; this class keeps no local-circle hub set of
     * its own.
     */
    public HashSet<HubInfo> getLocalCircleHubs() {
        return CommunicationEngine.getInstance().getLocalCircleHubs();
    }

    /**
     * Returns the first home with the id. Every cached home must have a non-null id, since equals
     * is called on it.
     */
    public HomeInfo homeInfoById(String id) {
        HomeInfo info = null;
        synchronized (mHomeInfoList) {
            for (HomeInfo tmp : mHomeInfoList) {
                if (tmp.getId().equals(id)) {
                    info = tmp;
                    break;
                }
            }
        }

        return info;
    }

    /**
     * There is no break, so when ids repeat the last matching room is returned. id must not be
     * null.
     */
    public RoomInfo roomInfoById(String id) {
        RoomInfo info = null;
        synchronized (mRoomList) {
            for (RoomInfo tmp : mRoomList) {
                if (id.equals(tmp.getId())) {
                    info = tmp;
                }
            }

        }
        return info;
    }

    /**
     * The last clock with the id wins; id must not be null.
     */
    public ClockInfo clockInfoById(String id) {
        ClockInfo info = null;
        synchronized (mClockInfoList) {
            for (ClockInfo tmp : mClockInfoList) {
                if (id.equals(tmp.getId())) {
                    info = tmp;
                }
            }
        }

        return info;
    }

    /**
     * The last rule with the id wins; id must not be null.
     */
    public LinkageInfo linkageInfoById(String id) {
        LinkageInfo info = null;
        synchronized (mLinkageInfoList) {
            for (LinkageInfo tmp : mLinkageInfoList) {
                if (id.equals(tmp.getId())) {
                    info = tmp;
                }
            }

        }
        return info;
    }

    /**
     * The last hub with the id wins; id must not be null.
     */
    public HubInfo hubInfoById(String id) {
        HubInfo info = null;
        synchronized (mHubInfoList) {
            for (HubInfo tmp : mHubInfoList) {
                if (id.equals(tmp.getId())) {
                    info = tmp;
                }
            }
        }

        return info;
    }

    /**
     * Direct-connect data takes priority: the local-circle entry is used when one exists, and
     * otherwise the remote entry. Returns the cached array itself, or null.
     */
    public GadgetAttribute[] gadgetAttributesById(String id) {
        if (id == null) {
            return null;
        }

        GadgetAttribute[] tmpArray = null;
        synchronized (mGadgetAttributes) {
            if (mLocalCircleGadgetAttrs.size() != 0) {
                tmpArray = forGadgetAttributes(id, mLocalCircleGadgetAttrs);
            }

            if (tmpArray == null) {
                tmpArray = forGadgetAttributes(id, mGadgetAttributes);
            }
        }

        return tmpArray;
    }

    /**
     * Touches only remote entries for the gadget that already have service attributes. It
     * overwrites slot Index with attr[Index] and then stores attr as the whole speaker array.
     * Index must be valid for both arrays. No lock is taken.
     */
    public void updateGadgetAttributeListServiceAttr(String id, int Index, SpeakerServiceAttr[] attr) {
        if (id == null || attr == null) {
            return;
        }

        if (mGadgetAttributes.size() > 0) {
            for (int i = 0; i < mGadgetAttributes.size(); i++) {
                if (mGadgetAttributes.get(i) != null && id.equals(mGadgetAttributes.get(i).getGadgetId()))
                    if (mGadgetAttributes.get(i).getServiceRelaAttr() != null) {
                        mGadgetAttributes.get(i).getServiceRelaAttr()[Index] = attr[Index];
                        mGadgetAttributes.get(i).setSpeakerServiceAttr(attr);
                    }
            }
        }
    }

    /**
     * Returns the cached service attributes of the first remote entry for the gadget that has
     * them, or null.
     */
    public SpeakerServiceAttr[] gadgetServiceAttrById(String id) {
        if (id == null) {
            return null;
        }

        if (mGadgetAttributes.size() > 0) {
            for (int i = 0; i < mGadgetAttributes.size(); i++) {
                if (mGadgetAttributes.get(i) != null && id.equals(mGadgetAttributes.get(i).getGadgetId()))
                    if (mGadgetAttributes.get(i).getServiceRelaAttr() != null) {
                        return mGadgetAttributes.get(i).getServiceRelaAttr();
                    }
            }
        }
        return null;
    }

    /**
     * First entry for the id wins. The caller holds the lock.
     */
    private GadgetAttribute[] forGadgetAttributes(String id, ArrayList<GadgetAttributeList> attributes) {
        for (GadgetAttributeList list : attributes) {
            if (id.equals(list.getGadgetId())) {
                return list.getAttributes();
            }
        }

        return null;
    }

    private GadgetAttributeList forGadgetAttributeList(String id, ArrayList<GadgetAttributeList> attributes) {
        for (GadgetAttributeList list : attributes) {
            if (id.equals(list.getGadgetId())) {
                return list;
            }
        }

        return null;
    }

    /**
     * Reads the export copies, so direct-connect and offline changes show up here. The last
     * matching entry wins, and unknown ids or a missing array give false.
     */
    public boolean gadgetStatusById(String id) {
        boolean ret = false;
        synchronized (mJust4Sync) {
            if (id != null && mStatusExport != null) {
                for (int i = 0; i < mStatusExport.length; i++) {
                    if (id.equals(mStatusExport[i].getGadgetId())) {
                        ret = mStatusExport[i].isOnLine();
                    }
                }
            } else {
                Logger.e("gadgetstatusById----->mJust4Sync mstausExport == null");
            }
        }

        return ret;
    }

    /**
     * The argument is matched against gadget type ids. Returns that type's display flag, or "-1"
     * when the type is not loaded.
     */
    public String gadgetDisplayById(String gadgetId) {
        if (getGadgetTypeById(gadgetId) != null) {
            return getGadgetTypeById(gadgetId).getIsDisplay();
        }
        return "-1";
    }

    /**
     * Same lookup as gadgetDisplayById, returning the type's discovery type or "-1".
     */
    public String gadgetDiscoveryById(String gadgetId) {
        if (getGadgetTypeById(gadgetId) != null) {
            return getGadgetTypeById(gadgetId).discoveryType();
        }
        return "-1";
    }

    public boolean hasHub() {
        synchronized (mHubInfoList) {
            return mHubInfoList.size() > 0;
        }
    }

    /**
     * True when some cached hub's type lists, among its hub capabilities, the connect type of the
     * given type. Example: connect type "A" and a hub whose capabilities are ["A","B"] gives true.
     */
    public boolean hasHub(String typeId) {
        String connectType = null;
        if (getGadgetTypeById(typeId) != null) {
            connectType = getGadgetTypeById(typeId).getConnectType();
        }
        synchronized (mHubInfoList) {
            String[] type = null;
            boolean ret = false;
            for (HubInfo tmp : mHubInfoList) {
                // Hubs whose type is not loaded skip the capability lookup here.
                if (tmp.getType() != null && getGadgetTypeById(tmp.getType()) != null) {
                    type = getGadgetTypeById(tmp.getType()).getHubCapability();
                }
                if (type != null) {
                    for (int i = 0; i < type.length; i++) {
                        // connectType stays null when typeId is unknown.
                        if (type[i].equals(connectType)) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
            return ret;
        }
    }

    /**
     * A null array is ignored, so the previous adverts and stamp remain.
     */
    public void updateAdvertInfo(AdvertInfo[] adverts, long ts) {
        if (adverts != null) {
            mAdvertInfo = adverts;
            updateTimeStamp(TS_TYPE_ADVERT, ts);
        }
    }

    public AdvertInfo[] getAdvertList() {
        return mAdvertInfo;
    }

    /**
     * A null array is ignored, so the previous comments and stamp remain.
     */
    public void updateCommentInfo(CommentInfo[] comments, long ts) {
        if (comments != null) {
            mCommentInfo = comments;
            updateTimeStamp(TS_TYPE_COMMENT, ts);
        }
    }

    public CommentInfo[] getCommentInfo() {
        return mCommentInfo;
    }

    /**
     * Online restores each export entry from the reference statuses. Offline marks every export
     * entry offline and not directly connected, and drops all local-circle attributes, nesting the
     * mGadgetAttributes lock inside mJust4Sync. With no saved statuses nothing happens.
     */
    public void onNetworkChanged(boolean online) {
        synchronized (mJust4Sync) {
            if (mCurrStatusGadget != null) {
                // The restore copies id and online flag but leaves the direct-connect flag as it
                // was.
                if (online) {
                    for (int i = 0; i < mCurrStatusGadget.length; i++) {
                        mStatusExport[i].setStatus(mCurrStatusGadget[i].isOnLine());
                        mStatusExport[i].setGadgetId(mCurrStatusGadget[i].getGadgetId());
                    }
                } else {
                    for (int i = 0; i < mStatusExport.length; i++) {
                        mStatusExport[i].setStatus(false);
                        mStatusExport[i].setDirectConnect(false);
                    }
                    synchronized (mGadgetAttributes) {
                        mLocalCircleGadgetAttrs.clear();
                    }
                }
            }
        }
    }

    /**
     * Resolves gadget id to gadget, then its type id to the cached GadgetType. Returns null when
     * either step finds nothing.
     */
    public GadgetType gadgetTypeFromGadgetId(String gadgetId) {
        String typeId = null;
        GadgetType type = null;
        GadgetInfo info = getGadgetById(gadgetId);
        if (info != null) {
            typeId = info.getGadgetTypeID();
            Logger.i("gadgetTypeFromGadgetId:typeId: " + typeId);
            if (typeId != null) {
                type = getGadgetTypeById(typeId);
            }
        }
        return type;
    }

    /**
     * With no user stored it returns a new empty UserInfo that is not cached, so changes to it are
     * lost.
     */
    public UserInfo getMyUserInfo() {
        return (mMyUserInfo == null) ? new UserInfo() : mMyUserInfo;
    }

    public SharedUsers4Gadget[] getSharedUsers4Gadget() {
        return mSharedUsers4Gadget;
    }

    public WeatherInfo getLastWeatherInfo() {
        return mLastWeatherInfo;
    }

    /**
     * The Boolean is unboxed on assignment, so null must not be passed.
     */
    public void savePushMessageStatus(Boolean b) {
        pushMessageStatus = b;
    }

    public boolean getPushMessageStatus() {
        return pushMessageStatus;
    }

    /**
     * Looks only in the remote attribute list. Returns the value array of the first attribute with
     * the id in the first entry for the gadget. The array is the cached one, not a copy.
     */
    public String[] gadgetAttrValueBy2Id(String gadgetId, String id) {
        String[] value = null;
        if (null != gadgetId && null != id) {
            synchronized (mGadgetAttributes) {
                for (int i = 0; i < mGadgetAttributes.size(); i++) {
                    if (gadgetId.equals(mGadgetAttributes.get(i).getGadgetId())) {
                        if (mGadgetAttributes.get(i).getAttributes() != null) {
                            for (int j = 0; j < mGadgetAttributes.get(i).getAttributes().length; j++) {

                                if (id.equals(mGadgetAttributes.get(i).getAttributes()[j].getAttributeID())) {
                                    value = mGadgetAttributes.get(i).getAttributes()[j]
                                            .getAttributeValue();
                                    Logger.i("mGadgetAttributes states : " + value);
                                    return value;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Remote list only. Returns the first matching attribute's time, or "" when the gadget or
     * attribute is not found.
     */
    public String gadgetAttrTimeBy2Id(String gadgetId, String attrId) {
        String time = "";
        if (null != gadgetId && null != attrId) {
            synchronized (mGadgetAttributes) {
                for (int i = 0; i < mGadgetAttributes.size(); i++) {
                    if (TextUtils.equals(gadgetId, mGadgetAttributes.get(i).getGadgetId())) {
                        if (mGadgetAttributes.get(i).getAttributes() != null) {
                            for (int j = 0; j < mGadgetAttributes.get(i).getAttributes().length; j++) {

                                if (TextUtils.equals(attrId, mGadgetAttributes.get(i).getAttributes()[j].getAttributeID())) {
                                    time = mGadgetAttributes.get(i).getAttributes()[j].getTime();
                                    return time;
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Finds the hub that owns the gadget through the gadget's hub id. Returns null when no hubs
     * are cached, the gadget is unknown, or its hub is missing.
     */
    public HubInfo getGadgetOwner(String gadgetId) {
        HubInfo ownerHub = null;
        String hubId = null;

        synchronized (mHubInfoList) {
            if (mHubInfoList.size() > 0) {
                // getGadgetById takes the mGadgets lock while mHubInfoList is held, the same lock
                // order removeHub uses.
                GadgetInfo gadgetInfo = getGadgetById(gadgetId);
                if (gadgetInfo != null) {
                    hubId = gadgetInfo.getHubID();
                }

                if (hubId != null) {
                    for (HubInfo tmp : mHubInfoList) {
                        if (hubId.equals(tmp.getId())) {
                            ownerHub = tmp;
                            break;
                        }
                    }
                }
            }
        }

        return ownerHub;
    }
}
