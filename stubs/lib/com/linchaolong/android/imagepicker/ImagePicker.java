// Stand-in for the image-picker library's ImagePicker: takes a picture from the camera or the gallery and crops it if asked.
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The activity must pass its onActivityResult and onRequestPermissionsResult calls on. The result
 * of the camera or gallery screen is the Uri in the returned Intent's data; a camera that returns
 * only a thumbnail Bitmap (extra "data") has it saved to a file first. The callback gets
 * onPickImage with that Uri, and with cropping on, cropConfig and then onCropImage with the Uri of
 * the cropped file. While the camera or gallery is open, TopActivityService watches for it.
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";
    private static final int REQUEST_CAMERA = 0x7A01;
    private static final int REQUEST_GALLERY = 0x7A02;
    private static final int REQUEST_CAMERA_PERMISSION = 0x7A03;

    private boolean cropImage;
    private Callback callback;

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    /**
     * Asks for the camera permission first when it is not granted yet.
     */
    public void startCamera(Activity activity, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void startGallery(Activity activity, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, REQUEST_GALLERY);
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        TopActivityUtil.getInstance().clear();
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            TopActivityUtil.getInstance().add2IntentFilterList(info.activityInfo.name);
        }
        activity.startService(new Intent(activity, TopActivityService.class));
        activity.startActivityForResult(intent, requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION || callback == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera(activity, callback);
        } else {
            callback.onPermissionDenied(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
                || resultCode != Activity.RESULT_OK || data == null || callback == null) {
            return;
        }
        try {
            Uri imageUri = data.getData();
            if (imageUri == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                imageUri = save(activity, (Bitmap) data.getExtras().get("data"));
            }
            if (imageUri == null) {
                return;
            }
            callback.onPickImage(imageUri);
            if (cropImage) {
                CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder(imageUri);
                callback.cropConfig(builder);
                callback.onCropImage(builder.crop(activity));
            }
        } catch (IOException e) {
            Log.e(TAG, "image not picked", e);
        }
    }

    private static Uri save(Activity activity, Bitmap bitmap) throws IOException {
        File file = new File(activity.getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }

    /**
     * Receives the picked image; the other steps are optional to override.
     */
    public static abstract class Callback {

        public abstract void onPickImage(Uri imageUri);

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }

        public void onCropImage(Uri imageUri) {
        }

        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
