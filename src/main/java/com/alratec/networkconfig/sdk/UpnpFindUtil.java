/*
 * Finds hubs on the local network with SSDP. For each new responder it fetches the UPnP
 * description, reads a file name from that XML, fetches the file from the same host and reports
 * the hub's MAC, IP and type to a HubFindCallback. One lazily created instance holds the socket,
 * both worker threads, the callback and the list of IPs already handled. startHubFinding starts a
 * sender thread and a receiver thread. The sender sends 20 requests one second apart, then cleans
 * up and reports the timeout code; the receiver runs until receive throws, such as when the socket
 * is closed.
 */
package com.alratec.networkconfig.sdk;

import com.lenovo.plugin.smarthome.aidl.HubFindResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class UpnpFindUtil {

	static final String TAG = "UpnpFind";
	/**
	 * The lan.address property, when set, replaces both this multicast target and the local
	 * address chosen in getDeviceLocalIP.
	 */
	public static final String MULTICAST_ADDRESS = System.getProperty("lan.address", "239.255.255.250");
	public static final int PORT = 1900;
	public static final int MAX_REPLY_TIME = 60;

	/**
	 * The socket timeout and both HTTP timeouts; if no packet arrives for 61 s, receive throws and
	 * the receiver thread stops.
	 */
	public static final int MSG_TIMEOUT = 61000; //ms

	/**
	 * Together with INTERVAL_SEND, a full search sends 20 requests over about 20 s before the
	 * timeout callback.
	 */
	private static final int MULTICAST_COUNT = 20;
	private static final int INTERVAL_SEND = 1000;

	// error codes
	static final int ERR_HTTP_TIME_OUT = 504;
	/**
	 * Returned by startHubFinding when socket setup throws; no threads are started in that case.
	 */
	static final int FAIL_NETWORK_ERR = -2;

	private MulticastSocket mSockMulticast;
	private Thread mDetectingThread = null;
	private Thread mRecvThread = null;
	private InetAddress mInetDeviceAdr;
	private SocketAddress mMulticastGroup;
	private static UpnpFindUtil mInstance;
	/**
	 * Synchronized because the sender thread clears it while the receiver thread checks and adds
	 * to it.
	 */
	private List<String> mHubAddList = Collections.synchronizedList(new ArrayList<String>());
	private static final Pattern IPV4_PATTERN = Pattern.compile(
			"^(" + "25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\." + "(25[0-5]" + "|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
	/**
	 * Written by the receiver thread; holds the source IP of the packet being handled.
	 */
	String ip;

	
	
	private HubFindCallback<HubFindResult> mCallback;
	
	private UpnpFindUtil() {
	}

	public static UpnpFindUtil getInstance() {
		if (mInstance == null) {
			mInstance = new UpnpFindUtil();
		}
		return mInstance;
	}

	/**
	 * Closing the socket makes a blocked send or receive throw, and the interrupt cuts the
	 * sender's sleep. The sender then runs cleanupResource and still delivers onResponse(null,
	 * 504) before join returns. Always returns 0.
	 */
	public int findingBreak() {
		if (mDetectingThread != null) {
			try {
				mSockMulticast.close();
				mDetectingThread.interrupt();
				mDetectingThread.join();
			} catch (Exception e) {
			}
			cleanupResource();
		}
		return 0;
	}

	/**
	 * Replaces the callback and clears the seen list even when a search is running. In that case
	 * it returns 0 without new threads, so the running search reports to the new callback.
	 */
	public int startHubFinding(HubFindCallback<HubFindResult> callback) {
		int ret = 0;
		this.mCallback = callback;
		mHubAddList.clear();
		if (mDetectingThread != null) {
			return ret;
		}
		try {
			mInetDeviceAdr = getDeviceLocalIP(true);
			mMulticastGroup = new InetSocketAddress(MULTICAST_ADDRESS, PORT);
			// Port 0 picks a free ephemeral port on the chosen local address; replies to the
			// search come back to this socket.
			mSockMulticast = new MulticastSocket(new InetSocketAddress(mInetDeviceAdr, 0));
			mSockMulticast.setSoTimeout(MSG_TIMEOUT);

		} catch (Exception e) {
			ret = FAIL_NETWORK_ERR;
		}

		if (ret == 0) {
			mDetectingThread = new Thread(mScanRunnable);
			mRecvThread = new Thread(mRecvDataRunnable);
			mDetectingThread.start();
			mRecvThread.start();
		}
		return ret;
	}

	// ////////////////////////////////////////////////////
	// Internal Functions
	// ///////////////////////////////////////////////////
	private void cleanupResource() {
		// Closing the socket first makes the receiver's receive throw, so its join can finish.
		// Nulling mDetectingThread lets a later startHubFinding start again. If join throws, the
		// fields are left as they are.
		try {
			if (mSockMulticast != null) {
				mSockMulticast.close();
			}

			if (mRecvThread != null) {
				mRecvThread.interrupt();
				mRecvThread.join();
			}
			mDetectingThread = null;
			mRecvThread = null;
			mHubAddList.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * A closed socket or an interrupt ends the sending loop early. Either way, the thread always
	 * finishes with onResponse(null, ERR_HTTP_TIME_OUT).
	 */
	Runnable mScanRunnable = new Runnable() {
		public void run() {
			try {
				String ssdpRequest = buildSSDPSearchString();
				byte[] data = ssdpRequest.getBytes();
				DatagramPacket sendPacket = new DatagramPacket(data, data.length, mMulticastGroup);
				mHubAddList.clear();
				
				for (int i = 0; i < MULTICAST_COUNT; i++) {
					mSockMulticast.send(sendPacket);
					Thread.sleep(INTERVAL_SEND);
				}
			} catch (Exception e) {

			}
			cleanupResource();
			
			if (mCallback != null) {
				mCallback.onResponse(null,ERR_HTTP_TIME_OUT);
			}

		}
	};

	Runnable mRecvDataRunnable = new Runnable() {
		public void run() {
			// 65535 bytes holds any UDP payload, so a reply is never cut short.
			byte[] receiveBuf = new byte[65535];
			DatagramPacket receivePacket = null;

			while(true){
				try {
					receivePacket = new DatagramPacket(receiveBuf, receiveBuf.length);
					try {
						mSockMulticast.receive(receivePacket);
					} catch (Exception e) { // multicast stopped.
						break;
					}
					// get ip
					ip = receivePacket.getSocketAddress().toString();
					String[] splitString = ip.split(":");
					ip = splitString[0].substring(1, splitString[0].length());
					//parse raw data
					HashMap<String, String> parseRaw = parseRaw(new String(receivePacket.getData(), 0, receivePacket.getLength()));
					// hubAlreadyExist also records the IP, so each responder is handled at most
					// once per search, even if its fetches fail.
					if (!hubAlreadyExist(ip)) {
						// parseRaw stores the LOCATION header under this key; if it is missing,
						// building the URL throws and the packet is skipped.
						String location = parseRaw.get("upnp_location");
						// 获取location路径
						String locationContent = getUrlContent(new URL(location));

						// parse xml and get xml name
						String fileName = getXmlNodeValue(locationContent, "filename");
						if (fileName != null) {
							// get ip prefixUrl
							URI uriLocation = new URI(location);
							URI ipPrefixUrl = getIP(uriLocation);
							// connect to hub and get hub info
							String hubContent = getUrlContent(new URL(ipPrefixUrl.toString() + "/" + fileName));
							
							JSONObject Obj = new JSONObject(hubContent);
				
							String mac = null;
							String type = null;
							if (Obj.has("hubmac")) {
								mac = Obj.getString("hubmac");
							}
							if (Obj.has("hubtype")) {
								type = Obj.getString("hubtype");
							}
							// A hub is reported only if hubmac is present, while type may be null;
							// the callback runs on the receiver thread.
							if (mac != null) {
								HubFindResult hubFindResult = new HubFindResult(mac, ip, type);
								mCallback.onResponse(hubFindResult,0);
							}
						}
					}
				} catch (Exception e) {
					// A failure while handling one packet skips only that packet; the loop keeps
					// listening.
					continue;
				}
			}
			
		}
	};

	private boolean hubAlreadyExist(String ip) {
	  // Checking and adding under the list's lock makes the test-and-record a single atomic step
	  // between threads.
	  synchronized (mHubAddList) {
		Iterator<String> iterator = mHubAddList.iterator();
		boolean exist = false;
		while (iterator.hasNext()) {
			String next = iterator.next();

			if (next.equals(ip)) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			mHubAddList.add(ip);
		}
		return exist;
	  }
	}

	/**
	 * Builds an SSDP M-SEARCH for root devices, sent to the multicast address. MX 60 allows
	 * replies to be delayed by up to 60 s, and the empty final line ends the headers.
	 */
	private static String buildSSDPSearchString() {
		String ST = "upnp:rootdevice";
		StringBuffer sb = new StringBuffer();
		sb.append("M-SEARCH * HTTP/1.1").append("\r\n");
		sb.append("Host: ").append(MULTICAST_ADDRESS + ":" + PORT).append("\r\n");
		sb.append("Man:\"ssdp:discover\"").append("\r\n");
		sb.append("MX: 60").append("\r\n");
		sb.append("ST: ").append(ST).append("\r\n");
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Returns the lan.address host when that property is set. Otherwise it returns the first
	 * non-loopback address of the requested family, in interface order. Returns null if none is
	 * found or enumeration fails.
	 */
	private static InetAddress getDeviceLocalIP(boolean ipv4) {
		try {
			if (System.getProperty("lan.address") != null) {
				return InetAddress.getByName(System.getProperty("lan.address"));
			}
			for (Iterator<?> en = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); en.hasNext();) {
				NetworkInterface networkInterface = (NetworkInterface) en.next();
				for (Iterator<?> enIp = Collections.list(networkInterface.getInetAddresses()).iterator(); enIp.hasNext();) {
					InetAddress inetAddress = (InetAddress) enIp.next();
					if (!inetAddress.isLoopbackAddress()) {
						boolean isipv4 = isIPv4Address(inetAddress.getHostAddress().toUpperCase());
						if (ipv4) {
							if (isipv4)
								return inetAddress;
						} else {
							if (!isipv4)
								return inetAddress;
						}
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	private static final boolean isIPv4Address(String input) {
		return IPV4_PATTERN.matcher(input).matches();
	}
	
	private static HashMap<String, String> parseRaw(String raw) {
		HashMap<String, String> Map = new HashMap<>();
		String[] splits = raw.split("\r\n");
		for (String data : splits) {
			int index = data.indexOf(":");
			if (index == -1)
				continue;
			String key = data.substring(0, index).trim().toLowerCase();
			String val = data.substring(index + 1).trim();
			Map.put("upnp_" + key, val);
		}
		return Map;
	}

	/**
	 * 根据一个URL,返回网页的内容
	 */
	private String getUrlContent(URL url) {
		// Joins the body's lines with no separators. On an IOException it returns whatever was
		// read so far, possibly "", and later parsing of that text then fails.
		String inputLine = "";
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		try {
			urlConnection = (HttpURLConnection)url.openConnection(); 
			urlConnection.setConnectTimeout(MSG_TIMEOUT);
			urlConnection.setReadTimeout(MSG_TIMEOUT);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			inputStream = urlConnection.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);

			String line;
			while ((line = reader.readLine()) != null) {
				inputLine += line;
			}
			reader.close();
			inputStreamReader.close();
			inputStream.close();
			urlConnection.disconnect();
		} catch (IOException e) {
			return inputLine;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return inputLine;
	}
	
	// 解析xml,得到一个xml对应的NodeValue
	private String getXmlNodeValue(String xmlInput, String node) {
		// Returns the text of the last element with this tag, or null if none exists or parsing
		// fails. If the parser rejects a feature setting, the error is ignored and parsing goes
		// ahead.
		String filename = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}

			DocumentBuilder db = factory.newDocumentBuilder();
			Document doc;

			doc = db.parse(new ByteArrayInputStream(xmlInput.getBytes("UTF-8")));

			NodeList nl = doc.getElementsByTagName(node);

			for (int i = 0; i < nl.getLength(); i++) {
				filename = nl.item(i).getTextContent();
			}
		} catch (Exception e) {
		}

		return filename;
	}
	
	/**
	 * Drops the path, query and fragment; returns null if the URI cannot be rebuilt.
	 */
	private URI getIP(URI hostUri) {
		URI effectiveURI = null;
		try {
			effectiveURI = new URI(hostUri.getScheme(), hostUri.getUserInfo(), hostUri.getHost(), hostUri.getPort(), null, null, null);
		} catch (Throwable e) {
			effectiveURI = null;
		}
		return effectiveURI;
	}

}
