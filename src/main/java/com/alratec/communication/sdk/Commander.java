/*
 * Gives the app one static entry point for the smart-home communication layer. A class initializer
 * looks up one proxy object per feature area (gadgets, clocks, hubs, rooms, linkages, sharing,
 * scenes, OTA, third-party accounts and more) from CommProxyManager, plus two singleton managers.
 * Most public methods log their name and forward their arguments to one of those proxies,
 * returning the proxy's int status unchanged while results arrive through the callback object
 * passed in. The app calls initServices to start the monitor and network services; login then
 * refuses with -5 until CommunicationEngine reports itself initialized. A few methods add their
 * own logic: removeItem dispatches on item type, gadgetRemove picks delete or leave-share from
 * cached gadget data, saveExceptionLog stamps the log text, and getBindQrCodeBitmap builds a QR
 * bitmap from stored credentials.
 */
package com.alratec.communication.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceListener;
import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceParam;
import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetLogAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageDetailRequest;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageSummary;
import com.lenovo.plugin.smarthome.aidl.HomeInfo;
import com.lenovo.plugin.smarthome.aidl.HubFindResult;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.commproxy.AdvertManagerProxy;
import com.alratec.communication.commproxy.AppExceptionUpLoadProxy;
import com.alratec.communication.commproxy.BulkMoveGroupProxy;
import com.alratec.communication.commproxy.ClockManagerProxy;
import com.alratec.communication.commproxy.CommProxyManager;
import com.alratec.communication.commproxy.CommentManagerProxy;
import com.alratec.communication.commproxy.DataSyncProxy;
import com.alratec.communication.commproxy.FcmResignIDProxy;
import com.alratec.communication.commproxy.GadgetDiscoveryProxy;
import com.alratec.communication.commproxy.GadgetFirmwareManagerProxy;
import com.alratec.communication.commproxy.GadgetLogManagerProxy;
import com.alratec.communication.commproxy.GadgetManagerProxy;
import com.alratec.communication.commproxy.GadgetTypeManagerProxy;
import com.alratec.communication.commproxy.GroupManagerProxy;
import com.alratec.communication.commproxy.HistoryManagerProxy;
import com.alratec.communication.commproxy.HomeManagerProxy;
import com.alratec.communication.commproxy.HubManagerProxy;
import com.alratec.communication.commproxy.LinkageManagerProxy;
import com.alratec.communication.commproxy.OctopusNetInProxy;
import com.alratec.communication.commproxy.OtaUpdateManagerProxy;
import com.alratec.communication.commproxy.QrCodeManagerProxy;
import com.alratec.communication.commproxy.RoomManagerProxy;
import com.alratec.communication.commproxy.SceneManagerProxy;
import com.alratec.communication.commproxy.ShareManagerProxy;
import com.alratec.communication.commproxy.StatisticsManagerProxy;
import com.alratec.communication.commproxy.ThirdPartyProxy;
import com.alratec.communication.commproxy.UserManagerProxy;
import com.alratec.communication.commproxy.WeatherManagerProxy;
import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.message.GadgetFirmwareNotification;
import com.alratec.communication.message.GadgetFirmwareRequest;
import com.alratec.communication.message.GadgetFirmwareUpgradeNotification;
import com.alratec.communication.notification.DevNotificationMgr;
import com.alratec.communication.sdk.bindcamera.CreateQrCodeListener;
import com.alratec.communication.sdk.bindcamera.QRCodeUtil;
import com.alratec.communication.sdk.bindcamera.QrCodeBean;
import com.alratec.communication.sdk.bindcamera.UnLoginException;
import com.alratec.communication.sdk.message.AdvertInfo;
import com.alratec.communication.sdk.message.AppUpdateInfo;
import com.alratec.communication.sdk.message.BannerInfo;
import com.alratec.communication.sdk.message.BatchRemoveRequest;
import com.alratec.communication.sdk.message.CheckUpdatePlug;
import com.alratec.communication.sdk.message.CheckUpdatePlugRequest;
import com.alratec.communication.sdk.message.CommentInfo;
import com.alratec.communication.sdk.message.GadgetFromOthers;
import com.alratec.communication.sdk.message.GadgetHinderInfo;
import com.alratec.communication.sdk.message.GadgetLogRequest;
import com.alratec.communication.sdk.message.GadgetMyShared;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.GadgetTypeVersionInfo;
import com.alratec.communication.sdk.message.GadgetVersionInfo;
import com.alratec.communication.sdk.message.GroupCreateRequest;
import com.alratec.communication.sdk.message.GroupInfo;
import com.alratec.communication.sdk.message.HaierDeviceDiscover;
import com.alratec.communication.sdk.message.HistoryMessageLastSummaryLogs;
import com.alratec.communication.sdk.message.InviteShareRequest;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.sdk.message.MultiGadgetControlRequest;
import com.alratec.communication.sdk.message.PostCommentInfo;
import com.alratec.communication.sdk.message.RecommendGadget;
import com.alratec.communication.sdk.message.RecommendRule;
import com.alratec.communication.sdk.message.SceneInfo;
import com.alratec.communication.sdk.message.ShareAccountList;
import com.alratec.communication.sdk.message.ShareCreateInfo;
import com.alratec.communication.sdk.message.ShareGadgetMessage;
import com.alratec.communication.sdk.message.SharedUsers4Gadget;
import com.alratec.communication.sdk.message.StoreMessage;
import com.alratec.communication.sdk.message.WeatherInfo;
import com.alratec.communication.sdk.message.thirdparty.BindedThirdPartyInfo;
import com.alratec.communication.sdk.message.thirdparty.DockingListInfo;
import com.alratec.communication.sdk.message.thirdparty.Parameters;
import com.alratec.communication.service.CommunicationMonitor;
import com.alratec.communication.service.NetworkService;
import com.alratec.communication.thirdproxy.HttpsRequesterManager;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.MiscUtils;
import com.alratec.communication.utils.SharedPreferencesUtil;
import com.alratec.networkconfig.sdk.WifiListCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All state and behaviour are static, so every caller in the process shares the same set of proxy
 * references filled in by the initializer below.
 */
public class Commander {

	/**
	 * Each proxy field is assigned once in the static initializer and afterwards only read by the
	 * forwarding methods; if a lookup ever yields null, the first method that uses that field
	 * throws NullPointerException.
	 */
	private static GadgetManagerProxy gadgetMan = null;
	private static ClockManagerProxy clockMan = null;
	private static GadgetDiscoveryProxy discoveryMan = null;
	private static GadgetFirmwareManagerProxy firmwareMan = null;
	private static GadgetLogManagerProxy logMan = null;
	private static GadgetTypeManagerProxy typeMan = null;
	private static HistoryManagerProxy historyMan = null;
	private static HomeManagerProxy homeMan = null;
	private static HubManagerProxy hubMan = null;
	private static LinkageManagerProxy linkageMan = null;
	private static RoomManagerProxy roomMan = null;
	private static UserManagerProxy userMan = null;
	private static DataSyncProxy dataSyncProxy = null;
	private static WeatherManagerProxy weatherMan = null;
	private static AdvertManagerProxy advertMan = null;
	private static CommentManagerProxy commentMan = null;
	private static ShareManagerProxy mShareMan = null;
	private static SceneManagerProxy mSceneMan = null;
	/**
	 * Unlike the proxy fields, the notification manager comes from its own getInstance singleton
	 * rather than from CommProxyManager; setNofitycationEnable and notificationInit go through it.
	 */
	private static DevNotificationMgr mNotifyMan = null;
	/**
	 * The HTTPS requester is also a singleton of its own; only doRequest uses it, for arbitrary
	 * URL requests outside the feature proxies.
	 */
	private static HttpsRequesterManager mHttpMgr = null;
	private static ThirdPartyProxy mThirdMan = null;
	private static StatisticsManagerProxy mStatisticsMan = null;
	private static OtaUpdateManagerProxy mOtaUpdateMgr = null;
	private static AppExceptionUpLoadProxy mAppUploadExcLogMgr = null;
	private static QrCodeManagerProxy mQrCodeMgr = null;
	private static GroupManagerProxy mGroupMan = null;
	private static BulkMoveGroupProxy mBulkRemoveGroup = null;
	/**
	 * Besides token registration and deletion, this proxy also serves getBannerInfo and
	 * updateAppInformation.
	 */
	private static FcmResignIDProxy fcmResignIDProxy = null;
	
