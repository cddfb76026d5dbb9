/*
 * Sends the SMS verification request for the real-name screen once a captcha is entered, as an
 * AsyncTask bound to RealnameAuthActivity. onPreExecute reads the trimmed account text and the
 * stored TgtData for curAccountName on the UI thread. doInBackground passes them, with the
 * activity's captchaKey and imageCodeText, to AccountApi.sendVerifyCode. onPostExecute turns the
 * integer result into UI updates.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class CheckImgCodeTask extends AsyncTask {

    final RealnameAuthActivity activity;
    private String inputText;
    private String tgt;

    private CheckImgCodeTask(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    CheckImgCodeTask(RealnameAuthActivity activity, byte unused) {
        this(activity);
    }

    protected final void onPreExecute() {
        // Read here on the UI thread so doInBackground never touches the EditText; the text is
        // trimmed, so surrounding spaces are not sent.
        inputText = activity.accountEdit.getText().toString().trim();
        tgt = AccountStorage.getUserData(activity, "TgtData",
                activity.curAccountName);
    }

    protected final Object doInBackground(Object[] params) {
        return AccountApi.sendVerifyCode(activity, inputText, 6, "+86", tgt,
                activity.captchaKey, activity.imageCodeText);
    }

    /**
     * 0 starts the countdown and closes the captcha dialog if shown. 140 loads a new captcha and
     * shows error5. 160 goes to showImageCodeDialog, and any other code is toasted as its number.
     */
    protected final void onPostExecute(Object result) {
        Integer res = (Integer) result;
        // Called first, before any branch, so the activity's task slot is cleared for every result
        // code.
        RealnameAuthActivity.clearSendSmsTask(activity);
        Logger2.logDebug("RealnameAuthActivity",
                "checkImgCode result:" + res);
        if (res.intValue() == 0) {
            activity.sendCodeCountdown.start();
            Logger2.logInfo("RealnameAuthActivity", "--send---");
            // The dismiss is guarded by the flag, and the flag is reset so that a later success
            // does not dismiss the dialog again.
            if (activity.imageDialogShown) {
                activity.imageDialog.dismiss();
                activity.imageDialogShown = false;
            }
        } else if (res.intValue() == 140) {
            activity.requestImageCode();
            RealnameAuthActivity.showImageCodeError(activity,
                            ResourceUtil.getResourceId(activity, "string",
                                    "lenovouser_register_error5"));
        } else if (res.intValue() == 160) {
            RealnameAuthActivity.showImageCodeDialog(activity);
        } else {
            Toast.makeText(activity, String.valueOf(res), Toast.LENGTH_SHORT).show();
        }
    }
}
