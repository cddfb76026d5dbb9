/*
 * Discovers hubs on the local network by multicasting a JSON query and reading JSON replies on the
 * same socket. startHubFinding opens the socket and starts two threads: a sender that repeats the
 * query every second for twenty rounds, and a receiver that parses replies and passes new hubs to
 * the callback. A shared MAC list, locked on itself, ensures each hub is reported once per search.
 * When the sender stops, it closes the socket, which ends the receiver, then reports a null result
 * with status 504.
 */
package com.alratec.networkconfig.sdk;

import com.lenovo.plugin.smarthome.aidl.HubFindResult;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HubFindUtil {
	public static final int HUB_WORKING = 0;
	public static final int HUB_BINDABLE = 1;
	static final int FAIL_NETWORK_ERR = -2;
	static final String TAG = "HubFind";
    static final int ERR_HTTP_TIME_OUT = 504;
    static final int MSG_TYPE_HUB_MULTICAST = 0xe1;
    protected static final int MSG_TYPE_HUB_ID_CHECK = 0xe2;
    private static final int INTERVAL_SEND = 1000;
    private static final int MULTICAST_COUNT = 20;

    /**
     * The query payload is {"msg_type":225}, the decimal form of MSG_TYPE_HUB_MULTICAST.
     */
    private static final byte[] HUB_EXIST_ASK =
        ("{\"msg_type\":" + MSG_TYPE_HUB_MULTICAST + "}").getBytes();
	
    protected MulticastSocket mSockMulticast = null;
    protected InetAddress mBroadcastAddr = null;
    private HubFindCallback<HubFindResult> mCallback = null;
	private Thread mDetectingThread = null, mRecvThread = null;
    /**
     * MACs already reported in the current search, kept as received with colons. The list also
     * serves as the lock for access to it.
     */
    private List<String> mHubAddList = new ArrayList<String>();
    protected static final int HUB_LISTEN_PORT = 5569;
	String ip;
	
	public HubFindUtil() {
	}

    /**
     * Interrupting the sender cuts its sleep short, so it runs its own cleanup and timeout
     * callback before join returns.
     */
    public int findingBreak() {
        if (mDetectingThread != null) {
            try {
            	mSockMulticast.close();
            	mDetectingThread.interrupt();
                mDetectingThread.join();
            }
            catch (Exception e) {
            }
            cleanupResource();
        }
        return 0;
    }

    public int startHubFinding(HubFindCallback<HubFindResult> callback) {
        mCallback = callback;
        synchronized (mHubAddList) {
            mHubAddList.clear();
        }
        // If a search is already running it keeps going; only the callback is swapped and the seen
        // list reset.
        if (mDetectingThread != null) {
            return 0;
        }
        int err = 0;
        try {
        	mSockMulticast = new MulticastSocket();
        	// The target group comes from the lan.address system property. A socket or lookup
        	// failure returns -2 and starts no threads.
        	mBroadcastAddr = InetAddress.getByName(System.getProperty("lan.address", "224.7.4.254"));
        }
        catch (Exception e) {
            err = FAIL_NETWORK_ERR;
        }
        if (err == 0) {
            mDetectingThread = new Thread(mScanRunnable);
            mRecvThread = new Thread(mRecvDataRunnable);
            mDetectingThread.start();
            mRecvThread.start();
        }
        return err;
    }

    Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            try {
            	InetAddress broadcastAddress = InetAddress.getByName(System.getProperty("lan.address", "224.7.4.254"));
                DatagramPacket dp = new DatagramPacket(HUB_EXIST_ASK,
                		HUB_EXIST_ASK.length, broadcastAddress, HUB_LISTEN_PORT);
                synchronized (mHubAddList) {
                    mHubAddList.clear();
                }
                for (int i = 0; i < MULTICAST_COUNT; i++) {
                	mSockMulticast.send(dp);                     
                    Thread.sleep(INTERVAL_SEND);
                }
            }
            catch (Exception e) {
            }
            cleanupResource();
            if (mCallback != null) {
                mCallback.onResponse(null, ERR_HTTP_TIME_OUT);
            }
        }
    };

    Runnable mRecvDataRunnable = new Runnable() {
        public void run() {
            byte[] recvbuff = new byte[256];
            try {
                // Loops until the socket is closed, which makes receive throw and ends the thread.
                // Replies longer than 256 bytes are cut to the buffer size.
                while (true) {
                    DatagramPacket dp = new DatagramPacket(recvbuff, recvbuff.length);
                    mSockMulticast.receive(dp);
                    ip = dp.getSocketAddress().toString();
                    String[] addr = ip.split(":");                    
                    ip = addr[0].substring(1, addr[0].length());
                    String data = new String(dp.getData(), 0, dp.getLength()).replace("\n", "");
                    dispatchReceivedMsg(data, ip);
                }
            }
            catch (Exception e) {
            }
        }
    };

    protected int dispatchReceivedMsg(String msgData, String ip) {
        try {
        	JSONObject data = new JSONObject(msgData);
        	int msgType = data.getInt("msg_type");
        	int status;
        	switch (msgType) {
	            case MSG_TYPE_HUB_MULTICAST: {
	                String mac = data.getString("mac");
					status = data.getInt("hubstatus");
					// hubAlreadyExist records the mac, so it is queried only once
					boolean hubFound = !hubAlreadyExist(mac);
					NetConfigLogger.d("status----"+status+"hubFound--->"+hubFound);
	                if (hubFound) {
	                	// A MAC of "aa:bb:cc:dd:ee:ff" is reported as "AABBCCDDEEFF".
	                	String newMac = mac.replace(":","").toUpperCase();
	                	HubFindResult mHubFindResult= new HubFindResult(newMac,ip);

	                	mCallback.onResponse(mHubFindResult, status);
	                    return status;
	                }
	            }
        	};
        }
        catch (Exception e) {
        }
        // Unknown message types, repeated MACs and malformed JSON all return -1 without a
        // callback.
        return -1;
     }
    
    private void cleanupResource() {
        try {
        	mSockMulticast.close();
        	mRecvThread.interrupt();
            mRecvThread.join();
            // Clearing both references lets a later startHubFinding begin a fresh search.
            mDetectingThread = mRecvThread = null;
            mHubAddList.clear();
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Returns true if the MAC is already listed; otherwise it adds the MAC and returns false, in
     * one locked step.
     */
    private boolean hubAlreadyExist(String mac) {
      synchronized (mHubAddList) {
    	boolean alreadyExist = false;
    	Iterator<String> iter = mHubAddList.iterator();
    	while (iter.hasNext()) {
    		String ipInList = iter.next();
    		if (ipInList.equals(mac)) {
    			alreadyExist = true;
    			break;
    		}
		}
    	if (!alreadyExist) {
    		mHubAddList.add(mac);
    	}
    	return alreadyExist;
      }
    }
}
