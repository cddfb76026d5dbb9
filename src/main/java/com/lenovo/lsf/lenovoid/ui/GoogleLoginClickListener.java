/*
 * Starts a Google third-party login from the login screen, then closes the dialog tracked by
 * DialogUtil.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class GoogleLoginClickListener
  implements View.OnClickListener
{

  GoogleLoginClickListener(PsLoginActivity psActivity)
  {
    this.activity = psActivity;
  }

  @Override
  public final void onClick(View view)
  {
    // The type is recorded on the activity before the login begins, so result handling can read
    // it.
    this.activity.thirdPartyType="google";
    PsLoginActivity.startThirdPartyLogin(this.activity, "google");
    DialogUtil.dismissDialog();
  }

  final PsLoginActivity activity;
}
