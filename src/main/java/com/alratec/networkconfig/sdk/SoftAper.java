/*
 * Sends Wi-Fi credentials and provisioning settings to a device reached over its soft access
 * point. It posts a hand-built JSON body over HTTPS and turns the device's JSON reply into an
 * AutoLinkDevice for a callback. Each startAutoLink overload starts a new thread that runs the
 * matching connectionDevice. That method checks its inputs, builds the body with makeJsonString,
 * chooses the URL by device kind and calls post. post installs a custom trust manager and hostname
 * verifier on the connection, sends the body and reports the result through the callback;
 * notifyGadgetChangeNetwork reuses post with no callback.
 */
package com.alratec.networkconfig.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.plugin.smarthome.DSTInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftAper {
	private static final String TAG = "SoftAper";
	
	private static boolean mCommonGadget = true;
	
	/**
	 * Milliseconds; post uses it for both the connect timeout and the read timeout, so one request
	 * can wait about 8 s to connect and 8 s more for data.
	 */
	private static final int CONNECT_TIMEOUT = 8000;
	
	private static final String REQUEST_PROTOCOL_HTTPS = "HTTPS";
	private static final String REQUEST_METHOD_POST = "POST";
	private static final String REQUEST_RESOURCE_COMMON = "/provision/setWifi";
	/**
	 * Used without PORT, so these requests go to the https default port 443, while the common path
	 * is reached on 8443.
	 */
	private static final String REQUEST_RESOURCE_HCC = "/api/v1/sys/softap";
	/** HCC响应JSON对象参数值定义 */
	private static final String HUB_TYPE = "hubtype";
	private static final String HUB_MAC = "macaddr";
	private static final String LOCAL_SERVER = "localserver";
	private static final String SERVER_LEVEL = "serverlevel";
	private static final String VERSION = "version";
	private static final String CODE_CHALLENGE = "code_challenge";
	/** HCC请求JSON对象参数值定义 */
	private static final String WIFI_SSID = "ssid";
	private static final String WIFI_VALUE = "pwd";
	private static final String PRE_CODE = "pre_code";
	private static final String UTC = "utc";
	private static final String TIME_ZONE = "time_zone";
	private static final String CHANGE_NETWORK = "isok";
    
	private static final String TIME_ZONE_ID = "time_zone_id";
	
	private static final String DST = "dst";


	private static final String REQUEST_CHANGE_NETWORK = "/provision/changeNetwork";
	
	/**
	 * Appended only for common devices and for the change-network call.
	 */
	private static final String PORT = ":8443";

	/**
	 * Returns at once; the request runs on a new thread, so the callback is invoked on that worker
	 * thread and not on the caller's thread.
	 */
	public static void startAutoLink(final String ssid, final String pwd,final String ip,final boolean commonGadget,
			final SoftApCallback<AutoLinkDevice> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectionDevice(ssid, pwd, ip,commonGadget, callback);
			}
		}).start();
	}
	
	/**
	 * Same threading as the short overload, but the body also carries server, pre-code, clock,
	 * time zone and daylight-saving fields.
	 */
	public static void startAutoLink(final String ssid, final String pwd,final String ip,final boolean commonGadget,
			final String localserver, final String serverlevel, final String preCode, final String utc,
			final String timeZone, final SoftApCallback<AutoLinkDevice> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectionDevice(ssid, pwd, ip,commonGadget,localserver, serverlevel, preCode, utc, timeZone, callback);
			}
		}).start();
	}
	
	/**
	 * Runs on the caller's thread with no callback, so it blocks for the whole request and its
	 * outcome only reaches the log. For example, isOk true produces the body {"isok":"1"}.
	 */
	public static void notifyGadgetChangeNetwork(String ip,boolean isOk){
		String remoteServerUrl = "";
		String params = "{";
        params += makeJsonString(CHANGE_NETWORK, isOk ? "1":"0", "");
        params += "}";
        remoteServerUrl = "https://" + ip +PORT+ REQUEST_CHANGE_NETWORK;
        Log.e("softAdapter", "----url--->"+remoteServerUrl);
        NetConfigLogger.e2file("notify gadget change network url:"+remoteServerUrl);
        post(remoteServerUrl, params, null);
	}

	/**
	 * A null ssid, pwd or callback ends the call with only a log line, so the callback is never
	 * invoked; ip is not checked. For example, ssid home and pwd abc give
	 * {"ssid":"home","pwd":"abc"}.
	 */
	private static void connectionDevice(String ssid, String pwd,String ip,boolean commonGadget,
			SoftApCallback<AutoLinkDevice> callback) {

		if (ssid == null || pwd == null || callback == null) {
			NetConfigLogger.e2file("softAp failed");
			return;
		}

		String params = "{";
        params += makeJsonString(WIFI_SSID, ssid, ",");
        params += makeJsonString(WIFI_VALUE, pwd, "");
        params += "}";
		String remoteServerUrl = "";
		if (commonGadget) {
			remoteServerUrl = "https://" + ip +PORT+ REQUEST_RESOURCE_COMMON;
		} else {
			remoteServerUrl = "https://" + ip+ REQUEST_RESOURCE_HCC;
		}
		NetConfigLogger.e2file("softAp url:"+remoteServerUrl);
		post(remoteServerUrl, params, callback);
	}

	/**
	 * The utc argument is only logged; the body carries the phone's own clock, computed below.
	 */
	private static void connectionDevice(final String ssid, final String pwd,final String ip,boolean commonGadget,
			final String localserver, final String serverlevel, final String preCode, final String utc,
			final String timeZone, final SoftApCallback<AutoLinkDevice> callback) {

		if (ssid == null || pwd == null || callback == null) {
			NetConfigLogger.e2file("softAp failed");
			return;
		}
		NetConfigLogger.d("post--utc-1--->" + utc);
		// Whole seconds since the epoch, so 1700000000123 ms becomes the string 1700000000.
		String utcs = System.currentTimeMillis() / 1000 + "";
		NetConfigLogger.d("post--utc-2--->" + utcs);
		NetConfigLogger.d("current thread id: " + Thread.currentThread().getId());

		// Every field but the last gets a "," trailer so the joined text forms one object. A null
		// value such as localserver is sent as the quoted text "null".
		String params = "{";
        params += makeJsonString(WIFI_SSID, ssid, ",");
        params += makeJsonString(WIFI_VALUE, pwd, ",");
        params += makeJsonString(LOCAL_SERVER, localserver, ",");
        params += makeJsonString(SERVER_LEVEL, serverlevel, ",");
        params += makeJsonString(PRE_CODE, preCode, ",");
        params += makeJsonString(UTC, utcs, ",");
        params += makeJsonString(TIME_ZONE, timeZone, ",");
        //添加时区id
        params += makeJsonString(TIME_ZONE_ID, TimeZone.getDefault().getID(), ",");
        //处理夏令时
        params += makeJsonString(DST, DSTInfo.dstInfo, "");

        params += "}";
        String remoteServerUrl = "";
        if (commonGadget) {
			remoteServerUrl = "https://" + ip +PORT+ REQUEST_RESOURCE_COMMON;
		} else {
			remoteServerUrl = "https://" + ip+ REQUEST_RESOURCE_HCC;
		}
        NetConfigLogger.e2file("softAp url:"+remoteServerUrl);
        post(remoteServerUrl, params, callback);
	}
	
	/**
	 * Returns "key":"value" followed by trailer. Only backslash and double quote in the value are
	 * escaped, and the key is used as given. For example, key ssid, value a"b and trailer "," give
	 * "ssid":"a\"b",.
	 */
	private static String makeJsonString(String key, String value,
			String trailer) {
		String strJson = "";
		// 转义值中的反斜杠和引号，避免破坏JSON结构
		String safeValue = value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
		
		strJson += strJson + "\"" + key + "\"" + ":" + "\""
				+ safeValue + "\"" + trailer;
		
		return strJson;
	}

	/**
	 * Any exception, including a bad reply from parseAutoLinkResponse or an exception thrown
	 * inside callback.onSuccess, reaches the catch block and calls onError(null). The connection
	 * is always disconnected at the end.
	 */
	private static void post(String remoteServerUrl, String params,
			SoftApCallback<AutoLinkDevice> callback) {
		HttpsURLConnection connection = null;
		DataOutputStream outputStream = null;
		NetConfigLogger.d("current thread id: " + Thread.currentThread().getId());
		try {
			URL url = new URL(remoteServerUrl);
			connection = (HttpsURLConnection) url.openConnection();
			// Server certificates are checked by EasyX509TrustManagerNull, and host names by
			// NullHostNameVerifier in place of the default check.
			connection.setSSLSocketFactory(getPinnedSSLSocketFactory());
			connection.setHostnameVerifier(new NullHostNameVerifier());
			connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod(REQUEST_METHOD_POST);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(CONNECT_TIMEOUT);
			// 得到一个输出流
			outputStream = new DataOutputStream(connection.getOutputStream());
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			outputStream.write(params.getBytes());
			outputStream.flush();
			// Closing the stream ends the request body before the response is read.
			outputStream.close();

			// Sends the request if needed and blocks for the status line, within the read timeout.
			int responseCode = connection.getResponseCode();
			NetConfigLogger.e2file("post softAp responseCode:"+responseCode +";\n\t"+ connection.getResponseMessage());
			// Only exactly 200 counts as success; any other status, 2xx included, takes the error
			// branch.
			if (responseCode == 200) {
				String result = convertStreamToString(connection
						.getInputStream());
				NetConfigLogger.e2file("softAp Success--->" + result);
				AutoLinkDevice autoLinkDevice = parseAutoLinkResponse(result);
				if (callback != null) {
					callback.onSuccess(autoLinkDevice);
				}
			} else {
				// For a status of 400 or higher, getInputStream throws, so control jumps to the
				// catch block, which logs it and still calls onError.
				NetConfigLogger.e2file("softAp Error--connection.getInputStream()->" + convertStreamToString(connection
						.getInputStream()));
				NetConfigLogger.e2file("softAp Error--connection.getErrorStream()->" + convertStreamToString(connection
						.getErrorStream()));
				if (callback != null) {
					// No error detail is passed; callers only learn that the request failed.
					callback.onError(null);
				}
			}

		} catch (Exception e) {
			NetConfigLogger.e2file("softAp exception--->" + e.toString());
			if (callback != null) {
				callback.onError(null);
			}
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					NetConfigLogger.e(e.toString());
				}
			}

			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Builds a new TLS context on every request, with the one custom trust manager; the null
	 * arguments leave key managers and the random source to the provider's defaults.
	 */
	private static SSLSocketFactory getPinnedSSLSocketFactory()
			throws Exception {

		SSLContext sslContext = SSLContext.getInstance("TLS");
		// 初始化SSLContext
		sslContext.init(
				null,
				new TrustManager[] { new EasyX509TrustManagerNull() },
				null);
		return sslContext.getSocketFactory();

	}

	/**
	 * On the server side it rejects a null or empty chain and any authType other than RSA, then
	 * defers to the platform's default trust manager. On the client side it checks only the dates
	 * of the first certificate.
	 */
	static class EasyX509TrustManagerNull implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			if (chain == null) {
				throw new IllegalArgumentException(
						"checkServerTrusted:X509Certificate array is null");
			}
			
			// These checks throw IllegalArgumentException, not CertificateException, so the
			// handshake fails with an unchecked exception.
			if (chain.length <= 0) {
				throw new IllegalArgumentException(
						"checkServerTrusted: X509Certificate is empty");
			}
			
			// Only the exact string RSA passes; a value such as ECDHE_RSA throws.
			if (TextUtils.isEmpty(authType) || !authType.equals("RSA")) {
				throw new CertificateException("checkServerTrusted: AuthType is not RSA");
			}
			
			// 检查证书的有效期
			try {
				// Only the leaf certificate's validity dates are checked, and the original cause
				// is dropped.
				X509Certificate x509 = chain[0];
				// 检查传来的证书
				x509.checkValidity();
			} catch (Exception e) {
				throw new CertificateException("Certificate not valid or trusted.");
			}
			
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			if (chain == null) {
				throw new IllegalArgumentException(
						"checkServerTrusted:X509Certificate array is null");
			}
			
			if (chain.length <= 0) {
				throw new IllegalArgumentException(
						"checkServerTrusted: X509Certificate is empty");
			}
			
			if (TextUtils.isEmpty(authType) || !authType.equals("RSA")) {
				throw new CertificateException("checkServerTrusted: AuthType is not RSA");
			}
			
			// the chain must lead to a CA that the phone trusts
			try {
				// init with a null KeyStore loads the system's default trust store; this factory
				// is rebuilt on every check.
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
			} catch (GeneralSecurityException e) {
				// Wrapping keeps the cause while giving the handshake the CertificateException
				// type it expects.
				throw new CertificateException("checkServerTrusted: certificate not trusted", e);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// An empty array advertises no accepted issuers.
			return new X509Certificate[] {};
		}

	}
	
	/**
	 * A null input gives a null device, which post then passes to onSuccess. Each missing key
	 * leaves its field null. Malformed JSON becomes IllegalArgumentException, which post catches
	 * and reports through onError.
	 */
	private static AutoLinkDevice parseAutoLinkResponse(String response){
		if(response == null){
			return null;
		}
		AutoLinkDevice autoLinkDevice = null;
		// Matches the two characters slash and n, not a newline, and strips them.
		if (response.endsWith("/n")) {
        	response = response.substring(0, response.length()-2);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			String hubType = null;
			String hubMac = null;
			String localServer = null;
			String serverLevel = null;
			String version = null;
			String code_challenge = null;
            if (jsonObject.has(HUB_TYPE)) {
            	hubType = jsonObject.getString(HUB_TYPE);
            }
            if (jsonObject.has(HUB_MAC)) {
            	hubMac = jsonObject.getString(HUB_MAC);
            }
            if (jsonObject.has(LOCAL_SERVER)) {
            	localServer = jsonObject.getString(LOCAL_SERVER);
            }
            if (jsonObject.has(SERVER_LEVEL)) {
            	serverLevel = jsonObject.getString(SERVER_LEVEL);
            }
            if (jsonObject.has(VERSION)) {
            	version = jsonObject.getString(VERSION);
            }
            if (jsonObject.has(CODE_CHALLENGE)) {
            	code_challenge = jsonObject.getString(CODE_CHALLENGE);
            }
            autoLinkDevice = new AutoLinkDevice(hubType, hubMac, localServer, serverLevel, version, code_challenge);
		} catch (JSONException e) {
			throw new IllegalArgumentException("invalid response", e);
		}
        return autoLinkDevice;
	}

	/**
	 * Reads the stream line by line in the default charset and adds "\n" after every line, the
	 * last one included, so "a\r\nb" becomes "a\nb\n". The stream is closed in every case, and a
	 * read IOException is rethrown as RuntimeException.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/**
	 * Returns false for an empty host name. Otherwise it returns true only when the session's peer
	 * host equals hostName and some certificate in the chain has a subject part starting with CN
	 * that contains one of three fixed substrings. An unverified peer gives false.
	 */
	public static class NullHostNameVerifier implements HostnameVerifier {
	    
	    // 对http通信时，主机名与证书匹配检查。
	    // 当主机名不能对证书进行认证的时候，就会调用这个方法进行最后验证。
	    // 可以在这里进行最后验证的处理
	    // 当验证结果为true时，通信连接成功
	    // 当想要连接的服务器没有有效证书时，可以用此函数验证主机，然后返回true.
	    @Override
	    public boolean verify(String hostName, SSLSession session) {
	    	NetConfigLogger.i("==========##===&&============="+" Approving certificate for " + hostName + 
	                   "   ,session----->" + session.toString() + "   ,ppeer---->" + session.getPeerHost());
	    	if (TextUtils.isEmpty(hostName)) {
				return false;
			}
	    	try {
		    	String ppeer = session.getPeerHost();
				X509Certificate[] peerCertificates = (X509Certificate[]) session.getPeerCertificates();
				int len = peerCertificates.length;
				for (int i = 0; i < len; i++) {
					// The subject name is split on commas, so CN=a,O=b gives CN=a and O=b; each
					// part is tested on its own.
					String[] strings = peerCertificates[i].getSubjectX500Principal().getName().split(",");
					for (String s : strings ) {
						if (s.startsWith("CN") && ppeer.equals(hostName)) {
							if (s.contains("Server22")) {
								return true;
							} else if (s.contains("lenovo.com")) {
								return true;
							} else if (s.contains("DigiCert")) {
								return true;
							}
						}
					}
				}
			} catch (SSLPeerUnverifiedException e) {
				NetConfigLogger.e2file(e.toString());
			}
			return false;
	    }
	}
}
