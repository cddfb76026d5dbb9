/*
 * Runs the phone-code login off the UI thread and ends PsLoginPhoneCodeActivity with the outcome.
 * After LoginHelper.login, prompts and USS errors are handed to UI-thread runnables. Otherwise,
 * when requestId is set, an ST is requested and the account is saved before finishWithResult is
 * called.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.analytics.sdk.core.stats.StatsCollector;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;

final class LoginThread2 extends Thread {

	final PsLoginPhoneCodeActivity activity;

    LoginThread2(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    public final void run() {
		long startTime = System.currentTimeMillis();
		
		ApiResult apiResult = LoginHelper.login(activity, activity.accountName, activity.requestId,
				activity.authenCode);
		String message = apiResult.getCode();
		
		// A prompt from the server takes priority over the code check below and ends the thread
		// without finishing the activity.
		if (apiResult.needPrompt) {
			activity.runOnUiThread(new ShowLoginMessageRunnable(this, message));
			return;
		}
		// Only the first three characters are compared, so any code that starts with USS goes to
		// LoginErrorCodeRunnable and anything else is treated as success; a code shorter than
		// three characters makes substring throw.
		String errorCode = message.substring(0,3);
		if (errorCode.equalsIgnoreCase("USS")) {
			LenovoUtils.isEmail(activity.accountName);
			activity.runOnUiThread(new LoginErrorCodeRunnable(this, message));
			return;
		}
		Logger2.logInfo("PsLoginCommonActivity", "Login success !");
		
		Logger2.logDebug("PsLoginCommonActivity", "loginTime:" + (System.currentTimeMillis() - startTime));
		LenovoUtils.isEmail(activity.accountName);
		String statLoginName = activity.accountName;
		
		// 登陆成功，获取ST
		LenovoUtils.isEmail(activity.accountName);
		String statAccountName = activity.accountName;
		StatsCollector statCollector = new StatsCollector();
		
		// With no requestId the ST step is skipped, and a successful ST info is built locally
		// instead.
		if (!TextUtils.isEmpty(activity.requestId)) {
			AccountStorage.putString(activity, "UserName", activity.accountName);
			STInfo stInfo = LoginHelper.requestStInfo(activity, activity.requestId, apiResult.getToken(), null, activity.appPackageName,
					activity.appSign);
			
			if (stInfo.isStinfo()) {
				Logger2.logDebug("PsLoginCommonActivity", "stTime:" + (System.currentTimeMillis() - startTime));
				LenovoUtils.isEmail(activity.accountName);
				String statLoginName2 = activity.accountName;
				
				StatsCollector statCollector2 = new StatsCollector();
				
				// 保存用户信息
				LenovoUtils.isEmail(activity.accountName);
				String statLoginName3 = activity.accountName;
				
				// Account data is stored only after the ST request succeeds, while the UserName
				// string above is written before that request.
				AccountStorage.getInstance().saveUserData(activity, "LenovoUser", "UserName", activity.accountName,
						AuthInfoFactory.getAccountInfo(activity, activity.accountName));
				
				activity.active = true;
				
				activity.runOnUiThread(new HideKeyboardRunnable2(this));
				activity.finishWithResult(true, true, stInfo);
			} else {
				// 加载错误码，弹提示框

				String stErrorCode = stInfo.getErrorCode();
				LenovoUtils.isEmail(activity.accountName);
				String statLoginName4 = activity.accountName;
				// A code that begins with USS-0701 finishes with the first flag true and shows no
				// prompt, unlike the other failures.
				if(stErrorCode.startsWith("USS-0701")){
					activity.finishWithResult(true, false, stInfo);
					return;
				}
				// USS-0195 skips the prompt but still finishes as a failure below.
				if (!stErrorCode.equalsIgnoreCase("USS-0195")) {
					
					// substring(5) removes the first five characters, so "USS-0123" is looked up
					// as "123".
					String prompt = ErrorManager.getInstance().lookupErrorMessage(activity, stErrorCode.substring(5));
					activity.runOnUiThread(new ShowLoginErrorRunnable(this, prompt));
				}
				
				activity.finishWithResult(false, false, stInfo);
			}
		} else {
			activity.runOnUiThread(new HideKeyboardAfterLoginRunnable(this));
			
			activity.finishWithResult(true, true, AuthInfoFactory.createStInfo(true, null, null));
		}
	}
}
