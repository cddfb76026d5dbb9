/*
 * Saves a new nickname to the account server and, on success, shows it in the activity's nickname
 * row. The caller passes the nickname to execute and sets the display text separately with
 * setText. onPreExecute hides the row and shows a loading dialog. An empty error code means
 * success.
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

final class UserIdNickNameTask extends AsyncTask<String, Void, String> {

    private UserIdNickNameTask(MyselfInformationActivity myselfInformationActivity) {
        super();
        activity = myselfInformationActivity;
    }

    /**
     * The byte argument is unused; this constructor only forwards to the private one.
     */
    UserIdNickNameTask(MyselfInformationActivity myselfInformationActivity, byte ignored) {
        this(myselfInformationActivity);
    }

    @Override
    protected final String doInBackground(String params[]) {
        STInfo stinfo = NormalUserAuth.getStData(activity, "lenovoid_example.lenovo.com", false);
        if (!stinfo.isStinfo())
            stinfo = NormalUserAuth.getStData(activity, "lenovoid_example.lenovo.com", true);
        String nickname = params[0];
        String errorCode = AccountApi.setNickName(activity, "lenovoid_example.lenovo.com", stinfo.getSt(), nickname);
        // The cached user id is read once, before any retry. On success it is stored with the
        // nickname only if it is non-empty, so neither value is cached without the other.
        String userId = NormalUserAuth.getCachedUserId(activity);
        // The token has expired: refresh it and retry once
        if ("USS-0540".equalsIgnoreCase(errorCode)) {
            stinfo = NormalUserAuth.getStData(activity, "lenovoid_example.lenovo.com", true);
            errorCode = AccountApi.setNickName(activity, "lenovoid_example.lenovo.com", stinfo.getSt(), nickname);
        }
        if (TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(userId)) {
            activity.payPrefs.putEncryptedString(activity, "Userid", userId);
            activity.payPrefs.putEncryptedString(activity, "nick_name", nickname);
        }
        return errorCode;
    }

    /**
     * Supplies the text shown in the row on success; it is kept apart from the nickname sent to
     * the server.
     */
    public final void setText(String text) {
        this.text = text;
    }

    @Override
    protected final void onPostExecute(String errorCode) {
        // Cleared even when the activity is finishing, so the activity no longer holds this task.
        activity.nicknameTask = null;
        if (!activity.isFinishing()) {
            activity.nickNameView.setVisible(true);
            LoadingDialog2.dismissLoading();
            if (!TextUtils.isEmpty(errorCode)) {
                // Codes with a "USS" prefix are reduced to their number for lookup. For example,
                // "USS-0540".substring(4) is "0540", which parses to 540 and is looked up as
                // "540". A non-numeric rest leaves the code unchanged.
                if (errorCode.substring(0, 3).equalsIgnoreCase("USS")) {
                    try {
                        int errorCodeInt = Integer.valueOf(errorCode.substring(4));
                        errorCode = String.valueOf(errorCodeInt);
                    } catch (Exception e) {
                        // not a numeric code: keep it as it is
                    }
                }
                String message = ErrorManager.getInstance().lookupErrorMessage(activity, errorCode);
                activity.showErrorMessage(message);
            } else {
                activity.nickNameView.setHint(text);
                activity.nickNameView.setValue(text);
            }
        }
        return;
    }

    @Override
    protected final void onPreExecute() {
        activity.nickNameView.setVisible(false);
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_setting_uki_info"));
    }

    private String text;
    final MyselfInformationActivity activity;
}
