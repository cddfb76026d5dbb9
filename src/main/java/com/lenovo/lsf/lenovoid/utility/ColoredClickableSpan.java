/*
 * Link span for text: a click is passed to the given View.OnClickListener and the text is drawn in
 * the colour named by a string.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable link in the given colour, without underline.
 */
public final class ColoredClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final String color;

    public ColoredClickableSpan(View.OnClickListener listener, String color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        try {
            // parseColor throws on an unknown or null colour, so the span falls back to a fixed
            // blue instead of failing the draw.
            paint.setColor(Color.parseColor(color));
        } catch (Exception e) {
            paint.setColor(Color.parseColor("#2196F3"));
        }
        paint.setUnderlineText(false);
    }
}
