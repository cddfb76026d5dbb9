/*
 * Closes the login activity however the user leaves the attached dialog: cancel, confirm and back
 * each call finish().
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;

final class FinishActivityCallback
  implements ActionCallback
{

  FinishActivityCallback(PsLoginActivity loginActivity)
  {
    this.activity = loginActivity;
  }

  @Override
  public final void onCancel()
  {
    this.activity.finish();
  }

  @Override
  public final void onConfirm()
  {
    this.activity.finish();
  }

  @Override
  public final void onBack()
  {
    this.activity.finish();
  }

  final PsLoginActivity activity;
}
