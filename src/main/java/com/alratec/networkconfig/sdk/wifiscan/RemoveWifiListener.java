/*
 * Callbacks reporting whether removing a saved Wi-Fi network succeeded or failed.
 */
package com.alratec.networkconfig.sdk.wifiscan;

public interface RemoveWifiListener {
	public void onWifiNetworkRemoved();
    public void onWifiNetworkRemoveError();
}
