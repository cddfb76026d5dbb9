/*
 * Fetches and submits customer comments over HTTPS. getComments appends the stored comment
 * timestamp to the request path. Each response callback turns the server's "code" into an error
 * code and passes it to the caller's callback, which travels through doGet or doPost as
 * callbackObject. The last fetched list and its timestamp are kept in fields that persist across
 * requests.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.CommentInfo;
import com.alratec.communication.sdk.message.PostCommentInfo;
import com.alratec.communication.utils.Class2String;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentManagerProxy extends CommProxyBase {
	/**
	 * Set from the "ts" field of each successful fetch.
	 */
	private long timeStamp;
	/**
	 * Not cleared when a fetch fails, so after a failed fetch the caller gets the list from the
	 * last successful fetch, or null if none succeeded.
	 */
	CommentInfo[] commentInfo = null;
	
	private DataSyncProxy mDataSyncProxy;
	
	protected CommentManagerProxy() {
	}
	
	private HttpsResponseCallback postCommentResponseCallback = new HttpsResponseCallback () {
		@Override
		public void onResponse(Object callbackObject, String result, int statusCode, IOException exceptionInfo) {
			// A non-200 HTTP status is passed to the caller as it is.
			int errorCode = statusCode;
			if (statusCode==HttpURLConnection.HTTP_OK) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					
					errorCode = translateErrorCode(code);
				} catch (Exception e) {
					// Any failure to parse the body or read "code" maps to 390.
					errorCode = 390;
				}				
			} 
			
			// The data argument is null; only errorCode reports the result of a post.
			if (callbackObject!=null) {
				((HttpsCmdCallback<CommentInfo[]>)callbackObject).onResponse(null, errorCode);
			}	
		}		
	};
	
	private HttpsResponseCallback getCommentResponseCallback = new HttpsResponseCallback () {
		@Override
		public void onResponse(Object callbackObject,String result, int statusCode, IOException exceptionInfo) {
			int errorCode = statusCode;
			if (statusCode==HttpURLConnection.HTTP_OK) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					
					// Only code 0 replaces the cached list and timestamp; other codes still reach
					// the translation below.
					if (code==0) {
						timeStamp = json.getLong("ts");
						JSONArray array = json.getJSONArray("list");

						commentInfo = getCommentInfo(array);
					}

					errorCode = translateErrorCode(code);
				} catch (Exception e) {
					errorCode = 390;
				}				
			} 
			
			if (callbackObject!=null) {
				((HttpsCmdCallback<CommentInfo[]>)callbackObject).onResponse(commentInfo, errorCode);
			}	
		}		
	};
	
	@Override
	protected String getProxyName() {
		return CommentManagerProxy.class.getName();
	}
	
	/**
	 * Returns null for a null or empty array. If an element fails to parse, a RuntimeException
	 * is thrown.
	 */
	private CommentInfo[] getCommentInfo(JSONArray array) {
		CommentInfo[] info = null;

		try {
			if (array!=null && array.length()>0) {
				info=new CommentInfo[array.length()];
				for (int i=0; i<array.length(); i++) {
					info[i] = new CommentInfo();
	
					JSONObject jb = (JSONObject) array.get(i);
					info[i].fromString(jb, "CommentInfo");
				}
			} 
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		
		return info;
	}
	
	public int getComments(HttpsCmdCallback<CommentInfo[]> callback, String local, int retryCount) {
		// The stored comment timestamp is joined straight onto the request path, with no separator
		// added here.
		String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_COMMENT);
		Map<String, String> headProperties = new HashMap<String, String>();
		headProperties.put("locale", local);
		
		// Sends an empty body; the caller's callback is passed along so that
		// getCommentResponseCallback receives it as callbackObject.
		return doGet("customer/opinions/get"+ts, headProperties, "", getCommentResponseCallback, callback, retryCount);
	}
	
	public int postComments(PostCommentInfo commInfo, HttpsCmdCallback<PostCommentInfo> callback, int retryCount) {
		return doPost("customer/opinions/commit", null, Class2String.postComment2String(commInfo), postCommentResponseCallback, callback, retryCount);
	}
	
	private int translateErrorCode(int code) {
		int ret = 0;
		
		switch(code) {
			// A server code equal to 304 maps to 20; every other code goes through the shared base
			// translation.
			case HttpURLConnection.HTTP_NOT_MODIFIED:
				ret = 20;
				break;
			default:
				ret = translateErrorCodeBasic(code);
				break;
		}
		
		return ret;
	}
}
