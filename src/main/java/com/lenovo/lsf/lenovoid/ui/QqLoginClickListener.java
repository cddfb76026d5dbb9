/*
 * Starts a third-party login with the "qqsns" type, recording the type on the activity first, then
 * closes the dialog tracked by DialogUtil.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class QqLoginClickListener
  implements View.OnClickListener
{

  QqLoginClickListener(PsLoginActivity psActivity)
  {
    this.activity = psActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.thirdPartyType="qqsns";
    PsLoginActivity.startThirdPartyLogin(this.activity, "qqsns");
    DialogUtil.dismissDialog();
  }

  final PsLoginActivity activity;
}
