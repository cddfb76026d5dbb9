/*
 * Runs a service that, ten seconds after it is created, asks the communication SDK once to look
 * for a hub and passes a successful result on to showConnectDeviceDialog. The timer task is also
 * the SDK callback, so the lookup and its response live in one object. Binding clients get a
 * commander binder chosen by the calling intent's package.
 */
package com.lenovo.linkapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lenovo.linkapp.aidl.ICommanderImpl;
import com.lenovo.plugin.smarthome.aidl.HubFindResult;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.HttpsCmdCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 因为app可以直连，所以需要去查找hub，查找成功后交给showConnectDeviceDialog处理
 */

public class HubMonitorService extends Service {

    private TimerTask mHubFindTimerTask = new HubFindTimerTask();
    private Timer mHubFindTimer = new Timer();
    private final int PER_FIND_WAITING_TIME = 10 * 1000;

    public HubMonitorService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Plugin apps bind it (action com.lenovo.plugin.smarthome.aidl.ICommander) for the commander bridge.
        return new ICommanderImpl(this).getIBinder(intent.getPackage());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A schedule call with only a delay runs the task once, not periodically: 10 * 1000 ms is
        // 10 s after onCreate.
        mHubFindTimer.schedule(mHubFindTimerTask, PER_FIND_WAITING_TIME);
    }

    @Override
    public void onDestroy() {
        // Cancelling drops the lookup if it has not fired yet.
        mHubFindTimer.cancel();
        super.onDestroy();
    }


    private final class HubFindTimerTask extends TimerTask implements HttpsCmdCallback<HubFindResult> {

        @Override
        public void run() {
            Commander.hubFind(this);
        }

        @Override
        public void onResponse(HubFindResult response, int errorCode) {
            // Any non-zero error code is dropped without a retry.
            if (errorCode == 0) {
                showConnectDeviceDialog(response);
            }
        }

        // TODO: need get UI
        private void showConnectDeviceDialog(HubFindResult response) {

        }
    }
}
