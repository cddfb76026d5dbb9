/*
 * Runs the cloud web socket inside an Android service and relays its events to clients in other
 * processes. A client binds, gets the IRemoteWebSocket binder, registers an IWebSocketCallback,
 * then calls start. The KeepAliveConnection made in onCreate does the connecting and calls this
 * class back as its listener. Connect, disconnect, message and timestamp events go through
 * broadcast to every registered callback; errors are only logged.
 */
package com.alratec.communication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alratec.communication.utils.Constants;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.MiscUtils;
import com.alratec.communication.websocket.KeepAliveConnection;
import com.alratec.communication.websocket.KeepAliveConnectionListener;

import java.net.URI;

/**
 * Service that holds the cloud web socket through a KeepAliveConnection. CommunicationEngine binds
 * to it (IRemoteWebSocket) and receives the socket's events through its IWebSocketCallback.
 */
public class CommunicationMonitor extends Service implements KeepAliveConnectionListener {
    /**
     * RemoteCallbackList drops a callback by itself when the client's process dies, so dead
     * clients need no explicit unregistering.
     */
    private final RemoteCallbackList<IWebSocketCallback> mCallbacks = new RemoteCallbackList<IWebSocketCallback>();
    private KeepAliveConnection mConnection;
    /**
     * Answered by isStarted; it holds what the last start call returned, not whether the socket is
     * connected now.
     */
    private boolean mStarted = false;

    private final IRemoteWebSocket.Stub mBinder = new IRemoteWebSocket.Stub() {
        @Override
        public void start(String userId, String sessionId, String language) {
            Logger.i2file("CommunicationMonitor start, userId:" + userId);
            // Builds the socket URI from the server address, port, version and path constants,
            // passing the language as a query parameter.
            String uri = "wss://" + MiscUtils.getServerAddr() + ":" + Constants.SERVER_PORT + "/"
                    + Constants.WEB_SOCKET_VERSION + Constants.WEB_SOCKET_URI + "?"
                    + Constants.KEY_USER_LANGUAGE + "=" + language;
            mConnection.setParameter(URI.create(uri), userId, sessionId);
            mStarted = mConnection.start();
        }

        @Override
        public void stop() {
            mStarted = false;
            mConnection.stop();
        }

        @Override
        public boolean isConnected() {
            return mConnection.isConnected();
        }

        @Override
        public boolean isStarted() {
            return mStarted;
        }

        @Override
        public void sendMessage(String message) {
            mConnection.send(message);
        }

        @Override
        public void registerCallback(IWebSocketCallback callback) {
            // A null callback is ignored rather than registered.
            if (callback != null) {
                mCallbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IWebSocketCallback callback) {
            if (callback != null) {
                mCallbacks.unregister(callback);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance, and onCreate runs before onBind, so mConnection is
        // non-null for every binder call.
        mConnection = new KeepAliveConnection(this);
        mConnection.addListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The flag is cleared, the listener detached and the socket stopped before kill
        // unregisters all callbacks and refuses new ones.
        mStarted = false;
        mConnection.removeListener();
        mConnection.stop();
        mCallbacks.kill();
        super.onDestroy();
    }

    private interface Event {
        void send(IWebSocketCallback callback) throws RemoteException;
    }

    /**
     * Hands one socket event to every registered callback; a callback whose process is gone is
     * skipped.
     */
    private synchronized void broadcast(Event event) {
        // beginBroadcast takes a snapshot of the callbacks and must be paired with
        // finishBroadcast, which the finally block ensures even if a callback throws an unchecked
        // exception. The synchronized modifier keeps two broadcasts from overlapping, which
        // RemoteCallbackList does not allow.
        int count = mCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    event.send(mCallbacks.getBroadcastItem(i));
                } catch (RemoteException e) {
                    Logger.e("CommunicationMonitor callback failed: " + e);
                }
            }
        } finally {
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public void onConnect() {
        broadcast(new Event() {
            public void send(IWebSocketCallback callback) throws RemoteException {
                callback.onWebSocketConnect();
            }
        });
    }

    @Override
    public void onDisconnect(final int code, final String reason, final boolean remote) {
        broadcast(new Event() {
            public void send(IWebSocketCallback callback) throws RemoteException {
                callback.onWebSocketDisconnect(code, reason, remote);
            }
        });
    }

    @Override
    public void onError(KeepAliveConnection.KeepAliveConnectionErrorCode error, String errorMsg) {
        // Errors are logged here and not passed on to the callbacks.
        Logger.e("CommunicationMonitor socket error " + error + ": " + errorMsg);
    }

    @Override
    public void onMessage(final String rawData) {
        broadcast(new Event() {
            public void send(IWebSocketCallback callback) throws RemoteException {
                callback.onWebSocketReceivedMessage(rawData);
            }
        });
    }

    @Override
    public void onTimeStamp(final long ts) {
        broadcast(new Event() {
            public void send(IWebSocketCallback callback) throws RemoteException {
                callback.onTimeStamp(ts);
            }
        });
    }
}
