package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests an SMS code for phone, sending the typed captcha code with the captcha key in
 * captchaKey, then reports to smsCodeHandler.
 */
final class PhoneRegisterTask extends AsyncTask {

	final PsLoginPhoneCodeActivity activity;
	private String phone;
	private String code;

    protected final void onPreExecute() {
    }

    protected final Object doInBackground(Object params[]) {
        return AccountApi.sendSmsCode(activity.getBaseContext(), phone, "realm.example", activity.captchaKey, code);
    }

    /**
     * clearSmsTask always runs first. Null shows error6; status 1 posts "right"; another status
     * with a message shows it and posts "mistake". An empty message still posts "right", and bad
     * JSON shows error6 and posts "mistake".
     */
    protected final void onPostExecute(Object result) {
        String phoneObj = (String)result;
        PsLoginPhoneCodeActivity.clearSmsTask(activity);
        JSONObject jobj;
        int statues = -1;
        if (phoneObj != null) {
            try {
				jobj = new JSONObject(phoneObj);
				statues = jobj.optInt("status", -1);	
	        	Message msg = new Message();
				msg.obj = "right";
				if (statues != 1) {
					
					activity.requestConfig();
					activity.pendingText = jobj.optString("message"); // 获取message提示信息
                    if (!TextUtils.isEmpty(activity.pendingText)) {
                        PsLoginPhoneCodeActivity.showErrorText(activity, activity.pendingText);
                        msg.obj = "mistake";
                        activity.smsCodeHandler.sendMessage(msg);
                        return;
                        
                    }
				}
	        	activity.smsCodeHandler.sendMessage(msg);
            } catch (JSONException e) {
            	activity.showError(ResourceUtil.getResourceId(activity, "string", "lenovouser_register_error6"));
            	Message errMsg = new Message();
            	errMsg.obj = "mistake";
            	activity.smsCodeHandler.sendMessage(errMsg);
            	
            }
        } else {
        	activity.showError(ResourceUtil.getResourceId(activity, "string", "lenovouser_register_error6"));
        }
         
    }

    public PhoneRegisterTask(PsLoginPhoneCodeActivity activity, String phone,String code) {
        this.activity = activity;
    	this.phone = phone;
    	this.code = code;
    }
}