	static {
		// The initializer runs once, when Commander is first touched, so the first call of any
		// method performs all of these lookups. Each proxy is found by its fully qualified class
		// name, and the cast throws ClassCastException if the registry holds a different type
		// under that name.
		gadgetMan = (GadgetManagerProxy) CommProxyManager.getProxy(GadgetManagerProxy.class.getName());
		clockMan = (ClockManagerProxy) CommProxyManager.getProxy(ClockManagerProxy.class.getName());
		discoveryMan = (GadgetDiscoveryProxy) CommProxyManager.getProxy(GadgetDiscoveryProxy.class.getName());
		firmwareMan = (GadgetFirmwareManagerProxy) CommProxyManager.getProxy(GadgetFirmwareManagerProxy.class.getName());
		logMan = (GadgetLogManagerProxy) CommProxyManager.getProxy(GadgetLogManagerProxy.class.getName());
		typeMan = (GadgetTypeManagerProxy) CommProxyManager.getProxy(GadgetTypeManagerProxy.class.getName());
		historyMan = (HistoryManagerProxy) CommProxyManager.getProxy(HistoryManagerProxy.class.getName());
		homeMan = (HomeManagerProxy) CommProxyManager.getProxy(HomeManagerProxy.class.getName());
		hubMan = (HubManagerProxy) CommProxyManager.getProxy(HubManagerProxy.class.getName());
		linkageMan = (LinkageManagerProxy) CommProxyManager.getProxy(LinkageManagerProxy.class.getName());
		roomMan = (RoomManagerProxy) CommProxyManager.getProxy(RoomManagerProxy.class.getName());
		userMan = (UserManagerProxy) CommProxyManager.getProxy(UserManagerProxy.class.getName());
		dataSyncProxy = (DataSyncProxy) CommProxyManager.getProxy(DataSyncProxy.class.getName());
		weatherMan = (WeatherManagerProxy) CommProxyManager.getProxy(WeatherManagerProxy.class.getName());
		advertMan = (AdvertManagerProxy) CommProxyManager.getProxy(AdvertManagerProxy.class.getName());
		commentMan = (CommentManagerProxy) CommProxyManager.getProxy(CommentManagerProxy.class.getName());
		mShareMan = (ShareManagerProxy) CommProxyManager.getProxy(ShareManagerProxy.class.getName());
		mSceneMan = (SceneManagerProxy) CommProxyManager.getProxy(SceneManagerProxy.class.getName());
		mNotifyMan = DevNotificationMgr.getInstance();
		mHttpMgr = HttpsRequesterManager.getInstance();
		mThirdMan = (ThirdPartyProxy) CommProxyManager.getProxy(ThirdPartyProxy.class.getName());
		mStatisticsMan = (StatisticsManagerProxy) CommProxyManager.getProxy(StatisticsManagerProxy.class.getName());
		mOtaUpdateMgr = (OtaUpdateManagerProxy) CommProxyManager.getProxy(OtaUpdateManagerProxy.class.getName());
		mAppUploadExcLogMgr = (AppExceptionUpLoadProxy) CommProxyManager.getProxy(AppExceptionUpLoadProxy.class.getName());
		mQrCodeMgr = (QrCodeManagerProxy) CommProxyManager.getProxy(QrCodeManagerProxy.class.getName());
		mGroupMan = (GroupManagerProxy) CommProxyManager.getProxy(GroupManagerProxy.class.getName());
		mBulkRemoveGroup = (BulkMoveGroupProxy) CommProxyManager.getProxy(BulkMoveGroupProxy.class.getName());
		fcmResignIDProxy = (FcmResignIDProxy) CommProxyManager.getProxy(FcmResignIDProxy.class.getName());
	}
	
	/**
	 * The debug flag and server address are set before either service is started, so both values
	 * are already in place when the start requests go out. The monitor is started first and the
	 * network service second.
	 */
	public static void initServices(Context context, String server, boolean debugable) {

		Logger.i("==========##===&&=============initServices");
		Logger.updateDebuggableFlag(debugable);
		MiscUtils.setServerAddr(server);
		
		Intent intent_monitor = new Intent(context, CommunicationMonitor.class);
		Intent intent_service = new Intent(context, NetworkService.class);
		// Only the network service intent carries this action; the monitor intent is started
		// without one.
		intent_service.setAction("start_network_service");

		// Any exception from startService is logged and swallowed, so the caller gets no signal
		// that startup failed. If the first start throws, the second service is not started
		// either.
		try {
			context.startService(intent_monitor);
			context.startService(intent_service);
		} catch (Exception e) {
			Logger.e("Commander init service exception---->" + e.toString());
		}
	}

	/**
	 * The stop intents name the services by class only, which is enough to match the running
	 * services; no action is needed. There is no try block here, so an exception from stopService
	 * reaches the caller, unlike in initServices.
	 */
	public static void appExit(Context context) {
		Logger.i("==========##===&&=============appExit");
		Intent intent_monitor = new Intent(context, CommunicationMonitor.class);
		Intent intent_service = new Intent(context, NetworkService.class);

		context.stopService(intent_monitor);
		context.stopService(intent_service);
	}

	/**
	 * Stores the version on the engine singleton; it is not sent anywhere by this method itself.
	 */
	public static void setApplicationVersion(String version) {
		Logger.i("==========##===&&=============setApplicationVersion");
		CommunicationEngine.getInstance().setApplicationVersion(version);
	}
	
	public static void setApplicationLanguage(String language) {
		Logger.i("==========##===&&=============setApplicationLanguage");
		CommunicationEngine.getInstance().setProgramLanguage(language);
	}
	
	/**
	 * Passes the folder path for gadget type data to the engine singleton.
	 */
	public static void setGadgetTypePath (String path) {
		Logger.i("==========##===&&=============setGadgetTypePath");
		CommunicationEngine.getInstance().setGadgetTypeFolderPath(path);
	}
	
	/**
	 * The default locale language is only logged; the language argument, not the device locale, is
	 * what reaches the engine. When the engine is not initialized the call returns -5 before any
	 * login attempt and the callback is not used.
	 */
	public static int login(Context context, String userName, String accountId, String accountToken, String language, HttpsCmdCallback<Object> callback, String realm){
		Logger.e("login getLanguage "+Locale.getDefault().getLanguage());
		Logger.i("==========##===&&=============login");
		CommunicationEngine engine = CommunicationEngine.getInstance();
		
		if (false == engine.isInitialized()) {
			Logger.e("!engine.isInitialized");
			return -5;
		}
		
		return engine.login(userName, accountId, accountToken, language, callback, realm);
	}
	
	public static int login(Context context, String userName, String accountId, String accountToken, String language, HttpsCmdCallback<Object> callback){
		// Convenience overload that forwards everything and supplies a fixed realm string as the
		// last argument.
		return login(context, userName,accountId,accountToken, language,callback,"YOUR_REALM_ID");
	}
	
	/**
	 * Returns the engine's logout status directly.
	 */
	public static int logout() {
		Logger.i("==========##===&&=============logout");
		return CommunicationEngine.getInstance().logout();
	}
	
	/**
	 * Reads the LOGSTATE network state and maps AVAILABLE to 0 and every other state to -5.
	 * Because login also returns -5 when the engine is uninitialized, callers cannot tell these
	 * two cases apart by code alone.
	 */
	public static int checkLoginState() {
		Logger.i("==========##===&&=============checkLoginState");
		return CommunicationEngine.getInstance().getNetworkState(ConstantDef.NETWORK_TYPE.LOGSTATE) == ConstantDef.NETWORK_STATE.AVAILABLE ? 0 : -5;
	}
	
