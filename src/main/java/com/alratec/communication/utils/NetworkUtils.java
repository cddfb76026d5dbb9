/*
 * Reads the device's Wi-Fi MAC address and checks connectivity through Android system services,
 * with a second MAC lookup that walks the Java network interfaces for the one named wlan0. Each
 * method is static and standalone, with no shared state. getLocalMacAddress builds colon-separated
 * uppercase hex, and getWifiMacWithoutColon strips the colons from the Wi-Fi service's value.
 */
package com.alratec.communication.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

	/**
	 * Returns an empty string rather than null when the platform reports no MAC, so
	 * getWifiMacWithoutColon can call replace on the result directly.
	 */
	public static String getWifiMac(Context context) {
		String mac = null;
		WifiManager manager = (WifiManager) context
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		mac = info.getMacAddress();
		if (mac == null) {
			mac = "";
		}
		Logger.i2file("mac address:" + mac);
		return mac;
	}

	public static String getWifiMacWithoutColon(Context context) {
		String mac = getWifiMac(context);
		// For example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", and an empty MAC stays empty.
		return mac.replace(":", "");
	}

	/**
	 * True only when a context is given and the active network reports isAvailable; unlike
	 * isInWifiEnv, the network type is not checked.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		} else {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.isAvailable()) {
						return true;
					}
				}
			}
			return false;
		}
	}

	public static boolean isInWifiEnv(Context mContext) {
		if (mContext == null) {
			return false;
		} else {
			// Unlike isNetworkAvailable, the service is looked up on the given context itself, not
			// its application context.
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			}
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// Type 1 is ConnectivityManager.TYPE_WIFI, so only an active Wi-Fi connection returns
			// true.
			if (activeNetInfo != null && activeNetInfo.getType() == 1) {
				return true;
			} else {
				return false;
			}

		}
	}
	
	public static String getLocalMacAddress() {
        String macSerial = null;
        try {
            java.util.List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 is used; the first match ends the search, and
                // with no match the loop falls through to return null.
                if (nif.getName().equals("wlan0")) {
                	byte[] macBytes = nif.getHardwareAddress();
                	if (macBytes == null){
                		return null;
                	}else{
                		StringBuilder res1=new StringBuilder();  
                		for (byte b: macBytes){  
                			// Each byte becomes two uppercase hex digits and a colon, e.g. bytes
                			// 0x0A, 0x1B give "0A:1B:" before the trailing colon is removed below.
                			res1.append(String.format("%02X", b));
                			res1.append(":");
                		}  
 
                		// Guards an empty hardware address, where no colon was appended and the
                		// result is an empty string.
                		if (res1.length() > 0) {  
                			res1.deleteCharAt(res1.length() - 1);  
                		}  
                		return res1.toString(); 
                	}
                }
            }
        } catch (SocketException ex) {
        	// An interface enumeration failure is logged and the method returns null.
        	Logger.e(ex.toString());
        }
        return macSerial;
    }
}
