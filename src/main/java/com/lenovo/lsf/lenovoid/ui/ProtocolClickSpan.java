/*
 * Makes a span in the email-registration text open the protocol page when it is tapped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class ProtocolClickSpan extends ClickableSpan {

	final RegistByEmailActivity activity;

    ProtocolClickSpan(RegistByEmailActivity activity) {
        this.activity = activity;
    }
    
    
	@Override
	public final void onClick(View widget) {
		activity.openProtocolPage("protocol");
	}

	@Override
	public final void updateDrawState(TextPaint ds) {
		// The superclass call applies the link styling first, and that styling is then overridden
		// with black text and no underline.
		super.updateDrawState(ds);
		ds.setColor(Color.BLACK);
		ds.setUnderlineText(false);
	}

}