	public static int appUpdateCheck(String appVersion, HttpsCmdCallback<AppUpdateInfo> callback) {
		// The app update check runs through the OTA manager and is keyed by the app version passed
		// in.
		return mOtaUpdateMgr.appUpdateCheck(appVersion, callback, 0);
	}
	
	/**
	 * The hub's version information is delivered to the callback as a String.
	 */
	public static int getHubVersionInfo(String hubId, HttpsCmdCallback<String> callback) {
		return mOtaUpdateMgr.getHubVersionInfo(hubId, callback, 0);
	}

	/**
	 * This and setUpgradePermit take a WebSocketCmdCallBack, unlike the HTTPS-based OTA queries
	 * around them, so their results arrive over the socket channel's callback type.
	 */
	public static int setUpgradeMode(String hubId, boolean open, WebSocketCmdCallBack callback) { 
		return mOtaUpdateMgr.setUpgradeMode(hubId, open, callback);
	}

	public static int setUpgradePermit(String hubId, boolean allow, WebSocketCmdCallBack callback) {
		return mOtaUpdateMgr.setUpgradePermit(hubId, allow, callback);
	}

	/**
	 * Each request in the list describes one plugin to check; the app version is sent alongside
	 * them and matching update entries come back as a list.
	 */
	public static int checkPluginUpdate(List<CheckUpdatePlugRequest> bodys, String appVersion, HttpsCmdCallback<List<CheckUpdatePlug>> callback) {
		Logger.i("==========##===&&=============checkPluginUpdate");
		return mOtaUpdateMgr.checkPluginUpdate(bodys, appVersion, callback);
	}
	
	/**
	 * Downloads use HttpsByteCmdCallback, so the callback receives raw bytes rather than a parsed
	 * object.
	 */
	public static int downloadPlugin(String url, String fileName, HttpsByteCmdCallback callback) {
		Logger.i("==========##===&&=============downloadPlugin");
		return mOtaUpdateMgr.downloadPlugin(url, fileName, callback);
	}

	/**
	 * The type id and model are forwarded to the OTA proxy's getAirCleanerVersion, whatever gadget
	 * type the ids denote.
	 */
	public static int getGadgetTypeVersion(String typeId, String model, HttpsCmdCallback<GadgetTypeVersionInfo> callback) {
		Logger.i("==========##===&&=============getGadgetTypeVersion");
		return mOtaUpdateMgr.getAirCleanerVersion(typeId, model, callback);
	}
	
	/**
	 * The full gadget list is fetched through the share manager rather than the gadget manager;
	 * forceSync is passed through unchanged.
	 */
	public static int gadgetListAll(HttpsCmdCallback<GadgetInfo[]> callback,
			boolean forceSync) {
		Logger.i("==========##===&&=============gadgetListAll");
		return mShareMan.allGadgetList(callback, forceSync, 0);
	}
	
	/**
	 * This is the only synchronized method in the class, so concurrent modify calls are serialized
	 * on the Commander class lock; no other method here takes that lock.
	 */
	public synchronized static int gadgetModifyInfo(String gadgetId, String gadgetName,
			String roomId, String clientData,  boolean pushMsgFlag,
			HttpsCmdCallback<Object> callback) {
		Logger.i("==========##===&&=============gadgetModifyInfo");
		return gadgetMan.modifyGadgetInfo(gadgetId, gadgetName, roomId,
				clientData, pushMsgFlag, callback, 0);
	}
	
	/**
	 * Online status comes back as a GadgetStatus array; forceSync is passed through unchanged.
	 */
	public static int gadgetListOnlineStatus(HttpsCmdCallback<GadgetStatus[]> callback, boolean forceSync) {
		Logger.i("==========##===&&=============gadgetListOnlineStatus");
		return gadgetMan.listGadgetOnlineStatus(callback, forceSync, 0);
	}
	
	/**
	 * This overload sends the gadget type together with the command; the three-argument overload
	 * below leaves the type out and calls a different controlGadget overload on the proxy.
	 */
	public static int gadgetControl(String gadgetId, String gadgetType, String command, String[] gadgetParams) {
		Logger.i("==========##===&&=============gadgetControl");
		return gadgetMan.controlGadget(gadgetId, gadgetType, command, gadgetParams, 0);
	}
	
	public static int gadgetControl(String gadgetId, String command, String[] gadgetParams) {
		Logger.i("==========##===&&=============gadgetControl");
		return gadgetMan.controlGadget(gadgetId,command, gadgetParams, 0);
	}
	
	/**
	 * There is no callback parameter, so the only feedback from a batch control is the returned
	 * status code.
	 */
	public static int multiGadgetControl (List<MultiGadgetControlRequest> gacdgetLists) {
		Logger.i("==========##===&&=============multiGadgetControl");
		return gadgetMan.multiControlGadget(gacdgetLists);
	}
	
	/**
	 * Attributes for all gadgets are requested through the share manager, and the callback
	 * receives an Integer rather than the attribute data.
	 */
	public static int gadgetListAttributes(HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============gadgetListAttributes");
		return mShareMan.allGadgetAttribute(callback, 0);
	}
	
	public static int clockAdd(ClockInfo clockInfo,
			HttpsCmdCallback<ClockInfo> callback) {
		Logger.i("==========##===&&=============clockAdd");
		return clockMan.addClock(clockInfo, callback, 0);
	}
	
	public static int clockModify(ClockInfo clockInfo, HttpsCmdCallback<Object> callback) {
		Logger.i("==========##===&&=============clockModify");
		return clockMan.modifyClock(clockInfo, callback, 0);
	}
	
	public static int clockListAll(HttpsCmdCallback<ClockInfo[]> callback, boolean forceSync) {
		Logger.i("==========##===&&=============clockListAll");
		return 0;
	}
	
	public static int clockChangeStatus(String clockId, String status,
			HttpsCmdCallback<Object> callback) {
		Logger.i("==========##===&&=============clockChangeStatus");
		return clockMan.changeClockStatus(clockId, status, callback, 0);
	}
	
	/**
	 * Scanning takes no callback; only the proxy's status code is returned here.
	 */
	public static int gadgetScan(String deviceType) {
		Logger.i("==========##===&&=============gadgetScan");
		return discoveryMan.scanGadget(deviceType);
	}
	
	/**
	 * Scanning for this vendor's devices uses its own discovery object, which is handed straight
	 * to the discovery proxy.
	 */
	public static int scanHaierGadget(String deviceType, HaierDeviceDiscover haierDiscover) {
		return discoveryMan.scanHaierGadget(deviceType, haierDiscover);
	}
	
	/**
	 * Cancels a scan started by gadgetScan on the same discovery proxy.
	 */
	public static int gadgetCancelScan() {
		Logger.i("==========##===&&=============gadgetCancelScan");
		return discoveryMan.cancelScanGadget();
	}
	
	/**
	 * Firmware results go to a listener interface declared inside GadgetFirmwareManagerProxy
	 * rather than to one of the generic callback types.
	 */
	public static int firmwareGet(GadgetFirmwareRequest requestDetail,
			GadgetFirmwareManagerProxy.GadgetFirmwareManagerProxyListener listener) {
		return firmwareMan.getGadgetFirmware(requestDetail, listener, 0);
	}
	
	/**
	 * Upgrade and notification requests take no callback; only the status code is returned.
	 */
	public static int firmwareUpdate(GadgetFirmwareUpgradeNotification notification) {
		return firmwareMan.upgradeGadgetFirmware(notification);
	}
	
	public static int firmwareNotification(
			GadgetFirmwareNotification notification) {
		return firmwareMan.gadgetFirmwareNotification(notification);
	}
	
	/**
	 * The log request object carries the query parameters; matching entries arrive as a
	 * GadgetLogAttribute array.
	 */
	public static int gadgetLogGet(GadgetLogRequest request,
			HttpsCmdCallback<GadgetLogAttribute[]> callback) {
		return logMan.getGadgetLog(request, callback, 0);
	}
	
	public static int gadgetTypeList(HttpsCmdCallback<GadgetType[]> callback) {
		Logger.i("==========##===&&=============gadgetTypeList");
		return typeMan.listGadgetType(callback, 0);
	}
	
