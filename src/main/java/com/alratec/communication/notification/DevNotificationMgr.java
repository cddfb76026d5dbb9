/*
 * Turns push messages from the notification proxy into Android status-bar notifications, and sends
 * the setting that turns a push type on or off over the WebSocket link. The shared instance must
 * be initialized with a context before anything is posted. Initialization registers the proxy
 * listener, which maps each message type string to one of five numeric types. Each numeric type
 * then serves as both the notification id and the PendingIntent request code. release only
 * unregisters the listener.
 */
package com.alratec.communication.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alratec.communication.R;
import com.alratec.communication.commproxy.CommProxyBase;
import com.alratec.communication.commproxy.CommProxyManager;
import com.alratec.communication.commproxy.NotificationManagerProxy;
import com.alratec.communication.sdk.GadgetUtil;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.utils.SecurityIntentBuilder;
import com.alratec.communication.websocket.WebSocketResponseCallback;

public class DevNotificationMgr extends CommProxyBase {
	private static DevNotificationMgr mInstance = null;
	private NotificationManagerProxy mNotificationManagerProxy = null;
	private boolean mIsInitialized = false;
	private NotificationManager mNotificationManager;
	private Context mContext;
	
	/**
	 * Numeric message types; each also becomes the notification id and the messagetype extra, so a
	 * new message of a type replaces the one already shown for it.
	 */
	private static final int INDEX_MSG_GADGET = 2;
	private static final int INDEX_MSG_LINKAGE = 3;
	private static final int INDEX_MSG_SYSTEM = 4;
	private static final int INDEX_MSG_FUNCTION = 5;
	private static final int INDEX_MSG_ACTIVITY = 6;
	
	/**
	 * Title for the next gadget notification; set by notifyGadgetEvent just before it calls
	 * notifyMsg, and read there only for the gadget type.
	 */
	String GadgetTitle = "";

	/**
	 * Creates the shared instance lazily inside a lock so concurrent first calls get the same
	 * object.
	 */
	public static DevNotificationMgr getInstance() {
		synchronized (NotificationManager.class) {
			if (mInstance == null) {
				mInstance = new DevNotificationMgr();
			}
		}
		return mInstance;
	}

	/**
	 * A repeat call after success only replaces the stored context, which notifyMsg then uses; the
	 * rest of setup is not redone.
	 */
	public boolean initialize(Context context) {
		mContext = context;
		return internalInit();
	}

	private boolean internalInit() {
		if (mIsInitialized) {
			return true;
		}
		// Without a context the system service cannot be fetched, so setup fails and a later
		// initialize may retry it.
		if (mContext == null) {
			return false;
		}
		mNotificationManagerProxy = (NotificationManagerProxy) CommProxyManager
				.getProxy(NotificationManagerProxy.class.getName());
		// The proxy may be absent; setup then still succeeds but no push messages arrive.
		if (mNotificationManagerProxy != null) {
			mNotificationManagerProxy
					.addListener(notificationManagerProxyListener);
		}
		mNotificationManager = (NotificationManager) mContext
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// Clears notifications this app left shown before new ones are posted.
		mNotificationManager.cancelAll();
		if (mNotificationManager == null) {
			return false;
		}
		mIsInitialized = true;
		return true;
	}

	@Override
	public void release() {
		if (!mIsInitialized) {
			return;
		}
		if (mNotificationManagerProxy != null) {
			mNotificationManagerProxy
					.removeListener(notificationManagerProxyListener);
		}
		// Only the listener is dropped; the notification manager is kept, and a later initialize
		// registers the listener again.
		mIsInitialized = false;
	}

