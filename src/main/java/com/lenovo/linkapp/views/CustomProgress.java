/*
 * Draws a grey rounded track over the whole view, then a blue rounded bar from the left edge whose
 * width is the progress share of the view's width. setProgress stores the value and asks for a
 * redraw.
 */
package com.lenovo.linkapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal progress bar from 0 to 100 with round ends. setProgress may be called from
 * any thread.
 */
public class CustomProgress extends View {

    private static final int MAX = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Volatile so that a value written on a worker thread is seen by onDraw on the UI thread.
     */
    private volatile int mProgress;

    public CustomProgress(Context context) {
        this(context, null);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values are clamped to 0..100.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0, so the bar never grows wider than the
        // track or gets a negative width.
        mProgress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate queues the redraw onto the UI thread, unlike invalidate.
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // For a width of 200 and progress 30: 200*30 = 6000, and 6000/100f = 60, so the bar ends
        // at x = 60.
        mRect.right = getWidth() * mProgress / (float) MAX;
        mPaint.setColor(Color.parseColor("#2196F3"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
