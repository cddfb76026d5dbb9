/*
 * Sends push-token and device information to the server and fetches banner data. Registering and
 * deleting a push token are HTTP posts with no callbacks and no retries, so their results are seen
 * only in the returned int. The banner request parses response.data into BannerInfo objects for
 * the caller. App version and device details are sent over the web socket instead of HTTP.
 */
package com.alratec.communication.commproxy;

import android.os.Build;

import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.AppUpdateVersionRequest;
import com.alratec.communication.sdk.message.BannerInfo;
import com.alratec.communication.sdk.message.FcmRequest;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcmResignIDProxy extends CommProxyBase {
	protected DataStoreEngine mDataStoreEng = DataStoreEngine.getInstance();

	protected FcmResignIDProxy() {

	}

	@Override
	protected String getProxyName() {
		return FcmResignIDProxy.class.getName();
	}

	public int sendFcmResignId(String fcm_token) {
		// The registration includes the OS release, the local MAC address and the token.
		FcmRequest mfcm=new FcmRequest();
		mfcm.setOsVersion(Build.VERSION.RELEASE);
		mfcm.setMac(NetworkUtils.getLocalMacAddress());
		mfcm.setToken(fcm_token);
		// Both callbacks are null and the retry count is 0, so the server's reply is not
		// processed.
		return doPost("push/add_token", null, Class2String.fcmRequestString(mfcm), null, null, 0);
	}


	HttpsResponseCallback getBannerInfoCallBack = new HttpsResponseCallback() {
		@Override
		public void onResponse(Object callbackObject, String responseString, int statusCode, IOException exception) {
			// Stays null unless the HTTP status is 200 and the code is 0; a code of 0 with an
			// empty data array gives an empty list.
			List<BannerInfo> bannerInfos = null;
			try {
				if (statusCode == HttpURLConnection.HTTP_OK) {
					JSONObject jo = new JSONObject(responseString);
					Logger.e("banner ---->" + responseString);
					int mCode = jo.getInt("code");
					if (mCode == 0) {
						bannerInfos = new ArrayList<>();
						JSONObject jo1 = jo.getJSONObject("response");
						JSONArray js = jo1.getJSONArray("data");
						for (int i = 0; i < js.length(); i++) {
							BannerInfo bannerInfo = new BannerInfo();
							JSONObject mJB = (JSONObject) js.get(i);
							bannerInfo.fromString(mJB);
							bannerInfos.add(bannerInfo);
						}
					}
				}
				HttpsCmdCallback<List<BannerInfo>> callback = (HttpsCmdCallback<List<BannerInfo>>) callbackObject;
				if (callback != null) {
					// The error code is always 0, so the caller can tell failure only from a null
					// list.
					callback.onResponse(bannerInfos, 0);
				}
			} catch (JSONException e) {
				// On a JSON error the callback still receives a null list.
				Logger.e(e.toString());
				HttpsCmdCallback<List<BannerInfo>> callback = (HttpsCmdCallback<List<BannerInfo>>) callbackObject;
				if (callback != null) {
					// A JSON error partway through the array discards the items already parsed.
					callback.onResponse(null, 0);
				}
			}
		}
	};


    public int getBannerInfo(HttpsCmdCallback<List<BannerInfo>> callback){
        // The request body comes entirely from Class2String.bannerRequestString and takes no
        // arguments.
        return doPost("shopping_protocol", null, Class2String.bannerRequestString(), getBannerInfoCallBack, callback, 0);
	}


	public int deleteFcmToken(String token){
		// Like registration, this is sent without callbacks or retries.
		return doPost("push/delete_token", null, Class2String.deleteFcmString(token), null, null, 0);
	}


	public int updateAppInformation(String  version,String accessToken){
		AppUpdateVersionRequest appUpdateVersionRequest=new AppUpdateVersionRequest();
		appUpdateVersionRequest.setOs_version(Build.VERSION.RELEASE);
		appUpdateVersionRequest.setApp_version(version);
		appUpdateVersionRequest.setDevice_mac(NetworkUtils.getLocalMacAddress());
		appUpdateVersionRequest.setDevice_model(Build.MODEL);
		appUpdateVersionRequest.setDevice_name(Build.BRAND);
		// The message string is built twice, once for the log and once to send.
		Logger.e("update info--->"+Class2String.appUpdateVersionString(accessToken, appUpdateVersionRequest));
		return sendWebSocketMessage(Class2String.appUpdateVersionString(accessToken,appUpdateVersionRequest),"",false);
	}
}
