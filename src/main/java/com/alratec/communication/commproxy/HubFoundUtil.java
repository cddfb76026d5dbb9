/*
 * Extends UDP broadcast hub discovery so that it also finds a hub's local address. Replies reach
 * dispatchReceivedMsg. A type 226 message carries an IP and port and is reported as it is. Any
 * other message goes to the base class, and if that returns 0 the sender's address and MAC are
 * reported, and each known hub with that MAC is sent a type 226 message holding its id. Both kinds
 * of result go to the callback set through setHubResultCallback.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.networkconfig.sdk.HubFindCallback;
import com.alratec.networkconfig.sdk.HubFindUtil;

import java.net.DatagramPacket;

import org.json.JSONObject;

public class HubFoundUtil extends HubFindUtil {

    /**
     * One discovery result: built from a type 226 reply it has a null MAC; built from a base-class
     * reply it has port -1 and the MAC.
     */
    public class HubFoundResult {

        private String mIpAddr;
        private String mMac;
        private int    mPort;

        protected HubFoundResult(String ipAddr, int port) {
            mIpAddr = ipAddr;
            mPort = port;
        }

        protected HubFoundResult(String ipAddr, int port, String mac) {
            mIpAddr = ipAddr;
            mPort = port;
            mMac = mac;
        }

        public String getIpAddr() {
            return mIpAddr;
        }

        public int getPort() {
            return mPort;
        }

        public String getMac() {
            return mMac;
        }

    }

    private HubFindCallback<HubFoundResult> mResultCallback;

    private void sendBroadcastData(String sendData) {
        // Sends the string's bytes to the base class's broadcast address on port 5569 through its
        // multicast socket.
        DatagramPacket dp = new DatagramPacket(sendData.getBytes(), sendData.getBytes().length,
                mBroadcastAddr, 5569);
        Logger.d("sendData:" + sendData);
        try {
            mSockMulticast.send(dp);
        } catch (Exception e) {
        }
    }

    private void sendIdCheck(String hubId) {
        // Builds a JSON object string with msg_type 226 and the hub id.
        String totalMsg = "{" + Class2String.makeJsonString("msg_type",
                226, ",");
        totalMsg += Class2String.makeJsonString("hubid", hubId, "");
        totalMsg += "}";

        sendBroadcastData(totalMsg);
    }

    /**
     * Matches the MAC exactly and case-sensitively against every hub in DataPool and sends an id
     * check for each match; nothing is sent until the hub list exists.
     */
    public void try2MakeLocalConnection(String mac) {
        HubInfo[] hubInfo = DataPool.hubGetAll();
        if (hubInfo == null || mac == null) {
            Logger.d("Hub info list still not initialized");
            return;
        }

        for (int i = 0; i < hubInfo.length; i++) {
            if (mac.equals(hubInfo[i].getMac())) {
                String hubId = hubInfo[i].getId();
                sendIdCheck(hubId);
            }
        }
    }

    @Override
    public int dispatchReceivedMsg(String msg, String from) {
        Logger.d("dispatch:" + msg);
        // Returns -1 when the message is not JSON or lacks a required key, otherwise 0, even when
        // the base class rejected the message.
        try {
            JSONObject ack = new JSONObject(msg);
            int msgType = ack.getInt("msg_type");
            if (msgType == 226) {
                String ipaddr = ack.getString("ipaddr");
                int port = ack.getInt("port");
                HubFoundResult result = new HubFoundResult(ipaddr, port);

                if (mResultCallback != null) {
                    mResultCallback.onResponse(result, 0);
                }
            } else {
                int retErr = super.dispatchReceivedMsg(msg, from);
                if (retErr == 0) {
                    String mac = ack.getString("mac");
                    Logger.d("before call try2MakeLocalConnection:" + mac);
                    if (mac != null && from != null) {
                        HubFoundResult result = new HubFoundResult(from, -1, mac);
                        if (mResultCallback != null) {
                            mResultCallback.onResponse(result, 0);
                        }
                        // The MAC is normalized before lookup, e.g. "aa:bb:cc" becomes "AABBCC".
                        try2MakeLocalConnection(mac.replace(":", "").toUpperCase());
                    }
                }
            }

        } catch (Exception e) {
            Logger.d("dispatch failed:" + e);
            return -1;
        }
        return 0;
    }

    /**
     * Replaces any earlier callback; null stops result reporting.
     */
    public void setHubResultCallback(HubFindCallback<HubFoundResult> cb) {
        mResultCallback = cb;
    }
}
