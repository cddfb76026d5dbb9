/*
 * Runs one-key binding on a worker thread. It fetches an SMS body and target numbers from the
 * server, sends the SMS, and polls the registration result once a second until the activity times
 * out or cancels. Failures are shown through runnables posted to the UI thread, and a success goes
 * to the handler as message 2.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.SmsUtil;

final class BindingPollThread extends Thread {

    final AccountBindingActivity activity;

    BindingPollThread(AccountBindingActivity accountBindingActivity) {
        super();
        activity = accountBindingActivity;
    }

    public final void run() {
        try {
            activity.smsHelper = AccountApi.requestOneKeyInfo(activity.getApplicationContext());
            // An empty body or an empty number list means nothing can be sent. USS-0190 gets its
            // own runnable, and any other error gets the generic send-failure runnable.
            if (activity.smsHelper.getSendBody().equals("") || activity.smsHelper.getNumberSendList().size() <= 0) {
                if ("USS-0190".equals(activity.smsHelper.getErrorMessage())) {
                    activity.runOnUiThread(new UssErrorRunnable(this));
                    return;
                }
                activity.runOnUiThread(new LoginErrorRunnable2(this));
                return;
            }
            AccountBindingActivity.registerSmsReceiver(activity);
            SmsUtil.sendSms(activity, activity.smsHelper);
            activity.smsHelper.getNumberSendList().get(0);
            // If no result arrives within 90 seconds, this delayed what=1 message makes
            // BindingHandler call onAuthTimeout.
            activity.helper.sendEmptyMessageDelayed(1, 90000L);
            AccountBindingActivity.resetTimedOut(activity);
            while (!activity.authTimedOut && !activity.cancelRequested) {
                sleep(1000L);
                String status = AccountApi.getOneKeyRegisterResult(activity.getApplicationContext(), activity.smsHelper.getKey());
                // USS-0-1 loops again after another second. Any other USS-0 code shows the failure
                // dialog and then reaches the timeout removal and return below.
                if (status.startsWith("USS-0")) {
                    if ("USS-0-1".equals(status)) {
                        continue;
                    }
                    activity.dismissProgressDialog();
                    activity.runOnUiThread(new UssRetryRunnable(this));
                } else {
                    // status format: username:...:state:passwordFlag
                    switch (Integer.valueOf(status.split(":")[2]).intValue()) {
                        case -2:
                            activity.dismissProgressDialog();
                            activity.runOnUiThread(new PollTimeoutRunnable(this));
                            return;
                        case -1:
                            Logger2.logDebug("AccountBindingActivity", "retry 1s later");
                            continue;
                        case 0:
                        case 1:
                        case 2:
                            activity.dismissProgressDialog();
                            android.os.Message message = activity.helper.obtainMessage();
                            Bundle bundle = new Bundle();
                            String parts[] = status.split(":");
                            bundle.putCharSequence("username", parts[0]);
                            bundle.putCharSequence("password", activity.smsHelper.getPassword());
                            // A fourth field of "0" marks the password as not set and clears
                            // readyFlag; any other value sets readyFlag.
                            if (parts[3] != null && parts[3].equalsIgnoreCase("0")) {
                                bundle.putCharSequence("isPasswordSet", "false");
                                activity.readyFlag = false;
                            } else {
                                bundle.putCharSequence("isPasswordSet", "true");
                                activity.readyFlag = true;
                            }
                            message.setData(bundle);
                            message.what = 2;
                            activity.helper.sendMessage(message);
                            return;
                        default:
                            break;
                    }
                }
                // Reached after a non-waiting USS-0 code or an unlisted state; the pending timeout
                // is cancelled and polling stops.
                activity.helper.removeMessages(1);
                return;
            }
            // After a user cancel, the queued timeout message is removed so onAuthTimeout does not
            // fire later.
            if (activity.cancelRequested) {
                activity.helper.removeMessages(1);
            }
            activity.dismissProgressDialog();
        } catch (Exception e) {
            // any polling error ends the loop silently
        } catch (Throwable e) {
            throw e;
        }
        activity.dismissProgressDialog();
    }
}
