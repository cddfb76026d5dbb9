/*
 * Starts a Facebook third-party login from the login screen, then closes the dialog tracked by
 * DialogUtil.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class FacebookLoginClickListener
  implements View.OnClickListener
{

  FacebookLoginClickListener(PsLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // The type is set before the login starts, so later result handling can read which provider
    // was chosen.
    this.activity.thirdPartyType="facebook";
    PsLoginActivity.startThirdPartyLogin(this.activity, "facebook");
    DialogUtil.dismissDialog();
  }

  final PsLoginActivity activity;
}
