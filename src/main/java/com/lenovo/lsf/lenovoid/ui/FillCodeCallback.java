package com.lenovo.lsf.lenovoid.ui;

final class FillCodeCallback implements SmsCodeListener
{
    final FindPasswordConfirmActivity activity;
    
    private FillCodeCallback(FindPasswordConfirmActivity activity2)
    {
        super();
        activity = activity2;
    }
    
    FillCodeCallback(FindPasswordConfirmActivity activity2, byte byte1)
    {
        this(activity2);
    }
    
    /**
     * Puts a code read from SMS into the field. Null is ignored, so typed text stays.
     */
    @Override
    public final void onCodeReceived(String s)
    {
        if (s != null)
        {
        	activity.verifyCodeInput.setText(s);
        }
    }
}
