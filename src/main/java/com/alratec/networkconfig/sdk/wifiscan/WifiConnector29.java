/*
 * Connects to one chosen Wi-Fi access point on Android 10 and later through a network request
 * keyed on SSID and BSSID, with an optional WPA2 passphrase. setWifiConfiguration must run first,
 * because it builds the networkRequest that connectToWifiAccessPoint later submits with the shared
 * networkCallback. When that callback gets the network, it binds the process to it and reports
 * success to the listener; if the request can't be met, it reports an error code.
 * connectToHomeWifi undoes the binding and unregisters the callback, setting isConnectToHome so
 * callbacks stop reporting results.
 */
package com.alratec.networkconfig.sdk.wifiscan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * API29(Android10)以上网络连接
 */
public class WifiConnector29 extends WifiConnector {
    private static final String TAG = WifiConnector.class.getName();
    private ConnectivityManager connectivityManager = null;
    /**
     * Set to true by connectToHomeWifi and reset by connectToWifiAccessPoint; while true,
     * networkCallback sends nothing to the listener.
     */
    private boolean isConnectToHome = false;
    /**
     * Stays null until setWifiConfiguration runs on API level 29 or higher.
     */
    private NetworkRequest networkRequest;

    public WifiConnector29(Context context) {
        super(context);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    @Override
    public void setWifiConfiguration(String ssid, String bssid, String capabilities, String password) {
        super.setWifiConfiguration(ssid, bssid, capabilities, password);
        // Rebuilt on every configuration change, so the next connect targets the new SSID and
        // BSSID.
        createNetworkRequest(ssid, bssid, capabilities, password);
    }


    @Override
    public void connectToHomeWifi() {
        wifiLog(" 242  configure bssid----->" + wifiConfiguration.BSSID + "   ,configure ssid -------->" + wifiConfiguration.SSID);
        wifiLog("current thread id: " + Thread.currentThread().getId());
        if (android.os.Build.VERSION.SDK_INT > 28) {
            // Code 2503 is sent only when a listener is set and isConnectedToBSSID reports the
            // configured BSSID; in that case nothing is unbound.
            if (isConnectedToBSSID(wifiConfiguration.BSSID) && connectionResultListener != null) {
                connectionResultListener.errorConnect(2503);
            } else {
                // Set before the callback is unregistered, so late onAvailable or onUnavailable
                // calls do not report to the listener.
                isConnectToHome = true;
                // 解除进程与指定网络的绑定
                connectivityManager.bindProcessToNetwork(null);
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }

    @Override
    protected boolean connectToWifiAccessPoint() {
        boolean isSyncWay = false;
        if (Build.VERSION.SDK_INT > 28) {
            wifiLog("connectToWifiAccessPoint");
            wifiLog("current thread id: " + Thread.currentThread().getId());
            isConnectToHome = false;
            if (connectivityManager != null) {
                try {
                    // Android refuses a callback object that is already registered, so any earlier
                    // request is dropped first; the exception covers the first connect, when
                    // nothing is registered yet.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (IllegalArgumentException ignored) {
                    // Not registered yet.
                }
                connectivityManager.requestNetwork(networkRequest, networkCallback);
            }
            // True means the result arrives later through networkCallback; on API level 28 and
            // below nothing is requested and false is returned.
            isSyncWay = true;
        }
        return isSyncWay;
    }


    // 封装NetworkRequest
    private void createNetworkRequest(String ssid,String bssid,String encrytionString,String password){
        if (android.os.Build.VERSION.SDK_INT > 28){
            wifiLog("createNetworkRequest:SSID:"+ssid+" BSSID:"+bssid);
            // A non-empty password selects a WPA2 specifier and an empty one selects an
            // open-network specifier.
            if (!password.isEmpty()){
                // MacAddress.fromString throws IllegalArgumentException for a malformed BSSID, so
                // bssid must be a valid MAC address string.
                WifiNetworkSpecifier specifier =
                        new WifiNetworkSpecifier.Builder()
                                .setSsid(ssid)
                                .setBssid(MacAddress.fromString(bssid))
                                .setWpa2Passphrase(password)
                                .build();
                 // The internet capability is removed, so a local access point with no internet
                 // access can still satisfy the request.
                 networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(specifier)
                        .build();
            }else {
                WifiNetworkSpecifier specifier =
                        new WifiNetworkSpecifier.Builder()
                                .setSsid(ssid)
                                .setBssid(MacAddress.fromString(bssid))
                                .build();
                 // The open-network branch also requires the not-restricted and trusted
                 // capabilities.
                 networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(specifier)
                        .build();
            }


        }
    }


    @RequiresApi(21)
    private static void createNetworkRoute(Network network, ConnectivityManager connectivityManager) {
        // API level 23 and higher use bindProcessToNetwork; older levels fall back to the static
        // setProcessDefaultNetwork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }



     /**
      * This one instance is shared by the request, the re-request and the home-wifi release, which
      * is why each path unregisters it before reuse.
      */
     ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            wifiLog("onAvailable!");
            wifiLog("current thread id: " + Thread.currentThread().getId());
            if (connectivityManager != null) {
                // The binding sends the app's traffic over this access point, even though the
                // access point lacks internet.
                createNetworkRoute(network, connectivityManager);
            }
            if (!isConnectToHome) {
                connectionResultListener.successfulConnect(wifiConfiguration.SSID);
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            wifiLog("onLost!");
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            wifiLog("onUnavailable");
            // onUnavailable means the request could not be met; code 2601 reports that failure
            // unless a home release is in progress.
            if (!isConnectToHome) {
                connectionResultListener.errorConnect(2601);
            }
        }
    };
}
