package com.alratec.networkconfig.sdk.wifiscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alratec.networkconfig.sdk.NetConfigLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scans Wi-Fi networks and joins one through WifiManager (releases before Android 10; WifiConnector29
 * joins through a network request instead).
 */
public class WifiConnector {
    /** The network could not be added or enabled. */
    public static final int ERROR_ENABLE_NETWORK = 2501;
    /** The phone joined another network than the one asked for. */
    public static final int ERROR_OTHER_NETWORK = 2502;

    protected Context mContext;
    protected WifiManager wifiManager;
    protected WifiConfiguration wifiConfiguration;
    protected ConnectionResultListener connectionResultListener;
    private BroadcastReceiver connectionReceiver;

    public WifiConnector(Context context) {
        mContext = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The network to join: its SSID and BSSID, its security ("NONE", "WEP" or WPA) and password.
     */
    public void setWifiConfiguration(String ssid, String bssid, String capabilities, String password) {
        wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = "\"" + ssid + "\"";
        wifiConfiguration.BSSID = bssid;
        if (password == null || password.isEmpty() || "NONE".equals(capabilities)) {
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (capabilities != null && capabilities.contains("WEP")) {
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfiguration.wepKeys[0] = "\"" + password + "\"";
            wifiConfiguration.wepTxKeyIndex = 0;
        } else {
            wifiConfiguration.preSharedKey = "\"" + password + "\"";
        }
    }

    public WifiConnector enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        return this;
    }

    /**
     * Joins the configured network; the listener hears whether it worked.
     */
    public void connectToWifi(ConnectionResultListener listener) {
        connectionResultListener = listener;
        if (!connectToWifiAccessPoint()) {
            listenForConnection();
        }
    }

    /**
     * Goes back to the configured (home) network without reporting the result.
     */
    public void connectToHomeWifi() {
        wifiLog("connectToHomeWifi " + wifiConfiguration.SSID);
        enableNetwork();
    }

    /**
     * Starts joining the network; true when the result will come by another way than the
     * connection broadcast that this class listens to.
     */
    protected boolean connectToWifiAccessPoint() {
        if (!enableNetwork() && connectionResultListener != null) {
            connectionResultListener.errorConnect(ERROR_ENABLE_NETWORK);
            return true;
        }
        return false;
    }

    private boolean enableNetwork() {
        int networkId = wifiManager.addNetwork(wifiConfiguration);
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }

    private void listenForConnection() {
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // the sticky broadcast at registration tells the network the phone is still on
                if (info == null || !info.isConnected() || isInitialStickyBroadcast()) {
                    return;
                }
                mContext.unregisterReceiver(this);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && wifiConfiguration.SSID.equals(wifiInfo.getSSID())) {
                    connectionResultListener.successfulConnect(wifiConfiguration.SSID);
                } else {
                    connectionResultListener.errorConnect(ERROR_OTHER_NETWORK);
                }
            }
        };
        mContext.registerReceiver(connectionReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    protected boolean isConnectedToBSSID(String bssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && bssid != null && bssid.equalsIgnoreCase(info.getBSSID());
    }

    /**
     * Scans, then hands the results to the listener in both its forms. When the system refuses a new
     * scan (it limits how often apps scan), the last results are handed on at once.
     */
    public void showWifiList(final ShowWifiListener listener) {
        BroadcastReceiver scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mContext.unregisterReceiver(this);
                deliverScanResults(listener);
            }
        };
        mContext.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiManager.startScan()) {
            mContext.unregisterReceiver(scanReceiver);
            deliverScanResults(listener);
        }
    }

    private void deliverScanResults(ShowWifiListener listener) {
        List<ScanResult> results = wifiManager.getScanResults();
        JSONArray array = new JSONArray();
        try {
            for (ScanResult result : results) {
                JSONObject item = new JSONObject();
                item.put("SSID", result.SSID);
                item.put("BSSID", result.BSSID);
                item.put("capabilities", result.capabilities);
                item.put("level", result.level);
                item.put("frequency", result.frequency);
                array.put(item);
            }
        } catch (Exception e) {
            listener.errorSearchingNetworks(-1);
            return;
        }
        listener.onNetworksFound(array);
        listener.onNetworksFound(wifiManager, results);
    }

    protected void wifiLog(String msg) {
        NetConfigLogger.d(getClass().getSimpleName() + ": " + msg);
    }
}
