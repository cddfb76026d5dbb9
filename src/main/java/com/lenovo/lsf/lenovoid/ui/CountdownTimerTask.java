/*
 * Ticks the find-password resend countdown from a Timer thread and leaves the UI updates to the
 * activity's handler.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask
{
    final FindPasswordConfirmActivity activity;
    
    private CountdownTimerTask(FindPasswordConfirmActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    CountdownTimerTask(FindPasswordConfirmActivity activity, byte unused)
    {
        this(activity);
    }
    
    public final void run()
    {
        // While seconds remain, it decrements and posts message 0; at zero it resets, cancels the
        // activity's countdown task and posts message 1.
        if (activity.countdownSeconds > 0)
        {
        	activity.countdownSeconds -= 1;
        	activity.handler.sendEmptyMessage(0);
        } else
        {
        	activity.resetCountdown();
        	activity.countdownTask.cancel();
        	activity.handler.sendEmptyMessage(1);
        }
    }
}
