/*
 * Keeps one WebSocket session alive on a background thread. Its loop connects, checks the session
 * id, sends a heartbeat every 30 s, and reconnects after a failed attempt or a missing ack.
 * Incoming messages arrive on the socket's thread: heartbeat and session-check acks are handled
 * here and refresh the ack time the loop checks, and all other messages go to the single listener.
 * Network changes start and stop the loop. A disconnect is reported only after a delay on a
 * Handler, and that report is cancelled if a new connection opens first. setParameter must supply
 * a URI before start() does anything.
 */
package com.alratec.communication.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.alratec.communication.connectivity.NetworkConnectivityManager;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SSLUtils;

import java.net.URI;
import java.security.SecureRandom;
import java.util.Date;

import org.json.JSONObject;

public class KeepAliveConnection implements Runnable, WebSocketConnectionListener, NetworkConnectivityManager.NetworkConnectivityListener {

	public enum KeepAliveConnectionErrorCode {
		WEB_SOCKET_CONNECTION_ERROR, HEART_BEAT_ACK_TIMEOUT
	}

	/**
	 * Reconnect delays in milliseconds. After the first live connection, a failed attempt waits a
	 * random time between these bounds.
	 */
	private final int		RECONNECT_DELAY_MIN										= 2000;	// 2s
	private final int		RECONNECT_DELAY_MAX										= 20000;	// 20S

	private String			ERROR_MSG_WEB_SOCKET_CONNECTION_ERROR	= "Error occurred in web socket connection.Error:";
	private String			ERROR_MSG_HEART_BEAT_ACK_TIMEOUT				= "Too long time to receive heart beat acK message.";

	/**
	 * Loop condition of the worker thread. start() and stop() write it from other threads, hence
	 * volatile.
	 */
	private volatile boolean			mIsRunning															= false;
	private Thread			mThread																	= null;
	private WebSocketConnection				mWebConnection													= null;
	/**
	 * Time of the latest heartbeat or session-check ack, or of the latest successful connect. Null
	 * means none yet, which isHeartBeatAckTimeout reads as "now".
	 */
	private Date				mLatestHeartBeatMessageTime							= null;

	private volatile URI				mServerUri																= null;
	private String			mUserId																			= "";
	private volatile String					mSessionId															= "";
	private KeepAliveConnectionListener	mListener														= null;

	/**
	 * new Handler() binds to the Looper of the constructing thread, so the object must be built on
	 * a thread that has one, and delayed disconnect notices run there. The Handler also serves as
	 * the lock for start() and stop().
	 */
	private final Handler	mHandlerPostDisconnect											= new Handler();
	/**
	 * True from each successful connect until the first check_sid ack arrives, so only that first
	 * ack is consumed here.
	 */
	private boolean			mNeedCheckSid																= true;

	private NetworkConnectivityManager	mConnectivityManager										= null;
	private Context			mContext																= null;

	/**
	 * Registers the network receiver at once; stop() unregisters it, after which network changes
	 * no longer call start(). A stop on network loss registers it again, so the network's return
	 * restarts the connection.
	 */
	public KeepAliveConnection(Context mContext) {
		this.mContext = mContext;
		mConnectivityManager = new NetworkConnectivityManager(mContext);
		mConnectivityManager.registerReceiver();
		mConnectivityManager.setListener(this);

		Logger.i2file("create,mConnectivityManager= " + mConnectivityManager);
	}

	public void setParameter(URI serverUri, String userId, String sessionId) {
		mServerUri = serverUri;
		mUserId = userId;
		mSessionId = sessionId;
	}

	public void addListener(KeepAliveConnectionListener listener) {
		mListener = listener;
	}

	public void removeListener() {
		mListener = null;
	}

