/*
 * Drives the phone registration screen's UI around the register task. A progress update changes
 * the dialog message to the registered-and-logging-in text. Completion returns the task's result
 * intent and finishes the activity. Cancellation maps the error code to a string resource and
 * shows it on the form.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.Locale;

final class RegistByPhoneLoginTask extends RegisterTask {
    final RegistByPhoneActivitySecondStep activity5;

    private RegistByPhoneLoginTask(RegistByPhoneActivitySecondStep activity) {
        super(activity);
        activity5 = activity;
    }

    protected final void onCancelled() {
        try {
            // If dismissing the progress dialog throws either exception, the activity's task
            // reference is cleared and no error is shown.
            activity5.dismissRegisterProgress();
        } catch (IllegalArgumentException e) {
            Logger2.logDebug("RegistByPhoneActivity", e.toString());
            RegistByPhoneActivitySecondStep.clearRegisterTask(activity5);
            return;
        } catch (AndroidRuntimeException e) {
            Logger2.logDebug("RegistByPhoneActivity", e.toString());
            RegistByPhoneActivitySecondStep.clearRegisterTask(activity5);
            return;
        }
        // An empty or null code shows nothing after the dialog is dismissed.
        String status = getErrorCode();
        if (!TextUtils.isEmpty(status)) {
            // The resource name is derived from the code. For example, "USS-0140" becomes
            // "uss_0140", so "com_lenovo_lsf_error_uss_0140" is looked up.
            String error = getErrorCode().replace("-", "_").toLowerCase(Locale.US);
            int resId = ResourceUtil.getResourceIdByName(activity5.getBaseContext(), "string", "com_lenovo_lsf_error_" + error);
            // A code with no matching string falls back to the generic network error message.
            if (resId <= 0) {
                resId = ResourceUtil.getResourceIdByName(activity5.getBaseContext(), "string", "com_lenovo_lsf_error_net_exception");
            }
            // A wrong captcha is marked on the code field itself: the field gets focus and an
            // error background, a message appears, and errorShown is set.
            if ("uss-0140".equalsIgnoreCase(status)) {
                activity5.verifyCodeEditText.requestFocus();
                activity5.verifyCodeEditText.setBackgroundResource(ResourceUtil.getResourceId(activity5,
                        "drawable", "edite_background_error"));
                activity5.errorMessage.setText(ResourceUtil.getResourceIdByName(activity5.getBaseContext(),
                        "string", "com_lenovo_lsf_string_wrong_captcha"));
                activity5.errorMessage.setVisibility(View.VISIBLE);
                activity5.errorShown = true;
            } else {
                activity5.showFieldError(resId, null);
            }
        }
    }

    protected final void onProgressUpdate(Object[] values) {
        // The message is changed only while the progress dialog exists.
        if (activity5.progressDialog != null) {
            DialogUtil.setMessage(activity5.progressDialog, activity5.getString(
                            ResourceUtil.getResourceIdByName(activity5,
                                    "string", "com_lenovo_lsf_string_regist_sucess_and_login")));
        }
    }

    protected final void onPostExecute(Object result) {
        activity5.dismissRegisterProgress();
        // The intent from getResult() is passed back with RESULT_OK before the activity finishes.
        Intent intent = getResult();
        activity5.setResult(Activity.RESULT_OK, intent);
        activity5.finish();
    }

    RegistByPhoneLoginTask(RegistByPhoneActivitySecondStep activity, byte b) {
        this(activity);
    }
}
