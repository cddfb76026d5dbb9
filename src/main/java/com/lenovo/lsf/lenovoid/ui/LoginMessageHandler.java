/*
 * Receives login progress and results as Android messages and applies them to PsLoginActivity,
 * dispatching on message.what. Results arrive in message.obj: an AuthResult for 2000 and a code
 * string for 2001 and 2006. Several cases also stop or reset the one-key timer, the helper and the
 * progress cancel button that the activity holds.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lenovo.analytics.sdk.core.stats.StatsCollector;
import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.userauth.tasks.AuthResult;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;

final class LoginMessageHandler extends
  Handler
{

  /**
   * The no-argument Handler constructor binds to the current thread's looper, so handleMessage
   * runs on the thread that built this handler.
   */
  public LoginMessageHandler(PsLoginActivity loginActivity)
  {
    super();
    this.activity = loginActivity;
  }

  /**
   * A null code is ignored; a code starting with "USS-0701" is handled as an account result
   * instead of going to handleLoginError.
   */
  private void handleResultCode(String code)
  {
    if (code != null) {
      if (code.startsWith("USS-0701")) {
        this.activity.dismissProgressDialog();
        // The code itself is wrapped with a false first argument, unlike the true used for the
        // login result in case 2000.
        this.activity.handleAccountResult(true, AuthInfoFactory.createStInfo(false, code, null));
        return;
      }
      PsLoginActivity.handleLoginError(this.activity, code);
    }
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 2000:
    {
      AuthResult authResult = (AuthResult)message.obj;
      String st = authResult.st;
      String ttl = authResult.ttl;
      this.activity.currentAccount = authResult.account;
      // For this code the message is looked up by the part after the prefix:
      // "USS-0195".substring(5) is "0195". The login result below is still passed on after the
      // toast.
      if ("USS-0195".equalsIgnoreCase(st))
      {
        String prompt = ErrorManager.getInstance().lookupErrorMessage(this.activity, st.substring(5));
        Toast.makeText(this.activity.getApplicationContext(), prompt, Toast.LENGTH_SHORT).show();
      }
      this.activity.handleAccountResult(true, AuthInfoFactory.createStInfo(true, st, ttl));
      return;
    }
    // 2001 and 2006 take the same path through handleResultCode.
    case 2001:
    {
      handleResultCode((String)message.obj);
      return;
    }
    case 2002:
      message.obj.toString();
      PsLoginActivity.showLoginNotification(this.activity);
      return;
    // Closes the progress dialog and stops the one-key helper before showing the
    // "register_time_out" message.
    case 2003:
      this.activity.dismissProgressDialog();
      this.activity.onekeyLoginHelper.stop();
      PsLoginActivity.showErrorMessage(this.activity, "register_time_out");
      return;
    case 2004:
      // Null checks cover a timer or cancel button that does not exist yet. Unlike 2007, this case
      // then opens state dialog 0.
      if (this.activity.onekeyTimer != null)
        this.activity.onekeyTimer.cancel();
      if (this.activity.progressCancelButton != null)
      {
        this.activity.progressCancelButton.setEnabled(false);
        this.activity.progressCancelButton.setTextColor(Color.parseColor("#d1d1d1"));
      }
      this.activity.showStateDialog(0);
      return;
    case 2005:
      return;
    case 2006:
    {
      handleResultCode((String)message.obj);
      return;
    }
    // Same timer and button reset as 2004, but with no state dialog.
    case 2007:
      if (this.activity.onekeyTimer != null)
        this.activity.onekeyTimer.cancel();
      if (this.activity.progressCancelButton != null)
      {
        this.activity.progressCancelButton.setEnabled(false);
        this.activity.progressCancelButton.setTextColor(Color.parseColor("#d1d1d1"));
        return;
      }
      break;
    case 2008:
    {
      PsLoginActivity.clearProgressCancelButton(this.activity);
      System.currentTimeMillis();
      long l2 = this.activity.onekeyStartTime;
      new StatsCollector();
      break;
    }
    default:
      break;
    }
  }

  final PsLoginActivity activity;
}
