/*
 * Receives a connection attempt's outcome: the BSSID on success, a status code on failure, and
 * supplicant state changes.
 */
package com.alratec.networkconfig.sdk.wifiscan;

import android.net.wifi.SupplicantState;

public interface ConnectionResultListener {
	public void successfulConnect(String bssid);

	public void errorConnect(int statu);

	public void onStateChange(SupplicantState state);

}
