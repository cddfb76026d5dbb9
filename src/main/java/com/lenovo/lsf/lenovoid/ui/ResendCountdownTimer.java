package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.lenovo.lsf.lenovoid.utility.Logger2;

/**
 * One 12 second period; onTick does nothing, and only onFinish has an effect.
 */
final class ResendCountdownTimer extends
  CountDownTimer
{

  ResendCountdownTimer(PsLoginActivity loginActivity)
  {
    super(12000L, 12000L);
    this.activity = loginActivity;
  }

  @Override
  public final void onFinish()
  {
    try
    {
      // The cancel button may not exist yet, so it is null-checked.
      if (this.activity.progressCancelButton != null)
      {
        this.activity.progressCancelButton.setEnabled(true);
        Button localButton = this.activity.progressCancelButton;
        String str = "#191919";
        int i = Color.parseColor(str);
        // Re-enables the cancel button with dark text once the wait ends.
        localButton.setTextColor(i);
      }
    }
    catch (Exception localException)
    {
      // Failures are only logged, never thrown out of the timer.
      String str1 = localException.toString();
      String str2 = "PsLoginActivity";
      Logger2.logDebug(str2, str1);
    }
  }

  @Override
  public final void onTick(long paramLong)
  {
  }

  final PsLoginActivity activity;
}
