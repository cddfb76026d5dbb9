/*
 * Checks the server's per-table timestamps against the local ones and refreshes only the modules
 * that changed. getAllTimeStamp compares a client-supplied total with the local sum. Only when
 * they differ does it send a GET on ts_ver. getTimeStampCallback parses the reply into TimeStamp
 * entries and uses isThisModule to pick which sibling proxy to reload. That reload runs through
 * one of the HttpsCmdCallback fields, which then calls that proxy's updateNotify. The sibling
 * proxies sit in static fields that the constructor fills from CommProxyManager, so all instances
 * share them and the latest construction wins.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.utils.Logger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeStampManager extends CommProxyBase {
	public static final String TS_GET_ALL = "ts_ver";
	/**
	 * Last client total that matched the local sum. It starts at -1, so the first real value
	 * always goes through the comparison in getAllTimeStamp.
	 */
	private long mLastTimeStamp = -1;

	private static GadgetManagerProxy gadgetMan;
	private static ClockManagerProxy clockMan;
	private static HomeManagerProxy homeMan;
	private static HubManagerProxy hubMan;
	private static LinkageManagerProxy linkageMan;
	private static UserManagerProxy userMan;
	private static GadgetTypeManagerProxy typeMan;
	private static AdvertManagerProxy mAdvertMan;
	private static SceneManagerProxy mSceneMan;

	/**
	 * One entry of the server's ts array: a table name and its server timestamp.
	 */
	class TimeStamp {
		String mName;
		long mTime;

		/**
		 * Any missing or mistyped field is swallowed, which leaves mName null or mTime 0. A null
		 * name never matches in isThisModule, so such an entry triggers no refresh.
		 */
		void fromString(JSONObject item) {
			Logger.d("json=" + item);
			try {
				mName = item.getString("table");
				mTime = item.getLong("ts");
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Handles the ts_ver reply. Only HTTP 200 with a JSON code of 0 is acted on. Any parse or
	 * runtime exception is dropped silently, so nothing is refreshed.
	 */
	HttpsResponseCallback getTimeStampCallback = new HttpsResponseCallback() {

		@Override
		public void onResponse(Object cookie, String str, int code,
				IOException e) {
			if (code == 200) {
				Logger.d("server timestamp:" + str);
				Logger.d("local timestamp:"
						+ mDataStoreEng.getTimeStampAll());
				TimeStamp stamps[] = null;
				try {
					JSONObject json = new JSONObject(str);
					int errorCode = json.getInt("code");
					if (errorCode == 0) {
						stamps = getTimeStampArray(json);

						// Each stamp is tested against the table names in this fixed order, and
						// only the first matching branch runs. Every reload passes true and a
						// timeout of 0.
						for (int i = 0; i < stamps.length; i++) {
							// Example: an entry {table: ts_home_room, ts: 1200} with a local home
							// timestamp of 1100 reloads homes and rooms, and mHomeInfoCallback
							// then notifies listeners.
							if (isThisModule("ts_home_room", DataStoreEngine.TS_TYPE_HOME, stamps[i])) {
								homeMan.listHomeRoom(mHomeInfoCallback, true, 0);
							} else if (isThisModule("octopus_user_info",
									DataStoreEngine.TS_TYPE_USER, stamps[i])) {
								Logger.d("user_info updated");
								userMan.getUserInfo(mUserInfoCallback, 0);
							} else if (isThisModule("octopus_hub_info", DataStoreEngine.TS_TYPE_HUB,
									stamps[i])) {
								Logger.d("hub_info updated");
								hubMan.listHubs(mCallbackHubInfo, true, 0);
							} else if (isThisModule("octopus_gadget_info_static", DataStoreEngine.TS_TYPE_GADGET,
									stamps[i])) {
								Logger.d(stamps[i].mTime + ","
										+ mDataStoreEng.getModuleTimeStamp(DataStoreEngine.TS_TYPE_GADGET));
								Logger.d("gadget_info updated");
								gadgetMan
										.listAllGadgets(mGadgetCallback, true, 0);
							} else if (isThisModule("time_info", DataStoreEngine.TS_TYPE_CLOCK,
									stamps[i])) {
								Logger.d("time_info updated");
							} else if (isThisModule("octopus_linkage_rule_info",
									DataStoreEngine.TS_TYPE_LINKAGE, stamps[i])) {
								Logger.d("linkage_info updated");
								linkageMan.listLinkage(mCallbackLinkageList, true, 0);
							} else if (isThisModule("octopus_scene_info",
									DataStoreEngine.TS_TYPE_SCENE, stamps[i])) {
							}
						}
					}else{
						Logger.e("error code="+errorCode);
					}
				} catch (Exception ex) {
				}
			}

		}
	};

	/**
	 * Returns null when the ts key is missing, the array is empty or parsing fails. The caller's
	 * loop then hits the swallowed exception and no module is refreshed. Otherwise each element
	 * becomes a TimeStamp in array order.
	 */
	TimeStamp[] getTimeStampArray(JSONObject json) {
		JSONArray array;
		TimeStamp stamps[] = null;
		try {
			array = json.getJSONArray("ts");
			if (array != null && array.length() > 0) {
				stamps = new TimeStamp[array.length()];
				Logger.d("ts=" + array);
				for (int i = 0; i < array.length(); i++) {
					stamps[i] = new TimeStamp();
					JSONObject ts = (JSONObject) array.get(i);
					stamps[i].fromString(ts);
				}
			}
		} catch (Exception ex) {

		}
		return stamps;
	}

	/**
	 * Each reload callback below ignores the result and the code and just tells its proxy to
	 * notify listeners. The user callback is the only one that checks the code.
	 */
	HttpsCmdCallback<Integer> mHomeInfoCallback = new HttpsCmdCallback<Integer>() {

		@Override
		public void onResponse(Integer result, int code) {
			homeMan.updateNotify();
		}

	};
	HttpsCmdCallback<GadgetInfo[]> mGadgetCallback = new HttpsCmdCallback<GadgetInfo[]>() {

		@Override
		public void onResponse(GadgetInfo[] result, int code) {
			gadgetMan.updateNotify();
		}

	};
	HttpsCmdCallback<HubInfo[]> mCallbackHubInfo = new HttpsCmdCallback<HubInfo[]>() {

		@Override
		public void onResponse(HubInfo[] result, int code) {
			hubMan.updateNotify();
		}

	};

	HttpsCmdCallback<ClockInfo[]> mCallbackClockInfo = new HttpsCmdCallback<ClockInfo[]>() {

		@Override
		public void onResponse(ClockInfo[] result, int code) {
			clockMan.updateNotify();
		}

	};

	HttpsCmdCallback<LinkageInfo[]> mCallbackLinkageList = new HttpsCmdCallback<LinkageInfo[]>() {

		@Override
		public void onResponse(LinkageInfo[] result, int code) {
			linkageMan.updateNotify();
		}

	};

    HttpsCmdCallback<UserInfo> mUserInfoCallback = new HttpsCmdCallback<UserInfo>() {
        @Override
        public void onResponse(UserInfo result, int code) {
            // Only a code of 0 carries a parsed UserInfo, so failures notify nobody.
            if (code == 0) {
                userMan.updateNotify(result);
            }
        }
    };
	/**
	 * Every callback above dereferences these static proxies, so no response may arrive before a
	 * constructor has run.
	 */
	TimeStampManager() {
		gadgetMan = (GadgetManagerProxy) CommProxyManager
				.getProxy(GadgetManagerProxy.class.getName());

		clockMan = (ClockManagerProxy) CommProxyManager
				.getProxy(ClockManagerProxy.class.getName());

		homeMan = (HomeManagerProxy) CommProxyManager
				.getProxy(HomeManagerProxy.class.getName());

		hubMan = (HubManagerProxy) CommProxyManager
				.getProxy(HubManagerProxy.class.getName());
		linkageMan = (LinkageManagerProxy) CommProxyManager
				.getProxy(LinkageManagerProxy.class.getName());
		userMan = (UserManagerProxy) CommProxyManager
				.getProxy(UserManagerProxy.class.getName());
		typeMan = (GadgetTypeManagerProxy) CommProxyManager
				.getProxy(GadgetTypeManagerProxy.class.getName());
		mAdvertMan = (AdvertManagerProxy) CommProxyManager
				.getProxy(AdvertManagerProxy.class.getName());

		mSceneMan = (SceneManagerProxy) CommProxyManager
				.getProxy(SceneManagerProxy.class.getName());
	}

	// true when the table matches and the server timestamp differs from the local one
	private boolean isThisModule(String name, short iotype, TimeStamp stamp) {
		// Example: a stamp for octopus_hub_info with ts 300 and a local hub timestamp of 300
		// returns false, so the hub list is not reloaded.
		if (name.equals(stamp.mName)
				&& stamp.mTime != mDataStoreEng.getModuleTimeStamp(iotype)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 when no request is sent, otherwise the result of doGet.
	 */
	public int getAllTimeStamp(long clientTimeStampAll) {
		int ret = 0;
		long tsAll = mDataStoreEng.getTimeStampSum();
		Logger.d("ts=" + clientTimeStampAll + ",last ts=" + mLastTimeStamp + ",tsSum="+tsAll);
		// A repeated client total equal to the last confirmed one skips both the local sum and the
		// network.
		if (clientTimeStampAll != mLastTimeStamp) {
			// Example: client 500 and local sum 480 send the request. Client 500 and sum 500
			// record 500, so a later call with 500 returns 0 at once.
			if (tsAll != clientTimeStampAll) {
				ret = doGet(TS_GET_ALL, null, "", getTimeStampCallback, null, 0);
			}else{
				// mLastTimeStamp only moves when the totals agree. A mismatch keeps requesting on
				// every call until the local sum catches up.
				mLastTimeStamp = tsAll;
			}
		}
		return ret;
	}

	@Override
	protected String getProxyName() {
		return null;
	}

	@Override
	protected String getRequestMessageType() {
		return null;
	}

	@Override
	protected String getResponseMessageType() {
		return null;
	}

}
