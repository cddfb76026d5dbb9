/*
 * Renders a string as a QR code bitmap with ZXing. The content is encoded into a module matrix at
 * the requested size, and each cell becomes one of two ARGB colours in a pixel array. That array
 * is then copied into a new ARGB_8888 bitmap.
 */
package com.alratec.communication.sdk.bindcamera;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // Defaults are UTF-8 text, error correction level H, a margin of 2, opaque black
        // (-16777216 is 0xFF000000) for set modules and opaque white (-1) for the rest.
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", "2", -16777216, -1);
    }

    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int width, int height, @Nullable String character_set, @Nullable String error_correction, @Nullable String margin, @ColorInt int color_black, @ColorInt int color_white) {
        // Returns null for null or empty content, for a zero or negative width or height, or when ZXing
        // cannot encode.
        if (TextUtils.isEmpty(content)) {
            return null;
        } else if (width > 0 && height > 0) {
            try {
                // Null or empty hint strings are left out, so ZXing falls back to its own setting
                // for that hint; the others are passed through as strings.
                Hashtable hints = new Hashtable();
                if (!TextUtils.isEmpty(character_set)) {
                    hints.put(EncodeHintType.CHARACTER_SET, character_set);
                }

                if (!TextUtils.isEmpty(error_correction)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
                }

                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }

                // The matrix is requested at width by height, so it can be read with the same
                // coordinates as the pixel array below.
                BitMatrix bitMatrix = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // Row-major layout: pixel (x, y) sits at y * width + x, so (3, 2) in a 100-wide
                // image is index 203.
                int[] pixels = new int[width * height];

                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = color_black;
                        } else {
                            pixels[y * width + x] = color_white;
                        }
                    }
                }

                // setPixels with a stride of width copies the array row by row, filling the whole
                // bitmap.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (WriterException e) {
                // Encoding failures, such as content too large for the chosen error correction
                // level, return null instead of propagating.
                return null;
            }
        } else {
            return null;
        }
    }
}
