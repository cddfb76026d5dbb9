/*
 * Starts a third-party login with the "sina" type, storing the type on the activity first, then
 * closes the dialog tracked by DialogUtil.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class SinaLoginClickListener
  implements View.OnClickListener
{

  SinaLoginClickListener(PsLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.thirdPartyType="sina";
    PsLoginActivity.startThirdPartyLogin(this.activity, "sina");
    DialogUtil.dismissDialog();
  }

  final PsLoginActivity activity;
}
