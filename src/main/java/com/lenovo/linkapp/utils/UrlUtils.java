/*
 * Stateless helpers for URLs and app housekeeping. They split a URL at '?' into page and query,
 * parse the query into a map, fetch an image over HTTPS, and read the app's version name. Others
 * delete a directory tree and choose a regional privacy-policy address from the default time zone.
 * URLRequest relies on TruncateUrlPage for the query text; the other methods stand alone.
 */
package com.lenovo.linkapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alratec.communication.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

public class UrlUtils {
	
	public static String urlPage(String strUrl) {
		strUrl = strUrl.trim().toLowerCase();
		String[] aArray = strUrl.split("[?]");
		if (strUrl.length() > 0) {
			if (aArray.length > 1) {
				if (aArray[0] != null){
					return aArray[0];
				}
			}
		}
		return null;
	}

	public static Bitmap getbitmap(String imageUri) {
		Bitmap bitmap = null;
		InputStream isMask = null;
		try {
			// The cast means only https URLs are accepted. The network I/O runs on the calling
			// thread, so this must not be called on the Android main thread. Returns null if
			// connecting or reading fails, if memory runs out, or if the stream does not decode as
			// an image.
			HttpsURLConnection url = (HttpsURLConnection) new URL(imageUri)
					.openConnection();

			url.setDoInput(true);

			url.connect();

			isMask = url.getInputStream();

			bitmap = BitmapFactory.decodeStream(isMask);

		} catch (OutOfMemoryError e) {
			return bitmap;
		} catch (IOException e) {
			return bitmap;
		} finally {
			if (isMask != null) {
				try {
					isMask.close();
				} catch (IOException e) {
					Logger.e(e.toString());
				}
			}
		}
		return bitmap;
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A missing or empty version name and any lookup failure caught below all yield an
			// empty string.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {

		}
		return versionName;
	}

	/**
	 * 递归删除文件
	 */
	public static void deleteDirWihtFile(File dir) {
		try {
			// Null, missing and non-directory arguments are ignored, so a plain file passed in is
			// not deleted. Children go first because File.delete only removes empty directories.
			// Delete results are not checked, and any exception, such as from a null listFiles
			// result, is only logged.
			if (dir == null || !dir.exists() || !dir.isDirectory()){
				return;
			}
			for (File file : dir.listFiles()) {
				if (file.isFile()){
					file.delete(); 
				}
				else if (file.isDirectory()){
					deleteDirWihtFile(file);
				}
					
			}
			dir.delete();
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}
	
	private static String TruncateUrlPage(String strURL) {
		String strAllParam = null;
		strURL = strURL.trim();
		// Returns the text between the first and second '?', so "a?b=1?c" gives "b=1". Returns
		// null when there is no '?' or nothing after it.
		String[] arrSplit = strURL.split("[?]");
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null){
					strAllParam = arrSplit[1];
				}
			}
		}
		return strAllParam;
	}

	public static Map<String,String> URLRequest(String URL) {
		Map<String,String> mapRequest = new HashMap<String,String>();
		String strUrlParam = TruncateUrlPage(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		String[] arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			// "a=1&b&c=2=3" yields a→1, b→"" and c→2. Text after a second '=' is dropped, empty
			// pieces from "&&" are skipped, and a repeated key keeps its last value.
			String[] arrSplitEqual = strSplit.split("[=]");
			if (arrSplitEqual.length > 1) {
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else if (!TextUtils.isEmpty(arrSplitEqual[0])) {
				mapRequest.put(arrSplitEqual[0], "");
			}
		}
		return mapRequest;
	}

	public static String getPrivacyUrl(){
		String timeZone = "";
		TimeZone tz=TimeZone.getDefault();
		// Zone IDs are matched by substring in this order, so "Europe/London" picks the British
		// page. Any other non-empty ID falls back to the US page, and an empty ID returns "". The
		// loop below only logs every available zone ID.
		if(!TextUtils.isEmpty(tz.getID())){
			String id = tz.getID();
			if(id.contains("Australia")){
				timeZone = "https://www.vendor.example/au/en/privacy/";
			}else if(id.contains("Canada")){
				timeZone = "https://www.vendor.example/ca/en/privacy/";
			}else if(id.contains("Tokyo")){
				timeZone = "https://www.vendor.example/jp/ja/privacy/";
			}else if(id.contains("London")){
				timeZone = "https://www.vendor.example/gb/en/privacy/";
			}else if(id.contains("Berlin")){
				timeZone = "https://www.vendor.example/de/de/privacy/";
			}else if(id.contains("Paris")){
				timeZone = "https://www.vendor.example/fr/fr/privacy/";
			}else{
				timeZone = "https://www.vendor.example/us/en/privacy/";
			}
		}
		for(int i=0;i<TimeZone.getAvailableIDs().length;i++){
			Log.e("devlog","-------id--->"+TimeZone.getAvailableIDs()[i]);
		}
		Log.e("devlog","----->"+timeZone);
		return timeZone;
	}
}
