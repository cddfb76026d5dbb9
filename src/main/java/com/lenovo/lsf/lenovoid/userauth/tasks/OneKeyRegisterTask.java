/*
 * Runs one-key registration in the background for an AuthTask. It fetches the one-key info from
 * the server, sends it by SMS, then polls the server once per second for the registration result
 * until success, a failure code, a timeout or cancellation. All state lives in the owning
 * AuthTask: this task reads and writes that object's fields directly and reports every outcome
 * through its onFailure and static AuthTask helpers, so onPostExecute does nothing. doInBackground
 * must store oneKeyInfo before runRegisterFlow reads it.
 */
package com.lenovo.lsf.lenovoid.userauth.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.analytics.sdk.core.stats.StatsCollector;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.SmsUtil;

final class OneKeyRegisterTask extends AsyncTask {
  final AuthTask owner;

  OneKeyRegisterTask(AuthTask owner) {
    this.owner = owner;
  }

  private void runRegisterFlow() {
    String smsKey = null;
    String result = null;
    // Cleared first, so a run that fails or times out does not leave a name from an earlier
    // attempt.
    this.owner.registeredName = null;
    // In auto or native mode, reads the current setting flag and writes it back plus one under the
    // key from generateDateId; a failed write is only printed and does not stop registration.
    if ("auto".equals(this.owner.loginMode) || "native".equals(this.owner.loginMode)) {
      int flag = LenovoUtils.getLenovoSettingFlag(this.owner.context);
      try {
        Settings.System.putInt(this.owner.context.getContentResolver(), LenovoUtils.generateDateId(), flag + 1);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    try {
      long startTime;
      // A null info means the step-one request returned nothing. Both this case and an
      // unsuccessful info end the flow with code 2006 before any SMS is sent.
      if (this.owner.oneKeyInfo == null) {
        this.owner.onFailure(2006, "error connect server");
        return;
      }
      if (!this.owner.oneKeyInfo.isSuccess()) {
        result = this.owner.oneKeyInfo.getErrorMessage();
        Logger2.logDebug("Onekey", "One Key Login: get key value from server error!--" + result);
        this.owner.onFailure(2006, result);
        return;
      }
      startTime = System.currentTimeMillis();
      AuthTask.beforeSendSms(this.owner);
      SmsUtil.sendSms(this.owner.context, this.owner.oneKeyInfo);
      smsKey = this.owner.oneKeyInfo.getSendBody();
      // The timeout is scheduled on the owner's shared timer before polling starts. The loop ends
      // on timedOut, on cancelled, or on any return or break inside it.
      this.owner.timer.schedule(new RegisterTimeoutTask(this), this.owner.timeout);
      this.owner.timedOut = false;
      // Each pass sleeps one second before asking the server, so the first poll comes about one
      // second after the SMS is sent.
      while (!this.owner.timedOut && !this.owner.cancelled) {
        Thread.sleep(1000);
        Context appContext = this.owner.context.getApplicationContext();
        result = AccountApi.getOneKeyRegisterResult(appContext, this.owner.oneKeyInfo.getKey());
        int i;
        String[] strings;
        // A USS-0 prefix marks a server error. USS-0-1 alone means keep polling; any other such
        // code fails with 2006 and leaves the loop.
        if (result.startsWith("USS-0")) {
          Logger2.logInfo("Onekey", "getOneKeyRegisterResultNew failed : " + result);
          if ("USS-0-1".equals(result)) continue;
          this.owner.onFailure(2006, result);
          break;
        } else {
          // A normal reply is colon-separated with at least four fields. For example, a:user1:0:x
          // gives status 0 in field 2 and the name user1 in field 1. A non-numeric status throws,
          // and the catch reports it as 2006 error data.
          strings = result.split(":");
          if (strings == null || strings.length < 4) {
            this.owner.onFailure(2006, "error data");
            break;
          }
          // -1: retry, -2: failure, 0 to 2: success
          i = Integer.valueOf(strings[2]);
          switch (i) {
            case -1:
              Logger2.logDebug("Onekey", "retry 1s later");
              break;
            // Status 0 also runs the new-user hook before the shared result handling; statuses 1
            // and 2 skip that hook.
            case 0:
              this.owner.registeredName = strings[1];
              startTime = System.currentTimeMillis() - startTime;
              Logger2.logDebug("Onekey", "step2#time#success:" + startTime);
              new StatsCollector();
              AuthTask.onNewUserRegistered(this.owner);
              AuthTask.handleRegisterResult(this.owner, strings);
              return;
            case 1:
            case 2:
              startTime = System.currentTimeMillis() - startTime;
              Logger2.logDebug("Onekey", "step2#time#success:" + startTime);
              new StatsCollector();
              AuthTask.handleRegisterResult(this.owner, strings);
              return;

            case -2:
              startTime = System.currentTimeMillis() - startTime;
              Logger2.logDebug("Onekey", "step2#time#fail:" + startTime);
              new StatsCollector();
              Logger2.logDebug("Onekey", "register progress at server failed");
              this.owner.onFailure(2006, "register progress at server failed");
              return;
            // Unknown statuses are logged and polling continues, the same as -1.
            default:
              result = "getOneKeyRegisterResult=" + result;
              Logger2.logDebug("Onekey", result);
              break;
          }
        }
      }
      // Only a loop exit with timedOut set reports 2003; a cancelled run ends without any callback
      // here.
      if (this.owner.timedOut) {
        Logger2.logDebug("Onekey", "getOneKeyRegisterResult time out");
        this.owner.onFailure(2003, "time out");
      }
      return;
    } catch (Exception e) {
      e.printStackTrace();
      Logger2.logDebug("Onekey", e.toString());
      this.owner.onFailure(2006, "error data");
      return;
    } finally {
      Logger2.logDebug("Onekey", "finally");
      if (!TextUtils.isEmpty(smsKey)) {
        Logger2.logDebug("Onekey", "finally and del SMS");
      }
    }
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    long startTime;
    // The start time is stored on the owner even when one-key is disabled; in that case nothing
    // else runs and null is returned.
    this.owner.startTime = System.currentTimeMillis();
    if (this.owner.oneKeyEnabled) {
      startTime = System.currentTimeMillis();
      this.owner.oneKeyInfo = AccountApi.requestOneKeyInfo(this.owner.context.getApplicationContext());
      startTime = System.currentTimeMillis() - startTime;
      Logger2.logDebug("Onekey", "step1#time:" + startTime);
      new StatsCollector();
      runRegisterFlow();
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object result) {
  }
}
