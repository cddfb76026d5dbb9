/*
 * Submits real-name authentication for RealnameAuthActivity in the background. doInBackground
 * fetches an ST through NormalUserAuth and passes its token, with the first two string parameters,
 * to AccountApi.realnameAuthenticate. onPostExecute clears the activity's task reference, shows a
 * toast or an error for the returned string, and dismisses progressDialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

final class RealnameAuthTask extends AsyncTask {

    final RealnameAuthActivity activity;

    private RealnameAuthTask(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    RealnameAuthTask(RealnameAuthActivity activity, byte unused) {
        this(activity);
    }

    protected final Object doInBackground(Object[] params) {
        String[] values = (String[]) params;
        // With fewer than two values, or a null array, no request is made and null is returned,
        // which falls to the last branch in onPostExecute.
        if (values != null && values.length >= 2) {
            STInfo stInfo = NormalUserAuth.getStData(activity,
                    "realm.example", true);
            return AccountApi.realnameAuthenticate(activity,
                    "realm.example", stInfo.getSt(), values[0],
                    values[1], "+86");
        }
        return null;
    }

    protected final void onPostExecute(Object result) {
        String resultStr = (String) result;
        RealnameAuthActivity.clearAuthTask(activity);
        Logger2.logDebug("RealnameAuthActivity", "RealNameTask:"
                + resultStr);
        // Only "1" finishes the activity. "-1" and "USS-0140" keep it open with their own
        // messages, and any other string, including null, gets the failure toast.
        if ("1".equals(resultStr)) {
            ToastUtil.showToast(activity,
                    "realname_authenticate_success");
            activity.progressDialog.dismiss();
            activity.finish();
        } else if ("-1".equals(resultStr)) {
        	ToastUtil.showToast(activity,
                            "realname_already");
            activity.progressDialog.dismiss();
        } else if ("USS-0140".equals(resultStr)) {
            RealnameAuthActivity.showError(activity,
                            ResourceUtil.getResourceId(activity, "string",
                                    "string_wrong_captcha"));
            activity.progressDialog.dismiss();
        } else {
            Logger2.logDebug("RealnameAuthActivity", resultStr);
            ToastUtil.showToast(activity,
                            "realname_authenticate_fail");
            activity.progressDialog.dismiss();
        }
    }
}
