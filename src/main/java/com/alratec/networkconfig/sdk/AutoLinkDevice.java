/*
 * Holds one discovered device's identity, either as MAC and hub type strings (optionally with
 * soft-AP server, version and challenge values) or as raw MAC and IP byte arrays converted to
 * display strings at construction. The getters only return stored values. Fields the chosen
 * constructor does not set stay null, and isTheSameDev needs the byte-array form.
 */
package com.alratec.networkconfig.sdk;

/**
 * class to store device's information which send the UDP package
 *
 */
public class AutoLinkDevice {
	private byte[] mMacAddr = null;
	private String mStrMac = null, mHubType = null;
	private byte[] mIpAddr = null;
	private String mStrIpAddr = null;
    private String mLocalServerForSoftAp = null, mServerTypeForSoftAp = null, 
    		mVersionForSoftAp = null, mCodeChallengeForSoftAp = null;

	protected AutoLinkDevice(String hubType, String mac) {
        mStrMac = mac;
        mHubType = hubType;
	}
	
	protected AutoLinkDevice(String hubType, String mac, String localServertype, String serverType, String version, String codeChallenge) {
        mStrMac = mac;
        mHubType = hubType;
        
        mLocalServerForSoftAp = localServertype;
        mServerTypeForSoftAp = serverType;
        mVersionForSoftAp = version;
        mCodeChallengeForSoftAp = codeChallenge;
	}

	protected AutoLinkDevice(byte[] mac, byte[] ip ) {
		mMacAddr = mac;
		// Bytes are written last to first, each as two lowercase hex digits preceded by the
		// separator, so {0x01, 0x0A} with ":" becomes ":0a:01".
		mStrMac = byte2HexStr(mac, ":");
		mIpAddr = ip;
		mStrIpAddr = binaryArray2Ipv4Address(ip);
	}

	/**
	 * Compares the first six bytes of the stored MAC with the argument. Both arrays must hold at
	 * least six bytes, and mMacAddr is set only by the byte-array constructor.
	 */
	protected boolean isTheSameDev(byte[] mac) {
		return byteCompare(this.mMacAddr, 0, mac, 6);
	}
	
	/**
	 * Get the device's mac 
	 * @return the device's mac which received the UDP package.
	 */
	public String getDeviceMac() {
		return mStrMac;
	}

	/**
	 * Get the device IP address
	 * @return IPAddr  device's IP address
	 */
	public String getIpAddr() {
		return mStrIpAddr;
	}
	
	/**
	 * For the soft-AP module, using this method and can get the hub type
	 * @return returning the hub type
	 */
	public String getHubType() {
		return mHubType;
	}
	
	/**************************************************************/
	/*****************All used for soft-AP module******************/
	/**************************************************************/
	public String getLocalServerForSoftAp() {		
		return mLocalServerForSoftAp;
	}
	
	public String getServerTypeForSoftApForSoftAp() {
		return mServerTypeForSoftAp;
	}
	
	public String getVersionForSoftApForSoftAp() {
		return mVersionForSoftAp;
	}
	
	public String getCodeChallengeForSoftApForSoftAp() {
		return mCodeChallengeForSoftAp;
	}
	/**************************************************************/

	private static String byte2HexStr(byte[] data, String splitTag) {
		StringBuilder macStr = new StringBuilder("");
		// Null or empty input yields an empty string rather than a separator-only result.
		if (null == data || data.length <= 0) {
			return "";
		}
		for (int j = 0; j < data.length; j++) {
			String sTemp = java.lang.Integer
					.toHexString(0x000000ff & data[(data.length - 1) - j]);
			if (sTemp.length() < 2) {
				sTemp = "0" + sTemp;
			}
			macStr.append(splitTag + sTemp);
		}
		return macStr.toString();
	}

	private boolean byteCompare(byte[] a1, int offset, byte[] a2, int len) {
		for (int i = 0; i < len; i++) {
			if (a1[offset + i] != a2[i]) {
				return false;
			}
		}
		return true;
	}

	public static String binaryArray2Ipv4Address(byte[] address) {
		String ip = "";
		for (int i = address.length - 1; i >= 0; i--) {
			int tmp = address[i] & 0xff;
			ip += tmp + ".";
		}
		return ip.substring(0, ip.length() - 1);
	}
}
