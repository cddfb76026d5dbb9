/*
 * Re-enables the progress dialog's cancel button after a fixed wait on behalf of PsLoginActivity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.lenovo.lsf.lenovoid.utility.Logger2;

final class ResendCountdownTimer extends
  CountDownTimer
{

  ResendCountdownTimer(PsLoginActivity loginActivity)
  {
    // The total time and the interval are both 12000 ms, so onFinish runs about 12 seconds after
    // start, and onTick does nothing.
    super(12000L, 12000L);
    this.activity = loginActivity;
  }

  @Override
  public final void onFinish()
  {
    // Any exception while updating the button is logged at debug level and not rethrown.
    try
    {
      if (this.activity.progressCancelButton != null)
      {
        this.activity.progressCancelButton.setEnabled(true);
        this.activity.progressCancelButton.setTextColor(Color.parseColor("#191919"));
      }
    }
    catch (Exception localException)
    {
      Logger2.logDebug("PsLoginActivity", localException.toString());
    }
  }

  @Override
  public final void onTick(long millisUntilFinished)
  {
  }

  final PsLoginActivity activity;
}