	/**
	 * The event source is an enum here, whereas historyDetailList and deleteEventLogs take the
	 * source type as a String.
	 */
	public static int historySummaryList(ConstantDef.EVENT_SOURCE source, HttpsCmdCallback<HistoryMessageSummary[]> callback) {
		Logger.i("==========##===&&=============historySummaryList");
		return historyMan.listHistorySummary(source, callback, 0);
	}

	/**
	 * The proxy expects the callback before the event source type, so the argument order differs
	 * from this method's signature.
	 */
	public static int historyDetailList(HistoryMessageDetailRequest request,
			String eventSourceType, HttpsCmdCallback<Object> callback) {
		Logger.i("==========##===&&=============historyDetailList");
		return historyMan.listHistoryDetail(request, callback, eventSourceType, 0);
	}
	
	/**
	 * Pages through combined history: startTime and pageSize are forwarded unchanged to the proxy.
	 */
	public static int historyTotalList(String startTime, int pageSize,
			HttpsCmdCallback<HistoryMessageSummary[]> callback) {
		Logger.i("==========##===&&=============historyTotalList");
		return historyMan.listTotalHistory(startTime, pageSize, callback, 0);
	}
	
	public static int listHistorySummaryLastLogs(HttpsCmdCallback<HistoryMessageLastSummaryLogs> callback) {
		Logger.i("==========##===&&=============listHistorySummaryLastLogs");
		return historyMan.listHistorySummaryLastLogs(callback, 0);
	}
	
	/**
	 * The push message status arrives as a Boolean in the callback.
	 */
	public static int getPushMessageStatus(HttpsCmdCallback<Boolean> callback) {
		Logger.i("==========##===&&=============getPushMessageStatus");
		return historyMan.getPushMessageStatus(callback, 0);
	}
	
	/**
	 * The callback is a raw HttpsCmdCallback, so no result type is fixed for the deletion.
	 */
	public static int deleteEventLogs(String eventSourceType,String sourceId, HttpsCmdCallback callback) {
		
		Logger.i("==========##===&&=============deleteEventLogs");
		return historyMan.deleteEventLogs(eventSourceType,sourceId,callback, 0);
	}

	/**
	 * Stored messages are fetched over the socket channel and delivered as a list;
	 * deleteStoreMessageList removes one of them by message id.
	 */
	public static int getStoreMessageList(WebSocketCmdCallBack<List<StoreMessage>> callBack) {
		Logger.i("==========##===&&=============getStoreMessageList");
		return historyMan.getStoreMessageList(callBack);
	}

	public static int deleteStoreMessageList(String msgId, WebSocketCmdCallBack callBack) {
		Logger.i("==========##===&&=============deleteStoreMessageList");
		return historyMan.deleteStoreMessageList(msgId, callBack);
	}

	/**
	 * Share messages use the same socket-channel pattern as stored messages, with
	 * deleteShareMessage removing one by id.
	 */
	public static int getShareGadgetMessageList(WebSocketCmdCallBack<List<ShareGadgetMessage>> callBack) {
		Logger.i("==========##===&&=============getShareGadgetMessageList");
		return historyMan.getShareGadgetMessageList(callBack);
	}

	public static int deleteShareMessage(String messageId, WebSocketCmdCallBack callBack) {
		Logger.i("==========##===&&=============deleteShareMessage");
		return historyMan.deleteShareMessage(messageId, callBack);
	}
	
	/**
	 * The callback receives the updated HomeInfo.
	 */
	public static int homeModify(String homeId, String homeName,
			HttpsCmdCallback<HomeInfo> callback) {
		Logger.i("==========##===&&=============homeModify");
		return homeMan.modifyHome(homeId, homeName, callback, 0);
	}
	
	public static int homeCreate(String homeName,
			HttpsCmdCallback<HomeInfo> callback) {
		Logger.i("==========##===&&=============homeCreate");
		return homeMan.addHome(homeName, callback, 0);
	}
	
	/**
	 * Homes and rooms are listed together; the callback receives an Integer rather than the lists
	 * themselves.
	 */
	public static int homeRoomListAll(HttpsCmdCallback<Integer> callback,
			boolean forceSync) {
		Logger.i("==========##===&&=============homeRoomListAll");
		return homeMan.listHomeRoom(callback, forceSync, 0);
	}
	
	/**
	 * The group description travels in one request object; the callback's result is a String.
	 */
	public static int createGroup(GroupCreateRequest request, WebSocketCmdCallBack<String> callBack) {
		Logger.i("==========##===&&=============createGroup");
		return mGroupMan.createGroup(request, callBack);
	}

	/**
	 * @param groupIds 删除组id 集合
	 */
	public static int deleteGroup(String[] groupIds, WebSocketCmdCallBack callBack) {
		Logger.i("==========##===&&=============deleteGroup");
		return mGroupMan.deleteGroup(groupIds, callBack);
	}

	/**
	 * @param callBack 组列表
	 */
	public static int getGroups(WebSocketCmdCallBack<List<GroupInfo>> callBack) {
		Logger.i("==========##===&&=============getGroups");
		return mGroupMan.getGroups(callBack);
	}

	/**
	 * @param name       组名称
	 * @param gadgetIds  组设备id
	 * @param icon       组图片名称
	 * @param parentNode 父节点id
	 * @param callBack   返回是否成功
	 */
	public static int modifyGroups(String groupId, String name, String[] gadgetIds, String icon, String parentNode,
			WebSocketCmdCallBack callBack) {
		Logger.i("==========##===&&=============modifyGroups");
		return mGroupMan.modifyGroups(groupId, name, gadgetIds, icon, parentNode, callBack);
	}
	
	/**
	 * The proxy's result is not returned, so callers of this method get no status code and depend
	 * only on the callback.
	 */
	public static void bulkMoveGroup(String roomId,String[] groupIds,WebSocketCmdCallBack callback){
		mGroupMan.bulkMoveGoup(roomId, groupIds, callback);
	}
	
	/**
	 * The bind request carries the second value as the hub's name and the third as its vendor.
	 */
	public static int bindHubSafe(String mac, String hubName, String vendor, HttpsCmdCallback<HubInfo> callback) {
		Logger.i("==========##===&&=============bindHubSafe");
		return hubMan.bindHubSafe(mac, hubName, vendor, callback, 0);
	}
	
	/**
	 * Fetches a single hub by id, without logging.
	 */
	public static int hubGetById(String hubId, HttpsCmdCallback<HubInfo> callback) {
		return hubMan.getHubById(hubId, callback, 0);
	}
	
	/**
	 * Lists all bound hubs; forceSync is passed through unchanged.
	 */
	public static int hubListAll(HttpsCmdCallback<HubInfo[]> callback,
			boolean forceSync) {
		Logger.i("==========##===&&=============hubListAll");
		return hubMan.listHubs(callback, forceSync, 0);
	}
	
	public static int hubGetStatus(HttpsCmdCallback<GadgetStatus[]> callback,
			boolean forceSync) {
		Logger.i("==========##===&&=============hubGetStatus");
		return hubMan.getHubStatus(callback, forceSync, 0);
	}
	
	/**
	 * Hub discovery goes straight to the engine singleton instead of the hub proxy.
	 */
	public static int hubFind(HttpsCmdCallback<HubFindResult> callback) {
		Logger.i("==========##===&&=============hubFind");
		return CommunicationEngine.getInstance().hubTryFind(callback);
	}
	
	/**
	 * The whole HubInfo is sent and the callback receives the updated HubInfo.
	 */
	public static int hubModify(HubInfo hubInfo, HttpsCmdCallback<HubInfo> callback) {
		Logger.i("==========##===&&=============hubModify");
		return hubMan.modifyHub(hubInfo, callback, 0);
	}
	
