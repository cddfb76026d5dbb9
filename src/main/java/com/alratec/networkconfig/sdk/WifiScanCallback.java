/*
 * Callback reporting whether a Wi-Fi scan succeeded or failed with an error code.
 */
package com.alratec.networkconfig.sdk;

public interface WifiScanCallback {
	
	void onScanSuccess();
	
	void onScanError(int err);
}
