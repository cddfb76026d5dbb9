/*
 * Keeps the local gadget type catalogue up to date in two steps. listGadgetType asks the server
 * for a download URL, version string and timestamp, and zipGadgetTypeCallback then chooses one of
 * three paths: reload the cached file when the version matches the one in SharedPreferences,
 * report 304 when the timestamp is unchanged, or download. getZippedGadgetTypeData refuses a
 * download whose major version differs from the stored list, and otherwise fetches the zipped
 * bytes. zipGadgetTrueData unzips and parses them, then saves the file, the version string and the
 * data store list. zipRequestTimes is shared state that limits how often a failed download is
 * retried.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsByteDataResponse;
import com.alratec.communication.http.HttpsClientImpl;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.ZipUtil;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.utils.GadgetTypeUtil;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GadgetTypeManagerProxy extends CommProxyBase {
    // URI for list gadgets
    public static final String GADGET_TYPE_LIST_URI = "gadget_type";
    /**
     * listGadgetType appends the local timestamp string directly to this path, with no separator.
     */
    public static final String GADGET_TYPE_ZIP_LIST ="gadget/type/url";
    /**
     * Retry counter for failed downloads; zipGadgetTypeCallback resets it to 0 before each new
     * download. Trace: failures at counts 0, 1 and 2 each retry, so there are at most four
     * attempts before the error is reported.
     */
    int zipRequestTimes = 0;

    HttpsByteDataResponse zipGadgetTrueData = new HttpsByteDataResponse() {
        @Override
        public void onProcessing(Object obj, int total_size_int, long total_len, long total_size) {
        }

        @Override
        public void onResponse(Object obj, String responseStr, int retCode, IOException exception) {
        	
        }

        @Override
        public void onByteResponse(Object obj, byte[] response, int retCode, IOException exception) {
            HttpsCmdCallback<GadgetType[]> callback = null;
            String ver = null;
            int errorCode = retCode;
            GadgetType[] gadgetTypes = null;
            if (obj != null) {
            	// obj is the CallbackContext built in getZippedGadgetTypeData, which carries the
            	// caller's callback and the download URL as the saved command.
            	CallbackContext obj1 = (CallbackContext)obj;
            	callback = (HttpsCmdCallback<GadgetType[]>) obj1.getUpLayerContext();
            	ver = (String)obj1.getSavedCmd();
            }
            
            if (retCode == 200) {
                try {
                    String str = ZipUtil.extractData(response);
                    Logger.longLogD("deviceList",str);
                    JSONObject jsonObj = new JSONObject(str);
                    int result = jsonObj.getInt("code");
                    if (result == 0) {
                    	String ver_ = jsonObj.getString("ver");
                        // The major version is the text between the first character and the first
                        // dot; for example "v2.10" gives "2". A ver with no dot throws, and the
                        // outcome becomes 390.
                        String version = ver_.substring(1, ver_.indexOf('.'));
                        
                        gadgetTypes = getGadgetTypeArray(jsonObj, version);
                        Logger.e(" zipGadgetTrueData type num="+gadgetTypes.length);
                        long ts = jsonObj.getLong("ts");
                        // The unzipped text is written to file only after it parses.
                        // readGadgetTypeFromFile later rereads this same JSON.
                        GadgetTypeUtil.saveGadgetTypeList(mCommEngine.getApplicationVersion(), str,
                                mCommEngine.getGadgetTypeFolderPath());
                        // The full version string, such as "v2.10", is stored, not the major part.
                        SharedPreferencesUtil.put("gadgetList_version", ver_);
                        mDataStoreEng.updateGadgetTypeList(gadgetTypes, ts);
                    }
                    errorCode = translateErrorCode(result);
                } catch (Exception ex) {
                    errorCode = 390;
                }
            }else if(zipRequestTimes<3){
            	Logger.e(" jdoe hello  ver is null");
            	zipRequestTimes++;
            	getZippedGadgetTypeData(null,ver,callback);
            	return;
            }else{
            	Logger.e("load static form failed");
            }
            if (callback != null)
                callback.onResponse(gadgetTypes, errorCode);
        }

    };
    
    HttpsResponseCallback zipGadgetTypeCallback = new HttpsResponseCallback() {
    	@Override
        public void onResponse(Object obj, String response, int retCode, IOException exception) {
    		String downloadUrl = null;
    		int errorCode = retCode;
    		HttpsCmdCallback<GadgetType[]> callback = null;
    		
    		// doHttpRequestDirect hands back the caller's callback itself, not a CallbackContext,
    		// so it is cast directly.
    		callback = (HttpsCmdCallback<GadgetType[]>)obj;
    		
        	if (retCode == 200) {
        		Logger.d("typeResponse= zipGadgetTypeCallback : "+response);
        		try {
        			JSONObject json = new JSONObject(response);

				    int code = json.getInt("code");
				    if (code == 0) {
				    	downloadUrl = json.getString("url");
	
				    	String newVer = json.getString("ver");
						Logger.d("gadgetList ver--->"+newVer);
						Logger.d("gadgetList ver cache---->"+SharedPreferencesUtil.get("gadgetList_version"));
						//表明本地有缓存数据
						if(newVer.equals(SharedPreferencesUtil.get("gadgetList_version"))){
							Logger.e("zipGadgetTypeCallback-----> appVersion :"+CommunicationEngine.getInstance().getApplicationVersion()+"\n filePath : "+CommunicationEngine.getInstance().getGadgetTypeFolderPath());
							readGadgetTypeFromFile(CommunicationEngine.getInstance().getApplicationVersion(), CommunicationEngine.getInstance().getGadgetTypeFolderPath());
							if (callback != null) {
								callback.onResponse(mDataStoreEng.getGadgetTypeList(), 0);
							}
							return;
						}
						
				    	String newVersion = newVer.substring(1, newVer.indexOf('.'));
				    	
				    	long ts = json.getLong("ts");
				    	long loclTs = mDataStoreEng.getModuleTimeStamp(DataStoreEngine.TS_TYPE_GADGET_TYPE);
				    	Logger.d("ts="+ts+"/local ts="+loclTs);
				    	// An unchanged timestamp is reported as 304. Otherwise the download
				    	// starts, and its outcome reaches the caller through zipGadgetTrueData.
				    	if (downloadUrl == null || ts == loclTs) {
				    		// no change at server
				    		code = 304;
				    	} else {
				    		zipRequestTimes = 0;
				    		getZippedGadgetTypeData(newVersion, downloadUrl, callback);
				    	}
				    }
				    errorCode = translateErrorCode(code);
        		} catch (Exception ex) {
        			errorCode = 390;
        		}
            }
        	// The caller hears from this method only when the translated code is nonzero; the
        	// cache path has already returned, and a started download reports on its own.
        	if(errorCode != 0) {
        		Logger.e("typeResponse= zipGadgetTypeCallback : "+errorCode);
        		callback = (HttpsCmdCallback<GadgetType[]>)obj;
        		if(callback != null) {
        			callback.onResponse(null, errorCode);
        		}
        	}
        }
    };

    @Override
    protected String getProxyName() {
        return GadgetTypeManagerProxy.class.getName();
    }

    @Override
    protected String getRequestMessageType() {
        return "gadget_type_management";
    }

    @Override
    protected String getResponseMessageType() {
        return "gadget_type_management_ack";
    }

    /**
     * Example: 50104 becomes 100; other codes use translateErrorCodeBasic.
     */
    private int translateErrorCode(int errorCode) {
        switch (errorCode) {
            case 50104:
                return 100;
            default:
                return translateErrorCodeBasic(errorCode);
        }
    }

    /**
     * Returns null on a missing or empty list or on any element failure. Each element gets the
     * same major version, and getZippedGadgetTypeData reads it back from element 0.
     */
    private GadgetType[] getGadgetTypeArray(JSONObject jObject, String version) {
        GadgetType[] gadgetTypes = null;
        try {
            JSONArray jList = jObject.getJSONArray("gadget_type_list");
            if (jList != null && jList.length() > 0) {
            	gadgetTypes = new GadgetType[jList.length()];
                for (int i = 0; i < jList.length(); i++) {
                	gadgetTypes[i] = new GadgetType();
                    JSONObject jobj = jList.getJSONObject(i);
                    gadgetTypes[i].fromString(jobj, "GadgetType");
                    gadgetTypes[i].setVersion(version);
                }
            }
        } catch (Exception e) {
            gadgetTypes = null;
        }
        return gadgetTypes;
    }

    /**
     * @param newVer : version of the new list, or null to skip the version check
     * @param downUrl : download url of the zipped list
     * @param callback
     */
    private void getZippedGadgetTypeData(String newVer,
            String downUrl, HttpsCmdCallback<GadgetType[]> callback) {
    	// The URL is kept in the context so a retry in zipGadgetTrueData can request the same
    	// address again.
    	CallbackContext obj = new CallbackContext(callback, downUrl);
    	// A null version, used on retries, skips the version comparison.
    	if(newVer!=null){
	        GadgetType[] curGadgetTypeList = mDataStoreEng.getGadgetTypeList();
	        if(curGadgetTypeList!=null && curGadgetTypeList.length>0) {
	            String currVersion = curGadgetTypeList[0].getVersion();
	            Logger.d("curr Version:"+currVersion+ "  new version:"+newVer);
	            //当前就版本不一致，需要提示更新客户端
	            if (currVersion != null && !newVer.equals(currVersion)) {
	                Logger.d("Version increased, do not update");
	                mCommEngine.notifyForceUpdate();
	                if (callback != null) {
	                    callback.onResponse(null, 20);
	                }
	                return;
	            }
	        }
    	}
        // The app language is sent both as a locale query parameter and as a locale header.
        String downUrlLocal = downUrl + "?locale=" + mCommEngine.readAppLanguage();
        Logger.d("get data from:" + downUrlLocal);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("locale", mCommEngine.readAppLanguage());
        mCommEngine.doHttpRequestByteData(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_GET, downUrlLocal, headers, "", zipGadgetTrueData, obj);
    }

    /**
     * listGadgetType is used to inquiry supported gadget type
     * 
     * @param mCallback
     *            : callback implementation
     * @param requestCode
     * @return error code
     */
    public int listGadgetType(HttpsCmdCallback<GadgetType[]> mCallback, int requestCode) {
    	String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET_TYPE);
    	HashMap<String, String> headers = new HashMap<String, String>();
    	headers.put("locale", mCommEngine.readAppLanguage());
    	// The local timestamp is concatenated onto the path, and the caller's callback becomes the
    	// context handed to zipGadgetTypeCallback.
    	return mCommEngine.doHttpRequestDirect(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_GET, GADGET_TYPE_ZIP_LIST+ts, headers, "", zipGadgetTypeCallback,  mCallback,  requestCode);
    }
    
    /**
     * Reloads the JSON saved by zipGadgetTrueData into the data store. Failures are only logged,
     * so the store keeps its previous list.
     */
    public void readGadgetTypeFromFile(String app_version, String path) {
    	try {
			String str = GadgetTypeUtil.readGadgetTypeList(app_version, path);
			JSONObject jsonObj = new JSONObject(str);
	        int result = jsonObj.getInt("code");
	        String ver = jsonObj.getString("ver");
            // ver is parsed before code is checked, so a missing or dotless ver aborts the reload
            // even when code is nonzero.
            String version = ver.substring(1, ver.indexOf('.'));
	        if (result == 0) {
		            GadgetType[] gadgetTypes = getGadgetTypeArray(jsonObj, version);
		            Logger.d("readGadgetTypeFromFile  type num="+gadgetTypes.length);
		            long ts = jsonObj.getLong("ts");
		            mDataStoreEng.updateGadgetTypeList(gadgetTypes, ts);
	    	}
	        
		} catch (Exception e) {
			Logger.d("readGadgetTypeFromFile "+e.getMessage());
		}
    }
    
}
