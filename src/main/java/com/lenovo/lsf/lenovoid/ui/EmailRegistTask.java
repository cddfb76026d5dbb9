/*
 * Registers an account by email and then logs the new user in, storing the resulting auth info
 * with setResult. In regist, a return code of 0 publishes progress, logs in through LoginHelper
 * and yields true. Any other code stores "USS-0" plus the code and cancels the task, so AsyncTask
 * calls onCancelled instead of onPostExecute. Both callbacks close the progress dialog and notify
 * the activity. onCancelled also turns the error code into a string resource, shows it, and
 * reloads the captcha.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.Locale;

final class EmailRegistTask extends RegisterTask{


    /**
     * Kept as the email activity type so its registration-screen members can be reached; the
     * superclass receives the same object.
     */
    final RegistByEmailActivity activity2;

    @Override
    protected final void onProgressUpdate(Object... values) {
        // Reached through publishProgress(true) after registration succeeds and before login, to
        // change the dialog text; if there is no dialog, nothing changes.
        if (activity2.progressDialog != null) {
            DialogUtil.setMessage(activity2.progressDialog, activity2.getString(
                    ResourceUtil.getResourceIdByName(activity2, "string", "com_lenovo_lsf_string_regist_sucess_and_login")));
        }
    }

    public EmailRegistTask(RegistByEmailActivity activity) {
        super(activity);
        activity2 = activity;;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // This is regist's return value, true whenever registration returned 0, even if the login
        // that followed failed.
        Boolean logined = (Boolean) result;
        Logger2.debug("regist finish, logined:" + logined);
        // Any exception from dismissing is printed and ignored; the finally block still tells the
        // activity that the dialog is gone.
        try{
            activity2.progressDialog.dismiss();
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            RegistByEmailActivity.onDialogDismissed(activity2);
        }

        if (logined) {
            RegistByEmailActivity.onRegistSuccess(activity2);
        } else {
            RegistByEmailActivity.onRegistEnd(activity2);
        }
    }

    /**
     * regist ends a failed register through cancel(false), with the error code stored via
     * setErrorCode.
     */
    @Override
    protected final void onCancelled() {
        Logger2.debug("regist cancelled");
        // If dismissing throws either exception, the activity is still notified, but the early
        // return skips the error message and the captcha refresh.
        try{
            activity2.progressDialog.dismiss();
        }catch(IllegalArgumentException e){
            Logger2.logDebug("RegistByEmailActivity", e.toString());
            RegistByEmailActivity.onDialogDismissed(activity2);
            RegistByEmailActivity.onRegistEnd(activity2);
            return;
        }catch(AndroidRuntimeException e){
            Logger2.logDebug("RegistByEmailActivity", e.toString());
            RegistByEmailActivity.onDialogDismissed(activity2);
            RegistByEmailActivity.onRegistEnd(activity2);
            return;
        }

        RegistByEmailActivity.onDialogDismissed(activity2);
        RegistByEmailActivity.onRegistEnd(activity2);
        String errorName = this.getErrorCode();
        if(!TextUtils.isEmpty(errorName)){
            // For example, "USS-0140" becomes "uss_0140", which is looked up as the string
            // resource "com_lenovo_lsf_error_uss_0140".
            String name = this.getErrorCode().toLowerCase(Locale.US).replace("-", "_");
            int i = ResourceUtil.getResourceIdByName(activity2.getBaseContext(),
                    "string", "com_lenovo_lsf_error_".concat(name));
            // If no matching resource is found (an id that isn't positive), the network-exception
            // message is used instead.
            if (i <= 0) {
                i = ResourceUtil.getResourceIdByName(activity2.getBaseContext(),
                        "string", "com_lenovo_lsf_error_net_exception");
            }
            // This code is shown as an error on the captcha field; every other code goes through
            // the generic showError.
            if ("uss-0140".equalsIgnoreCase(errorName)) {
                RegistByEmailActivity.showFieldError(activity2, i, RegistByEmailActivity.ErrorField.CAPTCHA);
            }else{
                activity2.showError(i);
            }
        }
        // The captcha is reloaded after every failure that gets this far, so the next attempt uses
        // a new image.
        activity2.refreshCaptcha();
    }

    @Override
    protected final Boolean regist(String... args) {
        Boolean logined = false;

        // Only the result code is used: 0 means success and anything else leads to cancellation
        // below. args[0] and args[1] are reused as the login name and password.
        int ret = AccountApi.register(activity2.getBaseContext(), args[0], args[1], args[2], args[3], args[4]);

        if (ret == 0) {
            publishProgress(true);
            // The account type is derived from the account name itself.
            int accountType = LenovoUtils.getAccountType(args[0]);
            ApiResult result = LoginHelper.login(activity2.getBaseContext(),//注册完，做登陆动作，而登陆动作由LoginHelper来处理
                    args[0], args[1], accountType, false, activity2.realmId);

            if (!result.failed) {
                // With a realm, an ST is fetched for the logged-in user, and the login token is
                // used if that fetch has no ST info. Without a realm, the token is wrapped
                // directly.
                if (activity2.realmId != null) {
                    String userName = NormalUserAuth.getAccountName(activity2);
                    STInfo stInfo = NormalUserAuth.fetchStInfo(activity2, activity2.realmId,
                            userName, true, activity2.realmParams);
                    if (!stInfo.isStinfo()) {
                        setResult(AuthInfoFactory.createStInfo(true,
                                result.getToken(), null));
                    } else {
                        setResult(stInfo);
                    }
                } else {
                    setResult(AuthInfoFactory.createStInfo(true,
                            result.getToken(), null));
                }
            }

            logined = true;
        }else{
            // For example, ret 140 gives "USS-0140", which matches the captcha-field branch in
            // onCancelled.
            setErrorCode("USS-0"+ret);
            // cancel(false) does not interrupt the running work; false is still returned, and the
            // task then ends in onCancelled.
            cancel(false);
        }

        return logined;
    }
}
