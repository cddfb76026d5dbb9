/*
 * Fetches third-party binding info on a worker thread and stores it in the activity's
 * thirdPartyInfo field. It then posts a message with what 2 and the given data to the activity's
 * handler, and BindThirdHandler passes that data to handleThirdPartyInfo.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Message;

import com.lenovo.lsf.lenovoid.api.ThirdPartyInfoFetcher;

final class BindInfoThread extends Thread {
    final BindThirdActivity activity;

    final String data;

    BindInfoThread(BindThirdActivity activity, String data) {
        super();
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        activity.thirdPartyInfo = ThirdPartyInfoFetcher.fetch(activity);
        Message message = new Message();
        // The field is written before the message is sent, so it is already filled when the
        // handler runs.
        message.what = 2;
        message.obj = data;
        activity.handler.sendMessage(message);
        super.run();
    }
}
