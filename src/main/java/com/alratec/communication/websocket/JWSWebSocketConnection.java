/*
 * Adapts the Java-WebSocket client to the WebSocketConnection base. An inner WebSocketClient
 * subclass relays the library's open, message, close and error callbacks to the base class's fire
 * methods, while the outer methods hand connect, close, send and socket setup to that client.
 * Connection state is one volatile flag shared by both: the blocking calls write it on the
 * caller's thread, and the callbacks write it on the client's own thread.
 */
package com.alratec.communication.websocket;

import com.alratec.communication.utils.Logger;

import java.net.Socket;
import java.net.URI;
import java.nio.channels.NotYetConnectedException;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class JWSWebSocketConnection extends WebSocketConnection {

	/**
	 * True after connectBlocking succeeds or onOpen runs, and cleared by closeBlocking and
	 * onClose. A plain close() leaves it set until the onClose callback arrives.
	 */
	private volatile boolean _isConnected = false;
	private WebSocketConnect _webSocketClient;

	public JWSWebSocketConnection(URI serverURI, String userId, String sessionid) {

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-lenovows-userkey", sessionid);

		// The session id travels as a custom handshake header. Draft_17 selects the RFC 6455
		// handshake, and 50000 is the library's connect timeout in milliseconds.
		_webSocketClient = new WebSocketConnect(serverURI, new Draft_17(), headers, 50000);
	}

	public boolean isConnected() {
		return _isConnected;
	}

	public void connect() {
		_webSocketClient.connect();
	}

	public boolean connectBlocking() throws InterruptedException {
		// Stores the handshake outcome, so a failed attempt also resets the flag.
		_isConnected = _webSocketClient.connectBlocking();
		Logger.i2file("WebSocket connect. result:" + _isConnected);
		return _isConnected;
	}

	public void close() {
		_webSocketClient.close();
	}

	public void closeBlocking() throws InterruptedException {
		_webSocketClient.closeBlocking();
		_isConnected = false;
		Logger.i2file("WebSocket closed.");
	}

	public void send(String raw) throws NotYetConnectedException {
		Logger.i2file("WebSocket Send:" + raw);
		_webSocketClient.send(raw);
	}

	public void send(byte[] data) throws NotYetConnectedException {
		_webSocketClient.send(data);
	}

	@Override
	public void setSocket(Socket socket) {
		_webSocketClient.setSocket(socket);
	}

	private class WebSocketConnect extends WebSocketClient {

		WebSocketConnect(URI serverURI, Draft draft, Map<String, String> headers, int connecttimeout) {
			super(serverURI, draft, headers, connecttimeout);
		}

		@Override
		public void onOpen(ServerHandshake handshakedata) {
			Logger.i2file("WebSocket connected");
			_isConnected = true;

			fireOpenEvent();
		}

		@Override
		public void onMessage(String message) {
			fireMessageEvent(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			Logger.i2file("WebSocket disconnected: reason:" + reason + "/remote:" + remote);
			_isConnected = false;

			fireCloseEvent(code, reason, remote);
		}

		@Override
		public void onError(Exception ex) {
			ex.printStackTrace();
			fireErrorEvent(ex);
		}

	}

}
