/*
 * Switches the login screen to phone-code login when tapped, then closes the dialog tracked by
 * DialogUtil.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class OneKeyLoginClickListener
  implements View.OnClickListener
{

  OneKeyLoginClickListener(PsLoginActivity psActivity)
  {
    this.activity = psActivity;
  }

  @Override
  public final void onClick(View view) {
      this.activity.startPhoneCodeLogin();
      DialogUtil.dismissDialog();
  }

  final PsLoginActivity activity;
}
