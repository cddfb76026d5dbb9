/*
 * Persists the in-memory data store to shared preferences per user and loads it back. saveAllData
 * copies each list, plus the weather and timestamp values, out of the DataStoreEngine singleton
 * under keys made of the user id plus a fixed suffix. readAllData first parses the stored
 * comma-separated timestamps. Only if they exist does it push each cached list back into the store
 * with its matching timestamp. The context, the store and the user id are static and are fixed
 * when the singleton is first built.
 */
package com.alratec.communication.engine;

import android.content.Context;
import android.os.SystemClock;

import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.HomeInfo;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.sdk.message.WeatherInfo;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SharedPreferencesUtil;

public class CacheEngine {
	/**
	 * Read once from preferences in the constructor, so later getInstance calls keep the first
	 * user's id even if the stored id changes.
	 */
	private static String USER_ID			= "";

	private static CacheEngine		mInstance			=	null;
	private static Context			mContext			=	null;
	private static DataStoreEngine	mDataStoreEngine	=	null;

	private final static String GADGET_FILE 		=	"/gadget_list";
	private final static String HOME_FILE 			=	"/home_list";
	private final static String ROOM_FILE 			=	"/room_list";
	private final static String HUB_FILE 			=	"/hub_list";
	private final static String CLOCK_FILE 			=	"/clock_list";
	private final static String LINKAGE_FILE 		=	"/linkage_list";
	private final static String GADGET_TYPE			=	"/gadget_type";
	private final static String WEATHER_INFO		=	"/last_weather_info";
	private final static String GADGET_TIMESTAMP 	=	"/time_stamp_list";

	private CacheEngine(Context context){

		mContext = context;
		mDataStoreEngine = DataStoreEngine.getInstance();
		USER_ID = (String)SharedPreferencesUtil.readObject(mContext, "user_id");
		if (USER_ID == null) {
			USER_ID = "";
		}
	}
	/**
	 * 获得实例
	 * */
	public static CacheEngine getInstance(Context context){
		// Locking on the class makes concurrent first calls build a single instance; the context
		// passed on later calls is ignored.
		synchronized (CacheEngine.class) {
			if (mInstance==null) {
				mInstance = new CacheEngine(context);
			}
		}
		return mInstance;
	}