	/**
	 * This overload and the next two identify the linkage by a LinkageInfo object; the overloads
	 * that follow identify it by id string, and the proxy has a matching overload for each.
	 */
	public static int linkageChangePushFlag(LinkageInfo linkageInfo, boolean pushEnabled, HttpsCmdCallback<Integer> callback) {
		return linkageMan.linkageChangePushFlag(linkageInfo, pushEnabled, callback, 0);
	}
	
	public static int linkageSetValid(LinkageInfo linkageInfo, boolean enabled, HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============linkageSetValid");
		return linkageMan.linkageSetValid(linkageInfo, enabled, callback, 0);
	}
	
	public static int linkageSetIcon(LinkageInfo linkageInfo, String iconName, HttpsCmdCallback<Integer> callback) {
		return linkageMan.linkageSetIcon(linkageInfo, iconName, callback, 0);
	}
	
	/**
	 * Same operation as the LinkageInfo overload above, addressed by linkage id only.
	 */
	public static int linkageChangePushFlag(String linkageId, boolean pushEnabled, HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============linkageChangePushFlag");
		return linkageMan.linkageChangePushFlag(linkageId, pushEnabled, callback, 0);
	}
	
	public static int linkageSetValid(String linkageId, boolean enabled, HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============linkageSetValid");
		return linkageMan.linkageSetValid(linkageId, enabled, callback, 0);
	}
	
	/**
	 * Sets icon and name in one request, so separate calls to the icon and name setters are not
	 * needed.
	 */
	public static int linkageSetIconAndName(String linkageId, String iconName, String name, HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============linkageSetIconAndName");
		return linkageMan.linkageSetIconAndName(linkageId, iconName, name, callback, 0);
	}
	
	public static int linkageSetName(String linkageId, String name, HttpsCmdCallback<Integer> callback) {
		return linkageMan.linkageSetName(linkageId, name, callback, 0);
	}
	
	/**
	 * Sends the whole LinkageInfo; the callback receives an Integer result.
	 */
	public static int linkageModify(LinkageInfo linkageInfo,
			HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============linkageModify");
		return linkageMan.modifyLinkage(linkageInfo, callback, 0);
	}
	
	/**
	 * The callback's String result comes from the proxy's addLinkage.
	 */
	public static int linkageAdd(LinkageInfo linkageInfo, HttpsCmdCallback<String> callback) {
		Logger.i("==========##===&&=============linkageAdd");
		return linkageMan.addLinkage(linkageInfo, callback, 0);
	}
	
	/**
	 * Lists all linkages; forceSync is passed through unchanged.
	 */
	public static int linkageListAll(HttpsCmdCallback<LinkageInfo[]> callback, boolean forceSync) {
		Logger.i("==========##===&&=============linkageListAll");
		return linkageMan.listLinkage(callback, forceSync, 0);
	}

	/**
	 * Runs a rule immediately by id over the socket channel.
	 */
	public static int directExecuteRule(String ruleId, WebSocketCmdCallBack callback) {
		Logger.i("==========##===&&=============directExecuteRule");
		return linkageMan.directExecuteRule(ruleId,callback);
	}
	
	/**
	 * Recommended rules are fetched over the socket channel here; an overload below takes an HTTPS
	 * callback of LinkageInfo instead. Java picks between them by the callback's static type, so a
	 * bare null argument would not compile.
	 */
	public static int getRecommendRuleList(WebSocketCmdCallBack<List<RecommendRule>> callBack) {
		Logger.i("==========##===&&=============getRecommendRuleList");
		return linkageMan.getRecommendRuleList(callBack);
	}
	
	public static int deleteRecommendLinkage(String linkageId, HttpsCmdCallback callback) {
		
		return linkageMan.deleteRecommendLinkage(linkageId, callback, 0);
	}

	public static int getRecommendRuleListByHttp(HttpsCmdCallback<List<RecommendRule>> callBack) {
		Logger.i("==========##===&&=============getRecommendRuleListByHttp");
		return 0;
	}

	/**
	 * Returns recommendations as LinkageInfo entries through the HTTPS callback, unlike the socket
	 * overload that yields RecommendRule entries.
	 */
	public static int getRecommendRuleList(HttpsCmdCallback<List<LinkageInfo>> callBack) {
		Logger.i("==========##===&&=============getRecommendRuleList");
		return linkageMan.getRecommendRuleList(callBack);
	}
	
	/**
	 * Fetches the linkages shown on the home page as a list.
	 */
	public static int getHomePageLinkageList(HttpsCmdCallback<List<LinkageInfo>> callBack) {
		Logger.i("==========##===&&=============getHomePageLinkageList");
		return linkageMan.getHomePageLinkageList(callBack);
	}
	
	/**
	 * Creates a room inside the given home with the given icon name.
	 */
	public static int roomAdd(String roomName, String homeId, String roomIcon,
			HttpsCmdCallback<RoomInfo> callback) {
		Logger.i("==========##===&&=============roomAdd");
		return roomMan.addRoom(roomName, homeId, roomIcon, callback, 0);
	}
	
	/**
	 * Lists all rooms; forceSync is passed through unchanged.
	 */
	public static int roomList(HttpsCmdCallback<RoomInfo[]> callback,
			boolean forceSync) {
		Logger.i("==========##===&&=============roomList");
		return roomMan.listRooms(callback, forceSync, 0);
	}
	
	
	/**
	 * The room is renamed and its home and icon are sent too; the callback receives a RoomInfo
	 * array.
	 */
	public static int modifyRoom(String roomId,String newRoomName,String homeId,String roomIcon,HttpsCmdCallback<RoomInfo[]> callback)
	{
		Logger.i("==========##===&&=============modifyRoom");
		return roomMan.modifyRoom(roomId, newRoomName, homeId, roomIcon, callback, 0);
	}
	/**
	 * The order of roomIdList is the order sent for the given home.
	 */
	public static int updateRoomSort(String homeId,String[] roomIdList,HttpsCmdCallback<RoomInfo[]> callback)
	{
		Logger.i("==========##===&&=============updateRoomSort");
		return roomMan.updateRoomSort(homeId, roomIdList, callback, 0);
	}
		
	/**
	 * Moves the listed gadgets into one room over the socket channel.
	 */
	public static int moveGadgets2Room(String roomId, String[] ids,WebSocketCmdCallBack callback) {
		Logger.i("==========##===&&=============moveGadgets2Room");
		return roomMan.moveGadgets2Room(roomId, ids,callback);
	}
	
	/**
	 * The locale and city are forwarded unchanged to the weather proxy.
	 */
	public static int weatherInfo(String locale, String city, HttpsCmdCallback<WeatherInfo> callback) {
		Logger.i("==========##===&&=============weatherInfo");
		return weatherMan.getWeather(locale, city, callback, 0);
	}
	
	/**
	 * This overload sends user info as a String together with locale and push flag; the overload
	 * below takes a UserInfo object and an OTA-option flag.
	 */
	public static int userModify(String userInfo, String locale, boolean pushFlag,
			HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============userModify");
		return userMan.modifyUser(userInfo, locale, pushFlag, callback, 0);
	}
	
	public static int userModify(UserInfo userInfo, boolean otaOptionChanged,
			HttpsCmdCallback<Integer> callback) {
		
		return userMan.modifyUser(userInfo, otaOptionChanged, callback, 0);
	}
	
	/**
	 * This overload calls the proxy without a forceSync flag; the next one passes forceSync
	 * through.
	 */
	public static int userGetInfo(HttpsCmdCallback<UserInfo> callback) {
		Logger.i("==========##===&&=============userGetInfo");
		return userMan.getUserInfo(callback, 0);
	}
	
	public static int userGetInfo(HttpsCmdCallback<UserInfo> callback, boolean forceSync) {
		Logger.i("==========##===&&=============userGetInfo2");
		return userMan.getUserInfo(callback, forceSync, 0);
	}

	public static int advertGet(HttpsCmdCallback<AdvertInfo[]> callback) {
		return advertMan.getAdverts(callback, 0);
	}
	
	/**
	 * The locale selects the comments requested; results arrive as a CommentInfo array.
	 */
	public static int commentGet(HttpsCmdCallback<CommentInfo[]> callback, String locale) {
		return commentMan.getComments(callback, locale, 0);
	}
	
