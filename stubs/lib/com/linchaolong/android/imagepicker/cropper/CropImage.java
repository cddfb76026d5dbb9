// Stand-in for the image-picker library's cropper: cuts a picked image to an aspect ratio and size with Bitmap operations.
package com.linchaolong.android.imagepicker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage {

    private CropImage() {
    }

    /**
     * Crop settings for one image. No crop screen is shown: crop cuts the largest centred part of
     * the image with the aspect ratio and scales it to the requested size, so the settings that only
     * concern an interactive crop window (rotation, multi-touch, guidelines) have nothing to act on.
     */
    public static final class ActivityBuilder {

        private final Uri source;
        private int aspectRatioX;
        private int aspectRatioY;
        private int requestedWidth;
        private int requestedHeight;

        public ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /**
         * Width and height in pixels of the cropped image.
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        /**
         * Width to height, e.g. (3, 5) for a portrait cut.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        /**
         * Cuts the source image and writes it as a JPEG into the app's files; returns that file's
         * Uri.
         */
        public Uri crop(Context context) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, options);
            // Decode at a reduced scale, as long as it still covers the requested size.
            options.inSampleSize = 1;
            if (requestedWidth > 0 && requestedHeight > 0) {
                while (options.outWidth / (options.inSampleSize * 2) >= requestedWidth
                        && options.outHeight / (options.inSampleSize * 2) >= requestedHeight) {
                    options.inSampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            Bitmap image = decode(context, options);
            if (image == null) {
                throw new IOException("Cannot decode " + source);
            }

            int width = image.getWidth();
            int height = image.getHeight();
            int cutWidth = width;
            int cutHeight = height;
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
                    cutWidth = Math.max(1, height * aspectRatioX / aspectRatioY);
                } else {
                    cutHeight = Math.max(1, width * aspectRatioY / aspectRatioX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(image, (width - cutWidth) / 2, (height - cutHeight) / 2,
                    cutWidth, cutHeight);
            if (requestedWidth > 0 && requestedHeight > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, requestedWidth, requestedHeight, true);
            }

            File file = new File(context.getFilesDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        }

        private Bitmap decode(Context context, BitmapFactory.Options options) throws IOException {
            InputStream in = context.getContentResolver().openInputStream(source);
            if (in == null) {
                throw new IOException("Cannot open " + source);
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
    }
}
