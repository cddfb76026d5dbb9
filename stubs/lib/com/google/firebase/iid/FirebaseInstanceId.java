// Stand-in for Firebase Instance ID: makes this install's push token once, keeps it, and announces it to the app's services.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * The token is a random id kept in the app's preferences. When it is first made, the services
 * declared for the actions "com.google.firebase.INSTANCE_ID_EVENT" (FirebaseInstanceIdService:
 * onTokenRefresh) and "com.google.firebase.messaging.NEW_TOKEN" (FirebaseMessagingService:
 * onNewToken) are started.
 */
public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId";
    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * Bound to the running application, as the library finds it without being handed a Context.
     */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(ActivityThread.currentApplication());
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
            announce(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
            announce(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra(KEY_TOKEN, token));
        }
        return token;
    }

    private void announce(Intent intent) {
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // e.g. not allowed while the app is in the background; the token is still returned
            Log.w(TAG, "token event not delivered: " + intent.getAction(), e);
        }
    }
}
