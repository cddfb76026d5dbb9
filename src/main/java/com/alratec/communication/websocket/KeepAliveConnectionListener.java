/*
 * Receives KeepAliveConnection's connection, disconnection, error, forwarded-message and
 * heartbeat-timestamp callbacks.
 */
package com.alratec.communication.websocket;

public interface KeepAliveConnectionListener {
	void onConnect();
	void onDisconnect(int code, String reason, boolean remote);
	void onError(KeepAliveConnection.KeepAliveConnectionErrorCode error, String errorMsg);
	
	void onMessage(String rawData);
	void onTimeStamp(long ts);
}
