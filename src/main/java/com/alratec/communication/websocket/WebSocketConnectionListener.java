/*
 * Callbacks that a WebSocketConnection raises for open, close, incoming text and errors.
 */
package com.alratec.communication.websocket;

public interface WebSocketConnectionListener {
	void onOpen();
	void onClose(int code, String reason, boolean remote);
	void onMessage(String message);
	void onError(Exception ex);
}