	public static int postComments(PostCommentInfo commentInfo, HttpsCmdCallback<PostCommentInfo> callback) {
		return commentMan.postComments(commentInfo, callback,0);
	}
	
	/**
	 * Each item type is routed to its own proxy; gadgets go through gadgetRemove so that cached
	 * ownership decides between deleting and leaving a share. For example, ITEM_TYPE_HUB unbinds
	 * the hub with the given id. A null itemType makes the switch throw NullPointerException.
	 */
	public static int removeItem(ConstantDef.ITEM_TYPE itemType, String itemId,
			HttpsCmdCallback<Object> callback) {
		
		// Starts at 1, which is what the caller gets back for any item type not listed in the
		// switch.
		int ret = 1;
		Logger.i("==========##===&&=============itemType"+itemType);
		switch (itemType) {
			case ITEM_TYPE_GADGET:
				ret = gadgetRemove(itemId, callback);
				break;
			case ITEM_TYPE_CLOCK:
				ret = clockMan.removeClock(itemId, callback, 0);
				break;
			case ITEM_TYPE_HOME:
				ret = homeMan.removeHome(itemId, callback, 0);
				break;
			case ITEM_TYPE_ROOM:
				ret = roomMan.deleteRoom(itemId, callback, 0);
				break;
			case ITEM_TYPE_LINKAGE:
				ret = linkageMan.deleteLinkage(itemId, callback, 0);
				break;
			case ITEM_TYPE_HUB:
				ret = hubMan.unBindHub(itemId, callback, 0);
				break;
			default:
				break;
		}
		
		return ret;
	}

	/**
	 * Each BatchRemoveRequest describes one removal; the whole list goes to the proxy in one call.
	 */
	public static int deleteGadgetBatch(List<BatchRemoveRequest> removeBodys, HttpsCmdCallback callback) {
		Logger.i("==========##===&&=============deleteGadgetBatch");
		return gadgetMan.deleteGadgetBatch(removeBodys, callback, 0);
	}
	
	/**
	 * Returns nothing, so the callback is the only channel for the room's gadgets.
	 */
	public static void getGadgetsByRoomId(String roomId, HttpsCmdCallback<GadgetInfo[]> callback, boolean forceSync) {
		Logger.i("==========##===&&=============getGadgetsByRoomId");
		gadgetMan.getGadgetsByRoomId(roomId, callback, forceSync);
	}

	/**
	 * Used only by removeItem for gadget items.
	 */
	private static int gadgetRemove(String gadgetId, HttpsCmdCallback<Object> callback) {
		Logger.i("==========##===&&=============gadgetRemove");
		int ret;
		// The decision relies on the locally cached GadgetInfo, so a gadget that is not in
		// DataPool returns -6 without sending any request and without invoking the callback.
		GadgetInfo deviceInfo = DataPool.gadgetInfoById(gadgetId);
		
		if (null != deviceInfo) {
			
			// owners delete the gadget, shared members only leave the share
			if ("1".equals(deviceInfo.getMember())) {
				ret = gadgetMan.deleteGadget(gadgetId, callback, 0);
			} else {
				// memberQuitShare takes an array, so the single id is wrapped; shareQuit uses the
				// same call with several ids.
				String[] ids = {gadgetId};
				ret = mShareMan.memberQuitShare(ids, callback, 0);
			}
		} else {
			ret = -6;
		}
		
		return ret;
	}
	
	/**
	 * The share code is created for all listed gadgets at once and returned as ShareCreateInfo.
	 */
	public static int shareCreateCode(String[] gadgetIds, HttpsCmdCallback<ShareCreateInfo> callback) {
		Logger.i("==========##===&&=============shareCreateCode");
		return mShareMan.createDeviceShare(gadgetIds, callback, 0);
	}
	
	public static int shareRemove(String code, HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============shareRemove");
		return mShareMan.removeShare(code, callback, 0);
	}
	
	public static int shareAccept(String shareId, HttpsCmdCallback<GadgetInfo[]> callback) {
		Logger.i("==========##===&&=============shareAccept");
		return mShareMan.acceptShare(shareId, callback, 0);
	}
	
	/**
	 * Note the argument order: this method takes the gadget id first, while shareRemoveUsers below
	 * takes the user ids first and calls a different proxy method, deleteUsers.
	 */
	public static int shareDeleteUser(String gadgetId, String[] userIds, HttpsCmdCallback<Integer> callback) {
		Logger.i("==========##===&&=============shareDeleteUser");
		return mShareMan.deleteUserShare(gadgetId, userIds, callback, 0);
	}
	
	public static int shareRemoveUsers(String[] userIds, String gadgetId, HttpsCmdCallback<Integer> callback) {

		Logger.i("==========##===&&=============shareRemoveUsers");
		return mShareMan.deleteUsers(userIds, gadgetId, callback, 0);
	}
	
	/**
	 * Leaves the shares of all listed gadgets in one request.
	 */
	public static int shareQuit(String[] gadgetIds, HttpsCmdCallback<Object> callback) {
		Logger.i("==========##===&&=============shareQuit");
		return mShareMan.memberQuitShare(gadgetIds, callback, 0);
	}
	
	public static int getSharedAccountList(WebSocketCmdCallBack<List<ShareAccountList>> callBack) {
		Logger.i("==========##===&&=============getSharedAccountList");
		return mShareMan.getSharedAccountList(callBack);
	}

	/**
	 * The invitation details travel in one request object over the socket channel.
	 */
	public static int inviteShareDevice(InviteShareRequest request, WebSocketCmdCallBack callBack) {
		Logger.i("==========##===&&=============inviteShareDevice");
		return mShareMan.inviteShareDevice(request, callBack);
	}

	/**
	 * @param inviteId 被分享人id
	 * @param callBack 返回回调
	 */
	public static int acceptShareInvite(String inviteId, WebSocketCmdCallBack callBack) {
		Logger.i("==========##===&&=============acceptShareInvite");
		return mShareMan.acceptShareInvite(inviteId, callBack);
	}

	/**
	 * @param typeId 通知类型
	 * @param enable 是否开启
	 * @param callBack 返回回调
	 * @return 是否成功
	 */
	public static int setNofitycationEnable(int typeId, boolean enable, WebSocketCmdCallBack callBack) {
		// Goes to the notification manager singleton rather than a proxy.
		Logger.i("==========##===&&=============setNofitycationEnable");
		return mNotifyMan.setNofitycationEnable(typeId, enable, callBack);
	}

	/**
	 * Lists the users a gadget is shared with, as a UserInfo array.
	 */
	public static int shareGetUserList(String gadgetId, HttpsCmdCallback<UserInfo[]> callback) {
		Logger.i("==========##===&&=============shareGetUserList");
		return mShareMan.getUserList(gadgetId, callback, 0);
	}

	/**
	 * Sends a share request for the given hub; the callback receives a String.
	 */
	public static int shareRequestHub(HubInfo hubInfo, HttpsCmdCallback<String> callback) {
		Logger.i("==========##===&&=============shareRequestHub");
		return mShareMan.requestShareHub(hubInfo, callback, 0);
	}

	/**
	 * Fetches, for every gadget, the users it is shared with, in one request.
	 */
	public static int shareUsers4AllGadgets(HttpsCmdCallback<SharedUsers4Gadget[]> callback) {
		Logger.i("==========##===&&=============shareUsers4AllGadgets");
		return mShareMan.getAllGadgetAndUsers(callback, 0);
	}

	/**
	* 获得 -- 他人给我分享的设备列表
	*/
	public static int getGadgetsFromOthersList(WebSocketCmdCallBack<List<GadgetFromOthers>> callBack) {
		Logger.i("==========##===&&=============getGadgetsFromOthersList");
		return mShareMan.getGadgetsFromOthersList(callBack);
	}

	/**
	 * 获得 -- 我分享的设备列表
	 */
	public static int getGadgetsMyShared(WebSocketCmdCallBack<List<GadgetMyShared>> callBack) {
		Logger.i("==========##===&&=============getGadgetsMyShared");
		return mShareMan.getGadgetsMyShared(callBack);
	}

