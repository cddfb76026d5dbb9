package com.alratec.communication.websocket;

// after a websocket request send to server, get the server response by having a callback with response.
public interface WebSocketResponseCallback {
	
	/**
	 * requestID links the response to the request that was sent.
	 */
	void onResponse(Object response, String requestID);
}
