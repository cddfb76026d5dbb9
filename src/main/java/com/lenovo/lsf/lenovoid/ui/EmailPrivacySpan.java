/*
 * Clickable text span on the email registration screen. Tapping it opens the "privacy" protocol
 * page, and it draws its text in black without an underline.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class EmailPrivacySpan extends ClickableSpan{

    final RegistByEmailActivity activity;;
    EmailPrivacySpan(RegistByEmailActivity activity){
        super();
        this.activity = activity;;
    }


    @Override
    public void onClick(View widget) {
        activity.openProtocolPage("privacy");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base styling is applied first, so the color and underline set next override it.
        super.updateDrawState(ds);
        ds.setColor(Color.BLACK);
        ds.setUnderlineText(false);
    }
}
