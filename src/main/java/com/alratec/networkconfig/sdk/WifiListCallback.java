/*
 * Callback that receives the list of Wi-Fi networks once a scan finishes.
 */
package com.alratec.networkconfig.sdk;

import com.lenovo.plugin.smarthome.aidl.OctopusWifiScanResult;

import java.util.List;

public interface WifiListCallback {
	
	void onScanFinish(List<OctopusWifiScanResult> wifiList);
}