	NotificationManagerProxy.NotificationManagerProxyListener notificationManagerProxyListener = new NotificationManagerProxy.NotificationManagerProxyListener() {
		@Override
		public void onNotification(String msgType, String method, String gadgetId,
				String content, String messageUrl) {
			// Null or empty types are ignored, as are unknown ones that fall through the chain
			// below.
			if (msgType == null || "".equals(msgType)) {
				return;
			}
			// An exception from any handler, such as null content for a gadget message, is caught
			// here and the message is dropped.
			try {
				if (msgType.equals("gadget")) {
					notifyGadgetEvent(gadgetId, content , messageUrl);
				} else if (msgType.equals("rule")) {
					notifyRuleEvent(gadgetId, content , messageUrl);
				} else if (msgType.equals("msg_system")) {
					notifySystemEvent(content,messageUrl);
				} else if (msgType.equals("msg_function")) {
					notifyFcuntionEvent(content,messageUrl);
				} else if (msgType.equals("msg_activity")) {
					notifyActivityEvent(content,messageUrl);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * The rule id is not used; the text is posted under the linkage type.
	 */
	void notifyRuleEvent(String ruleId, String message, String messageUrl) {		
		notifyMsg(INDEX_MSG_LINKAGE, message, messageUrl);
	}

	void notifyGadgetEvent(String gadgetID,String msgCon, String messageUrl) {
		// the title belongs to this gadget only, so start from an empty one
		GadgetTitle = "";
		// Splits on single spaces and drops the first word; the rest, rejoined with single spaces,
		// is the body, so "Door opened now" gives "opened now".
		String[] str = msgCon.split(" "); 
		StringBuilder sb = new StringBuilder();
		if(str != null && str.length > 0){
			for(int i = 1;i < str.length; i++){
				if(i == 0){
					GadgetTitle = str[i];
				}else{
					if(sb.length() > 0){
						sb.append(" ");
					}
					sb.append(str[i]);
				}
			}
		}

		// With no title taken from the text, the gadget's name looked up by its id becomes the
		// title.
		if(GadgetTitle.equals("")){
			GadgetTitle = GadgetUtil.getNameByGadgetId(gadgetID, true);
		}

		notifyMsg(INDEX_MSG_GADGET, sb.toString(), messageUrl);
	}

	void notifySystemEvent(String message, String messageUrl) {
		notifyMsg(INDEX_MSG_SYSTEM, message, messageUrl);
	}

	void notifyFcuntionEvent(String message, String messageUrl) {
		notifyMsg(INDEX_MSG_FUNCTION, message, messageUrl);
	}

	void notifyActivityEvent(String message, String messageUrl) {
		notifyMsg(INDEX_MSG_ACTIVITY, message, messageUrl);
	}

	/**
	 * initialize must have succeeded first, since mContext and mNotificationManager are used
	 * unchecked. The notification uses high priority and all defaults, and clears itself when
	 * tapped.
	 */
	public void notifyMsg(int id, String msgCon, String url) {
		long when = System.currentTimeMillis();
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setSmallIcon(R.drawable.logo);
		builder.setWhen(when);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		builder.setPriority(Notification.PRIORITY_HIGH);

		PendingIntent pendingIntent = null;
		try {
			// The target activity is loaded by name; if it is absent the exception is ignored and
			// the notification is posted without a tap action.
			Intent intent = new SecurityIntentBuilder(mContext, Class.forName("com.alratec.activity.MessageShowActivity"))
					.put("messagetype", id)
					.put("messagecon", msgCon)
					.put("messageurl", url)
					.build();

			// The type is used as the request code, so each type gets its own PendingIntent.
			// With FLAG_UPDATE_CURRENT a new post only rewrites the extras of the shown
			// notification of the same type.
			pendingIntent = PendingIntent.getActivity(mContext, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (ClassNotFoundException e) {
		}
		// Each fixed type gets its own constant title, the gadget type uses GadgetTitle, and an
		// unknown id gets no title.
		switch (id) {
		case INDEX_MSG_GADGET:
			builder.setContentTitle(GadgetTitle);
			break;
		case INDEX_MSG_LINKAGE:
			builder.setContentTitle("设备联动");
			break;
		case INDEX_MSG_SYSTEM:
			builder.setContentTitle("系统通知");
			break;
		case INDEX_MSG_FUNCTION:
			builder.setContentTitle("功能介绍");
			break;
		case INDEX_MSG_ACTIVITY:
			builder.setContentTitle("活动通知");
			break;
		default:
			break;
		}

		builder.setContentText(msgCon);

		if (pendingIntent != null) {
			builder.setContentIntent(pendingIntent);
		}

		mNotificationManager.notify(id, builder.build());
	}

	public void cancelAllMsg() {
		mNotificationManager.cancelAll();
	}

	/**
	 * Shared reply handler for the set-enable request; the object passed through the send call is
	 * cast back to the caller's WebSocketCmdCallBack.
	 */
	WebSocketResponseCallback mSetNofitycationEnableCallback = new WebSocketResponseCallback() {
		@Override
		public void onResponse(Object callBack, String responseJson) {
			WebSocketCmdCallBack realCallBack = (WebSocketCmdCallBack) callBack;
			// The timeout marker becomes code 504 with no data; a null caller callback is skipped.
			if ("response_time_out".equals(responseJson)) {
				if (realCallBack != null) {
					realCallBack.onResponse(504, null);
				}
			} else {
				ProtocolParser.parseResponseNoResult(
						responseJson, realCallBack);
			}
		}
		
	};
	
	/**
	 * Every header field ends in a comma, so the caller must append at least one more field and
	 * close the brace.
	 */
	private String createHeader(String msgTpey, String sequence_id) {
		StringBuilder sb = new StringBuilder();
		sb.append(Class2String
				.makeJsonString("msg_type", msgTpey, ","));
		sb.append(Class2String
				.makeJsonString("qos", 2,
						","));
		sb.append(Class2String.makeJsonString(
				"sequence_id", sequence_id, ","));
		sb.append(Class2String
				.makeJsonString("version", "v2.0", ","));
		return sb.toString();
	}
	
	/**
	 * Sends a push_msg_setting request that turns a notification type on or off.
	 * @param isOpen true开启 ; false 关闭
	 */
	public int setNofitycationEnable(int type, boolean isOpen,WebSocketCmdCallBack callback){
		int ret;
		// The same sequence id goes inside the message and to the send call, along with the reply
		// handler and the caller's callback; the send result is returned unchanged.
		String sequenceId = Class2String.makeSequence();
		String msg = createSetNofitycationEnableMsg(type ,isOpen, sequenceId);
		ret = sendWebSocketMessageAck(msg, null, sequenceId,
				mSetNofitycationEnableCallback, callback,
				0, false);
		return ret;
	}
	
	/**
	 * Produces {header, "ns":"push_msg", "request":{"type":...,"isopen":...}}; the last field of
	 * each object gets an empty separator instead of a comma.
	 */
	private String createSetNofitycationEnableMsg(int type, boolean isOpen, String sequence_id) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(createHeader("push_msg_setting", sequence_id));
		sb.append(Class2String.makeJsonString("ns", "push_msg", ","));
		StringBuilder sbRequest = new StringBuilder();
		sbRequest.append("{");
		sbRequest.append(Class2String.makeJsonString("type",type, ","));
		sbRequest.append(Class2String.makeJsonString("isopen",isOpen, ""));
		sbRequest.append("}");
		sb.append(Class2String.object2JsonString("request", sbRequest.toString(), ""));
		sb.append("}");
		String msg = sb.toString();
		Logger.d("createSetNofitycationEnableMsg msg:" + msg);
		return msg;
	}
}
