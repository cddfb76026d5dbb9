/*
 * Counts how many store, share and event messages are new since the user last read them, and
 * reports the three counts to a single registered listener. getNotificationMessage starts three
 * asynchronous requests through Commander. Each callback keeps its list on the shared singleton
 * and bumps a counter, and the third callback triggers a comparison of current list sizes against
 * counts saved in preferences. The saved counts live under one key as a "store,share,event" string
 * written through SharedPreferencesUtils, which saveRead and saveMessageCount overwrite.
 * setMessageCountListener must run first, because its context is needed for every preferences read
 * and write and its listener receives the result.
 */
package com.lenovo.linkapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.plugin.smarthome.aidl.HistoryMessageSummary;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.ShareGadgetMessage;
import com.alratec.communication.sdk.message.StoreMessage;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NotificationUtil {

    private static final String TAG = "NotificationUtil";
    private static final String NOTIFICATION_COUNT_KEY = "notification_count";
    private List<StoreMessage> mStoreMessage;
    private List<ShareGadgetMessage> mShareList;
    private List<HistoryMessageSummary> mHistoryMessageSummary;
    /**
     * Holds the latest new-message count per type. analyseData fills it, saveMessageCount zeroes
     * single types, and the same map object is handed to the listener and to getNewMessageHashmap.
     */
    private HashMap<DataType,Integer> new_message_hashmap = new HashMap<>();
    /**
     * Number of request callbacks received since getNotificationMessage last reset it; analysis
     * runs when it reaches 3.
     */
    private int resultCount = 0;
    /**
     * Set only through setMessageCountListener. While it is null, saved counts read as zeros and
     * writes are dropped.
     */
    private Context context;

    private static NotificationUtil instance;
    private NotificationListener notificationListener;
    /**
     * Positions of each type in the count arrays and in the stored comma-separated string.
     */
    private final static Integer StoreIndex = 0;
    private final static Integer ShareIndex = 1;
    private final static Integer EventIndex = 2;

    public HashMap<DataType, Integer> getNewMessageHashmap() {
        return new_message_hashmap;
    }

    public void setMessageCountListener(NotificationListener messageCountListener, Context mContext) {
        this.notificationListener = messageCountListener;
        this.context = mContext;
    }

    /**
     * 数据的三种类型
     */
    public enum DataType {
        STORE, SHARE, EVENT
    }


    public interface NotificationListener {

        /**
         * 获取到新未读信息的数目
         *
         * @param result
         */
        void newMessageCount(HashMap<DataType, Integer> result);
    }

    /**
     * 获取实例
     *
     * @return instance
     */
    public static NotificationUtil getInstance() {
        // Lazy singleton with double-checked locking, so every caller shares the same lists,
        // counts, context and listener.
        if (instance == null) {
            synchronized (NotificationUtil.class) {
                if (instance == null) {
                    instance = new NotificationUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 更新Key的value
     *
     * @param value
     */
    private void saveNotificationCount(Context context, String value) {
        if (context == null) {
            return;
        }
        // The value is a String, so SharedPreferencesUtils stores it encrypted and decrypts it
        // when it is read back.
        SharedPreferencesUtils.put(context, NOTIFICATION_COUNT_KEY, value);
    }

    private String getNotificationCount(Context context) {
        if (context == null) {
            return null;
        }
        // The default "0,0,0" makes every type start from zero the first time.
        return SharedPreferencesUtils
                .get(context, NOTIFICATION_COUNT_KEY, "0,0,0");
    }

    public List<HistoryMessageSummary> getmHistoryMessageSummary() {
        return mHistoryMessageSummary;
    }

    public void setmHistoryMessageSummary(List<HistoryMessageSummary> mHistoryMessageSummary) {
        this.mHistoryMessageSummary = mHistoryMessageSummary;
    }

    public List<ShareGadgetMessage> getmShareList() {
        return mShareList;
    }

    public void setmShareList(List<ShareGadgetMessage> mShareList) {
        this.mShareList = mShareList;
    }

    public List<StoreMessage> getmStoreMessage() {
        return mStoreMessage;
    }

    public void setmStoreMessage(List<StoreMessage> mStoreMessage) {
        this.mStoreMessage = mStoreMessage;
    }

    /**
     * 应该在获取到数据之后执行
     */
    private void analyseData() {
        // Any exception, such as a NumberFormatException or an index error from a stored value
        // that is not three comma-separated integers, skips both the map update and the listener
        // call.
        try {
            //拿到上一次的数据和当前的数据进行对比
            int[] lastsize = getLastMessageCount();
            // Example: a saved "3,1,5" and current sizes 4,1,2 give differences of 1, 0 and -3.
            int[] curSize = getCurMessageCount();

            //分别计算三组数据的一份差值
            int store_diff = curSize[NotificationUtil.StoreIndex] - lastsize[NotificationUtil.StoreIndex];
            int share_diff = curSize[NotificationUtil.ShareIndex] - lastsize[NotificationUtil.ShareIndex];
            int event_diff = curSize[NotificationUtil.EventIndex] - lastsize[NotificationUtil.EventIndex];
            //对结果进行修正
            store_diff = store_diff<0?0:store_diff;
            share_diff = share_diff<0?0:share_diff;
            event_diff = event_diff<0?0:event_diff;
            new_message_hashmap.put(DataType.STORE,store_diff);
            new_message_hashmap.put(DataType.SHARE,share_diff);
            new_message_hashmap.put(DataType.EVENT,event_diff);
            // The listener runs synchronously on whichever thread delivered the third callback.
            if(notificationListener!=null){
                notificationListener.newMessageCount(new_message_hashmap);
            }
        } catch (Exception e) {
        }
    }


    //对外提供一个接口，表示我已经阅读过了
    // --->更新数据
    public void saveRead() {
        // Marks everything as read by saving the current list sizes, with a null list counting as
        // 0. The next analysis then reports 0 for each type unless a list has grown.
        String value = (getmStoreMessage() != null ? getmStoreMessage().size() : 0) + "," + (getmShareList() != null ? getmShareList().size() : 0) + "," + (getmHistoryMessageSummary() != null ? getmHistoryMessageSummary().size() : 0);
        saveNotificationCount(context, value);
    }

    //当数据获取到了所有数据的时候才进行计算
    private synchronized void setDataTag(DataType dataType) {
        // Synchronized because the three callbacks may arrive on different threads. The counter
        // rises once per callback whatever its type, and analysis runs only when it equals exactly
        // 3.
        Logger.d("---------&&&&&-----dataType : " + dataType.toString());
        this.resultCount++;
        if (resultCount == 3) {
            analyseData();
        }
    }

    /**
     * 开始获取通知消息
     */
    public void getNotificationMessage() {
        // The reset must come before the requests, because their callbacks increment this counter.
        this.resultCount = 0;
        initEventData();
        initShareData();
        initStoreData();
    }

    private void initEventData() {
        HttpsCmdCallback<HistoryMessageSummary[]> HttpsCmd = new HttpsCmdCallback<HistoryMessageSummary[]>() {
            @Override
            public void onResponse(HistoryMessageSummary[] object, int code) {
                Logger.d("NotificationUtil initEventData code = " + code + "; object = " + object);
                if (object == null) {
                    setmHistoryMessageSummary(null);
                } else {
                    // The array is copied into a list so its size can be compared later; a null
                    // response leaves the list null, which counts as 0.
                    setmHistoryMessageSummary(new ArrayList<HistoryMessageSummary>(Arrays.asList(object)));
                }
                // Counted before the null check, so a failed response still completes the set of
                // three.
                setDataTag(DataType.EVENT);
                if (object == null) {
                    return;
                }
                // Entries are logged only for code 0, but the list is stored whatever the code.
                if (code == 0) {
                    for (int i = 0; i < object.length; i++) {
                        Logger.d("typeId = " + object[i].getSourceTypeId() + ";time = " + object[i].getTime() + ";title = " + object[i].getEventType() + ";msg = " + object[i].getSourceName());
                    }
                }
            }
        };
        Commander.historySummaryList(ConstantDef.EVENT_SOURCE.EVENT_GADGET, HttpsCmd);
    }

    private void initStoreData() {
        Logger.d("initStoreData");
        Commander.getStoreMessageList(new WebSocketCmdCallBack<List<StoreMessage>>() {
            @Override
            public void onResponse(int code, List<StoreMessage> object) {
                Logger.d("NotificationUtil initStoreData code = " + code + "; object = " + object);
                // Stored whatever the code; the loop below logs without checking it.
                setmStoreMessage(object);
                setDataTag(DataType.STORE);
                if (object == null) {
                    return;
                }
                Logger.d("code = " + code);
                for (int i = 0; i < object.size(); i++) {
                    Logger.d("typeId = " + object.get(i).getGadgetTypeId() + ";time = " + object.get(i).getUpdateTs() + ";title = " + object.get(i).getTitle() + ";msg = " + object.get(i).getMsgId());
                }


            }
        });

    }

    private void initShareData() {
        Commander.getShareGadgetMessageList(new WebSocketCmdCallBack<List<ShareGadgetMessage>>() {
            @Override
            public void onResponse(int code, List<ShareGadgetMessage> object) {
                Logger.d("NotificationUtil initListData code = " + code + "; object = " + object);
                setmShareList(object);
                // As with the other callbacks, the list is stored and counted before the null
                // check.
                setDataTag(DataType.SHARE);
                if (object == null) {
                    return;
                }
                if (code == 0) {
                    for (int i = 0; i < object.size(); i++) {
                        Logger.d("object.getMessageId() = " + object.get(i).getMessageId() + ";object.get(i).getUserName() = " + object.get(i).getUserName());
                    }
                }
            }
        });
    }

    /**
     * 分别保存三种类型数据的--未读--信息
     *
     * @param dataType     数据类型
     * @param unreadNumber 未读信息数目 -1代表全部已读
     */
    public void saveMessageCount(DataType dataType, int unreadNumber) {
        //更新不同类型的未读信息数目
        int[] curSize = getCurMessageCount();
        // Example for the branches below: current sizes 4,2,6 and a saved value of "3,1,5".
        int[] lastsize = getLastMessageCount();
        int[] targetCount = null;
        switch (dataType) {
            case STORE:
                // -1 marks this type as read: its slot takes the current size and its map entry
                // drops to 0, so STORE gives "4,1,5". The other slots keep their saved values.
                if (unreadNumber == -1) {
                    targetCount = toArray(curSize[NotificationUtil.StoreIndex], lastsize[NotificationUtil.ShareIndex], lastsize[NotificationUtil.EventIndex]);
                    new_message_hashmap.put(DataType.STORE,0);
                } else {
                    // Any other number is stored directly as this type's saved count, so 2 gives
                    // "2,1,5" and the next analysis measures growth from 2.
                    targetCount = toArray(unreadNumber, lastsize[NotificationUtil.ShareIndex], lastsize[NotificationUtil.EventIndex]);
                }
                break;

            case SHARE:
                if (unreadNumber == -1) {
                    targetCount = toArray(lastsize[NotificationUtil.StoreIndex], curSize[NotificationUtil.ShareIndex], lastsize[NotificationUtil.EventIndex]);
                    new_message_hashmap.put(DataType.SHARE,0);
                } else {
                    targetCount = toArray(lastsize[NotificationUtil.StoreIndex], unreadNumber, lastsize[NotificationUtil.EventIndex]);
                }
                break;
            case EVENT:
                if (unreadNumber == -1) {
                    targetCount = toArray(lastsize[NotificationUtil.StoreIndex], lastsize[NotificationUtil.ShareIndex], curSize[NotificationUtil.EventIndex]);
                    new_message_hashmap.put(DataType.EVENT,0);
                } else {
                    targetCount = toArray(lastsize[NotificationUtil.StoreIndex], lastsize[NotificationUtil.ShareIndex], unreadNumber);
                }
                break;
        }

        // Written back in the same store,share,event order that getLastMessageCount parses.
        String value = targetCount[StoreIndex] + "," + targetCount[ShareIndex] + "," + targetCount[EventIndex];
        saveNotificationCount(context, value);
    }

    private int[] toArray(int mStoreCount, int mShareCount, int mEventCount) {
        int[] targetCount = new int[3];
        targetCount[StoreIndex] = mStoreCount;
        targetCount[ShareIndex] = mShareCount;
        targetCount[EventIndex] = mEventCount;
        return targetCount;
    }

    private int[] getCurMessageCount() {
        // Counts come from list sizes; a null list, whether from a null response or before any
        // request, counts as 0.
        int storeCount = getmStoreMessage() != null ? getmStoreMessage().size() : 0;
        int shareCount = getmShareList() != null ? getmShareList().size() : 0;
        int eventCount = getmHistoryMessageSummary() != null ? getmHistoryMessageSummary().size() : 0;

        int[] curSize = new int[3];
        curSize[NotificationUtil.StoreIndex] = storeCount;
        curSize[NotificationUtil.ShareIndex] = shareCount;
        curSize[NotificationUtil.EventIndex] = eventCount;

        Logger.i("------*******-------curSize : " + Arrays.toString(curSize));
        return curSize;
    }

    private int[] getLastMessageCount() {
        int[] lastsize = new int[3];
        String last = getNotificationCount(context);
        String[] split = null;
        // A null or empty stored value, as when the context is null, yields all zeros.
        if(!TextUtils.isEmpty(last)){
            split = last.split(",");
        }
        if(split==null){
            return lastsize;
        }
        // Assumes at least three comma-separated integers; otherwise the parse or the index access
        // throws.
        int storeCount = Integer.parseInt(split[StoreIndex]);
        int shareCount = Integer.parseInt(split[ShareIndex]);
        int eventCount = Integer.parseInt(split[EventIndex]);

        lastsize[NotificationUtil.StoreIndex] = storeCount;
        lastsize[NotificationUtil.ShareIndex] = shareCount;
        lastsize[NotificationUtil.EventIndex] = eventCount;
        Logger.i("------*******-------lastsize : " + Arrays.toString(lastsize));
        return lastsize;
    }
}
