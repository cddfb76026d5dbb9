/*
 * Loads the user profile on a worker thread using a service ticket for the realm. On the main
 * thread it always tells the activity that loading ended before using the result. The nickname is
 * shown and stored, along with the cached user id, only when the activity is still open, the reply
 * has no error code and the nickname is non-empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ProfileResponse;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;

final class UserInfoTask extends AsyncTask {
    final ApkAccountInfoActivity activity;

    private UserInfoTask(ApkAccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    UserInfoTask(ApkAccountInfoActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String realm = "account-service.example";
        STInfo stInfo = NormalUserAuth.getStData(activity, realm, true);
        String st = stInfo.getSt();
        return AccountApi.getProfile(activity, realm, st);
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        ProfileResponse profile = (ProfileResponse) result;
        ApkAccountInfoActivity.onUserInfoLoaded(activity);
        if (!activity.isFinishing() && (profile != null)) {
            if (TextUtils.isEmpty(profile.getErrorCode())) {
                // An empty nickname leaves the view and both stored values unchanged, so a
                // previously cached nickname is kept.
                if (!TextUtils.isEmpty(profile.getNickName())) {
                    activity.nickNameView.setText(profile.getNickName());
                    String userId = NormalUserAuth.getCachedUserId(activity);
                    activity.storage.putEncryptedString(activity,
                            "Userid", userId);
                    activity.storage.putEncryptedString(activity,
                            "nick_name", profile.getNickName());
                }
            }
        }
    }
}
