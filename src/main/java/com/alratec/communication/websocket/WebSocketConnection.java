/*
 * Base for WebSocket connections that keeps a list of WebSocketConnectionListener objects and
 * leaves transport to subclasses. A subclass calls the package-private fire methods from its own
 * callbacks. Each fire method notifies every listener in registration order, on the calling
 * thread.
 */
package com.alratec.communication.websocket;

import java.net.Socket;
import java.nio.channels.NotYetConnectedException;
import java.util.ArrayList;
import java.util.List;

public abstract class WebSocketConnection {
	private List<WebSocketConnectionListener> _listeners = new ArrayList<WebSocketConnectionListener>();

	/**
	 * Ignores a listener that is already present, so each listener is notified at most once per
	 * event.
	 */
	public void addListener(WebSocketConnectionListener listener) {
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}

	public void removeListener(WebSocketConnectionListener listener) {
		// Removing a listener that is not present does nothing.
		_listeners.remove(listener);
	}

	void fireOpenEvent() {
		for (WebSocketConnectionListener listener : _listeners)
			listener.onOpen();
	}

	void fireCloseEvent(int code, String reason, boolean remote) {
		for (WebSocketConnectionListener listener : _listeners)
			listener.onClose(code, reason, remote);
	}

	void fireMessageEvent(String message) {
		for (WebSocketConnectionListener listener : _listeners)
			listener.onMessage(message);
	}

	void fireErrorEvent(Exception ex) {
		for (WebSocketConnectionListener listener : _listeners)
			listener.onError(ex);
	}

	public abstract boolean isConnected();

	public abstract void connect();

	public abstract boolean connectBlocking() throws InterruptedException;

	public abstract void close();

	public abstract void closeBlocking() throws InterruptedException;

	public abstract void send(String raw) throws NotYetConnectedException;

	public abstract void send(byte[] data) throws NotYetConnectedException;

	public abstract void setSocket(Socket socket);
}
