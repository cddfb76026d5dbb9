/*
 * Handles Firebase instance ID token refreshes by logging the new token and marking it as due to
 * be sent to the server.
 */
package com.lenovo.linkapp.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lenovo.linkapp.util.ConfigInfo;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //get updated InstanceID token;
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("PushLog", "----Refreshed token -------->" + refreshedToken);
        // Only the flag is set here; the token itself is not kept by this method.
        ConfigInfo.SEND_FCMID_TO_SERVER = true;
    }
}
