/*
 * Opens ServiceProtocolActivity from the login screen with the "privacy" extra set.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

final class ServiceProtocolClickListener
  implements View.OnClickListener
{

  ServiceProtocolClickListener(PsLoginActivity psActivity)
  {
    this.activity = psActivity;
  }

  @Override
  public final void onClick(View view)
  {
    // A tap that isDoubleClick reports as repeated is ignored, so a quick second tap starts
    // nothing.
    if (this.activity.isDoubleClick())
      return;
    Intent bIntent = new Intent(this.activity,
        ServiceProtocolActivity.class);
    bIntent.putExtra("privacy", "privacy");
    // An instance already on top is reused.
    bIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    this.activity.startActivity(bIntent);
  }

  final PsLoginActivity activity;
}
