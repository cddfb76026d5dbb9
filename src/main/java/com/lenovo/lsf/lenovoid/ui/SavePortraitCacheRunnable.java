/*
 * Runs after a successful portrait upload. It copies the displayed portrait into the local cache
 * file, records the server's portrait version and sets the "protrait_cache_changed" flag in
 * PayPrefs. UploadPortraitTask starts it on a separate thread and passes in the upload response.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.server.ApiResponse;
import com.lenovo.lsf.lenovoid.ui.drawable.RoundedBitmapDrawable;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.PayPrefs;

/**
 * 更新头像缓存任务.
 */
final class SavePortraitCacheRunnable implements Runnable {
    /**
     * 上传任务.
     */
    final UploadPortraitTask uploadTask;
    /**
     * 服务器端响应信息.
     */
    final ApiResponse response;

    /**
     * 带参数构造方法.
     *
     * @param uploadPortraitTask UploadPortraitTask
     * @param response       服务端响应信息
     */
    SavePortraitCacheRunnable(UploadPortraitTask uploadPortraitTask, ApiResponse response) {
        this.uploadTask = uploadPortraitTask;
        this.response = response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // The cast requires portraitView to hold a RoundedBitmapDrawable. When the view has no
        // drawable, nothing is saved and neither the version nor the flag is written.
        RoundedBitmapDrawable drawable = (RoundedBitmapDrawable) uploadTask.activity.portraitView.getDrawable();
        if (drawable != null) {
            Bitmap portrait = drawable.getBitmap();
            String portraitFileName = MyselfInformationActivity.getPortraitName(uploadTask.activity);
            LenovoUtils.saveBitmap(uploadTask.activity, portrait, portraitFileName);
            uploadTask.activity.payPrefs.putEncryptedString(uploadTask.activity, "protrait_version", this.response.getVersion());
            PayPrefs payPrefs = uploadTask.activity.payPrefs;
            MyselfInformationActivity owner = uploadTask.activity;
            payPrefs.setFlag("protrait_cache_changed");
        }
    }
}
