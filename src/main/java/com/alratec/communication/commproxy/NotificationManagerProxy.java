/*
 * Turns push-notice messages arriving on the web socket into listener callbacks.
 * onWebSocketMessageReceived parses the outer JSON and reads its "request" field as a second JSON
 * text. It pulls the notice fields out of that text and hands them to fireNotificationEvent, which
 * calls each registered listener in turn. The listener list is the shared state, and only
 * addListener and removeListener change it.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.sdk.Commander;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationManagerProxy extends CommProxyBase{

	/**
	 * Listeners are called in the order they were registered; addListener keeps each entry unique.
	 */
	private List<NotificationManagerProxyListener> mListeners = new ArrayList<NotificationManagerProxyListener>();
	
	public interface NotificationManagerProxyListener{
		public void onNotification(String dataType, String method, String id, String content, String url);
	}
	
	protected NotificationManagerProxy() {
	}

	@Override
	protected String getProxyName() {
		return NotificationManagerProxy.class.getName();
	}

	@Override
	protected String getRequestMessageType() {
		return "push_notice_message";
	}
	
	@Override
	protected String getResponseMessageType() {
		return "push_notice_message";
	}

	@Override
	public void onWebSocketMessageReceived(String msg) {
		// This call comes before any parsing, so it runs for every message, even one that later
		// fails to parse.
		Commander.getPushMessageStatus(null);
		Logger.d("message=" + msg);
		String request = null;
		try {
			JSONObject content = new JSONObject(msg);
			if (content.has("request")) {
				request = content.getString("request");
			}
		} catch (Exception e) {
			return;
		}
		
		// If "request" is missing, the outer text is not valid JSON, or the value is empty,
		// handling stops and no listener is called.
		if (request == null || request.length() == 0)
			return;
		
		// Each field stays null when its key is absent, so listeners must accept nulls. "alert" is
		// passed on as the content argument, and "url" is read only from a nested "ext" object.
		String dataType = null;
		String method = null;
		String id = null;
		String alert = null;
		String url = null;
		JSONObject content = null;
		try {
			content = new JSONObject(request);
			if (content.has("data_type")) {
				dataType = content.getString("data_type");
			}
			if (content.has("method")) {
				method = content.getString("method");
			}
			if (content.has("id")) {
				id = content.getString("id");
			}
			if (content.has("alert")) {
				alert = content.getString("alert");
			}
			
			if (content.has("ext")) {
				JSONObject ext = content.optJSONObject("ext");
				if (ext != null) {
					if (ext.has("url")) {
						url = ext.getString("url");
					}
				}
			}
			
			// Exceptions thrown by listeners never reach the catch below, because
			// fireNotificationEvent catches them for each listener.
			fireNotificationEvent(dataType, method, id, alert, url);
		} catch (Exception e) {
			return;
		}
	}

    public void addListener(NotificationManagerProxyListener listener){
    	if (!mListeners.contains(listener)) {
    		mListeners.add(listener);
		}
    }
    
    public void removeListener(NotificationManagerProxyListener listener){
        mListeners.remove(listener);
    }
    
    private void fireNotificationEvent(String dataType, String method, String id, String content, String url) {
    	Logger.i2file("Data Type:" + dataType + ", method:" + method + ", id=" + id + ",content=" + content);
		for (NotificationManagerProxyListener l : mListeners) {
			// Each call is wrapped separately, so a listener that throws is logged and the rest
			// still receive the event.
			try {
				l.onNotification(dataType, method, id, content, url);	
			} catch (Exception e) {
				Logger.i2file(e.toString() + " " + java.util.Arrays.toString(e.getStackTrace()));
			}
		}

	}
    
}
