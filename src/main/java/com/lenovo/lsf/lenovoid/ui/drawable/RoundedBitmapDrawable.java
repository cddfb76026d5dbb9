/*
 * Paints a bitmap through a BitmapShader into a rounded rectangle that fills the drawable's
 * bounds. The bitmap is stretched to the bounds rather than cropped, and a negative radius gives
 * half the shorter side.
 */
package com.lenovo.lsf.lenovoid.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap with rounded corners; without a radius it is drawn as a circle (an avatar).
 */
public class RoundedBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundedBitmapDrawable(Bitmap bitmap) {
        // -1 selects the circle case in draw.
        this(bitmap, -1F);
    }

    public RoundedBitmapDrawable(Bitmap bitmap, float radius) {
        this.bitmap = bitmap;
        this.radius = radius;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // Bounds of 100x60 with no radius give r = 30, which fully rounds the short sides. A
        // radius of 0 gives square corners.
        float r = radius < 0 ? Math.min(rect.width(), rect.height()) / 2F : radius;
        // A zero-sized bitmap would divide by zero, so in that case the shader keeps whatever
        // local matrix it had.
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
            // Scaling first and then shifting to the bounds' origin lines the image up with rect
            // wherever the drawable sits.
            matrix.postTranslate(rect.left, rect.top);
            paint.getShader().setLocalMatrix(matrix);
        }
        canvas.drawRoundRect(rect, r, r, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