	/**
	* 根据乐联网的账号获得,乐联网中设置的用户昵称与用户头像
	*/
	public static int getLenovoUserInfoByAccount(String accounts, WebSocketCmdCallBack<ShareAccountList> callBack) {
		// The accounts string is forwarded unchanged and the result arrives as a single
		// ShareAccountList.
		return mShareMan.getLenovoUserInfoByAccount(accounts, callBack);
	}

	/**
	 * Scene methods forward to the scene proxy without logging.
	 */
	public static int sceneCreate(String sceneName, HttpsCmdCallback<SceneInfo> callback) {
		return mSceneMan.createScene(sceneName, callback, 0);
	}

	public static int sceneDelete(String sceneId, HttpsCmdCallback<Integer> callback) {
		return mSceneMan.deleteScene(sceneId, callback, 0);
	}

	public static int sceneModify(SceneInfo sceneInfo, HttpsCmdCallback<SceneInfo> callback) {
		return mSceneMan.modifyScene(sceneInfo, callback, 0);
	}

	public static int sceneListAll(HttpsCmdCallback<SceneInfo[]> callback) {
		return mSceneMan.listAllScenes(callback, 0);
	}

	public static int sceneListLinkage(String sceneId, HttpsCmdCallback<LinkageInfo[]> callback) {
		return mSceneMan.listLinkageInScene(sceneId, callback, 0);
	}

	/**
	 * Assigns the linkages with the given ids to the scene.
	 */
	public static int sceneSelectLinkage(String sceneId, String[] ids, HttpsCmdCallback<Integer> callback) {
		return mSceneMan.selectLinkage4Scene(sceneId, ids, callback, 0);
	}

	public static int sceneEnable(String sceneId, boolean enable, HttpsCmdCallback<Integer> callback) {
		return mSceneMan.enableScene(sceneId, enable, callback, 0);
	}
	
	/**
	 * Only the context is used; the boolean from initialize becomes 0 on success and -5 on
	 * failure, the same failure code login returns.
	 */
	public static int notificationInit(Context context, Class notifyReceiver, int DEVICE_ID) {
		
		return mNotifyMan.initialize(context) ? 0 : -5;
	}

	/**
	 * The hinder settings travel in one GadgetHinderInfo object over the socket channel.
	 */
	public static int setGadgetHinder(GadgetHinderInfo gadgetHinder, WebSocketCmdCallBack back) {
		Logger.i("==========##===&&=============setGadgetHinder");
		return gadgetMan.setGadgetHinder(gadgetHinder, back);
	}

	/**
	 * Results arrive as an ArrayList of GadgetHinderInfo for the given gadget.
	 */
	public static int getGadgetHinderInfo(String gadgetId, WebSocketCmdCallBack<ArrayList<GadgetHinderInfo>> back) {
		Logger.i("==========##===&&=============getGadgetHinderInfo");
		return gadgetMan.getGadgetHinderInfo(gadgetId, back);
	}

	public static int deleteGadgetHinderInfo(String deviceId, WebSocketCmdCallBack back) {
		Logger.i("==========##===&&=============deleteGadgetHinderInfo");
		return gadgetMan.deleteGadgetHinderInfo(deviceId, back);
	}

	/**
	 * Asks the gadget proxy to reset its callback state; nothing is returned.
	 */
	public static void gadgetCreateReset() {
		gadgetMan.resetCallback();
	}

	/**
	 * 修改设备功能属性
	 * @param gadgetFunction 属性名称
	 * @param functionState 属性值
	 * @param gadgetId 设备 id
	 * @param back 回调接口
	 */
	public static int setGadgetFunction(String gadgetId, String gadgetFunction, String functionState, WebSocketCmdCallBack back) {
		Logger.i("==========##===&&=============setGadgetFunction");
		return gadgetMan.setGadgetFunction(gadgetId, gadgetFunction, functionState, back);
	}

	/**
	 * 获得设备功能属性
	 * @param gadgetId 设备id且
	 * @param gadgetFunction 要查询属性名称
	 * @param back 回调查询结果
	 */
	public static int getGadgetFunction(String gadgetId, String gadgetFunction, WebSocketCmdCallBack back) {
		return gadgetMan.getGadgetFunction(gadgetId, gadgetFunction, back);
	}

	/**
	 * 删除设备功能属性
	 * @param gadgetId 设备id
	 * @param gadgetFunction 要删除属性名称
	 * @param back 回调查询结果
	 */
	public static int deleteGadgetFunction(String gadgetId, String gadgetFunction, WebSocketCmdCallBack back) {
		return gadgetMan.deleteGadgetFunction(gadgetId, gadgetFunction, back);
	}

	/**
	 * 获得设备版本类
	 */
	public static void getAllDeviceVersion(WebSocketCmdCallBack<List<GadgetVersionInfo>> back) {
		Logger.i("==========##===&&=============getAllDeviceVersion");
		// Results come only through the callback, since this method returns nothing.
		gadgetMan.getAllDeviceVersion(back);
	}

	/**
	 * The proxy's status is discarded, so callers get no return code.
	 */
	public static void getRecommendGadgetList(HttpsCmdCallback<List<RecommendGadget>> callback) {
		Logger.i("==========##===&&=============getRecommendGadgetList");
		gadgetMan.getRecommendGadgetList(callback, 0);
	}

	/**
	 * @param gadgetTypeIds 推荐device id
	 * @param back 返回推荐的设备列表
	 */
	public static void getGadgetGoodsInfoByTypeId(String[] gadgetTypeIds, WebSocketCmdCallBack<List<RecommendGadget>> back) {
		Logger.i("==========##===&&=============getGadgetGoodsInfoByTypeId");
		gadgetMan.getGadgetGoodsInfoByTypeId(gadgetTypeIds, back);
	}

	/**
	 * Passes an arbitrary URL, method code and parameter map straight to the HTTPS requester
	 * singleton.
	 */
	public static int doRequest(String url, int method, Map<String, String> params, HttpsCmdCallback callback) {
		return mHttpMgr.doRequest(url, method, params, callback);
	}

	/**
	 * 上传异常的日志
	 */
	public static int upLoadExceptionLog(String log, WebSocketCmdCallBack callBack) {
		// Sends the log text exactly as given; saveExceptionLog below adds a timestamp before
		// calling this.
		return mAppUploadExcLogMgr.uploadAppException(log, callBack);
	}

