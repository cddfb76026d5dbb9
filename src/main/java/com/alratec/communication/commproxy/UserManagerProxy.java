/*
 * Runs user-account requests against the server: login, reading user info and modifying it. Each
 * request builds a JSON body or URI, sends it through the CommProxyBase helpers or the engine, and
 * routes the reply to one of three response callbacks. Each callback parses the JSON, stores data
 * in mDataStoreEng, maps the server code through translateErrorCode and then calls the caller's
 * HttpsCmdCallback. setDataSyncInterface must be called before updateNotify or any user sync
 * event, because both rely on mDataSyncProxy.
 */
package com.alratec.communication.commproxy;

import android.os.Build;
import android.text.TextUtils;

import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsClientImpl;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.message.LoginResponse;
import com.alratec.communication.message.UserRequest;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.DigestUtils;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class UserManagerProxy extends CommProxyBase {
	/**
	 * The local user timestamp string is appended straight after this path when building the
	 * request URI.
	 */
	private static final String GET_USER_INFO = "user/get_user_info";
	DataSyncProxy mDataSyncProxy;
	/**
	 * Any user-type sync event, whatever its method or body, triggers a fresh getUserInfo. A
	 * successful result is rebroadcast through updateNotify.
	 */
	DataSyncProxy.DataSyncProxyListener mDataSyncMsg = new DataSyncProxy.DataSyncProxyListener() {

		@Override
		public void onDataSync(ConstantDef.DATA_METHOD method, String id, String body) {
			Logger.i("DataSync: method=" + method + "  id=" + id + " content="
					+ body);
			getUserInfo(userinfoGetHttpCallback,0);

		}
	};

	HttpsCmdCallback<UserInfo> userinfoGetHttpCallback = new HttpsCmdCallback<UserInfo>() {

		@Override
		public void onResponse(UserInfo result, int code) {
			if (code == 0) {
				updateNotify(result);
			}
		}
	};
	
	/**
	 * Registers mDataSyncMsg for the user sync type and keeps the proxy, which updateNotify later
	 * dispatches through.
	 */
	void setDataSyncInterface(DataSyncProxy proxy) {
		mDataSyncProxy = proxy;
		proxy.addSyncListener(ConstantDef.DATA_MODULE.SYNC_TYPE_USER, mDataSyncMsg);
	}

	/**
	 * Broadcasts the given user info as an update event with a null id.
	 */
	void updateNotify(UserInfo userInfo) {
		mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_USER, ConstantDef.DATA_METHOD.METHOD_UPDATE,
				 null, userInfo);
	}
	
	// maps server error codes to local result codes
	int translateErrorCode(int code) {
		int err;
		// Example: 41001 becomes 401 and 402 passes through unchanged. Any code not listed,
		// including 0, goes to translateErrorCodeBasic.
		switch (code) {
		case 41001:
			err = 401;
			break;
		case 41013:
			err = 102;
			break;
		case 41004:
			err = 100;
			break;
		case 41005:
			err = 1000;
			break;
		case 402:
			err = 402;
			break;
		default:
			err = translateErrorCodeBasic(code);
			break;
		}
		return err;
	}

	/**
	 * Builds the login JSON by hand. Each makeJsonString call takes a key, a value and a trailing
	 * separator, and the last field uses an empty separator so the object has no trailing comma.
	 */
	private String loginRequest2String(String name, String lenovoId,
			String lenovoToken, String locale, String realm) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(Class2String.makeJsonString("lenovo_id", lenovoId, ","));
		sb.append(Class2String.makeJsonString("user_name", name, ","));
		sb.append(Class2String.makeJsonString("lenovo_token", lenovoToken, ","));
		sb.append(Class2String.makeJsonString("locale", locale, ","));
		sb.append(Class2String.makeJsonString("os", "android", ","));
		sb.append(Class2String.makeJsonString("os_ver", "" + Build.VERSION.SDK_INT, ","));
		sb.append(Class2String.makeJsonString("app_ver",mCommEngine.getApplicationVersion() , ","));
		sb.append(Class2String.makeJsonString("realm", realm, ","));
		// The id field is the MD5 digest of the second argument, not the raw value.
		sb.append(Class2String.makeJsonString("id", DigestUtils.md5(lenovoId), ""));
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Body for the three-field modify request, in the same hand-built JSON form as the login body.
	 */
	private String userModify2String(String userInfo, String locale,
			boolean flag) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(Class2String.makeJsonString("user_info", userInfo, ","));
		sb.append(Class2String.makeJsonString("locale", locale, ","));
		sb.append(Class2String.makeJsonString("push_msg_flag", flag, ""));
		sb.append("}");
		return sb.toString();
	}

	protected UserManagerProxy() {
	}

	@Override
	protected String getProxyName() {
		return UserManagerProxy.class.getName();
	}

	@Override
	protected String getRequestMessageType() {
		return "user_management";
	}

	@Override
	protected String getResponseMessageType() {
		return "user_management_ack";
	}

	/**
	 * The cookie must be the CallbackContext made by modifyUser. It carries the UserRequest that
	 * was sent and the caller's callback.
	 */
	HttpsResponseCallback modifyResponseCallback = new HttpsResponseCallback() {

		@Override
		public void onResponse(Object cookie, String str, int code,
				IOException e) {
			int err = code;
			Logger.i2file("modify response:" + str);
			UserRequest savedCmd = null;
			HttpsCmdCallback<Integer> callback = null;

			// Without a context the caller cannot be reached, so the reply is dropped after
			// printing a stack trace.
			if (cookie == null) {
				new Throwable("Callback context must not be null")
						.printStackTrace();
				return;
			} else {
				CallbackContext context = (CallbackContext) cookie;
				savedCmd = (UserRequest) context.getSavedCmd();
				callback = (HttpsCmdCallback<Integer>) context
						.getUpLayerContext();
			}
			if (code == 200) {
				try {
					JSONObject json = new JSONObject(str);
					err = json.getInt("code");
					if (err == 0) {
						long ts =json.getLong("ts");
						// The reply must contain an integer flag. Without one getInt throws, the
						// request is reported as 390 and nothing is stored.
						json.getInt("flag");
						mDataStoreEng.updateUserInfo(savedCmd,ts);
					}
					err = translateErrorCode(err);
				} catch (Exception ex) {
					err = 390;
				}
				
			}
			if (callback != null) {
				// Result and code are both the error value. It is the translated code after a 200
				// reply, or the raw HTTP status otherwise.
				callback.onResponse(err, err);
			}
		}
	};

	/**
	 * Here the cookie is the caller's callback itself, as passed by login. user stays null unless
	 * the server code is 0.
	 */
	HttpsResponseCallback loginResponseCallback = new HttpsResponseCallback() {

		@Override
		public void onResponse(Object cookie, String str, int code,
				IOException e) {
			int err = code;
			Logger.i2file("Login response;code="+code);
			LoginResponse user = null;
			if (code == 200) {
				try {
					JSONObject json = new JSONObject(str);
					err = json.getInt("code");
					if (err == 0) {
						user = new LoginResponse();
						user.fromString(json.getJSONObject("user"),
								"LoginResponse");
					}
					err = translateErrorCode(err);
				} catch (Exception ex) {
					err = 390;
				}
			}
			HttpsCmdCallback<LoginResponse> callback = (HttpsCmdCallback<LoginResponse>) cookie;
			if (callback != null) {
				callback.onResponse(user, err);
			}
		}
	};

	/**
	 * On success the parsed user is saved together with the server ts before the caller is called.
	 */
	HttpsResponseCallback getUserInfoCallback = new HttpsResponseCallback() {

		@Override
		public void onResponse(Object cookie, String str, int code,
				IOException e) {
			int err = code;
			long ts;
			Logger.i2file("response:" + str);
			UserInfo user = null;
			if (code == 200) {
				try {
					JSONObject json = new JSONObject(str);
					err = json.getInt("code");
					if (err == 0) {
						ts = json.getLong("ts");
						user = new UserInfo();
						user.fromString(json.getJSONObject("user"),
								"UserInfo");
						mDataStoreEng.saveUserInfo(user, ts);
					}
					err = translateErrorCode(err);
				} catch (Exception ex) {
				}
				// Any 200 reply that yields no parsed user reports 390. This replaces the
				// translated server code, so only a successful reply keeps translateErrorCode's
				// result.
				if (user == null) {
					err = 390;
				}
			}
			HttpsCmdCallback<UserInfo> callback = (HttpsCmdCallback<UserInfo>) cookie;
			if (callback != null) {
				callback.onResponse(user, err);
			}
		}
	};

	/**
	 * The request goes through doHttpRequestDirect to fetch/user_key as a POST, with the locale
	 * also sent as a header.
	 */
	public int login(String userName, String lenovoId, String lenovoToken,
			String locale, HttpsCmdCallback<LoginResponse> callback, int timeout, String realm) {
		int err;
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("locale", locale);
		String realm1;
		
		// An empty or null realm is replaced by a fixed default string before the body is built.
		if (TextUtils.isEmpty(realm)) {
			realm1 = "YOUR_REALM";
		} else {
			realm1 = realm;
		}
		String content = loginRequest2String(userName, lenovoId,
				lenovoToken, locale, realm1);
		Logger.d("Login,request");
		err = mCommEngine.doHttpRequestDirect(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_POST, "fetch/user_key", header,
				content, loginResponseCallback, callback, timeout);
		return err;
	}

	/**
	 * Returns -5 without sending anything when the engine has no user id. Otherwise it returns the
	 * result of doPut.
	 */
	public int modifyUser(String userInfo, String locale, boolean pushFlag,
			HttpsCmdCallback<Integer> callback, int timeout) {
		String content;
		String uri;
		int err;
		UserRequest savedCmd = new UserRequest();
		savedCmd.setPushMsgFlag(pushFlag);
		savedCmd.setLocale(locale);
		savedCmd.setUserInfo(userInfo);
		String userId = mCommEngine.getUserId();
		if (userId != null) {
			content = userModify2String(userInfo, locale, pushFlag);
			String timeStamp = mDataStoreEng
					.getLocalTimeStamp(DataStoreEngine.TS_TYPE_USER);
			// The PUT path is user/ followed by the user id and then the local user timestamp
			// string.
			uri = userId + timeStamp;
			CallbackContext context = new CallbackContext(callback, savedCmd);
			err = doPut("user/" + uri, null, content,
					modifyResponseCallback, context, timeout);
		} else {
			err = -5;
		}

		return err;
	}
	
	/**
	 * Unlike the overload above, this one fixes the locale to en and also sends the OTA flag, the
	 * nickname and the image URL. The saved request stored on success does not include the
	 * nickname or the image.
	 */
	public int modifyUser(final UserInfo newinfo, boolean otaOptionChanged, HttpsCmdCallback<Integer> callback, int timeout){
	    final String preferLang = "en";
        String uri;
        int err;
        UserRequest savedCmd = new UserRequest();
        savedCmd.setPushMsgFlag(newinfo.getPushMsgFlag());
        savedCmd.setLocale(preferLang);
        savedCmd.setUserInfo(newinfo.getUserInfo());
        savedCmd.setOta_auto_update_flag(otaOptionChanged);
        
        String userId = mCommEngine.getUserId();
        if (userId != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append(Class2String.makeJsonString("user_info", newinfo.getUserInfo(), ","));
            sb.append(Class2String.makeJsonString("locale", preferLang, ","));
            sb.append(Class2String.makeJsonString("push_msg_flag", newinfo.getPushMsgFlag(), ","));
            sb.append(Class2String.makeJsonString("ota_auto_update_flag", otaOptionChanged, ","));
            sb.append(Class2String.makeJsonString("nick_name", newinfo.getNickName(), ","));
            sb.append(Class2String.makeJsonString("img_url", newinfo.getImg_url(), ""));
            sb.append("}");
            String timeStamp = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_USER);
            uri = userId + timeStamp;
            CallbackContext context = new CallbackContext(callback, savedCmd);
            err = doPut("user/" + uri, null, sb.toString(), modifyResponseCallback, context,
                    timeout);
        } else {
            err = -5;
        }

        return err;
	}

	public int getUserInfo(HttpsCmdCallback<UserInfo> callback, int timeout) {
		String timeStamp = mDataStoreEng
		        .getLocalTimeStamp(DataStoreEngine.TS_TYPE_USER);
		    return doGet(GET_USER_INFO+timeStamp, null, null,
		            getUserInfoCallback, callback, timeout);
   	}
   
	/**
	 * Returns 2 when it answers from the cache without a request. Otherwise it returns the result
	 * of doGet.
	 */
	public int getUserInfo(HttpsCmdCallback<UserInfo> callback,boolean forceRefresh, int timeout) {
		// A forced refresh asks with ts=0 instead of the local timestamp.
		String content = "?ts=0";
		UserInfo userInfo;
		// When not forced, a cached DataPool user is delivered at once with code 0.
		if(!forceRefresh) {
			userInfo = DataPool.getMyUserInfo();
			if(userInfo != null) {
				if( callback != null)
					callback.onResponse(userInfo, 0);
				return 2;
			}
			content = mDataStoreEng
		        .getLocalTimeStamp(DataStoreEngine.TS_TYPE_USER);
		}
	    return doGet(GET_USER_INFO+content, null, null, getUserInfoCallback, callback, timeout);
	}
}
