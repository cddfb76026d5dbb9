/*
 * Receives the sent-SMS broadcast for the one-key flow. For the SMS_SEND_ACTION action, it resends
 * through the dual-SIM path if the send did not succeed, then tells the owning AuthTask that the
 * SMS step finished.
 */
package com.lenovo.lsf.lenovoid.userauth.tasks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.SmsUtil;

final class SmsSentReceiver extends BroadcastReceiver {
  final AuthTask owner;

  private SmsSentReceiver(AuthTask owner) {
    this.owner = owner;
  }

  SmsSentReceiver(AuthTask owner, byte b) {
    this(owner);
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if ((context == null) || (intent == null)) {
      return;
    }
    // Reads the result code that the sender attached to this broadcast; for any other action the
    // code is only logged.
    int retCode = super.getResultCode();
    Logger2.logDebug("Onekey", "send msg to SmsService retCode = " + retCode);
    if ("SMS_SEND_ACTION".equals(intent.getAction())) {
      // Any code other than RESULT_OK resends via the dual-SIM path, and onSmsSent is called
      // either way.
      if (retCode != Activity.RESULT_OK) {
        Logger2.logDebug("Onekey", "send msg to SmsService failed(error is !" + retCode + ")");
        SmsUtil.sendSmsDualSim(this.owner.context, this.owner.oneKeyInfo);
      }
      this.owner.onSmsSent();
      return;
    }
  }
}
