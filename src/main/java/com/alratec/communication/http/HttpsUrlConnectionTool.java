/*
 * Sends HTTPS requests whose parameters are joined as key=value pairs. An instance holds a URI, an
 * integer method code and a callback. makeHttpGet submits it to HttpsClientPool inside a
 * TaskRunnable. doRequest builds the connection with getHttpsURLConnectionByMethod, reads the
 * whole reply as text, adds its length to a shared counter and calls the callback. The static
 * doPut, doDelete and doPost run a one-off request on the calling thread and only log the reply,
 * while notifyTimeout reports a 504 to the instance's callback.
 */
package com.alratec.communication.http;

import com.alratec.communication.commproxy.CallbackContext;
import com.alratec.communication.utils.HttpsClientPool;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.TaskRunnable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpsUrlConnectionTool {
	private static final String GET = "GET";
	private static final String POST = "POST";
	private static final String PUT = "PUT";
	private static final String DELETE = "DELETE";

	/**
	 * 0 means GET with the parameters in the query string; 1 POST, 2 DELETE and 3 PUT send them in
	 * the body. Any other value makes doRequest return false without a callback.
	 */
	private int mRequestMethod;
	private Map<String, String> mParameters;
	private String mUri = null;
	private HttpsResponseCallback mResponseCallBack ;
	private Object mContextUpLayer = null;
	/**
	 * Running character count of the reply texts received by doRequest across all instances,
	 * updated under the class lock.
	 */
	static int mTotalReceived = 0;
	static int mTotalSend = 0;


	public HttpsUrlConnectionTool(String uri, int requestMethod, Map<String, String> p,  HttpsResponseCallback responseCallBack, Object contextUpLayer) {
		this.mUri = uri;
		this.mRequestMethod = requestMethod;
		this.mParameters = p;
		this.mResponseCallBack = responseCallBack;
		mContextUpLayer = contextUpLayer;

	}

    public Object getUpLayerContext() {
        return this.mContextUpLayer;
    }

    public void  setUpLayerContext(Object context) {
        this.mContextUpLayer = context;
    }

    public String getUri() {
        return mUri;
    }

    public Map<String, String> getParams() {
        return mParameters;
    }

    /**
	 * Joins the parameters into a key=value&amp;key=value string.
	 * @param p
	 * @return
	 */
	private static String prepareParam(Map<String, String> p) {
		StringBuffer bf = new StringBuffer();
		// A null or empty map gives an empty string. Values are not URL-encoded and the order
		// follows the map's iteration, so a map yielding a=1 then b=x y gives "a=1&b=x y".
		if (p == null) {
			return "";
		}
		if (p.isEmpty()){
			return "";
		}
		Iterator it = p.keySet().iterator();
		
		while (it.hasNext()) {
			String key  = (String) it.next();
			String value = p.get(key);

			// The first pair has no leading &, and each later pair is prefixed with one.
			if (bf.length() < 1) {
				bf.append(key).append("=").append(value);
			} else {
				bf.append("&").append(key).append("=").append(value);
			}
		}
		return bf.toString();
	}

	/**
	 * Submits this instance with task id 0 whatever the method code is, and returns the pool's
	 * result for that submission.
	 */
	public boolean makeHttpGet(){
		return HttpsClientPool.execute(new TaskRunnable(this, 0));
	}

	/**
	 * The callback is called only on the success path. An exception skips the callback.
	 */
	public boolean doRequest() {
		boolean doResponseResult = false;
		HttpsURLConnection conn = null;
		BufferedReader reader = null;
		try {
			// For POST, DELETE and PUT the body is already written inside this call, which opens
			// the connection, so the connect call below has nothing left to do for them.
			conn = getHttpsURLConnectionByMethod(conn, prepareParam(mParameters));
			if (conn != null) {
				conn.connect();
				// getInputStream throws for error status codes, so 4xx and 5xx replies go to the
				// catch block and produce no callback; the text is decoded with the platform
				// default charset.
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line = "";
				String s = "";
				while ((line = reader.readLine()) != null) {
					// Lines are joined without separators.
					s += line;
				}
				Logger.d(s);
				reader.close();

                int responseCode = conn.getResponseCode();
                // The counter grows by characters, not by bytes received.
                if (s != null) {
                    synchronized (HttpsUrlConnectionTool.class) {
                        mTotalReceived += s.length();
                    }
                }

				if (mResponseCallBack != null) {
					mResponseCallBack.onResponse(this.mContextUpLayer,s, responseCode, null);
				}
				if (conn != null) {
					conn.disconnect();
				}
				doResponseResult = true;
			}
		} catch (Exception ex) {
			// failures are reported through the false result
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
		}

		return doResponseResult;
	}


	/**
	 * Builds the connection and, for the body methods, sends the body. Returns null for a null
	 * URI, an unknown method code, or a URL that getUrlConnection cannot open as HTTPS.
	 */
	private HttpsURLConnection getHttpsURLConnectionByMethod(HttpsURLConnection conn, String paramStr) throws IOException {
		String uri = this.mUri;
		if (null == uri) {
			return (HttpsURLConnection) null;
		}

		switch (mRequestMethod) {
			case 0:
				// Only GET puts the parameters in the URL; an empty string from prepareParam
				// leaves the URI unchanged.
				if ((paramStr != null) && (paramStr.trim().length() >= 1)) {
					uri += "?" + paramStr;
				}
				conn = getUrlConnection(new URL(uri));
				if (conn != null) {
					conn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
					conn.setDoOutput(false);
					conn.setRequestMethod(GET);
				}
				break;
			case 1:
				conn = getUrlConnection(new URL(this.mUri));
				if (conn != null) {
					conn.setRequestMethod(POST);
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					// paramStr is never null here because prepareParam returns an empty string for
					// missing parameters.
					out.write(paramStr.toString().getBytes("utf-8"));
					out.close();
				}
				break;
			case 2:
				conn = getUrlConnection(new URL(this.mUri));
				if (conn != null) {
					conn.setRequestMethod(DELETE);
					conn.setDoOutput(true);

					OutputStream out = conn.getOutputStream();
					out.write(paramStr.toString().getBytes("utf-8"));
					out.close();
				}
				break;
			case 3:

				conn = getUrlConnection(new URL(this.mUri));
				if (conn != null) {
					conn.setRequestMethod(PUT);
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(paramStr.toString().getBytes("utf-8"));
					out.close();
				}
				break;
			default:
				return (HttpsURLConnection) null;
		}
		// For GET this logs the URI together with its query string.
		Logger.d(uri);
		Logger.d("paramMap:" + this.mParameters);

		return conn;
	}

	/**
	 * Sends the parameters as a UTF-8 PUT body on the calling thread and logs the reply. An error
	 * status makes getInputStream throw to the caller after the connection is disconnected.
	 */
	public static void doPut(String uri, Map<String, String> params) throws Exception {
		HttpsURLConnection conn = getUrlConnection(new URL(uri));
		if (conn == null)
			return;
		conn.setRequestMethod(PUT);
		String paramStr = prepareParam(params);

		conn.setDoInput(true);
		conn.setDoOutput(true);

		OutputStream out = conn.getOutputStream();
		out.write(paramStr.toString().getBytes("utf-8"));
		out.close();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			String s = "";
			while ((line = reader.readLine()) != null) {
				s += line;
			}
			Logger.d(s);
		} finally {
			conn.disconnect();
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Puts the parameters in the query string; getResponseCode sends the request and waits for the
	 * reply, and the outcome is only logged.
	 */
	public static void doDelete(String uri, Map<String, String> params) throws Exception {
		String paramStr = prepareParam(params);
		if ((paramStr != null) && (paramStr.trim().length() >= 1)) {
			uri += "?" + paramStr;
		}
		HttpsURLConnection conn = getUrlConnection(new URL(uri));
		if (conn == null)
			return;

		conn.setDoOutput(true);
		conn.setRequestMethod(DELETE);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			Logger.d("success");
		} else {
			Logger.d("conn.getResponseCode():" + conn.getResponseCode());
		}
	}

	/**
	 * Works like doPut with POST, but each line is prefixed with a newline, so the logged text
	 * starts with one.
	 */
	public static void doPost(String uri, Map<String, String> params) throws Exception {
		HttpsURLConnection conn = getUrlConnection(new URL(uri));
		if (conn == null)
			return;
		conn.setRequestMethod(POST);
		String paramStr = prepareParam(params);
		conn.setDoInput(true);
		conn.setDoOutput(true);

		OutputStream out = conn.getOutputStream();
		out.write(paramStr.toString().getBytes("utf-8"));
		out.close();


		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			String s = "";
			while ((line = reader.readLine()) != null) {
				s += "\n" + line;
			}
			Logger.d(s);
		} finally {
			conn.disconnect();
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Requires a non-null callback. A null context or one that is not a CallbackContext makes the
	 * cast or the call on it throw; that is caught and the context reference is dropped.
	 */
	public void notifyTimeout(){
		Logger.i2file("notifyTimeout,send response");
		mResponseCallBack.onResponse(mContextUpLayer, "", 504, null);
		try{
			CallbackContext context = (CallbackContext) mContextUpLayer;
			if (context.getUpLayerContext() != null) {
				context.clearUpLayerContext();
			}
		}catch(Exception e){
			Logger.d("Exception when change context.mUplayerContext");
            mContextUpLayer = null;
		}

	}

	/**
	 * Returns null instead of throwing when opening fails or when the URL is not HTTPS, since the
	 * cast to HttpsURLConnection then fails.
	 */
	private static HttpsURLConnection getUrlConnection(URL url) {
		try {
			return (HttpsURLConnection) url.openConnection();
		} catch (Exception ex) {
			// no connection could be opened
		}
    	return null;
	}


}
