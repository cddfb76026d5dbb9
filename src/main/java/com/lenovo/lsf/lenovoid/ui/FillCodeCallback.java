/*
 * Fills the confirm screen's verification code field with a code passed to this SMS code listener,
 * ignoring null.
 */
package com.lenovo.lsf.lenovoid.ui;

final class FillCodeCallback implements SmsCodeListener
{
    final FindPasswordConfirmActivity activity;
    
    private FillCodeCallback(FindPasswordConfirmActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    FillCodeCallback(FindPasswordConfirmActivity activity, byte unused)
    {
        this(activity);
    }
    
    @Override
    public final void onCodeReceived(String s)
    {
        if (s != null)
        {
        	activity.verifyCodeInput.setText(s);
        }
    }
}
