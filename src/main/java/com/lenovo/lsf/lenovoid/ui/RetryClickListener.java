/*
 * Abandons a one-key login attempt: it posts message 2008 to the activity's loginCallback handler,
 * stops the one-key helper and closes the progress dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Message;
import android.view.View;

final class RetryClickListener
  implements View.OnClickListener
{

  RetryClickListener(PsLoginActivity loginActivity)
  {
    this.activity = loginActivity;
  }

  @Override
  public final void onClick(View view)
  {
    Message message = new Message();
    message.what = 2008;
    this.activity.loginCallback.sendMessage(message);
    this.activity.onekeyLoginHelper.stop();
    this.activity.dismissProgressDialog();
  }

  final PsLoginActivity activity;
}
