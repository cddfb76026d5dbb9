/*
 * Receives scan results in either of two forms, a JSON array or the raw ScanResult list with its
 * WifiManager, or an error status instead.
 */
package com.alratec.networkconfig.sdk.wifiscan;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.json.JSONArray;

public interface ShowWifiListener {
	public void errorSearchingNetworks(int status);
	public void onNetworksFound(JSONArray jsonArray);

	public void onNetworksFound(WifiManager wifiManage , List<ScanResult> mScanResult);

}
