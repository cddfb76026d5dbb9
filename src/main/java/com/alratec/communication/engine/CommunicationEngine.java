/*
 * Connects the app to a cloud server and to hubs on the local network, and reports network, login
 * and hub events to registered listeners. Login goes through a user manager proxy. Once it yields
 * a user id and session id, and the remote web-socket service bound in initialize is connected,
 * startService starts the socket, so initialize must run before login or readConfigAndStart.
 * Outgoing socket messages go into a queue that a writer thread drains, sending each one to a
 * direct hub connection or to the remote socket. Messages that need an acknowledgement are also
 * cached and tracked by a timeout thread, which resends them or fails them. Incoming messages
 * either complete a cached command whose sequence id matches or are offered to listeners, and
 * HTTPS helpers add the server URL and default session headers.
 */
package com.alratec.communication.engine;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lenovo.plugin.smarthome.aidl.HubFindResult;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.alratec.communication.commproxy.CommProxyManager;
import com.alratec.communication.commproxy.GadgetTypeManagerProxy;
import com.alratec.communication.commproxy.HubFoundUtil;
import com.alratec.communication.commproxy.UserManagerProxy;
import com.alratec.communication.connectivity.NetworkConnectivityManager;
import com.alratec.communication.http.HttpsByteDataResponse;
import com.alratec.communication.http.HttpsClientImpl;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.message.LoginResponse;
import com.alratec.communication.notification.DevNotificationMgr;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.thirdparty.Parameters;
import com.alratec.communication.service.CommunicationMonitor;
import com.alratec.communication.service.IRemoteWebSocket;
import com.alratec.communication.service.IWebSocketCallback;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.HttpsClientPool;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.MiscUtils;
import com.alratec.communication.utils.NetworkUtils;
import com.alratec.communication.utils.SharedPreferencesUtil;
import com.alratec.communication.websocket.WebSocketResponseCallback;
import com.alratec.networkconfig.sdk.HubFindCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationEngine {

    /**
     * Preferences key holding a list of exception message strings; appExceptionCheck uploads them
     * and appExceptionUploadCallback clears the key after a successful upload.
     */
    private static final String APP_EXCEPTION_MESSAGE = "app_exception_message";
    @SuppressLint("StaticFieldLeak")
    private static volatile CommunicationEngine mInstance;
    private CommProxyManager mProxyManager = null;
    /**
     * Copy-on-write, so listeners can be added or removed while a fire method is iterating over
     * them without a concurrent-modification error.
     */
    private List<CommunicationEngineListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mInitialized = false;
    private Context mContext = null;
    private UserManagerProxy mUserManagerProxy;
    /**
     * Set by processLoginData and cleared by logout. startService needs this, mSessionId and
     * mWebSocket all non-null, and the default HTTPS header carries it.
     */
    private String mUserId = null;
    /**
     * The default HTTPS header is built only while this is non-empty, and isStarted also needs it
     * to be non-null.
     */
    private String mSessionId = null;
    private boolean mPushMsgFlag = true;
    //remember for relogin
    private String mUserName = null;
    /**
     * Along with the user name, account id and token, this is kept in memory so
     * readConfigAndStart(false) can log in again without reading preferences.
     */
    private String mLanguage = null;
    private String mLenovoId = null;
    private String mLenovoToken = null;
    /**
     * Four fifths of the server session timeout. For example, a timeout of 3600 s gives 3600 *
     * 1000 * 4 / 5 = 2,880,000 ms. It stays 0 until the first successful login.
     */
    private long mSessionIdTimeout;    // in milliseconds
    /**
     * Reset to 0 by initialize and logout and raised to at most 1 by initLocalData.
     */
    private short mInitCalledCount = 0;
    private NetworkConnectivityManager mConnectivityManager = null;
    /**
     * Port placed in every URL that getFullPathUrl builds for a relative path.
     */
    private int mPort = 443;
    private IRemoteWebSocket mWebSocket = null;
    /**
     * Becomes true on socket connect and false on disconnect, except for code 402, which leaves it
     * unchanged.
     */
    private boolean mServerConnected = false;
    /**
     * Last CLOUD state recorded by fireServerNetworkChanged. It is null until the first cloud
     * event, so getNetworkState(CLOUD) can return null.
     */
    private ConstantDef.NETWORK_STATE mCloudStateCurrent; //current status
    private static final int SERVICE_CONNECTED_OK = 0;
    /**
     * Unbounded FIFO of outgoing commands. The send methods and the timeout thread's resends add
     * to it, and only WebSocketWriteThread takes from it.
     */
    private final BlockingQueue<WebSockCmdPair> mWebSocketQueue
            = new LinkedBlockingQueue<>();
    private Thread mWebSocketWriteThread;
    /**
     * Holds each command that needs an ack, in the order it was queued. The timeout thread handles
     * them strictly in this order, so each entry is checked no earlier than its own deadline and
     * after the entry before it.
     */
    private final BlockingQueue<WebSockCmdPair> mTimeOutQueue
            = new LinkedBlockingQueue<>();

    private Thread mTimeoutThread;
    /**
     * Counts retry rounds of the exception-log upload. It is reset on success and capped by
     * MAX_RESEND_COUNT.
     */
    private int errorMsgUploadTimes = 0;
    /**
     * Also limits socket commands through needResend. With 3, a command needing an ack is sent at
     * most three times: the first send plus two resends.
     */
    private static final short MAX_RESEND_COUNT = 3;
    /**
     * elapsedRealtime of the last successful login. onTimeStamp compares the time since then with
     * mSessionIdTimeout to decide whether to log in again.
     */
    private long mLastLoginTime = 0;
    /**
     * Stored by login() and called at most once by mLoginCallback, which then clears it.
     */
    private HttpsCmdCallback<Object> mUpLayerLoginCallback = null;
    private DataStoreEngine mDataStoreEngine = DataStoreEngine.getInstance();
    /**
     * Stops readConfigAndStart(false) from starting a second background login while one is
     * running; mLoginCallbackMyself clears it.
     */
    private volatile boolean mLoginDoing = false;

    /**
     * Each of these three fields holds the last state reported for its network type, and all start
     * as UNAVAILABLE.
     */
    private ConstantDef.NETWORK_STATE mCurrLogState
            = ConstantDef.NETWORK_STATE.UNAVAILABLE;
    private ConstantDef.NETWORK_STATE mNetworkMobile
            = ConstantDef.NETWORK_STATE.UNAVAILABLE;
    private ConstantDef.NETWORK_STATE mNetworkWifi
            = ConstantDef.NETWORK_STATE.UNAVAILABLE;

    /**
     * Open direct hub connections, each identified by IP and port. Iteration and changes lock on
     * the list itself so the writer thread and the network listener do not collide.
     */
    private final LinkedList<DirectHubConnection> mDirectHubList = new LinkedList<>();
    /**
     * Maps a hub MAC to its IP for hubs whose discovery result had port -1; getLocalCircleHubs
     * reads it.
     */
    private HashMap<String, String> mDirectHubInfoMap = new HashMap<>();
    /**
     * Handles the re-login started by readConfigAndStart(false). Unlike mLoginCallback, it reports
     * every failure as ERROR and never calls an upper-layer callback or saves user info.
     */
    private HttpsCmdCallback<LoginResponse> mLoginCallbackMyself
            = new HttpsCmdCallback<LoginResponse>() {
        @Override
        public void onResponse(LoginResponse result, int errorNo) {
            Logger.d("response mLoginCallbackMyself :" + result);
            // Cleared first, so a later session timeout can start another re-login even when this
            // one failed.
            mLoginDoing = false;
            if (errorNo == 0 && result != null) {
                processLoginData(result);
                fireServerNetworkChanged(ConstantDef.NETWORK_STATE.AVAILABLE, ConstantDef.NETWORK_TYPE.LOGSTATE);
            } else {
                fireServerNetworkChanged(ConstantDef.NETWORK_STATE.ERROR, ConstantDef.NETWORK_TYPE.LOGSTATE);
                Logger.d("login failed");
            }
            //force to init
            initLocalData();
        }
    };
    private volatile List<WebSockCmdPair> mWebSocketCmdCache = new CopyOnWriteArrayList<>();
    private List<WebSockCmdPair> removeList = new CopyOnWriteArrayList<>();
    private String mAppVersion = "";
    private String mGadgetTypeFolderPath = "";
    /**
     * Handles logins started by login(). 0 with a result stores the session, 1000 means an app
     * update is needed, and 401 and 402 mark the login state ERROR. Any other code changes no
     * state, but it still reaches the upper layer.
     */
    private HttpsCmdCallback<LoginResponse> mLoginCallback
            = new HttpsCmdCallback<LoginResponse>() {
        @Override
        public void onResponse(LoginResponse result, int errorNo) {
            Logger.d("response mLoginCallback :" + result + ";code--->" + errorNo);
            if (errorNo == 0 && result != null) {
                // processLoginData also sets this same timestamp.
                mLastLoginTime = SystemClock.elapsedRealtime();
                processLoginData(result);
                fireServerNetworkChanged(ConstantDef.NETWORK_STATE.AVAILABLE, ConstantDef.NETWORK_TYPE.LOGSTATE);
            } else if (errorNo == 1000) { //need update APP
                Logger.d("login failed, need update");
                fireServerNetworkChanged(ConstantDef.NETWORK_STATE.FORCE_UPDATE, ConstantDef.NETWORK_TYPE.LOGSTATE);
            } else if (errorNo == 401) {
                fireServerNetworkChanged(ConstantDef.NETWORK_STATE.ERROR, ConstantDef.NETWORK_TYPE.LOGSTATE);
            } else if (errorNo == 402) {
                fireServerNetworkChanged(ConstantDef.NETWORK_STATE.ERROR, ConstantDef.NETWORK_TYPE.LOGSTATE);
            }

            // The upper layer gets only the error code with a null result. The credentials
            // remembered by login() are saved to preferences here whether or not errorNo is 0.
            if (mUpLayerLoginCallback != null) {
                //do not send result to upper layer
                mUpLayerLoginCallback.onResponse(null, errorNo);
                mUpLayerLoginCallback = null;
                //save the userInfo
                saveUserInfo();
            }
            // Runs on the callback's thread and can block it: initLocalData sleeps up to 3 × 2 s
            // between statistics retries.
            initLocalData();

        }
    };
    /**
     * A success clears the stored exception list. A failure re-reads the list and, if rounds
     * remain, uploads every stored entry again with this same callback, counting one round for
     * each failed response.
     */
    private WebSocketCmdCallBack appExceptionUploadCallback = new WebSocketCmdCallBack() {
        @Override
        public void onResponse(int errorNo, Object extend) {
            if (errorNo == 0) {
                errorMsgUploadTimes = 0;
                SharedPreferencesUtil.clearByKey(getContext(), APP_EXCEPTION_MESSAGE);
                Logger.e("exception happened , exception message already upload");
            } else {
                Object exceptionMessage = SharedPreferencesUtil.readObject(getContext(), APP_EXCEPTION_MESSAGE);
                if (exceptionMessage == null || !(exceptionMessage instanceof ArrayList)) {
                    return;
                }
                ArrayList exceptionMsgList = (ArrayList) exceptionMessage;
                // errorMsgUploadTimes goes 0 → 1 → 2 → 3 over three failed responses. After that,
                // failures trigger no further uploads until a success resets it.
                if (errorMsgUploadTimes < MAX_RESEND_COUNT && exceptionMsgList != null && exceptionMsgList.size() > 0) {
                    errorMsgUploadTimes++;
                    for (String exceptionMsg : (ArrayList<String>) exceptionMsgList) {
                        Commander.upLoadExceptionLog(exceptionMsg, appExceptionUploadCallback);
                    }
                }
            }
        }
    };
    private RemoteWebSocketConnection mWebSocketConnection
            = new RemoteWebSocketConnection();
    /**
     * Bound to the main looper, so startService runs on the main thread after the service
     * connects.
     */
    private Handler onServiceConnectedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SERVICE_CONNECTED_OK) {
                startService();
            }
        }
    };

    // Remote service call-back
    private IWebSocketCallback mWebSocketCallback = new IWebSocketCallback.Stub() {
        // Called by the remote service, typically on a binder thread. fireMessageReceivedEvent is
        // synchronized, so incoming messages are handled one at a time.
        @Override
        public void onWebSocketReceivedMessage(String message) {
            Logger.i("\nWebSocket received : "
                    + "\nmessage : " + message);
            fireMessageReceivedEvent(message);
        }

        @Override
        public void onWebSocketConnect() {
            Logger.d("CommunicationEngine: onWebSocketConnect");
            // State updates and listener calls run on a new thread so the remote callback returns
            // at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mServerConnected = true;
                    mDataStoreEngine.onNetworkChanged(true);
                    fireServerNetworkChanged(ConstantDef.NETWORK_STATE.AVAILABLE, ConstantDef.NETWORK_TYPE.CLOUD);
                }
            }).start();
        }

        @Override
        public void onWebSocketDisconnect(final int code, String reason, boolean remote) {
            Logger.d("CommunicationEngine: onWebSocketDisconnect, code:" + code);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 402 reports only TOKENERR on CLOUD. 401 also clears the connected flag and
                    // reports the login state as ERROR. Any other code reports CLOUD as
                    // UNAVAILABLE.
                    if (code == 402) {
                        fireServerNetworkChanged(ConstantDef.NETWORK_STATE.TOKENERR, ConstantDef.NETWORK_TYPE.CLOUD);
                    } else if (code == 401) {
                        mServerConnected = false;
                        fireServerNetworkChanged(ConstantDef.NETWORK_STATE.ERROR, ConstantDef.NETWORK_TYPE.LOGSTATE);
                        fireServerNetworkChanged(ConstantDef.NETWORK_STATE.TOKENERR, ConstantDef.NETWORK_TYPE.CLOUD);
                    } else {
                        mServerConnected = false;
                        fireServerNetworkChanged(ConstantDef.NETWORK_STATE.UNAVAILABLE, ConstantDef.NETWORK_TYPE.CLOUD);
                    }
                }
            }).start();
        }

        @Override
        public void onTimeStamp(final long ts) {
            Logger.d("CommunicationEngine: get new ts=" + ts);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fireTimestamp(ts);
                    // Re-login once the session is older than the threshold. For example, with a
                    // threshold of 2,880,000 ms and the last login 3,000,000 ms ago,
                    // readConfigAndStart(false) runs. Both values start at 0, so a timestamp that
                    // arrives before any login also leads here.
                    if (SystemClock.elapsedRealtime() - mLastLoginTime > mSessionIdTimeout) {
                        Logger.d("SessionID timeout, login now:" + mSessionIdTimeout);
                        readConfigAndStart(false);
                    }
                }
            }).start();
        }
    };
    /**
     * Forwards discovery results to listeners only when status is 1; the MAC is null if the result
     * is null.
     */
    private HubFindCallback<HubFindResult> mCallbackHubFounding
            = new HubFindCallback<HubFindResult>() {
        @Override
        public void onResponse(HubFindResult result, int status) {
            Logger.d("found hub:" + result + "/status=" + status);
            String hubMac = result != null ?
                    result.getMac() : null;
            if (status == 1) {
                fireHubFound(hubMac, status);
            }
        }
    };
    /**
     * For a hub that reports port -1, only its MAC and IP are recorded. Otherwise a
     * DirectHubConnection is opened unless one with the same IP and port is already open. The
     * result is dereferenced, so it must not be null.
     */
    private HubFindCallback<HubFoundUtil.HubFoundResult> mHubResultCallback
            = new HubFindCallback<HubFoundUtil.HubFoundResult>() {
        @Override
        public void onResponse(HubFoundUtil.HubFoundResult result, int status) {
            boolean foundConn = false;
            String hubIP = result.getIpAddr();
            int port = result.getPort();
            String hubMac = result.getMac();
            if (port == -1) { // not support local circle
                mDirectHubInfoMap.put(hubMac, hubIP);
                return;
            }
            // The duplicate check and the add happen under one lock, so two results for the same
            // hub arriving together open only one connection.
            synchronized (mDirectHubList) {
                for (DirectHubConnection conn : mDirectHubList) {
                    if (conn.isTheSame(hubIP, port)) {
                        foundConn = true;
                        break;
                    }
                }
                Logger.d("mHubResultCallback response:" + result);
                if (!foundConn) {
                    Logger.d("make new direct connection");
                    DirectHubConnection newDirec
                            = new DirectHubConnection(CommunicationEngine.this, hubIP, port, hubMac);
                    newDirec.start();
                    mDirectHubList.add(newDirec);
                }
            }
        }
    };
    private HubFoundUtil mHubFoundingUtil = new HubFoundUtil();
    /**
     * Every connectivity change is broadcast. Wi-Fi becoming available starts hub discovery, and
     * Wi-Fi or mobile becoming unavailable stops discovery and closes all direct hub connections.
     */
    private NetworkConnectivityManager.NetworkConnectivityListener mConnectivityManagerListener
            = new NetworkConnectivityManager.NetworkConnectivityListener() {
        @Override
        public void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {
            fireServerNetworkChanged(state, type);
            if (state == ConstantDef.NETWORK_STATE.AVAILABLE && type == ConstantDef.NETWORK_TYPE.WIFI) {
                Logger.d("mHubFoundingUtil connect to WIFI, try to find HUB");
                mHubFoundingUtil.setHubResultCallback(mHubResultCallback);
                mHubFoundingUtil.startHubFinding(mCallbackHubFounding);
            } else if (state == ConstantDef.NETWORK_STATE.UNAVAILABLE && (type == ConstantDef.NETWORK_TYPE.WIFI
                    || type == ConstantDef.NETWORK_TYPE.MOBILE)) {
                mHubFoundingUtil.findingBreak();
                // disconnect all direct hub connections on a separate thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Holding the list lock keeps trySend2Hub on the writer thread from
                        // iterating while connections are closed and removed.
                        synchronized (mDirectHubList) {
                            for (DirectHubConnection conn : mDirectHubList) {
                                conn.disconnect();
                            }
                            mDirectHubList.clear();
                        }
                    }
                }).start();
            }
        }
    };

    private CommunicationEngine() {
    }

    /**
     * Lazy double-checked creation; every caller shares the one engine and its state.
     */
    public static CommunicationEngine getInstance() {

        if (mInstance == null) {
            synchronized (CommunicationEngine.class) {
                if (mInstance == null) {
                    mInstance = new CommunicationEngine();
                }
            }
        }
        return mInstance;
    }

    /*
     * Returns the context set in initialize
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * A listener already registered (by equals) is ignored, so each registered listener gets each
     * event once.
     */
    public void addListener(final CommunicationEngineListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(final CommunicationEngineListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Stores the state in the field for its type, and on MOBILE or WIFI UNAVAILABLE tells the data
     * store the network is gone. Then every listener is notified on the calling thread. Other
     * types, such as DIRECT_CONN, are only broadcast.
     */
    private void fireServerNetworkChanged(final ConstantDef.NETWORK_STATE state, final ConstantDef.NETWORK_TYPE type) {
        Logger.d("NetworkChanged, sate=" + state + "  type=" + type);
        if (type == ConstantDef.NETWORK_TYPE.LOGSTATE) {
            mCurrLogState = state;
        } else if (type == ConstantDef.NETWORK_TYPE.CLOUD) {
            mCloudStateCurrent = state;
        } else if (type == ConstantDef.NETWORK_TYPE.MOBILE) {
            mNetworkMobile = state;
            if (state == ConstantDef.NETWORK_STATE.UNAVAILABLE) {
                mDataStoreEngine.onNetworkChanged(false);
            }
        } else if (type == ConstantDef.NETWORK_TYPE.WIFI) {
            mNetworkWifi = state;
            if (state == ConstantDef.NETWORK_STATE.UNAVAILABLE) {
                mDataStoreEngine.onNetworkChanged(false);
            }
        }
        for (CommunicationEngineListener listener : mListeners) {
            listener.onNetworkChanged(state, type);
        }
    }

    /*
     * Notify all the listeners callback message
     */
    synchronized void fireMessageReceivedEvent(final String message) {
        // Three steps: complete every cached command whose sequence id equals ack_seq_id; if none
        // matched, offer the message to listeners; finally, if qos_type is 1, send an ack. The
        // method locks the engine's monitor, which the timeout thread also locks when removing
        // timed-out commands.
        boolean msgDeal = false;
        String ack_seq_id = null;
        Logger.e2file("Engine,get msg:" + message);
        JSONObject jsonObject = null;
        // If the message is not JSON, jsonObject and ack_seq_id stay null: no cached command
        // matches, listeners get the message, and no ack is sent.
        try {
            jsonObject = new JSONObject(message);
            if (jsonObject.has("ack_seq_id")) {
                ack_seq_id = jsonObject.getString("ack_seq_id");
            }
        } catch (JSONException e) {
        }

        // Every cached command with a matching id is called back and removed, not just the first
        // one.
        for (WebSockCmdPair item : mWebSocketCmdCache) {
            if (ack_seq_id != null && !"".equals(ack_seq_id) && ack_seq_id.equals(item.getSequenceId())) {
                item.getCallback().onResponse(item.getUpContext(), message);
                msgDeal = true;
                removeList.add(item);
            }
        }
        mWebSocketCmdCache.removeAll(removeList);
        removeList.clear();
        // Listeners are asked in registration order, and the first one that returns true stops the
        // message from reaching the rest.
        if (!msgDeal) {
            for (final CommunicationEngineListener listener : mListeners) {
                if (listener.onMessageReceived(message)) {
                    break;
                }
            }
        }

        String qos_type = null;
        String sequence_id = null;
        String msg_type = null;
        try {
            if (jsonObject != null && jsonObject.has("qos_type")) {
                qos_type = String.valueOf(jsonObject.getInt("qos_type"));
            }
            if (jsonObject != null && jsonObject.has("sequence_id")) {
                sequence_id = jsonObject.getString("sequence_id");
            }
            if (jsonObject != null && jsonObject.has("msg_type")) {
                msg_type = jsonObject.getString("msg_type");
            }
            // qos_type is read as an int and compared as text. For example,
            // {"qos_type":1,"msg_type":"m","sequence_id":"7"} sends an ack with ack_msg_type m and
            // ack_seq_id 7.
            if ("1".equals(qos_type)) {
                sendAckMessage(msg_type, sequence_id);
            }
        } catch (JSONException e) {
        }

    }

    /**
     * Builds the ack JSON by concatenation: message_ack type, the acked type, a fresh sequence id
     * from Class2String, the acked sequence id, and version v2.0.
     */
    private void sendAckMessage(String ack_msg_type, String ack_seq_id) {
        String msgStr;
        // head of message
        msgStr = "{" + Class2String.makeJsonString("msg_type", "message_ack", ",");
        msgStr += Class2String.makeJsonString("ack_msg_type", ack_msg_type, ",");
        msgStr += Class2String.makeJsonString("sequence_id", Class2String.makeSequence(), ",");
        msgStr += Class2String.makeJsonString("ack_seq_id", ack_seq_id, ",");
        msgStr += Class2String.makeJsonString("version", "v2.0", "");
        msgStr += "}";
        Logger.i("sendAckMessage---->discoveryMsg: " + msgStr);
        // Queued like any message with no gadget id and no local circle, so it goes to the remote
        // socket.
        sendWebSocketMessage(msgStr, null, false);
    }

    /*
     * Notify all the listeners receive new time stamp
     */
    private void fireTimestamp(final long timestamp) {

        for (CommunicationEngineListener listener : mListeners) {
            listener.onTimeStampReceived(timestamp);
        }
    }

    private void fireHubFound(String mac, int status) {
        for (CommunicationEngineListener listener : mListeners) {
            listener.onHubFound(mac, status);
        }
    }

    /*
     * read curr status
     */
    public ConstantDef.NETWORK_STATE getNetworkState(ConstantDef.NETWORK_TYPE type) {
        // Returns the last recorded state for the type. Types without a field, such as
        // DIRECT_CONN, give UNAVAILABLE.
        if (type == ConstantDef.NETWORK_TYPE.LOGSTATE) {
            Logger.d("NETWORK_TYPE.LOGSTATE:" + mCurrLogState);
            return mCurrLogState;
        } else if (type == ConstantDef.NETWORK_TYPE.CLOUD) {
            Logger.d("NETWORK_TYPE.CLOUD:" + mCloudStateCurrent);
            return mCloudStateCurrent;
        } else if (type == ConstantDef.NETWORK_TYPE.WIFI) {
            return mNetworkWifi;
        } else if (type == ConstantDef.NETWORK_TYPE.MOBILE) {
            return mNetworkMobile;
        }
        return ConstantDef.NETWORK_STATE.UNAVAILABLE;
    }

    /**
     * Initialize WebSocket communication.
     * Binds the web socket service and starts the write and timeout threads.
     *
     * @param context Context
     * @return false if context is null or the proxy manager fails to initialize
     */
    public boolean initialize(Context context) {
        Logger.i("initialize enter");
        if (context == null)
            return false;
        // The context is replaced even when already initialized, so a second call swaps the
        // context without repeating setup.
        mContext = context;
        //force to update local data
        mInitCalledCount = 0;
        //do not do if already initialized
        if (mInitialized) {
            return true;
        }

        mProxyManager = CommProxyManager.getInstance();

        // On failure mInitialized stays false, so a later call starts setup again from here.
        if (!mProxyManager.initialize()) {
            return false;
        }
        // login and readConfigAndStart use this proxy, so they need initialize to have succeeded
        // first.
        mUserManagerProxy = (UserManagerProxy) CommProxyManager.getProxy(UserManagerProxy.class.getName());
        // Create NetworkConnectivityManager to check network state change
        mConnectivityManager = new NetworkConnectivityManager(mContext);
        mConnectivityManager.registerReceiver();
        // Registering the listener after the receiver means changes reported between the two calls
        // are not handled here.
        mConnectivityManager.setListener(mConnectivityManagerListener);

        //init for device notification
        DevNotificationMgr.getInstance().initialize(mContext);

        //bind web socket service
        Intent socketIntent = new Intent(mContext, CommunicationMonitor.class);
        // Binding is asynchronous: mWebSocket stays null until onServiceConnected. Until then, a
        // send succeeds only if a direct hub connection exists. The return value is only logged.
        boolean isSuc = mContext.bindService(socketIntent, mWebSocketConnection, Context.BIND_AUTO_CREATE);

        Logger.i("bindService CommunicationProvider, ret:" + isSuc);
        mInitialized = true;
        // Both worker threads start once per successful initialize; release interrupts them.
        mWebSocketWriteThread = new Thread(new WebSocketWriteThread());
        mWebSocketWriteThread.start();

        mTimeoutThread = new Thread(new TimeoutThread4WebSocket());
        mTimeoutThread.start();
        return true;
    }

    /**
     * Release all resource.
     */
    public void release() {
        // Does nothing before initialize. Afterwards it stops receivers, proxies and threads,
        // drops queued commands and unbinds the service.
        if (!mInitialized)
            return;
        if (mConnectivityManager != null) {
            Logger.i2file("Unregister connectivity manager receiver");
            mConnectivityManager.unregisterReceiver();
        }
        if (mProxyManager != null) {
            mProxyManager.release();
            mProxyManager = null;
        }

        // Interrupting makes take() throw, which ends each thread's loop.
        mWebSocketWriteThread.interrupt();
        mTimeoutThread.interrupt();
        mWebSocketQueue.clear();
        mTimeOutQueue.clear();
        Logger.i("Engine, call unbindService");
        mContext.unbindService(mWebSocketConnection);
        mInitialized = false;

    }

    /*
     * start service/connect socket after startService
     */
    private void startService() {
        // startService is called both after binding and after each login, so whichever of the two
        // happens last actually starts the socket. Remote exceptions are ignored.
        try {
            Logger.d("startService, userId:" + mUserId
                    + "/userKey set:" + (mSessionId != null));
            if (mUserId != null && mSessionId != null && mWebSocket != null) {
                mWebSocket.start(mUserId, mSessionId, mLanguage);
                Logger.i("Engine, startService,mWebSocket= " + mWebSocket
                        + "   /Started=" + mWebSocket.isStarted());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Get internal data from local storage.
     *
     * @param valueKey Keys. 0-User token, 1-Lenovo ID, 2-user id, 3-user name
     * @return the stored value, or null
     */
    public String getInternalData(final String valueKey) {
        // Keys "0" to "3" select the stored token, account id, user id and user name. An unknown
        // key, a missing or non-String value, or a null context gives null.
        String ret = null;
        if (valueKey == null) {
            return null;
        }
        if (mContext != null) {
            if ("0".equals(valueKey)) {
                Object curr_token = SharedPreferencesUtil.readObject(mContext, "lenovo_token");
                if (curr_token instanceof String) {
                    ret = (String) curr_token;
                }
            } else if ("1".equals(valueKey)) {
                Object accountId = SharedPreferencesUtil.readObject(mContext, "lenovo_id");
                if (accountId instanceof String) {
                    ret = (String) accountId;
                }
            } else if ("2".equals(valueKey)) {
                //USER ID
                Object userId = SharedPreferencesUtil.readObject(mContext, "user_id");
                if (userId instanceof String) {
                    ret = (String) userId;
                }
            } else if ("3".equals(valueKey)) {
                //USER NAME
                Object userName = SharedPreferencesUtil.readObject(mContext, "user_name");
                if (userName instanceof String) {
                    ret = (String) userName;
                }
            }
        }
        return ret;
    }

    /**
     * Read config file and start web socket
     */
    public boolean readConfigAndStart(boolean callerStart) {
        // With true, stored credentials are read and login() is called, using mLanguage over the
        // stored language and writing mLanguage back when they differ. With false, the in-memory
        // credentials are reused through mLoginCallbackMyself, and the mLoginDoing flag blocks
        // overlapping attempts. Proxy codes 0 and 1 count as started.
        Logger.d("readConfigAndStart----->" + callerStart);
        boolean ret = false;
        if (callerStart) {

            String accountId = (String) SharedPreferencesUtil.readObject(mContext, "lenovo_id");
            String userName = (String) SharedPreferencesUtil.readObject(mContext, "user_name");
            String appLanguage = (String) SharedPreferencesUtil.readObject(mContext, "language");
            String accountToken = (String) SharedPreferencesUtil.readObject(mContext, "lenovo_token");
            Logger.d("start engine directly, read username:\n" + userName + "\n" +
                    "lenovoId: " + accountId + "\nlanguage: " + appLanguage);

            // Without a stored user name nothing is attempted and false is returned.
            if (userName != null) {
                if (mLanguage != null && !mLanguage.equals(appLanguage)) {
                    Logger.d("user set different language:" + mLanguage);
                    SharedPreferencesUtil.saveObject(mContext, "language", mLanguage);
                }
                int errCode = login(userName, accountId, accountToken,
                        mLanguage != null ? mLanguage : (appLanguage != null ? appLanguage : "en"), null, null);
                Logger.d("login ret:" + errCode);
                if (errCode == 0 || errCode == 1) {
                    ret = true;
                }
            }

        } else { //caller call it
            if (mLoginDoing) {
                return ret;
            }
            // Set before the request; only mLoginCallbackMyself clears it.
            mLoginDoing = true;
            int errCode = mUserManagerProxy.login(mUserName, mLenovoId, mLenovoToken, mLanguage, mLoginCallbackMyself, 0, "");
            Logger.d("no read,login ret:" + errCode);
            if (errCode == 0 || errCode == 1) {
                ret = true;
            }
        }
        return ret;
    }

    /*
     * Process login result
     */
    private void processLoginData(final LoginResponse result) {
        // Refreshing the timestamp here restarts the session-age check in onTimeStamp.
        mLastLoginTime = SystemClock.elapsedRealtime();
        if (result != null) {
            Logger.d("start engine from loginCallback");
            mPushMsgFlag = result.getPushMsgFlag();
            mUserId = result.getUserID();
            mSessionId = result.getSessionId();
            Logger.i("processLoginData : " + mUserId + "  , mSessionId set : " + (mSessionId != null));

            // For example, getSidTimeout() of 1800 gives 1800 * 1000 * 4 / 5 = 1,440,000 ms, so a
            // re-login starts well before the server's limit.
            mSessionIdTimeout = result.getSidTimeout() * 1000 * 4 / 5; // 4/5 the ServertimeOut

            // If the service is not yet bound, mWebSocket is null and nothing starts now;
            // onServiceConnected calls startService again later.
            startService();
        }
    }

    public int login(final String userName, final String accountId, final String accountToken,
                     final String language, final HttpsCmdCallback<Object>
                             callback, final String realm) {
        int errCode;
        // Returns -6 without changing any state when the account id or token is empty. Otherwise
        // the credentials are remembered for re-login, the proxy's code is returned, and the
        // result arrives later on mLoginCallback.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountToken)) {
            errCode = -6;
            Logger.d("lenovoId:" + accountId + "   token set:" + !TextUtils.isEmpty(accountToken));
        } else {
            mUpLayerLoginCallback = callback;
            mUserName = userName;
            mLenovoId = accountId;
            mLanguage = language;
            mLenovoToken = accountToken;

            errCode = mUserManagerProxy.login(userName, accountId, accountToken, language, mLoginCallback, 0, realm);
        }
        Logger.d("login ret:" + errCode);
        return errCode;
    }

    /**
     * Clears ids and stored credentials, stops the socket, cancels pending HTTPS tasks, clears the
     * data store, then reports the login state as UNAVAILABLE and cancels notifications. It always
     * returns 2.
     */
    public int logout() {
        Logger.i("logout called");
        mSessionId = null;
        mUserId = null;
        mInitCalledCount = 0;
        //clear user name and lenovo id
        if (mContext != null) {
            clearUserInfo();
        }
        // stop web socket
        stopWebSocket();
        // Clear all the pending requests
        try {
            HttpsClientPool.clearAllTasks(null);
        } catch (Exception e) {
            // Do nothing
        }

        //clean the local status
        mDataStoreEngine.clearAll();
        if (mContext != null) {
            fireServerNetworkChanged(ConstantDef.NETWORK_STATE.UNAVAILABLE, ConstantDef.NETWORK_TYPE.LOGSTATE);
            //clean the notification
            DevNotificationMgr.getInstance().cancelAllMsg();
        }
        return 2;
    }

    /**
     * Writes the same keys that getInternalData and readConfigAndStart(true) read back.
     */
    private void saveUserInfo() {
        if (mContext != null) {
            SharedPreferencesUtil.saveObject(mContext, "user_id", mUserId);
            SharedPreferencesUtil.saveObject(mContext, "user_name", mUserName);
            SharedPreferencesUtil.saveObject(mContext, "language", mLanguage);
            SharedPreferencesUtil.saveObject(mContext, "lenovo_id", mLenovoId);
            SharedPreferencesUtil.saveObject(mContext, "push_flag", mPushMsgFlag);
            SharedPreferencesUtil.saveObject(mContext, "lenovo_token", mLenovoToken);
            SharedPreferencesUtil.saveObject(mContext, "app_version", this.mAppVersion);
        }
        Logger.d("saveUserInfo, lenovoId:" + mLenovoId + "--name:" + mUserName);
    }

    /**
     * Removes every key that saveUserInfo writes, so readConfigAndStart(true) finds no user name
     * and does not log in.
     */
    private void clearUserInfo() {
        if (mContext != null) {
            SharedPreferencesUtil.clearByKey(mContext, "user_id");
            SharedPreferencesUtil.clearByKey(mContext, "user_name");
            SharedPreferencesUtil.clearByKey(mContext, "language");
            SharedPreferencesUtil.clearByKey(mContext, "lenovo_id");
            SharedPreferencesUtil.clearByKey(mContext, "push_flag");
            SharedPreferencesUtil.clearByKey(mContext, "app_version");
            SharedPreferencesUtil.clearByKey(mContext, "lenovo_token");
        }
        Logger.d("clearUserInfo, lenovoId:" + mLenovoId + "--name:" + mUserName);
    }


    /**
     * Remote errors are ignored. The binding stays, so a later startService can start the socket
     * again.
     */
    public void stopWebSocket() {
        if (mWebSocket != null) {
            try {
                mWebSocket.stop();
            } catch (Exception ex) {
                // Do nothing
            }
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Web Socket is connected or not, doesn't matter if started or not
     */
    public boolean isConnected() {
        // Any remote exception counts as not connected.
        if (mWebSocket != null) {
            try {
                return mWebSocket.isConnected();
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Web Socket is started or not
     */
    public boolean isStarted() {
        if (mWebSocket == null) {
            return false;
        } else {
            try {
                // Also needs a session id, so after logout this is false even if the remote socket
                // still reports started.
                return (mWebSocket.isStarted() && mSessionId != null);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserKey() {
        return mSessionId;
    }

    /*
     * Create default HTTPS request header
     *
     * @return
     */
    private Map<String, String> createDefaultHeader() {
        // Returns null without a session, which makes the HTTPS methods return -5 unless the
        // caller supplies its own header.
        Map<String, String> headerMap = null;
        // Add default request header
        if (mSessionId != null && mSessionId.length() > 0) {
            headerMap = new HashMap<>();
            headerMap.put("x-lenovows-userkey", mUserId);
            headerMap.put("octopus_sid", mSessionId);
            Logger.e("userkey---->x-lenovows-userkey   value ---->" + mUserId);
            Logger.e("user ssionID---->octopus_sid   value set");
        }
        return headerMap;
    }

    /**
     * Do HTTPS request
     * Engine provide default URI path, normally URL looks like:
     * https://(ip or hostname):(port)/(version)/.....
     *
     * @param requestMethod
     * @param requestPath
     * @param header
     * @param requestContent
     * @param respCallback
     * @param upContext
     * @param retryCount
     * @return 1 on success, or a negative error code
     */
    public int doHttpRequest(HttpsClientImpl.HttpsRequestMethod requestMethod,
                             String requestPath, Map<String, String> header, String requestContent,
                             HttpsResponseCallback respCallback,
                             Object upContext, int retryCount) {
        // Return codes: -4 null path, -2 no network (the callback is also called with -2), -5 no
        // usable header, -1 when makeRequest returns false, and 1 when accepted.
        int requestId;
        String fullUrl = getFullPathUrl(requestPath);
        if (fullUrl == null) {
            return -4;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (respCallback != null) {
                respCallback.onResponse(upContext, null, -2, null);
            }
            return -2;
        }
        Map<String, String> realHeader;
        // A caller's non-empty header is used as is; the default session fields are not merged
        // into it.
        if (header == null || header.isEmpty()) { // header not set
            realHeader = createDefaultHeader();
        } else {
            realHeader = header;
        }
        if (realHeader == null || realHeader.isEmpty()) {
            requestId = -5;
        } else {
            HttpsClientImpl client = new HttpsClientImpl(requestMethod, fullUrl,
                    realHeader, requestContent, respCallback, upContext);
            boolean result = client.makeRequest(requestMethod, fullUrl,
                    realHeader, requestContent, respCallback, upContext, retryCount);
            requestId = result ? 1 : -1;
        }

        if (requestId < 0) {
            Logger.d("HttpRequest Return:" + requestId + "/URI:" + fullUrl);
        }
        return requestId;
    }

    /**
     * Do HTTPS request, the given segment is put between server address and path.
     *
     * @param requestMethod
     * @param url
     * @param timeStamp
     * @param header
     * @param requestContent
     * @param cb
     * @param context
     * @return 1 on success, or a negative error code
     */
    public int doHttpRequest(HttpsClientImpl.HttpsRequestMethod requestMethod, String url,
                             String timeStamp, Map<String, String> header, String requestContent, HttpsResponseCallback cb,
                             Object context, int retry_time) {


        int errorCode;
        // timeStamp is passed as the version segment of the URL; see the two-argument
        // getFullPathUrl.
        String fullUrl = getFullPathUrl(url, timeStamp);
        if (fullUrl == null) {
            return -4;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (cb != null) {
                cb.onResponse(context, null, -2, null);
            }
            return -2;
        }
        Map<String, String> newHeader = header;
        if (header == null || header.isEmpty()) {
            newHeader = createDefaultHeader();
        }
        if (newHeader == null || newHeader.isEmpty()) {
            errorCode = -5;
        } else {
            HttpsClientImpl httpsClientImpl = new HttpsClientImpl(requestMethod, fullUrl, newHeader, requestContent, cb, context);
            boolean result = httpsClientImpl.makeRequest(requestMethod, fullUrl, newHeader, requestContent, cb, context, retry_time);
            errorCode = result ? 1 : -1;
        }
        if (errorCode < 0) {
            Logger.d("HttpRequest Return:" + errorCode + "/URI:" + fullUrl);
        }
        return errorCode;
    }

    /**
     * Do HTTPS asynchronous request, the response data is byteArray
     * Engine provide default URI path, normally URL looks like:
     * https://(ip or hostname):(port)/(version)/.....
     *
     * @param requestMethod  the request type
     * @param requestPath    request path and parameter
     * @param header         header information
     * @param requestContent the request content
     * @param cb             the response by http
     * @param context        the context object of user
     * @return 1 on success, or a negative error code
     */
    public int doHttpRequestByteData(HttpsClientImpl.HttpsRequestMethod requestMethod,
                                     String requestPath,
                                     Map<String, String> header,
                                     String requestContent,
                                     HttpsByteDataResponse cb,
                                     Object context) {
        int requestId;
        String fullUrl = getFullPathUrl(requestPath);
        if (fullUrl == null) {
            return -4;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (cb != null) {
                cb.onResponse(context, null, -2, null);
            }
            return -2;
        }
        Map<String, String> realHeader = header;
        if (header == null || header.isEmpty()) { // header not set
            realHeader = createDefaultHeader();
        }

        if (realHeader == null || realHeader.isEmpty()) {
            requestId = -5;
        } else {
            // The extra true argument selects the byte-data client for HttpsByteDataResponse; no
            // retries are requested.
            HttpsClientImpl client = new HttpsClientImpl(requestMethod, fullUrl, realHeader, requestContent, cb, context, true);
            boolean result = client.makeRequest(requestMethod, fullUrl, realHeader, requestContent, cb, context, 0);
            requestId = result ? 1 : -1;
        }
        if (requestId < 0) {
            Logger.d("HttpRequest Return:" + requestId + "/URI:" + fullUrl);
        }
        return requestId;
    }

    /**
     * Do HTTPS request through makeRequestDirect
     *
     * @param requestMethod
     * @param url
     * @param header
     * @param requestContent
     * @param cb
     * @param ctx
     * @param retry_time
     * @return 1 when the request is issued, or a negative error code
     */
    public int doHttpRequestDirect(HttpsClientImpl.HttpsRequestMethod requestMethod,
                                   String url, Map<String, String> header, String requestContent,
                                   HttpsResponseCallback cb, Object ctx,
                                   int retry_time) {
        int requestId;
        String fullUrl = getFullPathUrl(url);
        if (fullUrl == null) {
            return -4;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (cb != null) {
                cb.onResponse(ctx, null, -2, null);
            }
            return -2;
        }
        Map<String, String> newHeader = header;
        if (header == null || header.isEmpty()) {
            newHeader = createDefaultHeader();
        }
        if (newHeader == null || newHeader.isEmpty()) {
            requestId = -5;
        } else {
            HttpsClientImpl httpsClientImpl = new HttpsClientImpl(requestMethod, fullUrl, newHeader, requestContent, cb, ctx);
            // The outcome of makeRequestDirect is not checked, so any issued request returns 1.
            httpsClientImpl.makeRequestDirect(requestMethod, fullUrl, newHeader, requestContent, cb, ctx, retry_time);
            requestId = 1;
        }
        if (requestId < 0) {
            Logger.d("HttpRequest Return:" + requestId + "/URI:" + fullUrl);
        }
        return requestId;
    }

    /**
     * send web socket message
     * the upLayer should call this method to send a message.
     *
     * @param message      the message to be sent.
     * @param gadget_id    the gadget the message is for; used to find a local hub connection
     * @param isLocalCicle true if send message via local circle, only for HUB
     * @return true means send message ok.
     */
    public boolean sendWebSocketMessage(String message, String gadget_id, boolean isLocalCicle) {
        // Accepts the message when the remote socket is bound or at least one direct hub is
        // connected. It only enqueues, and the writer thread sends it later, so true does not mean
        // delivered.
        boolean ret = false;
        if (mWebSocket != null || mDirectHubList.size() > 0) {

            Logger.i("\nWebSocket send: " + "\nmessage : " + message
                    + "\ngadgetId : " + gadget_id + "\nisSupportLocalCircle : " + isLocalCicle);

            // No callback and no sequence id, so the message is never cached or timed.
            mWebSocketQueue.add(new WebSockCmdPair(message, gadget_id, false, isLocalCicle));
            ret = true;
        } else {
            Logger.e("sendWebSocketMessage failed.");
            ret = false;
        }
        return ret;
    }

    /**
     * send web socket message with ACK, uplayer  should save the sequence-id
     * so when ack message arrived ,the uplayer should parse the sequence-id.
     * the uplayer should call this method to send ack message
     *
     * @param message           message body.
     * @param gadget_id         the subDevice id, null is for hub
     * @param upLayer           the callback method in uplayer
     * @param upContext         the context in uplayer
     * @param timeOutSecond     the timeout of sending message
     * @param sequence_id       the sequence-id which will be identify this message.
     * @param isSupportDirect   set if we try the local connection or not
     * @return true means send message ok.
     */
    public boolean sendWebSocketMessageAck(String message, String gadget_id, WebSocketResponseCallback upLayer, Object upContext, int timeOutSecond, String sequence_id, boolean isSupportDirect) {
        boolean ret;
        if (mWebSocket != null || mDirectHubList.size() > 0) {
            Logger.i("\nWebSocket send with Ack : " + "\nmessage : " + message
                    + "\ngadgetId : " + gadget_id + "\ntimeOutSecond : " + timeOutSecond + "\nsequenceId : " + sequence_id
                    + "\nisSupportLocalCircle : " + isSupportDirect);
            // Added to the cache before the send queue, so an ack that arrives right after sending
            // can be matched. The timeout queue then watches its deadline.
            WebSockCmdPair optSave = new WebSockCmdPair(message, gadget_id, true, upLayer, upContext, timeOutSecond, sequence_id, isSupportDirect);
            mWebSocketCmdCache.add(optSave);
            mWebSocketQueue.add(optSave);
            mTimeOutQueue.add(optSave);
            ret = true;
        } else {
            Logger.e("sendWebSocketMessageAck failed.");
            ret = false;
        }

        return ret;
    }

    /*
     *  Get full path URL, if missing https://(ip address):(port)/(version)/
     */
    private String getFullPathUrl(String urlPath) {
        if (urlPath == null) {
            return null;
        }
        if (!urlPath.contains("https://") && !urlPath.contains("http://")) {
            // add octopus version info
            String urlRet = "https://" + MiscUtils.getServerAddr() + ":" + mPort + "/v2.0";
            if (urlPath.charAt(0) != '/') {
                urlRet += "/";
            }
            urlPath = urlRet + urlPath;
        }
        return urlPath;
    }

    private String getFullPathUrl(String path, String version) {
        if (path == null) {
            return null;
        }
        if (!path.contains("https://") && !path.contains("http://")) {
            // add version info
            String url = "https://" + MiscUtils.getServerAddr() + ":" +
                    mPort;
            if (path.charAt(0) != '/') {
                url += "/";
            }
            url = url + version + path;
            return url;
        } else {
            return path;
        }
    }

    /**
     * The size check outside the lock is a quick exit. Under the lock, the first connection that
     * reports the gadget on its hub is chosen.
     */
    private DirectHubConnection trySend2Hub(WebSockCmdPair wsKit) {
        if (mDirectHubList.size() == 0) {
            return null;
        }
        synchronized (mDirectHubList) {
            for (DirectHubConnection cc : mDirectHubList) {
                if (cc.gadgetOnThisHub(wsKit.mGadgetId)) {
                    return cc;
                }
            }
        }
        return null;
    }

    private String getCmdString(WebSockCmdPair cmd) {
        return cmd.mCmd;
    }

    /**
     * Without local-circle support the command goes to the remote socket. Otherwise a direct hub
     * that carries the gadget takes it, and the remote socket is the fallback.
     */
    private void sendWebSockCmd(WebSockCmdPair cmd) {
        String cmdStr = getCmdString(cmd);
        Logger.e("dev--->" + cmdStr);
        if (!cmd.mIsSupportLocalCircle) { //do not support
            sendMessage(cmdStr);
            return;
        }
        DirectHubConnection directHub = trySend2Hub(cmd);
        if (directHub != null) { //we have directConnection
            directHub.sendMessage(cmdStr);
            Logger.d("sendWebSockCmd, send to directHub");
        } else {
            sendMessage(cmdStr);
        }
    }

    /*
     * send WebSocket message
     */
    private void sendMessage(String cmdStr) {
        // Any exception, including when no remote socket is bound, is only logged, and the command
        // is not sent.
        try {
            Logger.d("sendWebSockCmd, send to WebSocket");
            mWebSocket.sendMessage(cmdStr);
        } catch (Exception e) {
            Logger.d("sendWebSockCmd exception");
        }

    }

    /**
     * Count init calls and upload statistics info, retrying up to 3 times
     */
    private void initLocalData() {
        // After a login, discovery is restarted with the current callbacks if the account has at
        // least one hub.
        HttpsCmdCallback<HubInfo[]> hubInfoLoader = new HttpsCmdCallback<HubInfo[]>() {
            @Override
            public void onResponse(HubInfo[] result, int errCode) {
                if (result != null && result.length > 0) {
                    //we have hub,try to find
                    Logger.d("mHubFoundingUtil we have HUB,try to do local circle");

                    mHubFoundingUtil.findingBreak();
                    mHubFoundingUtil.setHubResultCallback(mHubResultCallback);
                    mHubFoundingUtil.startHubFinding(mCallbackHubFounding);
                }
            }
        };
        Logger.d("initLocalData,mInitCalledCount=" + mInitCalledCount);
        if (mInitCalledCount < 1) {
            mInitCalledCount++;
        }

        short retryCount = 0;

        // Tries at most four times with 2 s sleeps between tries: failures move retryCount 1, 2,
        // 3, then 4 > 3 ends the loop after 6 s of sleeping.
        while (true) {
            if (updateStatisticsInfo()) {
                break;
            } else {
                retryCount++;
                if (retryCount > 3) {
                    break;
                }
                SystemClock.sleep(2000L);
            }
        }
        // Runs whether or not the statistics upload succeeded.
        Commander.hubListAll(hubInfoLoader, true);
    }

    /*
     * update to hub
     */
    private boolean updateStatisticsInfo() {
        // Sends two statistics records and adds their error codes; true only when the sum is 0.
        int errno = Commander.updateStatisticsInfo("EA", "1",
                "AA", null, null);
        PackageInfo pInfo = null;
        PackageManager pm = getContext().getPackageManager();
        try {
            pInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
        } catch (Exception e) {
        }
        // The label is followed by a full-width colon; an empty version is used if package info
        // could not be read.
        String version = String.format("version\uff1a%s", pInfo != null ? pInfo.versionName : "");
        Parameters.StatisticsPair item = new Parameters.StatisticsPair();
        item.setAppVersion(version);
        item.setPhoneSystemVersion(Build.VERSION.SDK_INT + "");
        item.setPhoneVersion(Build.MODEL);
        errno += Commander.updateStatisticsInfo("UI", "1",
                "CI", null, item);
        return (errno == 0);
    }

    /**
     * Runs only while Wi-Fi is available. Each stored exception message is uploaded separately,
     * and failures are retried through appExceptionUploadCallback. Any exception here, including a
     * stored value of another type, is ignored.
     */
    private void appExceptionCheck() {
        try {
            if (mConnectivityManager != null && mConnectivityManager.getNetworkState() == ConstantDef.NETWORK_STATE.AVAILABLE
                    && mConnectivityManager.getNetworkType() == ConstantDef.NETWORK_TYPE.WIFI) {
                ArrayList<String> exceptionMsgList = (ArrayList<String>) SharedPreferencesUtil.readObject(getContext(), APP_EXCEPTION_MESSAGE);

                if (exceptionMsgList != null && exceptionMsgList.size() > 0) {
                    for (String exceptionMsg : exceptionMsgList) {
                        Logger.e("exception happened:" + exceptionMsg);
                        Commander.upLoadExceptionLog(exceptionMsg, appExceptionUploadCallback);
                    }
                    return;
                } else {
                    Logger.i("exceptionMessage is null, no exception happened");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * set the user preferred language setting, which is sent to hub in login action
     *
     * @param language the language which hub system need.
     */
    public void setProgramLanguage(String language) {
        Logger.d("set Language to :" + language);
        // Used for the next login, and by readConfigAndStart(true) in place of the stored
        // language.
        mLanguage = language;
    }

    /**
     * @return the language setted earlier.
     */
    public String readAppLanguage() {
        return mLanguage;
    }

    /**
     * set application version
     *
     * @param version application version
     */
    public void setApplicationVersion(String version) {
        // Saved with the user info and read once by the timeout thread when it starts.
        mAppVersion = version;
    }

    /**
     * @return return the application version
     */

    public String getApplicationVersion() {
        return mAppVersion;
    }

    public String getGadgetTypeFolderPath() {
        return mGadgetTypeFolderPath;
    }

    public void setGadgetTypeFolderPath(String mGadgetTypeFolderPath) {
        // Read once by the timeout thread when it starts, so it must be set before initialize.
        this.mGadgetTypeFolderPath = mGadgetTypeFolderPath;
    }

    // update hubInfo.ip in the list to connect to HUB
    HashSet<HubInfo> getLocalCircleHubs() {
        // Joins discovered MAC-to-IP pairs with the stored hub list. Each MAC is normalized by
        // removing colons and uppercasing, so aa:bb:cc becomes AABBCC before comparing with
        // hub.getMac(). Each match gets the discovered IP and goes into the returned set.
        HashSet<HubInfo> hubList = new HashSet<>();
        HubInfo[] hubInfos = mDataStoreEngine.readHubInfo();

        for (String mac : mDirectHubInfoMap.keySet()) {
            String ip = mDirectHubInfoMap.get(mac);
            if (hubInfos != null) {
                for (HubInfo hub : hubInfos) {
                    if (mac != null) {
                        mac = mac.replace(":", "").toUpperCase();
                        if (mac.equals(hub.getMac())) {
                            hub.setIpAddr(ip);
                            hubList.add(hub);
                        }
                    }

                }
            }
        }
        return hubList;
    }

    /**
     * try to find Hub
     */
    public int hubTryFind(final HttpsCmdCallback<HubFindResult> resultCallback) {
        //only do the action if connected to WIFI
        if (mConnectivityManager.getNetworkState() != ConstantDef.NETWORK_STATE.AVAILABLE
                || mConnectivityManager.getNetworkType() != ConstantDef.NETWORK_TYPE.WIFI) {
            // Returns -5 unless the current network is available Wi-Fi; otherwise it returns the
            // discovery utility's code.
            return -5;
        }
        Logger.d("user want to find HUB");
        return mHubFoundingUtil.startHubFinding(resultCallback);
    }

    /**
     * update confirm
     */
    public void notifyForceUpdate() {
        // Marks the login state FORCE_UPDATE and tells listeners, as a login reply of 1000 does.
        fireServerNetworkChanged(ConstantDef.NETWORK_STATE.FORCE_UPDATE, ConstantDef.NETWORK_TYPE.LOGSTATE);
    }

    /**
     * Direct connection fire network status
     *
     * @param state
     */
    void notifyDirectConnectionState(ConstantDef.NETWORK_STATE state) {
        // Called by direct hub connections. DIRECT_CONN has no state field, so it is only
        // broadcast.
        fireServerNetworkChanged(state, ConstantDef.NETWORK_TYPE.DIRECT_CONN);
    }


    //---------------------------------------------------------------------
    //  Private Class Implementations
    //---------------------------------------------------------------------
    /*
     * This class wraps all the necessary information of a web socket command.
     * Including "WebSocket command content body", "upper level callback", "upper level context",
     * "indicator of needing sent ack", "sequence id", "timeout".
     */
    private class WebSockCmdPair {
        String mCmd; // command to be sent
        String mGadgetId;
        boolean mNeedAck;
        WebSocketResponseCallback mCallback;
        Object mUpContext;
        int mTimeOutSecond;
        String mSequenceId;
        boolean mIsSupportLocalCircle;
        int mResendCount;
        /**
         * Base time for the ack deadline. It is 0 for commands without an ack, which never enter
         * the timeout queue.
         */
        long mTimeEnterQueue;

        /**
         * Used for commands without an ack: callback, context and sequence id stay null, which is
         * fine because such commands are never cached.
         */
        WebSockCmdPair(String cmdStr, String gadgetId, boolean isNeedAck, boolean isLocalCircle) {
            mCmd     = cmdStr;
            mGadgetId = gadgetId;
            mNeedAck = isNeedAck;
            mIsSupportLocalCircle = isLocalCircle;
            if (isNeedAck) {
                mTimeEnterQueue = SystemClock.elapsedRealtime();
            } else {
                mTimeEnterQueue = 0;
            }
            mResendCount = 0;
        }

        private WebSockCmdPair(String cmdStr, String gadgetId, boolean isNeedAck,
                               WebSocketResponseCallback callback, Object upContext, int timeOutSecond,
                               String sequenceId, boolean isSupportLocalCircle) {
            mCmd     = cmdStr;
            mGadgetId = gadgetId;
            mNeedAck = isNeedAck;
            mCallback = callback;
            mUpContext = upContext;
            mTimeOutSecond = timeOutSecond;
            mSequenceId = sequenceId;
            mIsSupportLocalCircle = isSupportLocalCircle;
            if (isNeedAck) {
                mTimeEnterQueue = SystemClock.elapsedRealtime();
            } else {
                mTimeEnterQueue = 0;
            }
            mResendCount = 0;
        }

        Object getUpContext() {
            return mUpContext;
        }

        WebSocketResponseCallback getCallback() {
            return mCallback;
        }
        void setSequenceId(String id) {
            mSequenceId = id;
        }
        String getSequenceId() {
            return mSequenceId;
        }

        /**
         * Counts this timeout. With MAX_RESEND_COUNT 3, the first two timeouts return true (count
         * 1 and 2) and the third returns false (count 3).
         */
        boolean needResend() {
            if (mCmd != null) {
                mResendCount++;
                if (mResendCount < MAX_RESEND_COUNT) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Resets the deadline base, so a resent command gets its full timeout again.
         */
        void updateTime() {
            mTimeEnterQueue = SystemClock.elapsedRealtime();
        }

        long getTimeStarted() {
            return mTimeEnterQueue;
        }
    }

    /*
     * Handle Websocket Queue, send each queued command.
     */
    private class WebSocketWriteThread implements Runnable {

        /**
         * take() blocks until a command arrives. An exception from one send is logged and the loop
         * goes on, and an interrupt during take() ends the thread.
         */
        @Override
        public void run() {
            //  work on the WebSocket Queue
            Thread.currentThread().setName("WebSocketQueue Engine");
            try {
                WebSockCmdPair opt;
                while (!Thread.interrupted()) {
                    // blocking
                    opt = mWebSocketQueue.take();
                    try {
                        sendWebSockCmd(opt);
                    } catch (Exception e) {
                        Logger.d("Exception occurs when doing sendWebSockCmd");
                    }
                }
            } catch (Exception e) {
                // Do nothing
            }
            Logger.d("WebSocketWriteThread thread exit");

        }
    }

    private class TimeoutThread4WebSocket implements Runnable {

        @Override
        public void run() {
            //  work on the WebSocket timeout Queue
            Thread.currentThread().setName("WebSocketTimeout Engine");
            try {
                WebSockCmdPair opt_timeOut;
                GadgetTypeManagerProxy typeManagerProxy = (GadgetTypeManagerProxy) CommProxyManager.getProxy(GadgetTypeManagerProxy.class.getName());
                // Gadget types are loaded from mAppVersion and mGadgetTypeFolderPath once, before
                // any timeout is processed, so values set later are not used here.
                typeManagerProxy.readGadgetTypeFromFile(mAppVersion,mGadgetTypeFolderPath);
                Logger.e("call typeManagerProxy.listGadgetType");
                typeManagerProxy.listGadgetType(null, 0);
                while (!Thread.interrupted()) {
                    // blocking
                    opt_timeOut = mTimeOutQueue.take();
                    // A timeout of 0 or less means the default of five seconds.
                    long timeOutMs = opt_timeOut.mTimeOutSecond > 0 ? opt_timeOut.mTimeOutSecond * 1000L : 5000L;
                    // A timeout of 0 or less means 5 s. For example, 10 s entered at 100,000 ms
                    // and checked at 103,000 ms gives waitMs 7000.
                    long waitMs = opt_timeOut.getTimeStarted() + timeOutMs - SystemClock.elapsedRealtime();
                    if (waitMs > 0) {
                        SystemClock.sleep(waitMs);
                    }
                    // Still cached means no ack arrived. An acked entry is just dropped from the
                    // timeout queue.
                    if (mWebSocketCmdCache.contains(opt_timeOut)) {
                        if (opt_timeOut.needResend()) {
                            opt_timeOut.updateTime();
                            mWebSocketQueue.add(opt_timeOut);
                            mTimeOutQueue.add(opt_timeOut);
                            Logger.e("need resend");
                        } else {
                            // Uses the engine monitor and the shared removeList, as
                            // fireMessageReceivedEvent does, so the two never edit the cache at
                            // the same time.
                            synchronized (CommunicationEngine.this) {
                                removeList.add(opt_timeOut);
                                mWebSocketCmdCache.removeAll(removeList);
                                removeList.clear();
                            }
                            // The callback gets the literal text response_time_out in place of a
                            // server message.
                            opt_timeOut.getCallback().onResponse(opt_timeOut.getUpContext(), "response_time_out");
                            Logger.e("webSocket time out");
                        }
                    }
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    private class RemoteWebSocketConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers for socket events first, then schedules startService on the main looper,
            // then uploads any stored exception messages.
            mWebSocket = IRemoteWebSocket.Stub.asInterface(service);
            Logger.i("onServiceConnected, mWebSocket=" + mWebSocket);
            try {
                mWebSocket.registerCallback(mWebSocketCallback);
                onServiceConnectedHandler.sendEmptyMessage(SERVICE_CONNECTED_OK);
                appExceptionCheck();
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i("onServiceDisconnected, name=" + name);
            try {
                // mWebSocket keeps the old proxy. Only a RemoteException from unregistering is
                // caught and logged.
                mWebSocket.unregisterCallback(mWebSocketCallback);
            } catch (RemoteException e) {
                Logger.e("CommunicationEngine onServiceDisconnected exctption--->" + e.toString());
            }
        }
    }
}