	public void saveAllData() {
		long begin = SystemClock.elapsedRealtime();


		// Each key is the user id followed by a suffix, so for user id "42" the home list is
		// stored under "42/home_list", keeping users' caches apart.
		SharedPreferencesUtil.saveObject(mContext, USER_ID + HOME_FILE, mDataStoreEngine.readHomeInfo());

		SharedPreferencesUtil.saveObject(mContext, USER_ID + ROOM_FILE, mDataStoreEngine.readRoomInfo());

		SharedPreferencesUtil.saveObject(mContext, USER_ID + GADGET_FILE, mDataStoreEngine.readGadgetList());

		SharedPreferencesUtil.saveObject(mContext, USER_ID + HUB_FILE, mDataStoreEngine.readHubInfo());

		SharedPreferencesUtil.saveObject(mContext, USER_ID + CLOCK_FILE, mDataStoreEngine.readClockInfo());

		SharedPreferencesUtil.saveObject(mContext, USER_ID + LINKAGE_FILE, mDataStoreEngine.readLinkageInfo());

		SharedPreferencesUtil.saveObject(mContext, USER_ID + GADGET_TYPE, mDataStoreEngine.getGadgetTypeList());

		SharedPreferencesUtil.saveObject(mContext, USER_ID + WEATHER_INFO, mDataStoreEngine.getLastWeatherInfo());
		// The value written here is what readTimestampList later splits on commas, so its order
		// decides which list receives which timestamp.
		SharedPreferencesUtil.saveObject(mContext, USER_ID + GADGET_TIMESTAMP, mDataStoreEngine.getTimeStampAll());
		long end=SystemClock.elapsedRealtime();
		Logger.d("End to save all data,cost:"+(end-begin));
	}
	public void readAllData() {
		long begin = SystemClock.elapsedRealtime();

		//read the last timestamp first
		long[] tsList = readTimestampList();
		// A missing or non-string timestamp entry means nothing is restored and the store is left
		// untouched.
		if(tsList==null) {
			return;
		}

		//home
		HomeInfo[] homeList = (HomeInfo[]) SharedPreferencesUtil.readObject(mContext, USER_ID + HOME_FILE);
		// Timestamps are picked by position: index 0 for gadgets, 1 for homes and rooms, 2 for
		// clocks and 4 for hubs. For "5,7,9,3,11", homes get 7 and hubs get 11, so the stored list
		// needs at least five entries.
		mDataStoreEngine.updateHomeList(homeList, tsList[1]);

		//room
		RoomInfo[] roomList = (RoomInfo[]) SharedPreferencesUtil.readObject(mContext, USER_ID + ROOM_FILE);
		mDataStoreEngine.updateRoomInfo(roomList, tsList[1]);

		//gadget
		GadgetInfo[] gadgetList = (GadgetInfo[]) SharedPreferencesUtil.readObject(mContext, USER_ID + GADGET_FILE);
		mDataStoreEngine.updateGadgetList(gadgetList, tsList[0]);

		//hub
		HubInfo[] hubList = (HubInfo[]) SharedPreferencesUtil.readObject(mContext, USER_ID + HUB_FILE);
		mDataStoreEngine.updateHubList(hubList, tsList[4]);

		//Clock
		ClockInfo[] clockList = (ClockInfo[]) SharedPreferencesUtil.readObject(mContext, USER_ID + CLOCK_FILE);
		mDataStoreEngine.updateClockList(clockList, tsList[2]);

		//Rule(No timestamp now)
		LinkageInfo[] linkageList = (LinkageInfo[]) SharedPreferencesUtil.readObject(mContext, USER_ID + LINKAGE_FILE);
		mDataStoreEngine.updateRuleList(linkageList, 3L);

		//weather info
		WeatherInfo lastWeatherInfo = (WeatherInfo)SharedPreferencesUtil.readObject(mContext, USER_ID + WEATHER_INFO);
		// Weather is restored without a timestamp, and the saved gadget type list is not read back
		// here.
		mDataStoreEngine.saveWeatherInfo(lastWeatherInfo);

		long end=SystemClock.elapsedRealtime();
		Logger.d("End to read all data,cost:"+(end-begin));
	}

	/**
	 * 清除所有表里数据
	 * */
	public void clearAllData() {
		// Only the six list keys are removed; the gadget type, weather and timestamp entries
		// remain.
		SharedPreferencesUtil.clearByKey(mContext, USER_ID + HOME_FILE);
		SharedPreferencesUtil.clearByKey(mContext, USER_ID + ROOM_FILE);
		SharedPreferencesUtil.clearByKey(mContext, USER_ID + GADGET_FILE);
		SharedPreferencesUtil.clearByKey(mContext, USER_ID + HUB_FILE);
		SharedPreferencesUtil.clearByKey(mContext, USER_ID + CLOCK_FILE);
		SharedPreferencesUtil.clearByKey(mContext, USER_ID + LINKAGE_FILE);
	}


	private long[] readTimestampList()
	{
		Object Ts=SharedPreferencesUtil.readObject(mContext,USER_ID + GADGET_TIMESTAMP);
		// A stored value of any type other than String counts as absent.
		if(Ts==null||(!(Ts instanceof String)))
		{
			return null;
		}
		String tsString=(String)Ts;
		Logger.d("ts="+tsString);
		if(tsString==null)
		{
			return null;
		}
		String[] ts=tsString.split(",");
		if(ts==null||ts.length<=0)
		{
			return null;
		}
		long[] tsList=new long[ts.length];
		for(int i=0;i<ts.length;i++)
		{
			// Long.valueOf throws NumberFormatException on a non-numeric field, and that exception
			// is not caught here, so it reaches the caller of readAllData.
			tsList[i]=Long.valueOf(ts[i]);
		}
		return tsList;

	}
}
