/*
 * Clickable text span on the phone registration screen. Tapping it opens ServiceProtocolActivity
 * for "protocol", and it draws its text in black without an underline.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class PhoneProtocolSpan extends ClickableSpan{

    final RegistByPhoneActivity activity;
    PhoneProtocolSpan(RegistByPhoneActivity activity){
        super();
        this.activity = activity;;    }

    @Override
    public void onClick(View widget) {
        activity.startProtocolActivity(ServiceProtocolActivity.class,"protocol");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base styling is applied first, so the color and underline set next override it.
        super.updateDrawState(ds);
        ds.setColor(Color.BLACK);
        ds.setUnderlineText(false);
    }
}
