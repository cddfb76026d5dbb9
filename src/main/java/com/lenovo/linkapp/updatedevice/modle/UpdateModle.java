/*
 * Runs the server version check as an Observable, retrying on one specific result code, and parses
 * successful responses into CanUpdateBean; it also sends the update command for a single device.
 */
package com.lenovo.linkapp.updatedevice.modle;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.utils.Logger;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateModle implements IUpdateModle {
    final int SUCCESS = 200;
    @Override
    public Observable requestCheckDeviceBean() {

        // subscribeOn(io) keeps the blocking sleep off the main thread, and observeOn(mainThread)
        // delivers onNext and onError on the Android main thread, so subscribers may touch views
        // directly.
        return Observable.create(new Observable.OnSubscribe<CanUpdateBean>() {
            @Override
            public void call(final Subscriber<? super CanUpdateBean> subscriber) {
                // checkVersion runs once, then again each second while Commander returns -5, up to
                // five retries, so at most six requests and about five seconds of sleeping on the
                // io thread.
                int checkResult = checkVersion(subscriber);
                int count = 0;
                //结果为-5时每秒重试，最多5次
                while(-5 == checkResult && count < 5)
                {
                    count++;
                    SystemClock.sleep(1000);
                    checkResult = checkVersion(subscriber);
                }

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    private int checkVersion(final Subscriber<? super CanUpdateBean> subscriber)
    {
        return Commander.checkDeviceVersion(new HttpsResponseCallback() {
            @Override
            public void onResponse(Object o, String s, int i, IOException e) {
                Logger.i("response =" + s);
                // Only status 200 parses the body; any other value reaches the subscriber as
                // onError with "network fail".
                if (i == SUCCESS) {
                    Gson gson = new Gson();
                    CanUpdateBean canUpdateBean = gson.fromJson(s, CanUpdateBean.class);
                    subscriber.onNext(canUpdateBean);
                } else {
                    subscriber.onError(new Throwable("network fail"));
                }
            }
        });
    }

    @Override
    public int update(CanUpdateBean.OtaPoliciesBean newVersionDevice) {
        // Sends the gadget its update action ID with the single value "1" and passes Commander's
        // int result straight back; ShowUpdateListPresenter treats 0 as success.
        return Commander.gadgetControl(newVersionDevice.getGadget_id(),newVersionDevice.getUpdateActionId(), new String[]{String.valueOf(1)});
    }

    public UpdateModle()
    {

    }
}