	/**
	 * Returns false when the loop is stopped or sending throws. It returns true when no connection
	 * object exists yet, even though nothing was sent.
	 */
	public boolean send(String message) {
		Logger.e("KeepAliveConnection, send: " + mIsRunning + "\nmWebConnection: " + mWebConnection);
		if (!mIsRunning)
			return false;
		try {
			if (mWebConnection != null)
				mWebConnection.send(message);
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Without a URI nothing starts. A second call while running returns true and leaves the
	 * existing thread alone.
	 */
	public boolean start() {
		if (mServerUri == null)
			return false;

		synchronized (mHandlerPostDisconnect) {
			if (mIsRunning == true)
				return true;
			mIsRunning = true;
			if (mThread != null)
				stop();
			mThread = new Thread(this);
			mThread.start();
		}
		return true;
	}

	public void stop() {
		synchronized (mHandlerPostDisconnect) {
			mIsRunning = false;

			mLatestHeartBeatMessageTime = null;

			// interrupt() wakes the worker from its sleeps: run() catches the
			// InterruptedException, sees mIsRunning false and exits, and join() waits for that.
			// With no thread the call throws, and the catch logs it.
			try {
				mThread.interrupt();
				mThread.join(); // wait for thread exit
			} catch (Exception e) {
				Logger.i2file(e.getMessage());
			}

			// wait for connection closed.
			SystemClock.sleep(100);
			mThread = null;

			// Closes the socket and queues the delayed disconnect notice.
			disconnect();

			if (mConnectivityManager != null)
				mConnectivityManager.unregisterReceiver();
		}

	}

	/**
	 * Builds a new connection for each attempt on a socket from SSLUtils and blocks until the
	 * handshake ends; any exception counts as a failure. On success it registers this object for
	 * callbacks, restarts the ack clock and cancels every pending disconnect notice, since
	 * removeCallbacks drops all posts of that runnable.
	 */
	protected boolean connect() {
		boolean result = false;

		try {
			Logger.d("connect,serverURI:" + mServerUri);

			JWSWebSocketConnection webSocketConnection = new JWSWebSocketConnection(mServerUri, mUserId, mSessionId);
			webSocketConnection.setSocket(SSLUtils.getSecureSocket(mContext));
			mWebConnection = webSocketConnection;
			result = mWebConnection.connectBlocking();
		} catch (IllegalArgumentException ex) {
			Logger.d("IllegalArgumentException when connecting, URi:" + mServerUri + "   UserId:" + mUserId);
			result = false;
		} catch (Exception ex) {
			Logger.d("Exception when connecting, URi:" + mServerUri + "   UserId:" + mUserId + ";error: " + ex.getMessage());
			result = false;
		}

		if (result == true) {
			mNeedCheckSid = true;
			mWebConnection.addListener(this);

			mLatestHeartBeatMessageTime = new Date();

			mHandlerPostDisconnect.removeCallbacks(mRunnablePostDisconnect);
		}

		return result;
	}

	/**
	 * Removing the listener before close() keeps the resulting onClose from calling back into
	 * disconnect(). Clearing mWebConnection makes the worker loop reconnect on its next pass.
	 */
	private void disconnect() {
		Logger.i2file("disconnect");

		// notify the disconnect only if no new connection is made within the delay
		mHandlerPostDisconnect.postDelayed(mRunnablePostDisconnect, 90000);

		try {
			if (mWebConnection != null) {
				mWebConnection.removeListener(this);
				mWebConnection.close();
			}

			mWebConnection = null;
			mLatestHeartBeatMessageTime = null;
		} catch (Exception e) {
			Logger.i2file("disconnect: " + e.getMessage());
		}
	}

	/**
	 * Runs on the Handler's thread after the delay. It reports code 0 only if no live connection
	 * exists by then.
	 */
	private Runnable	mRunnablePostDisconnect	= new Runnable() {
																					@Override
																					public void run() {
																						Logger.i2file("mRunnablePostDisconnect run, disconnect, threadId:" + Thread.currentThread().getId());
																						if (mWebConnection == null || mWebConnection.isConnected() == false)
																							fireDisconnectEvent(0, "", false);
																					}
																				};

	private void fireConnectEvent() {
		Logger.d2file("fireConnectEvent, listener=" + mListener);
		KeepAliveConnectionListener listener = mListener;
		if (listener != null)
			listener.onConnect();
	}

	/**
	 * Unlike the other fire methods, this one calls the listener on a new thread instead of the
	 * caller's.
	 */
	private void fireDisconnectEvent(final int code, final String reason, final boolean remote) {
		final KeepAliveConnectionListener listener = mListener;
		if (listener == null)
			return;

		new Thread() {
			public void run() {
				listener.onDisconnect(code, reason, remote);
			}
		}.start();
	}

	private void fireErrorEvent(KeepAliveConnectionErrorCode error, String errorMsg) {
		KeepAliveConnectionListener listener = mListener;
		if (listener != null)
			listener.onError(error, errorMsg);
	}

	@Override
	public void run() {
		Logger.d2file("KeepAliveConnection THREAD RUN ");

		// Trace: the first failure waits 2000 ms, and later failures wait 1000 ms until a live
		// connection has been seen. After that each failure waits 2000 + nextInt(18000), that is
		// 2000 to 19999 ms.
		int reConnectDelay = RECONNECT_DELAY_MIN;
		boolean hasConnected = false;
		SecureRandom rd = new SecureRandom();

		Thread.currentThread().setName("KeepAliveConnection");
		while (mIsRunning) {
			try {
				// A null or closed connection starts a reconnect attempt. Otherwise this pass is a
				// heartbeat round.
				if (mWebConnection == null || mWebConnection.isConnected() == false) {

					Logger.i2file("##Thread:" + Thread.currentThread().getId() + "  trying to connect,this=" + this);
					boolean result = false;
					result = connect();
					if (result == false) {
						Logger.d2file("KeepAliveConnection failed to connect, delay:" + reConnectDelay);
						Thread.sleep(reConnectDelay);

						// retry quickly until a first connection is made, then use a random delay.
						if (!hasConnected)
							reConnectDelay = 1000;
						else
							reConnectDelay = RECONNECT_DELAY_MIN + rd.nextInt(RECONNECT_DELAY_MAX - RECONNECT_DELAY_MIN);
						continue;
					} else {
						Logger.d("##Thread:" + Thread.currentThread().getId() + "   Connect OK, check SessionId, this=" + this);
						// The session check goes out right after connecting, and processMsgLocal
						// reads its ack.
						checkSessionId();
					}
				} else {
					// Set on the first pass that finds a live connection, not in connect(), so the
					// quick 1000 ms retries last until then.
					hasConnected = true;

					// check last heart beat message is timeout.
					if (isHeartBeatAckTimeout()) {
						Logger.i2file("KeepAliveConnection: Heart Beat ACK timeout.");
						fireErrorEvent(KeepAliveConnectionErrorCode.HEART_BEAT_ACK_TIMEOUT, ERROR_MSG_HEART_BEAT_ACK_TIMEOUT);

						// Force to disconnect web socket connection, for the
						// first try to reconnect.
						disconnect();
						// With mWebConnection cleared, the next pass reconnects at once. If that
						// attempt fails, it waits 2000 ms before random delays resume.
						reConnectDelay = RECONNECT_DELAY_MIN;
						continue;
					}

					// Runs on every heartbeat round, so the listener hears onConnect about every
					// 30 s while connected.
					fireConnectEvent();

					// Sleep 30 second then send heart beat message.
					Thread.sleep(30 * 1000L);

					Logger.d2file("KeepAliveConnection: SEND Heart Beat MSG.");
					mWebConnection.send("{\"mt\":\"k\"}");

				}
			} catch (Exception ex) {
				Logger.i2file(ex.getStackTrace().toString());
				Logger.e(ex.toString());
			}
		}

		// A new web connection may come before the last one reports its status,
		// so drop the pending disconnect notification.
		mHandlerPostDisconnect.removeCallbacks(mRunnablePostDisconnect);

		Logger.d2file("KeepAliveConnection THREAD stopped");
	}

	/**
	 * Example: with the last ack at 0 s, a check 95 s later sees 95000 ms > 90000 and returns
	 * true, while a check at 60 s returns false. A null time counts as now, giving 0 ms.
	 */
	private boolean isHeartBeatAckTimeout() {
		Date now = new Date();
		if (mLatestHeartBeatMessageTime == null) {
			mLatestHeartBeatMessageTime = now;
		}

		long latestHeartbeatPastTime = now.getTime() - mLatestHeartBeatMessageTime.getTime();

		Logger.i2file("KeepAliveConnection: latestHeartBeatPastTime=" + latestHeartbeatPastTime + "ms");
		return latestHeartbeatPastTime > (60 + 30) * 1000;
	}

	public boolean isConnected() {
		// Reads the field once, so a concurrent disconnect() cannot null it between the check and
		// the call.
		WebSocketConnection connection = mWebConnection;
		return connection != null && connection.isConnected();
	}

	@Override
	public void onOpen() {
		mLatestHeartBeatMessageTime = new Date();
	}

	/**
	 * Runs on the client's thread. disconnect() clears mWebConnection, so the worker loop
	 * reconnects on its next pass.
	 */
	@Override
	public void onClose(int code, String reason, boolean remote) {
		Logger.d2file("KeepAliveConnection THREAD --- onClose --- reason: code:" + code + " reason: " + reason + " remote: " + remote);

		disconnect();
	}

	/**
	 * Both ack kinds refresh the heartbeat clock. Other messages, and acks whose JSON fails to
	 * parse, go to the listener.
	 */
	@Override
	public void onMessage(String message) {
		try {
			if (processMsgLocal(message)) {
				Logger.d2file("KeepAliveConnection THREAD --- MESSAGE_TYPE_HEAT_BEAT_ACK ");
				mLatestHeartBeatMessageTime = new Date();
				return;
			}

			if (mListener != null)
				mListener.onMessage(message);
		} catch (Exception ex) {

			Logger.e("Message is error" + ex.getStackTrace().toString());
		}
	}

	@Override
	public void onError(Exception e) {
		Logger.d2file("KeepAliveConnection THREAD --- onError --- Exception: " + e.getMessage());

		fireErrorEvent(KeepAliveConnectionErrorCode.WEB_SOCKET_CONNECTION_ERROR, ERROR_MSG_WEB_SOCKET_CONNECTION_ERROR + e.getMessage());
	}

	@Override
	public void onNetworkChanged(ConstantDef.NETWORK_STATE status, ConstantDef.NETWORK_TYPE type) {
		if (status == ConstantDef.NETWORK_STATE.AVAILABLE) {
			Logger.i2file("KeepAliveConnection: network is available.");
			start();
		} else if (status == ConstantDef.NETWORK_STATE.UNAVAILABLE) {
			Logger.i2file("KeepAliveConnection: network is unavailable, notify up layer.");
			stop();
			if (mConnectivityManager != null)
				mConnectivityManager.registerReceiver();
			// Queues the same notice as disconnect() but after 10 s, so a network loss is reported
			// sooner than by the 90 s notice that stop() queued. A successful connect() cancels
			// both.
			mHandlerPostDisconnect.postDelayed(mRunnablePostDisconnect, 10 * 1000);
		}
	}

	/**
	 * Matches by exact string prefix, so the JSON must start with those keys in that order, with
	 * no spaces. Returns true for a consumed ack; a parse exception returns false.
	 */
	private boolean processMsgLocal(String message) {
		try {

			// check sid result
			if (mNeedCheckSid && message.indexOf("{\"msg_type\":\"message_ack\",\"ack_msg_type\":\"check_sid\"") == 0) {
				Logger.d("we get check sid result:" + message);
				JSONObject root = new JSONObject(message);
				String result = root.getString("result");
				if ("ok".equals(result)) {

				} else if ("error".equals(result)) {

					JSONObject errorObj = root.optJSONObject("error");
					// An error result without an error object reports code 402. Unlike
					// fireDisconnectEvent, this calls the listener on the socket's own thread.
					int code = 402;	// default error code
					if (errorObj != null)
						code = errorObj.getInt("code");
					if (mListener != null)
						mListener.onDisconnect(code, "SID error", true);

				}

				// After this, later check_sid acks no longer match and go to the listener. If
				// parsing throws before this line, the flag stays set.
				mNeedCheckSid = false;
				return true;
			}

			// heart beat ack
			else if (message.indexOf("{\"mt\":\"k_ack\"") == 0) {
				Logger.d("we get a k_ack:" + message);
				JSONObject root = new JSONObject(message);
				String mt = root.getString("mt");
				if ("k_ack".equals(mt)) {
					// If "t" is missing or not numeric, getLong throws, and the ack is forwarded
					// to the listener instead.
					long timeStamp = root.getLong("t");
					if (mListener != null)
						mListener.onTimeStamp(timeStamp);
				}
				return true;
			}

		} catch (Exception ex) {

		}

		return false;
	}

	/**
	 * Sent right after each connect. It is a check_sid request carrying version, qos 1, a fresh
	 * sequence id and a nested request object holding the session id, built by string
	 * concatenation with Class2String helpers.
	 */
	private void checkSessionId() {

		String request = "{" + Class2String.makeJsonString("msg_type", "check_sid", ",");
		request += Class2String.makeJsonString("version", "v1.0.1", ",");
		request += Class2String.makeJsonString("qos", 1, ",");
		request += Class2String.makeJsonString("sequence_id", Class2String.makeSequence(), ",");

		String msgBody = "{" + Class2String.makeJsonString("sid", mSessionId, "");

		request += Class2String.object2JsonString("request", msgBody + "}", "");

		request += "}";

		mWebConnection.send(request);

	}

	private void reConnected() {
	}

}
