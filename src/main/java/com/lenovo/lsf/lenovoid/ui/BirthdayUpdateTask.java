/*
 * Saves a new birthday to the account server off the UI thread. onPreExecute hides the birthday
 * row and shows a loading dialog, doInBackground gets a token and calls the server, and
 * onPostExecute restores the row and reports any error. An empty error code means success, and
 * only then is the value cached in the activity's encrypted preferences under "birthday".
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class BirthdayUpdateTask extends AsyncTask<String, Void, String> {

    private BirthdayUpdateTask(MyselfInformationActivity myselfInformationActivity) {
        super();
        activity = myselfInformationActivity;
    }

    /**
     * The byte argument is unused; this constructor only forwards to the private one.
     */
    BirthdayUpdateTask(MyselfInformationActivity myselfInformationActivity, byte ignored) {
        this(myselfInformationActivity);
    }

    @Override
    protected final String doInBackground(String params[]) {
        // The first call passes false. If that does not give a usable token, the call is repeated
        // with true, the same argument the expiry retry below uses.
        STInfo stinfo = NormalUserAuth.getStData(activity, "lenovoid_example.lenovo.com", false);
        if (!stinfo.isStinfo())
            stinfo = NormalUserAuth.getStData(activity, "lenovoid_example.lenovo.com", true);
        String str = params[0];
        String errorCode = AccountApi.setBirthday(activity, "lenovoid_example.lenovo.com", stinfo.getSt(), str);
        // The token has expired: refresh it and retry once
        if ("USS-0540".equalsIgnoreCase(errorCode)) {
            stinfo = NormalUserAuth.getStData(activity, "lenovoid_example.lenovo.com", true);
            errorCode = AccountApi.setBirthday(activity, "lenovoid_example.lenovo.com", stinfo.getSt(), str);
        }
        // Caching only on success keeps the stored birthday in step with what the server accepted.
        if (TextUtils.isEmpty(errorCode))
            activity.payPrefs.putEncryptedString(activity, "birthday", str);
        return errorCode;
    }

    @Override
    protected final void onPostExecute(String errorCode) {
        // Cleared before the finishing check, so the activity drops its task reference even while
        // closing; only the view updates are skipped then.
        activity.birthdayTask = null;
        if (!activity.isFinishing()) {
            activity.birthdayView.setVisible(true);
            LoadingDialog2.dismissLoading();
            if (!TextUtils.isEmpty(errorCode)) {
                String message = ErrorManager.getInstance().lookupErrorMessage(activity, errorCode);
                activity.showErrorMessage(message);
            }
        }
        return;
    }

    @Override
    protected final void onPreExecute() {
        activity.birthdayView.setVisible(false);
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_setting_uki_info"));
    }

    final MyselfInformationActivity activity;
}
