/*
 * Runs one HTTPS request and hands the outcome to a callback. makeRequest and makeRequestDirect
 * submit this object, wrapped in a TaskRunnable, to a worker pool. doRequest opens the connection
 * through createConnection, sets the method, writes any body, then reads text, raw bytes with
 * progress, or the error body. The callback is invoked in doRequest's finally block unless
 * notifyTimeout or cancelCurUpdateJob cleared it first; both share this object's lock with that
 * delivery. mConnection is kept so cancelJob can disconnect a running request from another thread.
 */
package com.alratec.communication.http;

import com.alratec.communication.commproxy.CallbackContext;
import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.service.AsyncWorker;
import com.alratec.communication.utils.HttpsClientPool;
import com.alratec.communication.utils.HttpsRequestManager;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SSLUtils;
import com.alratec.communication.utils.TaskRunnable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpsClientImpl{
	/*
	 * Http method type
	 */
	public enum HttpsRequestMethod {
		HTTP_METHOD_GET,

		HTTP_METHOD_POST,

		HTTP_METHOD_PUT,

		HTTP_METHOD_DELETE,
	}

	private HttpsRequestMethod mHttpMethod;
	private String mUri;
	private Map<String, String> mHeaderParameters;
	private String mContent;
	/**
	 * When true, the body is read as bytes with progress reports, and mCallback must implement
	 * HttpsByteDataResponse because it is cast to that type.
	 */
	private boolean mByteData;

	private static final String STRING_HTTP_METHOD_GET = "GET";
	private static final String STRING_HTTP_METHOD_POST = "POST";
	private static final String STRING_HTTP_METHOD_PUT = "PUT";
	private static final String STRING_HTTP_METHOD_DELETE = "DELETE";

	/**
	 * Set to null by notifyTimeout and cancelCurUpdateJob under this object's lock, so a later
	 * delivery in doRequest is skipped.
	 */
	private HttpsResponseCallback mCallback;
	private Object mContextUpLayer;
	/**
	 * Assigned inside createConnection before any configuration, so cancelJob can disconnect as
	 * soon as the connection object exists.
	 */
	private HttpsURLConnection mConnection = null;

	/**
	 * Same as the other constructor with byteData false, so the response is read as text.
	 */
	public HttpsClientImpl(HttpsRequestMethod httpMethod, String uri,
			Map<String, String> headerParameters, String content,
			HttpsResponseCallback callback, Object contextUpLayer) {
		mHttpMethod = httpMethod;
		mUri = uri;
		mHeaderParameters = headerParameters;
		mContent = content;
		mCallback = callback;
		mContextUpLayer = contextUpLayer;
		mByteData = false;
	}

	public HttpsClientImpl(HttpsRequestMethod httpMethod, String uri,
			Map<String, String> headerParameters, String content,
			HttpsResponseCallback callback, Object contextUpLayer, boolean byteData) {
		mHttpMethod = httpMethod;
		mUri = uri;
		mHeaderParameters = headerParameters;
		mContent = content;
		mCallback = callback;
		mContextUpLayer = contextUpLayer;
		mByteData = byteData;
	}

    public Object getUpLayerContext() {
        return this.mContextUpLayer;
    }

    public void setUpLayerContext(Object context) {
        this.mContextUpLayer = context;
    }

    public String getUri() {
        return mUri;
    }

	/**
	 * Returns true only when the body, if any, was written and no exception occurred; the HTTP
	 * status does not affect the result, so a 404 reply still yields true. On any exception the
	 * callback gets responseCode -2 with whatever data was read before the failure, and the
	 * exception argument is always null.
	 */
	public boolean doRequest() {
		boolean ret = false;
		int responseCode = -2;
		String data = null;
		byte[] byteData = null;
		// mHeaderParameters must not be null, because toString is called here outside the try
		// block and keySet is used in createConnection.
		Logger.i2file("\nHttp request  : \nmethod : " + mHttpMethod + "\nuri : " + mUri + "\nheader : " + mHeaderParameters.toString() + "\ncontent : "  + mContent);
		try {
			mConnection = createConnection(mUri, mHeaderParameters);

			// createConnection always sets doOutput to true; GET and DELETE turn it off again,
			// while PUT keeps it.
			switch (mHttpMethod) {
				case HTTP_METHOD_GET:
					mConnection.setDoOutput(false);
					mConnection.setRequestMethod(STRING_HTTP_METHOD_GET);
					break;
				case HTTP_METHOD_POST:
					mConnection.setDoOutput(true);
					mConnection.setRequestMethod(STRING_HTTP_METHOD_POST);
					break;
				case HTTP_METHOD_PUT:
					mConnection.setRequestMethod(STRING_HTTP_METHOD_PUT);
					break;
				case HTTP_METHOD_DELETE:
					mConnection.setDoOutput(false);
					mConnection.setRequestMethod(STRING_HTTP_METHOD_DELETE);
					break;
				default:
					break;
			}
			// The body is written after connect and before getResponseCode, which sends the
			// request and waits for the status line.
			mConnection.connect();
            // Null or empty content sends no body and counts as a successful write.
            if( mContent != null && mContent.length()>0 ) {
                ret = writeContent(mConnection, mContent);
            } else {
                ret = true;
            }
			responseCode = mConnection.getResponseCode();
			if (ret) {
				// Only status 200 uses the success readers; any other code, 201 or 204 included,
				// goes through readError, which yields an empty string when there is no error
				// stream.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					if (mByteData) {
						byteData = readByteResponse(mConnection);
					} else {
						data = readStringResponse(mConnection);
					}
				} else {
					data = readError(mConnection);
					Logger.i2file("errorMsg:"+data);
				}
				// a 402 reply makes the engine reload its configuration
				if(data!= null && data.indexOf("{\"code\":\"402\"")==0){
					CommunicationEngine.getInstance().readConfigAndStart(false);
				}
			}
		} catch (Exception ex) {
				// Any failure ends here, including a malformed URI, a plain http URL whose
				// connection cannot be cast to HttpsURLConnection, a timeout, or an exception
				// thrown by the reload.
				Logger.e("HTTP exception Method(connect):"+mHttpMethod +", uri="+mUri+"  "+ex.toString());
				responseCode = -2;
				ret = false;
		}finally {

            Logger.i2file("\nHttp response :\nuri : " + mUri + "\nresponseCode : " + responseCode + "\ndata : " + data);

            try {
            // The lock makes delivery wait while notifyTimeout or cancelCurUpdateJob run; if
            // either cleared mCallback first, no second response is sent.
            synchronized (this) {
            if (mCallback != null) {
                if (mByteData) {
                    ((HttpsByteDataResponse)mCallback).onByteResponse(mContextUpLayer, byteData, responseCode, null);
                } else {
                    mCallback.onResponse(mContextUpLayer, data, responseCode, null);
                }
            }
            }
            } finally {
            // The connection is disconnected only after the callback has returned or thrown.
            if (mConnection != null) {
				mConnection.disconnect();
			}
            }
        }

		return ret;
	}

	/**
	 * Opens the connection with the shared SSL socket factory, default headers and timeouts of 10
	 * s to connect and 30 s to read. Caller headers are applied after the defaults, so a caller
	 * key with the same name as Accept or Connection replaces the default value.
	 */
	private HttpsURLConnection createConnection(String uri, Map<String, String> headerParameters) throws IOException {
		HttpsURLConnection conn = null;
		URL url = new URL(uri);
		conn = (HttpsURLConnection) url.openConnection();
		// Stored before configuration so cancelJob can reach the connection early.
		mConnection = conn;
		// Create the SSL connection
		conn.setSSLSocketFactory(SSLUtils.getSSLSocketFactory());

		conn.setRequestProperty("Accept", "*/*");
		conn.setUseCaches(false);
		conn.setRequestProperty("Connection", "keep-alive"); // set keep-alive
		conn.setRequestProperty("accept-charset", "utf-8"); // set charset

		for (String key : headerParameters.keySet()) {
			conn.setRequestProperty(key, headerParameters.get(key));
		}

		// tells the URL connection that it will be reading data from the URL
		conn.setDoInput(true);
		// sets the flag indicating whether this URLConnection allows output
		conn.setDoOutput(true);
		// set connect timeout
		conn.setConnectTimeout(10000);
		// set read timeout
		conn.setReadTimeout(30000);
		return conn;
	}

	/**
	 * Encodes the text as UTF-8, so a non-ASCII character takes more than one byte; closing the
	 * stream completes the body. Returns false only for a null connection.
	 */
	private boolean writeContent(HttpsURLConnection conn, String content) throws IOException {
		if (conn == null) {
			return false;
		}

		byte[] byteContent = content.getBytes(Charset.forName("UTF-8"));

		Logger.i2file("HTTP Request Content:" + content);

		// write data
		DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
		ds.write(byteContent);
		ds.flush();
		ds.close();

		return true;
	}

	/**
	 * Collects the whole body in memory while reporting progress in percent. getContentLength
	 * returns -1 when the length is unknown, so progress stays 0 and is never reported because it
	 * never differs from lastProgress. With a length of 10000, the first 4096-byte read gives
	 * 100*4096/10000 = 40, the second 81, and the last 100, each reported once.
	 */
	private byte[] readByteResponse(HttpsURLConnection conn) throws IOException {
		if (conn == null)
			return null;

		byte[] buf = new byte[4096];
		InputStream in = conn.getInputStream();
		int totalSize = conn.getContentLength();
		long totalReceivedSize = 0;
		int currentReceivedSize = 0;
		long progress = 0;
		long lastProgress = 0;
		ByteArrayOutputStream byteos = new ByteArrayOutputStream();

		while ((currentReceivedSize = in.read(buf)) != -1) {
			byteos.write(buf, 0, currentReceivedSize);

			totalReceivedSize += currentReceivedSize;
			progress = totalSize > 0 ? (100  * totalReceivedSize) / totalSize : 0;

			// Reports only when the integer percentage changes, so several small reads within the
			// same percent produce a single call.
			if (mCallback != null && mByteData && (progress != lastProgress)) {
				((HttpsByteDataResponse)mCallback).onProcessing(mContextUpLayer, totalSize, totalReceivedSize, progress);
				lastProgress = progress;
			}

		}

		byteos.flush();
		in.close();
		byteos.close();
		return byteos.toByteArray();
	}

	/**
	 * readLine strips line terminators, so a body "a\nb" arrives as "ab".
	 */
	private String readStringResponse(HttpsURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		StringBuffer buffer = new StringBuffer();

		InputStreamReader read = new InputStreamReader(in, "UTF-8");
		BufferedReader reader = new BufferedReader(read);
		String line = null;
		while ((line = reader.readLine()) != null) {
			buffer.append(line);
		}
		in.close();
		read.close();
		reader.close();

		return new String(buffer);
	}

	/**
	 * getErrorStream can return null, for example when the server sent no body, and the result is
	 * then an empty string; the bytes are decoded as UTF-8.
	 */
	private String readError(HttpsURLConnection conn) throws IOException {
		if (conn == null)
			return "";

		InputStream inStream = conn.getErrorStream();
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		if (inStream != null) {
			int len;
			byte[] buf = new byte[4096];
			while (-1 != (len = inStream.read(buf))) {
				sb.write(buf, 0, len);
			}

			inStream.close();
		}
		return new String(sb.toByteArray(), "utf-8");
	}

	/**
	 * Sends an empty 504 response for the timed-out request, clears the nested context and drops
	 * the callback so doRequest's later delivery is skipped. A non-null context must be a
	 * CallbackContext because it is cast. Does nothing if the callback was already cleared.
	 */
	public synchronized void notifyTimeout(){
		Logger.i2file("notifyTimeout,send response");
		if(mCallback != null) {

			mCallback.onResponse(mContextUpLayer, "", 504, null);
			if (mContextUpLayer != null) {
				CallbackContext context = (CallbackContext) mContextUpLayer;
				if (context.getUpLayerContext() != null) {
					context.clearUpLayerContext();
				}
			}
			mContextUpLayer = null;
			mCallback = null;
		}
	}

	/**
	 * Detaches the caller without any response, then disconnects to stop the transfer. Returns
	 * without disconnecting when the context or the callback is already null.
	 */
	public synchronized void cancelCurUpdateJob(){
		Logger.i2file("notifyDisConnect,do not send response");
		if(mContextUpLayer == null || mCallback == null){
			return;
		}
		try{
			CallbackContext context = (CallbackContext) mContextUpLayer;
			if (context.getUpLayerContext() != null) {
				context.clearUpLayerContext();
			}
		}catch(Exception e){
			// A context that is not a CallbackContext is logged and ignored, and the fields are
			// cleared anyway.
			Logger.d("Exception when change context.mUplayerContext");
		}finally{
			mContextUpLayer = null;
			mCallback = null;
		}
		cancelJob();
	}

	/**
	 * Not synchronized, so it can be called from any thread without waiting for the lock held
	 * during delivery.
	 */
	public void cancelJob(){
		if(mConnection!=null){
			mConnection.disconnect();
		}
	}

	/**
	 * Registers this client under its URI with HttpsRequestManager, then submits it to
	 * HttpsClientPool and returns the pool's result for that submission.
	 */
	public boolean makeRequest( final HttpsRequestMethod httpMethod, final String uri,
								final Map<String, String> headerParameters, final String content,
								final HttpsResponseCallback callback, final Object contextUpLayer, final int taskId){
		HttpsRequestManager.getInstance().add2RequestMap(uri, this);
		return HttpsClientPool.execute(new TaskRunnable(this,taskId));
	}
	/**
	 * Posts this client to AsyncWorker's single-thread pool without registering it with
	 * HttpsRequestManager, and reports no submission result.
	 */
	public void makeRequestDirect( final HttpsRequestMethod httpMethod, final String uri,
								   final Map<String, String> headerParameters, final String content,
								   final HttpsResponseCallback callback, final Object contextUpLayer, final int taskId){
		AsyncWorker.getInstance().postInSingleThreadPool(new TaskRunnable(this, taskId));
	}
}
