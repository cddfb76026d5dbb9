/*
 * Callback pair for QR code creation: a bitmap on success, or the exception on failure.
 */
package com.alratec.communication.sdk.bindcamera;

import android.graphics.Bitmap;

public interface CreateQrCodeListener {

    void onCreateSuccess(Bitmap bitmap);

    void onFail(Exception exception);
}
