/*
 * Android service that drives the shared CommunicationEngine through start intents rather than
 * binding, since onBind returns null. onCreate initializes the engine, and onStartCommand starts,
 * stops or releases it by action. mEngineStarted records whether a start succeeded, so repeated
 * start or stop actions do nothing.
 */
package com.alratec.communication.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.utils.Logger;

public class NetworkService extends Service {
    CommunicationEngine mEngine = null;
    /**
     * Holds the result of readConfigAndStart; start actions run only while it is false, stop
     * actions only while it is true.
     */
    boolean mEngineStarted = false;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        this.mEngine = CommunicationEngine.getInstance();
        this.mEngine.initialize(getApplicationContext());
        Logger.d("onCreate: engine:" + this.mEngine);
    }


    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("onStartCommand,intent:" + intent);
        // A null intent carries no action, so the engine is started with no check, and
        // mEngineStarted is overwritten even if it was already true.
        if (intent == null) {
            Logger.d("start engine directly, intent==null:");
            this.mEngineStarted = this.mEngine.readConfigAndStart(true);
            return super.onStartCommand(null, 1, startId);
        }
        String action = intent.getAction();
        if ("start_network_service".equals(action)) {
            if (!this.mEngineStarted) {
                Logger.d("start engine directly");
                // initialize again after an app_exit released the engine; it returns at once otherwise
                this.mEngine.initialize(getApplicationContext());
                this.mEngineStarted = this.mEngine.readConfigAndStart(true);
            }
        } else if ("stop_network_service".equals(action)) {
            if (this.mEngineStarted) {
                this.mEngine.stopWebSocket();
                this.mEngineStarted = false;
            }
        } else if ("app_exit".equals(action)) {
            Logger.d("call mEngine.saveLocalData");
            // Releases the engine and clears mEngineStarted so a later start action restarts it.
            this.mEngine.release();
            this.mEngineStarted = false;
        }
        return super.onStartCommand(intent, 1, startId);
    }

    public void onDestroy() {
        Logger.i("onDestroy");
        super.onDestroy();
        // Runs even when an app_exit action already released the engine, so release is then called
        // a second time.
        if (this.mEngine != null) {
            this.mEngine.release();
        }
    }

    public boolean onUnbind(Intent intent) {
        return false;
    }
}