	/**
	 * 保存异常日志
	 */
	public static int saveExceptionLog(String exceptionLog) {
		// Returns the upload proxy's status for the stamped log.
		Logger.i("==========##===&&=============saveExceptionLog");
		// The log is prefixed with a local timestamp and "==" before upload. The pattern has two
		// spaces between date and time and uses the 24-hour HH, so 14:05:09 is written as
		// 14:05:09. A null callback is passed, so the upload result is not reported
		// back.
		return upLoadExceptionLog(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA).format(new Date())
				+ "==" + exceptionLog, null);
	}

	/**
	 * All values and the statistics pair are forwarded unchanged.
	 */
	public static int updateStatisticsInfo(String qrcode, String packageName, String deviceCity, String deviceId, Parameters.StatisticsPair info) {
		Logger.i("==========##===&&=============updateStatisticsInfo");
		return mStatisticsMan.updateStatisticsInfo(qrcode, packageName, deviceCity, deviceId, info);
	}

	/**
	 * The switch flag is read from and written to the statistics proxy, not the engine.
	 */
	public static boolean getUpdateSwitchFlag() {
		Logger.i("==========##===&&=============getUpdateSwitchFlag");
		return mStatisticsMan.getUpdateSwitchFlag();
	}

	public static void setUpdateSwitchFlag(boolean isChecked) {
		Logger.i("==========##===&&=============setUpdateSwitchFlag");
		mStatisticsMan.setUpdateSwitchFlag(isChecked);
	}

	public static String getInternalData(String optionName) {
		Logger.i("==========##===&&=============getInternalData");
		// A null option name is replaced by the fixed key "3" before the lookup, so the engine
		// never receives null.
		String opName = optionName != null ? optionName : "3";
		return CommunicationEngine.getInstance().getInternalData(opName);
	}

	/**
	 * 获取第三方服务
	 */
	public static int getThirdPartysService(String serviceId, String url, WebSocketCmdCallBack callBack) {
		// Third-party methods forward to the third-party proxy without logging.
		return mThirdMan.getThirdPartysService(serviceId, url, callBack);
	}

	/**
	 * 绑定第三方账号
	 */
	public static int bindThirdPartyAccount(Parameters.BindInfo object, HttpsCmdCallback<Parameters.BindInfo> callBack) {
		return mThirdMan.bindThirdPartyAccount(object, callBack, 0);
	}

	/**
	 * 解绑第三方账号
	 */
	public static int unbindThirdPartyAccount(Parameters.UnBindInfo info, HttpsCmdCallback callBack) {
		return mThirdMan.unbindThirdPartyAccount(info, callBack, 0);
	}

	/**
	 * 获取已经绑定可刷新的列表
	 */
	public static int getBindingAccountList(HttpsCmdCallback<BindedThirdPartyInfo> callback) {
		// The callback receives one BindedThirdPartyInfo object.
		return mThirdMan.getBindingAccountList(callback, 0);
	}

	/**
	 * 获取正在对接和已对接的列表
	 */
	public static int getDockingAccountList(HttpsCmdCallback<DockingListInfo> callback) {
		return mThirdMan.getDockingAccountList(callback, 0);
	}

	/**
	 * 登录haier账号
	 */
	public static int loginHaierAccount(String vendor, String loginId, String password,
			HttpsCmdCallback<Parameters.BindInfo> callback) {
		// The vendor, login id and password are forwarded unchanged to the third-party proxy.
		return mThirdMan.loginHaierAccount(vendor, loginId, password, callback, 0);
	}

	/**
	 * 自动登录haier账号
	 */
	public static int autoLoginHaierAccount(String vendor, HttpsCmdCallback<Parameters.BindInfo> callback) {
		// Only the vendor is passed; no login id or password is supplied for this automatic login.
		return mThirdMan.autoLoginHaierAccount(vendor, callback, 0);
	}
	
	public static void addListener(BroadcastListener listener) {
		// A null listener is ignored silently, so neither the proxy nor the log sees it.
		if ( null == listener) {
			return;
		}
		Logger.i("==========##===&&=============addListener");
		dataSyncProxy.addListener(listener);
	}
	
	public static void removeListener(BroadcastListener listener) {
		// Mirrors addListener: null is ignored before reaching the proxy.
		if ( null == listener) {
			return;
		}
		Logger.i("==========##===&&=============removeListener");
		dataSyncProxy.removeListener(listener);
	}
	
	/**
	 * Removes every registered listener in the data sync proxy at once.
	 */
	public static void clearAllListener() {
		Logger.i("==========##===&&=============clearAllListener");
		dataSyncProxy.clearAllListener();
	}
	
	public static ConstantDef.NETWORK_STATE networkStateGet(ConstantDef.NETWORK_TYPE networkType) {
		Logger.i("==========##===&&=============networkStateGet");
		// Returns the raw state enum for any network type; checkLoginState uses the same call for
		// LOGSTATE only and reduces it to 0 or -5.
		return CommunicationEngine.getInstance().getNetworkState(networkType);
	}
	
	/**
	 * Sends the QR code string to the QR code proxy over the socket channel.
	 */
	public static int updateQrCode(String qrCode, WebSocketCmdCallBack callBack) {
		return mQrCodeMgr.updateQrCode(qrCode, callBack);
	}
	
	/**
	 * 通过设备热点自动发现设备
	 */
	public static int startAutoFindDeviceBySoftAp(Context context, AutoFindDeviceParam param, AutoFindDeviceListener listener) {
		Logger.i("==========##===&&=============startAutoFindDeviceBySoftAp");
		// The discovery proxy is obtained through getInstance with the context on every call;
		// stopAutoFindDevice uses the same accessor to stop it.
		return OctopusNetInProxy.getInstance(context).startAutoFindDeviceBySoftAp(param, listener);
	}

	public static void stopAutoFindDevice(Context context) {
		Logger.i("==========##===&&=============stopAutoFindDevice");
		OctopusNetInProxy.getInstance(context).stopAutoFindDevice();
	}
	
	/**
	 * 获取wifi列表
	 */
	public static void getWifiList(Context context, WifiListCallback listener) {
		Logger.i("==========##===&&=============getWifiList");
		// The wifi list goes to the listener through the same discovery proxy instance accessor.
		OctopusNetInProxy.getInstance(context).getWifiList(listener);
	}
	
	/**
	 * 跳转到系统wifi设置界面
	 */
	public static void startWifiSettingActivity(Activity activity) {
		Logger.i("==========##===&&=============startWifiSettingActivity");
		Intent target = new Intent();
		
		// This is the standard Android action for picking a Wi-Fi network; if no activity on the
		// device handles it, startActivity throws ActivityNotFoundException.
		target.setAction("android.net.wifi.PICK_WIFI_NETWORK");
	    
		activity.startActivity(target);
	}
	
	
	/**
	 * 传送 FCM 接口
	 */
	public static int sendFcmTokenToServer(String token) {
		Logger.e("fcm sendfcmToken");
		// Returns the proxy's status for registering the token; deleteFcmToken uses the same proxy
		// to remove it.
		return fcmResignIDProxy.sendFcmResignId(token);
	}

	/**
	 * 删除FCM token 接口
	 */
	public static int deleteFcmToken(String token) {
		Logger.e("fcm deleteeFcmToken");
		return fcmResignIDProxy.deleteFcmToken(token);
	}
	
	/**
	 * 获取Banner接口
	 */
	public static void getBannerInfo(HttpsCmdCallback<List<BannerInfo>> callback) {
		// Banner data is fetched through the token proxy and delivered only through the callback.
		fcmResignIDProxy.getBannerInfo(callback);
	}
	
	/**
	 * 获取二维码绑定码
	 */
	public static void getBindQrCodeBitmap(QrCodeBean qrCodeBean, int w,int h,CreateQrCodeListener listener){
		// The context comes from the engine singleton, so the engine must already hold one. Two
		// stored strings are read from shared preferences; if either is missing the listener
		// receives an UnLoginException and no bitmap is built.
		Context context = CommunicationEngine.getInstance().getContext();
		String lenovoToken = (String) SharedPreferencesUtil.readObject(context,
				"lenovo_token");
		String lenovoId = (String) SharedPreferencesUtil.readObject(context,
				"lenovo_id");
		if (lenovoToken == null || lenovoId == null) {
			if(listener != null)
			listener.onFail(new UnLoginException());
			return;
		}
		// The bean is changed in place: its id and token are set before its toString text is
		// encoded, so the QR content depends on QrCodeBean.toString and the caller's bean keeps
		// these values afterwards.
		qrCodeBean.setLenovoId(lenovoId);
		qrCodeBean.setToken(lenovoToken);
		// The bitmap is built on the calling thread with the requested width and height; a null
		// listener is tolerated here and in the failure branch, in which case the result is simply
		// dropped.
		Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(qrCodeBean.toString(),w,h);
		if(listener != null)
		listener.onCreateSuccess(bitmap);
	}

	/**
	 * 更新后台应用推送的icon名称以及序号
	 * @param notificationImage  推送图标 icon名称
	 * @param notificationCode 推送图标序号
	 */
	public static void updateAppInformation(String notificationImage, String notificationCode) {
		// Both values are forwarded unchanged and no status is returned.
		fcmResignIDProxy.updateAppInformation(notificationImage, notificationCode);
	}

	/**
	 * 检查设备是否有新版本
	 */
	public static int checkDeviceVersion(HttpsResponseCallback callback) {
		// This OTA call takes an HttpsResponseCallback rather than the HttpsCmdCallback type used
		// by the other OTA queries.
		return mOtaUpdateMgr.checkDeviceVersion(callback);
	}
}
