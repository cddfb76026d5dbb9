package com.alratec.networkconfig.sdk;

import java.util.List;

/**
 * The callback interface to notify caller the get the hub's general information which have the same SSID
 *
 */
public interface AutoLinkFinishCallback {

	/**
	 * Called when timeout for getting devices info.
	 */
	void onAutoLinkFinished(List<AutoLinkDevice> devicesList);
	
	/**
	 * Called when SDK get the device(based on mac address)
	 */
	void onAutoLinkFind(AutoLinkDevice mDevice);
	
	/**
	 * Called when the devices list changed(based on the size of list)
	 */
	
	void onAutoLinkStatusUpdate(int currentSize, List<AutoLinkDevice> mDevice);
}
