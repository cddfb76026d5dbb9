/*
 * Fetches weather for a locale and city with a POST. If the request cannot be sent, it falls back
 * to the last stored report when that report is less than two hours old. Successful replies are
 * saved through mDataStoreEng and are what the fallback reads.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.WeatherInfo;
import com.alratec.communication.sdk.message.WeatherRequest;
import com.alratec.communication.utils.Class2String;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class WeatherManagerProxy extends CommProxyBase {
	/**
	 * 120 × 60 × 1000 = 7,200,000 ms, which is two hours.
	 */
	private static final long TIME_CACHE_TIMEOUT = 120*60*1000;
	protected WeatherManagerProxy() {
	}
	
	@Override
	protected String getProxyName() {
		return WeatherManagerProxy.class.getName();
	}
	
	private HttpsResponseCallback getWeatherResponseCallback = new HttpsResponseCallback() {
		
		@Override
		public void onResponse(Object cookie, String str, int code,
				IOException e) {
			int err = code;
            // A non-null WeatherInfo is always passed on, even on failure, so callers must check
            // the code rather than the object.
            WeatherInfo weatherInfo = new WeatherInfo();
			if(code == 200) {
				try {
					JSONObject json = new JSONObject(str);
					err = json.getInt("code");
					if(err == 0){
						weatherInfo.fromString(json.getJSONObject("weather"), "WeatherInfo");
						mDataStoreEng.saveWeatherInfo(weatherInfo);
					}
					err = translateErrorCode(err);
				} catch (Exception ex) {
					err = 390;
				}
			}
			if(cookie != null) {
				 HttpsCmdCallback<WeatherInfo> callback = (HttpsCmdCallback<WeatherInfo>)cookie;
				 callback.onResponse(weatherInfo, err);
			}
		}
	};
	/**
	 * Server code 1 becomes 105, and every other code goes to translateErrorCodeBasic.
	 */
	private int translateErrorCode(int code) {
		int err;
		switch (code) {
		case 1:
			err = 105;
			break;
		default:
			err = translateErrorCodeBasic(code);
			break;
		}
		return err;
	}
	
	public int getWeather(String locale,String city,HttpsCmdCallback<WeatherInfo> callback, int timeout){
		int err;
		WeatherRequest weatherRequest = new WeatherRequest();
		weatherRequest.setLocale(locale);
		weatherRequest.setCity(city);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mConnection", "keep");
		err = doPost("weather", hashMap, Class2String.weather2String(weatherRequest),
				getWeatherResponseCallback, callback, timeout);
		// Only a negative doPost result counts as a send failure. Example: a stored report 30
		// minutes old is returned with code 0 and the method returns 2, while one 3 hours old
		// makes it return the original error.
		if(err < 0 ) {
			WeatherInfo weatherInfo = this.mDataStoreEng.getLastWeatherInfo();
			if(weatherInfo != null && (System.currentTimeMillis() - weatherInfo.getTime() < TIME_CACHE_TIMEOUT)) {
				if(callback != null)
					callback.onResponse(weatherInfo, 0);
				return 2;
			}
			return err;
		}
		// Otherwise, when doPost did not fail, 0 is returned.
		return 0;
	}

}
